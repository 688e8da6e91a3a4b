/*
 * Drives the rate dialog through Robolectric: how it looks, where each rating and button leads,
 * which RatingAction each way of closing reports, and when RateMeDialogTimer lets it show. Tests
 * read and write the timer's shared preferences directly. They also use the static
 * SaveActivity.rate_type, which a dismissal sets to -1; setUp and assertDismissed put it back to 1
 * because a static value carries from one test to the next.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draletro.crown.photo.editor_apps.activity.SaveActivity;
import com.draletro.crown.photo.editor_apps.app.CalledClass;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.DefaultOnRatingListener;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.RateMeDialog;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.RateMeDialogTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the rate dialog and its timer.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private Activity activity;
    /**
     * The same rate_me preferences the timer keeps, so tests can read opt_out, first_start and
     * rated, or set them to force a case.
     */
    private final SharedPreferences timer = app().getSharedPreferences("rate_me", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveActivity.rate_type = 1;
    }

    private Dialog shown() {
        idle();
        // Finds the dialog through its fragment tag after idle(); if no such fragment was added
        // the lookup gives null and getDialog throws a NullPointerException.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog")).getDialog();
    }

    private Dialog rateMe() {
        // opt_out is set to true before showing so that assertDismissed can prove a later
        // dismissal turns it back to false.
        timer.edit().putBoolean("opt_out", true).commit();
        CalledClass.showRateMe(activity);
        return shown();
    }

    private static void rate(Dialog dialog, float stars) {
        ((RatingBar) dialog.findViewById(R.id.rateme_rating)).setRating(stars);
        dialog.findViewById(R.id.rateme_ok).performClick();
        idle();
    }

    private void assertDismissed() {
        // A dismissal is marked by rate_type -1 and opt_out false; the default of true in
        // getBoolean makes a missing key fail this check too.
        assertEquals(-1, SaveActivity.rate_type);
        assertFalse(timer.getBoolean("opt_out", true));
        SaveActivity.rate_type = 1;
    }

    @Test
    public void highRatingGoesToTheStorePageOfTheDialogCalledClassBuilds() {
        Dialog dialog = rateMe();
        assertEquals(activity.getResources().getColor(R.color.colorDark), ((ColorDrawable) dialog.findViewById(R.id.rateme_header).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.white), ((ColorDrawable) dialog.findViewById(R.id.rateme_body).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), ((TextView) dialog.findViewById(R.id.rateme_message)).getCurrentTextColor());
        for (int id : new int[]{R.id.rateme_icon, R.id.rateme_ok, R.id.rateme_share}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        View ok = dialog.findViewById(R.id.rateme_ok);
        // Pressing the OK background switches its state-list drawable to the accent colour, which
        // getCurrent() exposes.
        ok.getBackground().setState(new int[]{android.R.attr.state_pressed});
        assertEquals(activity.getResources().getColor(R.color.colorAccent), ((ColorDrawable) ok.getBackground().getCurrent()).getColor());

        rate(dialog, 5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Five stars opens the store page for this package, records the rating, closes the dialog
        // and leaves rate_type at 1.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(RateMeDialogTimer.wasRated(activity));
        assertFalse(dialog.isShowing());
        assertEquals(1, SaveActivity.rate_type);
    }

    @Test
    public void lowRatingOffersFeedbackByMail() {
        rate(rateMe(), 2);
        // Two stars leads to an alert; its positive button starts a chooser whose wrapped intent
        // is a mail-to link, and rate_type stays 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals(1, SaveActivity.rate_type);

        rate(rateMe(), 1);
        // One star followed by the negative button counts as a dismissal instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertDismissed();
    }

    @Test
    public void shareCrossAndBackReportTheirActions() {
        final List<String> heard = new ArrayList<>();
        // Each pass builds a fresh dialog with its own listener: pass 0 clicks share, pass 1 the
        // close cross, pass 2 cancels as back would, and the heard list keeps their order.
        for (int way = 0; way < 3; way++) {
            new RateMeDialog.Builder(activity.getPackageName(), "App").setOnRatingListener(new DefaultOnRatingListener() {
                @Override
                public void onRating(RatingAction action, float rating) {
                    heard.add(action.name());
                }
            }).build().show(activity.getFragmentManager(), "custom-dialog");
            Dialog dialog = shown();
            if (way == 0) {
                dialog.findViewById(R.id.rateme_share).performClick();
                assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            } else if (way == 1) {
                dialog.findViewById(R.id.rateme_close).performClick();
            } else {
                dialog.cancel();
            }
            idle();
        }
        assertEquals(Arrays.asList("SHARED_APP", "DISMISSED_WITH_CROSS", "DISMISSED_WITH_BACK_OR_CLICK"), heard);

        // Cancelling the dialog that CalledClass shows also counts as a dismissal.
        rateMe().cancel();
        idle();
        assertDismissed();
    }

    @Test
    public void timerAllowsTheDialogAfterThreeDaysAndSixStartsUnlessOptedOutOrRated() {
        for (int i = 0; i < 5; i++) {
            RateMeDialogTimer.onStart(activity);
        }
        long first = timer.getLong("first_start", 0);
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, so this moves the first start exactly three days
        // back.
        timer.edit().putLong("first_start", first - 3 * 24 * 3600 * 1000L).commit();
        // Three days have passed but only five starts are counted, one short of six.
        assertFalse("five starts", RateMeDialogTimer.shouldShowRateDialog(activity, 3, 6));
        RateMeDialogTimer.onStart(activity);
        // A later onStart keeps the earliest first_start instead of overwriting it, and with six
        // starts the dialog is allowed.
        assertEquals(first - 3 * 24 * 3600 * 1000L, timer.getLong("first_start", 0));
        assertTrue(RateMeDialogTimer.shouldShowRateDialog(activity, 3, 6));
        timer.edit().putLong("first_start", first - 2 * 24 * 3600 * 1000L).commit();
        assertFalse("two days", RateMeDialogTimer.shouldShowRateDialog(activity, 3, 6));

        timer.edit().putLong("first_start", first - 3 * 24 * 3600 * 1000L).commit();
        RateMeDialogTimer.setOptOut(activity, true);
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(activity, 3, 6));
        // While opted out, RateUs adds no dialog fragment.
        CalledClass.RateUs(activity);
        idle();
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("custom-dialog"));
        RateMeDialogTimer.setOptOut(activity, false);
        // rated alone blocks the dialog, even with three days, six starts and opt-out cleared.
        timer.edit().putBoolean("rated", true).commit();
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(activity, 3, 6));
    }
}
