/*
 * Tests the path from an editor's Done button to a file in the album, and the save screen that
 * follows. setUp resets shared state through Flow, grants storage and sets the static
 * SaveActivity.rate_type back to 1. save() is public and static so ShapeTest can reuse it.
 * saveScreen() builds the screen directly on a JPEG written into the album.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.draletro.crown.photo.editor_apps.activity.EditActivity;
import com.draletro.crown.photo.editor_apps.activity.MainActivity;
import com.draletro.crown.photo.editor_apps.activity.SaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 and 9: saving an edit, and the save screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    @Before
    public void setUp() throws Exception {
        reset();
        grant(STORAGE);
        SaveActivity.rate_type = 1;
    }

    /**
     * Done, Yes, storage granted if it was refused before, and the wait for the saving in the
     * background; the save screen that it opens.
     */
    public static Intent save(Activity editor) throws Exception {
        editor.findViewById(R.id.iv_done).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the second STORAGE permission is checked; when it is missing, the rationale path
        // grants it.
        if (editor.checkSelfPermission(STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
            grantAfterRationale(editor);
        }
        Intent next = null;
        // Polls up to 500 times at 10 ms, about five seconds, and stops at the first started
        // activity.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle();
            next = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The save screen on a saved picture, stopped where CameraSc would close it: before onResume.
     */
    private static SaveActivity saveScreen() throws Exception {
        album().mkdirs();
        File file = new File(album(), "saved.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A 60x40 image, so tests can recognise the shown picture by its width.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent(app(), SaveActivity.class).putExtra("picture_path", file.getPath())).create().start().get();
        idle();
        return save;
    }

    @Test
    public void doneSavesThePhotoWithItsStickersIntoTheAlbum() throws Exception {
        EditActivity editor = EditorTest.editor();
        EditorTest.addSticker(editor);
        Intent next = save(editor);

        File[] saved = album().listFiles();
        // Exactly one file lands in the album, and the path handed to the save screen is that
        // file's absolute path.
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("picture_path"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image keeps the frame's width; its corner is compared with green and its
        // center with #E53935 through near().
        assertEquals(editor.findViewById(R.id.resize_layout).getWidth(), picture.getWidth());
        assertTrue(near(Color.GREEN, picture.getPixel(2, 2)));
        assertTrue(near(Color.parseColor("#E53935"), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));

        // The album screen opened from home lists the one saved picture.
        assertEquals(1, openAlbum(home()).getAdapter().getCount());
    }

    @Test
    public void afterARefusalSavingShowsWhyAndAsksAgain() throws Exception {
        // Storage is denied up front, so save() takes its rationale branch, and the file is still
        // written once.
        shadowOf(app()).denyPermissions(STORAGE);
        save(EditorTest.editor());
        assertEquals(1, album().listFiles().length);
    }

    @Test
    public void saveScreenShowsThePictureAndItsActionsWork() throws Exception {
        SaveActivity save = saveScreen();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.picture)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());

        save.findViewById(R.id.activity_save_share_content_imageV).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share opens a chooser whose wrapped intent carries the picture as EXTRA_STREAM.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        save.findViewById(R.id.instagram_btn).performClick();
        // Without that app installed, the button only shows a toast.
        assertEquals("you must install instgram app", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.activity_save_save_content_imageV).performClick();
        assertEquals(save.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.activity_save_rate_app_imageV).performClick();
        idle();
        assertNotNull(save.getFragmentManager().findFragmentByTag("custom-dialog"));

        save.findViewById(R.id.activity_save_home_img).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        // Home starts MainActivity and finishes the save screen.
        assertTrue(save.isFinishing());
    }

    @Test
    public void backShowsTheRateDialogThenAfterItsDismissalGoesHome() throws Exception {
        SaveActivity save = saveScreen();
        // The first back shows the rate dialog instead of leaving; closing it with the cross sets
        // rate_type to -1.
        save.onBackPressed();
        idle();
        DialogFragment rate = (DialogFragment) save.getFragmentManager().findFragmentByTag("custom-dialog");
        rate.getDialog().findViewById(R.id.rateme_close).performClick();
        idle();
        assertEquals(-1, SaveActivity.rate_type);

        // With rate_type at -1, back goes straight home and puts rate_type back to 1.
        save.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SaveActivity.rate_type);

        save.onPause(); // the share chooser covered it, say
        // After a pause, back still goes home.
        save.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumingUnderThisPackageClosesTheSaveScreen() throws Exception {
        ActivityController<SaveActivity> controller = Robolectric.buildActivity(SaveActivity.class,
                new Intent(app(), SaveActivity.class).putExtra("picture_path", "missing.jpg"));
        // setup() runs through onResume, and the screen finishes there, here on a path with no
        // file.
        assertTrue(controller.setup().get().isFinishing());
    }
}
