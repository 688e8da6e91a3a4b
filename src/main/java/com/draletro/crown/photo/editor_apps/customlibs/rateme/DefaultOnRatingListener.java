package com.draletro.crown.photo.editor_apps.customlibs.rateme;

import android.os.Parcel;
import android.util.Log;

/**
 * The listener of a dialog whose builder was given none: it logs each outcome.
 */
public class DefaultOnRatingListener implements OnRatingListener {

    @Override
    public void onRating(RatingAction action, float rating) {
        // Logs at debug level, with the rating the bar held when the outcome happened.
        Log.d("RateMeDialog", "Rating " + rating + ": " + action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The listener holds no state, so there is nothing to write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
