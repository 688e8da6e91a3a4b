/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: a request
 * for an ad, which the stand-in never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
