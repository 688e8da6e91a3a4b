/*
 * Shows the app's rate-me dialog with the RateMeDialog classes when RateMeDialogTimer says it is
 * time and the app has not been rated. The dialog is styled with app colors and the launcher icon,
 * offers sharing and feedback by email, and its listener reacts to the action the user takes. The
 * context must be an Activity, because show() casts it to reach the fragment manager.
 */
package com.draletro.crown.photo.editor_apps.app;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.activity.SaveActivity;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.DefaultOnRatingListener;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.OnRatingListener;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.RateMeDialog;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.RateMeDialogTimer;

import java.util.Arrays;
import java.util.List;

public class CalledClass {

    public static void RateUs(Context context){
        // Both checks must pass: the timer condition with the arguments given, and no earlier
        // rating recorded.
        if (RateMeDialogTimer.shouldShowRateDialog(context, 3, 6)) {


            if (!RateMeDialogTimer.wasRated(context)) {
                showRateMe(context);
            }
        }
    }
    public static void showRateMe(Context context) {
        showCustomRateMeDialog(context);
    }
    private static void showCustomRateMeDialog(final Context mContext) {


        // Package and app names come from the given context; the cast at show() means a
        // non-Activity context throws ClassCastException.
        new RateMeDialog.Builder(mContext.getPackageName(), mContext.getString(R.string.app_name))
                .setHeaderBackgroundColor(mContext.getResources().getColor(R.color.colorDark))
                .setBodyBackgroundColor(mContext.getResources().getColor(R.color.white))
                .setBodyTextColor(mContext.getResources().getColor(R.color.colorAccent))
                .enableFeedbackByEmail("feedback@mail.example")
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setShowOKButtonByDefault(true)
                .setOnRatingListener(new DefaultOnRatingListener() {
                    @Override
                    public void onRating(OnRatingListener.RatingAction action, float rating) {



                        // Logs the name of each action the dialog reports.
                        Log.d("Rate", action.name());

                        // Actions are matched by their enum name as a string, so a name missing
                        // from this list leaves rate_type and the opt-out flag untouched.
                        List<String> ActionsRate = Arrays.asList("LOW_RATING_REFUSED_TO_GIVE_FEEDBACK", "SHARED_APP", "DISMISSED_WITH_BACK_OR_CLICK", "DISMISSED_WITH_CROSS" ,"SHARED_APP");
                        if (ActionsRate.contains(action.name()) ) {
                            // For the listed actions, SaveActivity's static rate_type becomes -1
                            // and the timer's opt-out flag is stored as false.
                            SaveActivity.rate_type = -1;
                            RateMeDialogTimer.setOptOut(mContext.getApplicationContext(), false);

                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                })


                .setRateButtonPressedBackgroundColor( mContext.getResources().getColor(R.color.colorAccent))
                .setShowShareButton(true)
                .build()
                .show(((Activity) mContext).getFragmentManager(), "custom-dialog");
    }

}
