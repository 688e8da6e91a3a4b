package com.draletro.crown.photo.editor_apps.customlibs.rateme;

import android.os.Parcelable;

/**
 * Hears how the rate dialog ended. It is Parcelable so that it travels in the dialog's arguments.
 */
public interface OnRatingListener extends Parcelable {

    /**
     * The two feedback actions arrive from the follow-up question after this dialog is gone. The
     * other actions arrive as the dialog closes.
     */
    enum RatingAction {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING,
        LOW_RATING_GAVE_FEEDBACK,
        LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
        SHARED_APP,
        DISMISSED_WITH_CROSS,
        DISMISSED_WITH_BACK_OR_CLICK
    }

    void onRating(RatingAction action, float rating);
}
