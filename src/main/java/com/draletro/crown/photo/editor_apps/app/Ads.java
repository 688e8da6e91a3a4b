/*
 * Wraps one AdMob InterstitialAd that starts loading at construction. Its showInterstitial
 * variants show the ad, when it is loaded, before finishing the current activity or opening
 * another screen. Each shown ad gets a listener that requests a fresh ad on close and then carries
 * out the deferred navigation, so a new ad is loading for the next call. When no ad is loaded, the
 * navigation happens at once. A static click counter shared by all instances throttles only the
 * Context variant.
 */
package com.draletro.crown.photo.editor_apps.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    private InterstitialAd mInterstitialAd;
    private Context mContext;
    /**
     * Static, so the count outlives any single Ads instance. It starts at 1, and the Context,
     * Class and Intent variants reset it to 1 after they show an ad.
     */
    private static int countClickIntertitial=1;
    /**
     * Threshold used only by showInterstitial(Context).
     */
    private int MaxIntertitial=4;

    public Ads(@NonNull Context context) {
        this.mContext = context;
        // The ad unit id is stored Base64-encoded and decoded here before it is set.
        byte[] valueDecoded= Base64.decode("Y2EtYXBwLXB1Yi03Nzk3MjA3MDE0NjU3MjczLzc2NDkwNTgzNzI=",Base64.DEFAULT);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(new String(valueDecoded));
        // Loading starts right away so that isLoaded can already be true on the first show call.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    // ADS Intertitial
    public void showInterstitial(Context context) {
        // Example: the counter goes 1 → 2 → 3 → 4, so only the third call after a reset reaches 4
        // and can show the ad. On any other call, or when no ad is loaded, an Activity context is
        // finished immediately.
        countClickIntertitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && countClickIntertitial>=MaxIntertitial) {
            showAd(context);
            countClickIntertitial=1;
        } else {
            if (context instanceof Activity)
                ((Activity) context).finish();

        }
    }

    /**
     * Shows the ad with no navigation. The counter is incremented but never reset here.
     */
    public void showInterstitial() {
        countClickIntertitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            mInterstitialAd.show();

        }
    }

    public void showInterstitial(Class<?> nextScreen) {
        countClickIntertitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

            // Opening the next screen waits until the ad closes.
            showAd(nextScreen);
            countClickIntertitial=1;

        } else {
            mContext.startActivity(new Intent(mContext, nextScreen));
        }
    }

    public void showInterstitial(Intent intent) {
        countClickIntertitial++;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showAd(intent);
            countClickIntertitial=1;

        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * The intent argument is not used. The method only shows a loaded ad, which reloads when
     * closed.
     */
    public void selfInterstitial(Intent intent) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            selfInvokerInter();
        }
    }

    private void selfInvokerInter() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());


            }
        });
        mInterstitialAd.show();

    }

    /**
     * Setting the listener just before show replaces any listener from an earlier show, so only
     * the latest pending action runs on close.
     */
    private void showAd(Context context) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The activity is finished only after the ad is dismissed, not while it is
                // showing.
                if (context instanceof Activity)
                    ((Activity) context).finish();
            }
        });
        mInterstitialAd.show();
    }

    private void showAd(final Class<?> cls) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // A new Intent for cls is built on close, from the Context given to the
                // constructor.
                mContext.startActivity(new Intent(mContext, cls));
            }
        });
        mInterstitialAd.show();

    }

    private void showAd(final Intent intent) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mContext.startActivity(intent);
            }
        });
        mInterstitialAd.show();

    }


}
