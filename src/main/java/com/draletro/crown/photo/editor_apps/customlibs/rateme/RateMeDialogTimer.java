package com.draletro.crown.photo.editor_apps.customlibs.rateme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the rate dialog may show: the date of the first start, the number of starts, and whether
 * the user opted out or rated, kept in SharedPreferences.
 */
public class RateMeDialogTimer {

    private static final String PREFERENCES = "rate_me";
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_STARTS = "starts";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final String KEY_RATED = "rated";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Counts a start; the first one also records the date.
     */
    public static void onStart(Context context) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the first start sets the date, so later starts never move it.
        if (!preferences.contains(KEY_FIRST_START)) {
            editor.putLong(KEY_FIRST_START, System.currentTimeMillis());
        }
        // The date and the count go in one edit, written with apply.
        editor.putInt(KEY_STARTS, preferences.getInt(KEY_STARTS, 0) + 1).apply();
    }

    /**
     * True once installDays days have passed since the first start and the app has started at
     * least launchTimes times, unless the user opted out or rated.
     */
    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences preferences = preferences(context);
        if (preferences.getBoolean(KEY_OPT_OUT, false) || wasRated(context)) {
            return false;
        }
        // Before any start is counted there is no date, so now is used. The elapsed time is then
        // 0, and the dialog waits unless installDays is 0.
        long firstStart = preferences.getLong(KEY_FIRST_START, System.currentTimeMillis());
        // For example, with installDays 3 and launchTimes 5, the fifth start shows the dialog once
        // three days have passed since the first. The product is computed in long because
        // DAY_MILLIS is a long.
        return preferences.getInt(KEY_STARTS, 0) >= launchTimes
                && System.currentTimeMillis() - firstStart >= installDays * DAY_MILLIS;
    }

    public static boolean wasRated(Context context) {
        return preferences(context).getBoolean(KEY_RATED, false);
    }

    public static void setOptOut(Context context, boolean optOut) {
        preferences(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    /**
     * Package-private, so only the rate dialog can mark the app as rated.
     */
    static void setRated(Context context) {
        preferences(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
