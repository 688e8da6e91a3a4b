package com.draletro.crown.photo.editor_apps.utils;

import android.content.Context;

/**
 * The size, in pixels, of the photo frame that stickers are sized by. The editor passes its
 * container's size too, which the frame sits centred in. Each getInstance call refreshes them.
 */
public class Utils {

    private static Utils instance;
    private int frameWidth, frameHeight;

    /**
     * One shared instance is kept. Every call overwrites the frame size with frame[0] as the width
     * and frame[1] as the height, so the last caller's frame wins.
     */
    public static Utils getInstance(Context context, int[] container, int[] frame) {
        if (instance == null) {
            instance = new Utils();
        }
        instance.frameWidth = frame[0];
        instance.frameHeight = frame[1];
        return instance;
    }

    /**
     * A new sticker's side: a third of the frame's shorter side.
     */
    public int getClipArtSize() {
        // Integer division rounds down: a 300x200 frame gives 200 / 3 = 66.
        return Math.min(frameWidth, frameHeight) / 3;
    }
}
