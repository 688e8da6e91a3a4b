/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: a
 * full-screen ad. There is no ad server, so no ad ever loads, isLoaded() stays false, show() has
 * nothing to show and the listener is never called back.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /**
     * The context is ignored; the library throws here when OpenGL ES 2.0 is missing.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
