/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: SDK start,
 * with no ad server to connect to.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
