/*
 * Builds its whole dialog from the arguments Bundle that the Builder fills, so the settings and
 * the Parcelable listener come back when the fragment is recreated. onCreateDialog wires the
 * views: a star change reveals the rate button, and that button calls rate(), which picks the
 * store, a plain close or an e-mail follow-up by the rating. Each way out reports one RatingAction
 * to the listener. close() covers the buttons, and onCancel covers back and an outside tap. A high
 * rating also marks the app as rated in RateMeDialogTimer.
 */
package com.draletro.crown.photo.editor_apps.customlibs.rateme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draletro.crown.photo.editor_apps.R;

/**
 * Asks the user to rate the app. A high rating opens the app's store page; a low one offers
 * feedback by e-mail when an address is set. Share, the cross, and back or a tap outside close
 * it. The listener hears each outcome. Made by the Builder.
 */
public class RateMeDialog extends DialogFragment {

    /**
     * Ratings from this number of stars up go to the store page.
     */
    private static final float HIGH_RATING = 4;
    /**
     * Keys into the arguments Bundle shared by the Builder and the dialog; a key the Builder never
     * set reads back as null, 0 or false.
     */
    private static final String PACKAGE = "package", APP_NAME = "app_name", HEADER_COLOR = "header_color",
            BODY_COLOR = "body_color", BODY_TEXT_COLOR = "body_text_color", PRESSED_COLOR = "pressed_color",
            EMAIL = "email", ICON = "icon", SHOW_SHARE = "show_share", SHOW_OK = "show_ok", LISTENER = "listener";

    /**
     * Read back from the arguments in onCreateDialog, not kept from the Builder, so it is set
     * again after recreation.
     */
    private OnRatingListener listener;
    private RatingBar ratingBar;

    public static class Builder {
        /**
         * The constructor fills defaults for colours and the listener; EMAIL, ICON, SHOW_SHARE and
         * SHOW_OK stay absent unless their setters are called.
         */
        private final Bundle args = new Bundle();

