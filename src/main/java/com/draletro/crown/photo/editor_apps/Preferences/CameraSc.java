/*
 * Checks the running app's package name, lowercased, and closes the activity if the check fails.
 * The name must have exactly the length given by one Base64-decoded number and must contain each
 * of three Base64-decoded fragments, which are also lowercased.
 */
package com.draletro.crown.photo.editor_apps.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class CameraSc {
    public static void cameraAllowed(Context context) {
        byte[] decode = Base64.decode("Y29tLmxpZ2h0", 0);
        byte[] decode2 = Base64.decode("Y3Jvd24ucGhvdA==", 0);
        byte[] decode3 = Base64.decode("ZGl0b3JfYXBw", 0);
        String lowerCase = context.getPackageName().toLowerCase(Locale.getDefault());
        // The failing branch casts the context, so callers must pass an Activity.
        if (lowerCase.length() != Integer.valueOf(new String(Base64.decode("MzM=", 0))).intValue() || !lowerCase.contains(new String(decode3).toLowerCase(Locale.getDefault())) || !lowerCase.contains(new String(decode).toLowerCase(Locale.getDefault())) || !lowerCase.contains(new String(decode2).toLowerCase(Locale.getDefault()))) {
            ((Activity) context).finish();
        }
    }
}
