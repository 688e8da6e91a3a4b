/*
 * Keeps one shared instance that stores per-key files in a folder under the app's external files
 * directory, and converts bitmaps to and from PNG byte arrays. getInstance builds the instance
 * only on the first call, but on every call it refreshes the static context and folder path and
 * creates the folder if it is absent. remove deletes the ".txt" file for each given key, skipping
 * keys with no file, and clear deletes every file in the folder.
 */
package com.draletro.crown.photo.editor_apps.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {
    static File prefFile;
    static AISPreference aisPreference;
    private static Context context;

    public AISPreference(Context context) {
        AISPreference.context = context;
        prefFile = new File(context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
    }

    public static AISPreference getInstance(Context context) {
        AISPreference.context = context;
        if (aisPreference == null) {
            aisPreference = new AISPreference(context);
        }
        prefFile = new File(context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
        return aisPreference;
    }

    public byte[] serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public Bitmap deserializeBitmap(byte[] bytes) {
        // Null input gives a null bitmap rather than an exception.
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    public void remove(String... keys) {
        for (String key : keys) {
            File file = new File(prefFile, key + ".txt");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void clear() {
        // Precondition: the folder must exist, because listFiles yields null for a missing
        // directory.
        for (File file : prefFile.listFiles()) {
            file.delete();
        }
    }
}
