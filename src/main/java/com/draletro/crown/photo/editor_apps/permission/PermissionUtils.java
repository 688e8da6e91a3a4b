package com.draletro.crown.photo.editor_apps.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for the storage permissions that picking and saving photos need.
 */
public class PermissionUtils {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_VERIFY = 1;
    /**
     * One listener is kept per request code. A second request with the same code, made before the
     * answer, replaces the first listener, which then never hears back.
     */
    private static final SparseArray<OnRequestedPermissionListener> waiting = new SparseArray<>();

    public interface OnRequestedPermissionListener {
        void onPermissionResult(int requestCode, boolean isGranted);
    }

    /**
     * Answers at once when the permissions are held; otherwise asks the system, and its answer
     * reaches the listener with the same request code. The context must be an Activity.
     */
    public static void requestPermission(Context context, int requestCode, OnRequestedPermissionListener listener) {
        if (isGranted(context)) {
            // When the permissions are already held, the listener runs before this method returns.
            listener.onPermissionResult(requestCode, true);
        } else {
            waiting.put(requestCode, listener);
            // The cast fails unless the context is an Activity.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, requestCode);
        }
    }

    /**
     * The system's answer to a request, handed on by the activity that made it.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        OnRequestedPermissionListener listener = waiting.get(requestCode);
        if (listener == null) {
            return;
        }
        // The listener is removed before it is called, so it hears once and the code can be
        // reused.
        waiting.remove(requestCode);
        // An empty grantResults counts as refused; otherwise every permission must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionResult(requestCode, granted);
    }

    /**
     * Asks for the storage permissions again when one of them is missing.
     */
    public static void verifyPermission(Activity activity) {
        if (!isGranted(activity)) {
            // No listener waits on REQUEST_VERIFY, so onRequestPermissionsResult drops its answer.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_VERIFY);
        }
    }

    private static boolean isGranted(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
