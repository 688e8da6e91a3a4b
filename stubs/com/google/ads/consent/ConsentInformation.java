/*
 * Stand-in for the Google consent SDK (com.google.ads.consent), which is not served here. With no
 * consent server to ask, the user's location is unknown, so the EEA rules apply; the choice the
 * user makes is kept in SharedPreferences.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static final String PREFERENCES = "consent_stand_in";
    private static final String KEY_STATUS = "consent_status";
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // Unlike the SDK's single instance, each call builds a new one.
        return new ConsentInformation(context);
    }

    /**
     * No consent server answers here, so the location is never known to be outside the EEA.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
