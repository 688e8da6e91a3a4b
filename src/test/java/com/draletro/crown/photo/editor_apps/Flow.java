package com.draletro.crown.photo.editor_apps;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.GridView;

import com.draletro.crown.photo.editor_apps.activity.MainActivity;
import com.karumi.dexter.DexterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share: starting the app, granting permissions, following it from screen to
 * screen, and making photos for it to open.
 */
public class Flow {

    /**
     * The two storage permissions, in this order. The permission answer in HomeJobsTest gives one
     * result per entry.
     */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Robolectric's main looper is paused, so posted work runs only when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Dexter, FileProvider and the image loader keep state for the whole process, which on a
     * device lives as long as the app; each test starts with none, as the app does.
     */
    public static void reset() throws Exception {
        // destroy() is only called on a loader that was initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Dexter's static instance is cleared so each test's first request starts from no Dexter
        // state.
        Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider caches its paths per authority. Cached paths from an earlier test would
        // point into that test's folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // as on a device, the public folders such as DCIM lie inside the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /**
     * Storage was refused once before: Dexter's screen, which the activity started, shows why it
     * is needed, the system asks again and the user grants it.
     */
    public static void grantAfterRationale(Activity from) {
        for (String permission : STORAGE) {
            // With the rationale flag set, the rationale path runs before the system asks again.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        DexterActivity dexter = follow(from, DexterActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull("asked again after the rationale", asked);
        grant(STORAGE);
        // each answer 0, PERMISSION_GRANTED
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    public static Dialog latestDialog() {
        // Posted dialogs appear only after the looper runs.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * The screen that the activity started next, launched as the system would launch it.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the intent that was started, so it receives its extras.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    /**
     * A JPEG photo of one colour, or of two (left half, right half), in the app's pictures folder,
     * reached as the picker would hand it on: a content URI.
     */
    public static Uri photo(String name, int width, int height, int left, int right) throws Exception {
        File file = new File(new File(app().getExternalFilesDir(null), "Pictures"), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // The right half starts at width / 2, so a 40-wide photo has columns 20 to 39 in the right
        // colour.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Even at quality 100, JPEG shifts colours slightly, which near() allows for.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // getUriForFile fails unless a provider with this authority, the package name plus
        // ".fileprovider", is declared.
        return FileProvider.getUriForFile(app(), app().getPackageName() + ".fileprovider", file);
    }

    /**
     * The album folder that saving writes to and My album lists.
     */
    public static File album() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app().getString(R.string.app_name));
    }

    /**
     * Opens My album and waits for the list of photos that it builds in the background.
     */
    public static GridView openAlbum(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_album).performClick();
        // Waits up to 200 x 10 ms = 2 s while the latest dialog is still showing. It does not wait
        // if no dialog has been shown.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return main.findViewById(R.id.gridview);
    }

    public static boolean near(int expected, int actual) {
        // Each colour channel may differ by at most 23. Alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}