        public Builder(String appPackageName, String appName) {
            args.putString(PACKAGE, appPackageName);
            args.putString(APP_NAME, appName);
            args.putInt(HEADER_COLOR, Color.DKGRAY);
            args.putInt(BODY_COLOR, Color.WHITE);
            args.putInt(BODY_TEXT_COLOR, Color.BLACK);
            args.putInt(PRESSED_COLOR, Color.GRAY);
            args.putParcelable(LISTENER, new DefaultOnRatingListener());
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt(HEADER_COLOR, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt(BODY_COLOR, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt(BODY_TEXT_COLOR, color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString(EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int icon) {
            args.putInt(ICON, icon);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean(SHOW_SHARE, show);
            return this;
        }

        /**
         * Shows the rate button before any star is picked; otherwise it shows once one is.
         */
        public Builder setShowOKButtonByDefault(boolean show) {
            args.putBoolean(SHOW_OK, show);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable(LISTENER, listener);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt(PRESSED_COLOR, color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            // Copying the Bundle means later calls on this Builder do not change a dialog it has
            // already built.
            dialog.setArguments(new Bundle(args));
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        listener = args.getParcelable(LISTENER);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rateme_dialog);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.rateme_header).setBackgroundColor(args.getInt(HEADER_COLOR));
        dialog.findViewById(R.id.rateme_body).setBackgroundColor(args.getInt(BODY_COLOR));
        ImageView icon = dialog.findViewById(R.id.rateme_icon);
        // An absent ICON reads as 0, so without showAppIcon the icon view is removed from the
        // layout.
        if (args.getInt(ICON) != 0) {
            icon.setImageResource(args.getInt(ICON));
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.rateme_title)).setText("Rate " + args.getString(APP_NAME));
        TextView message = dialog.findViewById(R.id.rateme_message);
        message.setText("If you enjoy using " + args.getString(APP_NAME) + ", please take a moment to rate it.");
        message.setTextColor(args.getInt(BODY_TEXT_COLOR));

        final View share = dialog.findViewById(R.id.rateme_share);
        // SHOW_SHARE reads false when never set, so the share button is hidden unless
        // setShowShareButton(true) was called.
        share.setVisibility(args.getBoolean(SHOW_SHARE) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // Shares the web store link, which any device can open, not the market: scheme
                // used in rate().
                send.putExtra(Intent.EXTRA_TEXT, "Check out " + args.getString(APP_NAME) + ": " + storeLink("https://play.google.com/store/apps/details?id="));
                startActivity(Intent.createChooser(send, "Share"));
                close(OnRatingListener.RatingAction.SHARED_APP);
            }
        });

        final View ok = dialog.findViewById(R.id.rateme_ok);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the pressed colour must be added first or it never shows.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt(PRESSED_COLOR)));
        background.addState(new int[]{}, new ColorDrawable(args.getInt(HEADER_COLOR)));
        ok.setBackground(background);
        // Without SHOW_OK the button starts hidden, and the rating listener below reveals it.
        ok.setVisibility(args.getBoolean(SHOW_OK) ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        ratingBar = dialog.findViewById(R.id.rateme_rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Any rating change reveals the button, and it stays visible even if the stars are
                // cleared again.
                ok.setVisibility(View.VISIBLE);
            }
        });

        dialog.findViewById(R.id.rateme_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS);
            }
        });
        return dialog;
    }

    private String storeLink(String prefix) {
        return prefix + getArguments().getString(PACKAGE);
    }

    private void rate() {
        final Activity activity = getActivity();
        // The score is read when the button is pressed, not from the bar's change callback.
        final float rating = ratingBar.getRating();
        final String email = getArguments().getString(EMAIL);
        // HIGH_RATING is 4, so 4.0 and above go to the store, while 3.5 takes the low-rating
        // branches.
        if (rating >= HIGH_RATING) {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink("market://details?id=")));
            // When no installed app handles market: links, the same intent falls back to the web
            // store page.
            if (store.resolveActivity(activity.getPackageManager()) == null) {
                store.setData(Uri.parse(storeLink("https://play.google.com/store/apps/details?id=")));
            }
            startActivity(store);
            // Marks the app as rated so that RateMeDialogTimer.shouldShowRateDialog returns false
            // from now on.
            RateMeDialogTimer.setRated(activity);
            close(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY);
        } else if (email == null) {
            close(OnRatingListener.RatingAction.LOW_RATING);
        } else {
            final String subject = getArguments().getString(APP_NAME) + " feedback";
            // The follow-up is built on the activity, not on this fragment, so it can still show
            // after the fragment is dismissed. It uses the rating and subject captured above.
            dismiss();
            new AlertDialog.Builder(activity)
                    .setMessage("Would you tell us by e-mail how we can make the app better?")
                    .setPositiveButton("Send feedback", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                            mail.putExtra(Intent.EXTRA_SUBJECT, subject);
                            activity.startActivity(Intent.createChooser(mail, "Send feedback"));
                            // The listener hears GAVE_FEEDBACK once the mail chooser is started,
                            // whether or not a mail is then sent.
                            listener.onRating(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, rating);
                        }
                    })
                    .setCancelable(false)
                    .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onRating(OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, rating);
                        }
                    })
                    .show();
        }
    }

    private void close(OnRatingListener.RatingAction action) {
        // Reports before dismissing. dismiss() does not trigger onCancel, so each button reports
        // one action, not a second DISMISSED one.
        listener.onRating(action, ratingBar.getRating());
        dismiss();
    }

    /**
     * Back or a tap outside the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The current score is passed along, for example 2.5 if the user set stars and then
        // pressed back.
        listener.onRating(OnRatingListener.RatingAction.DISMISSED_WITH_BACK_OR_CLICK, ratingBar.getRating());
    }
}
