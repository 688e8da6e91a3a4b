/*
 * Boots the app's launcher activity headlessly on a 360x640dp screen, reports the text it shows
 * and renders it to a PNG. main hands the class to JUnitCore, which runs start under the
 * Robolectric runner and gives back the result that decides the exit code, 0 on success and 1
 * otherwise. start resolves the launch intent, builds and sets up the activity, then drains the
 * main looper before it inspects anything. It lists text through the recursive texts walk, first
 * per named panel, then for the whole window and any showing dialog. Last, it draws the decor view
 * into a bitmap.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, outside the tests: mvn -q test-compile exec:exec@start.
 * Launches the manifest's launcher activity, prints what its screen shows and saves a picture of
 * it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            // Stack traces go to stderr so a failed run shows why it exited with 1.
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Draining the main looper runs work posted during setup, such as dialogs or layout
        // passes, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println(app.getString(R.string.app_name) + ": " + activity.getClass().getSimpleName());
        for (String panel : new String[]{"main_layout_home", "main_layout_album", "main_layout_settings"}) {
            // Panel ids are looked up by resource name in the app's own package.
            View view = activity.findViewById(app.getResources().getIdentifier(panel, "id", app.getPackageName()));
            if (view.isShown()) {
                System.out.println("Visible panel: " + panel + ", buttons: " + texts(view, new ArrayList<String>()));
            }
        }
        System.out.println("Whole screen: " + texts(root, new ArrayList<String>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one still showing is reported.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }

        // The size is the decor view's laid-out size; createBitmap rejects a width or height of
        // zero.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    private static List<String> texts(View view, List<String> found) {
        // isShown also checks ancestors, so a hidden view drops its whole subtree.
        if (!view.isShown()) {
            return found;
        }
        // Buttons are TextViews, so their labels count; empty text is skipped. Texts are collected
        // depth-first, parent before children, in child order. For example, a layout holding a
        // button "Open" and a hidden label yields ["Open"].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
