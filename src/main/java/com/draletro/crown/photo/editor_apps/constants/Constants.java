package com.draletro.crown.photo.editor_apps.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader settings: options for the photo being edited, optionsadapter for menu thumbnails.
 */
public class Constants {

    /**
     * The photo is read fresh each time, with its EXIF rotation applied.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Thumbnails are small and shown again on every scroll, so they stay in memory.
     */
    public static final DisplayImageOptions optionsadapter = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
