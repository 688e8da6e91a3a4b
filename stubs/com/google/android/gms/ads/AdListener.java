/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: the
 * events an ad reports. The stand-in never loads an ad, so it reports none of them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
