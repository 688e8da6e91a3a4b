/*
 * Drives the home screen's album and settings panel under Robolectric. Each test resets
 * process-wide state and saves small JPEGs into the album folder with saved. It then starts the
 * home screen and opens the album through Flow.openAlbum, which waits while a dialog is still
 * showing. Photo actions go through the dialog that a grid tap opens, and screens the activity
 * starts are followed with Flow.follow so their intents can be checked. The settings test
 * registers a fake browser in the shadow package manager so the link buttons have an activity to
 * resolve.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.draletro.crown.photo.editor_apps.activity.CropActivity;
import com.draletro.crown.photo.editor_apps.activity.MainActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11: My album and the settings panel.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSettingsTest {

    /**
     * reset clears the image loader, Dexter and FileProvider state that earlier tests leave
     * behind. Storage is granted before any screen starts, so album steps run without a permission
     * request.
     */
    @Before
    public void setUp() throws Exception {
        reset();
        grant(STORAGE);
    }

    /**
     * Creates the album folder first, since a test starts without it, then writes an 8x8 JPEG at
     * quality 90. The file is returned so a test can later check that it exists or compare its
     * length.
     */
    private static File saved(String name) throws Exception {
        album().mkdirs();
        File file = new File(album(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void albumListsSavedPhotosAndEditsOne() throws Exception {
        // Both photos are written before home() starts, so the listing built when the album opens
        // sees two files.
        saved("a.jpg");
        File b = saved("b.jpg");
        MainActivity main = home();
        // home() shows the consent dialog. Clearing the recorded dialogs stops openAlbum's wait
        // loop and latestDialog from picking that dialog up instead of the album's.
        ShadowDialog.reset();
        GridView grid = openAlbum(main);

        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_album).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // With two photos this is position 1. getView builds that cell's view, so performItemClick
        // gets a real child to pass on.
        int position = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Dialog photo = latestDialog();
        assertTrue(photo.isShowing());
        photo.findViewById(R.id.dialog_btn_edit).performClick();
        // Edit hands the crop screen a file path in the "imageuri" extra; the checks confirm that
        // it names an existing .jpg.
        String path = follow(main, CropActivity.class).getIntent().getStringExtra("imageuri");
        assertTrue(path.endsWith(".jpg"));
        assertTrue(new File(path).exists());
    }

    @Test
    public void albumCellsAppearOnceTheirPhotosAreListed() throws Exception {
        saved("c.jpg");
        MainActivity main = home();
        // Clicks the album button directly, not through openAlbum, so the adapter can be inspected
        // before the background listing has delivered anything.
        main.findViewById(R.id.btn_album).performClick();
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals("no cell before its photo is listed", 0, grid.getAdapter().getCount());
        // A one-element array lets the anonymous observer set a flag that the test can read.
        final boolean[] told = {false};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // Polls up to 200 times at 10 ms, about 2 seconds, idling the main looper each time so
        // results posted from the background are delivered.
        for (int i = 0; i < 200 && !told[0]; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(told[0]);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void emptyOrMissingAlbumSaysThereIsNoPhoto() throws Exception {
        // Nothing is saved here, so the album folder does not exist and the alert must cover the
        // missing folder.
        MainActivity main = home();
        openAlbum(main);
        assertEquals("There is no edited photo", ((TextView) main.findViewById(R.id.txtalert)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutalert).getVisibility());

        // With the folder created but empty, a freshly started home screen must still show the
        // alert.
        album().mkdirs();
        main = home();
        openAlbum(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutalert).getVisibility());
    }

    @Test
    public void deleteShareAndClose() throws Exception {
        File only = saved("only.jpg");
        MainActivity main = home();
        // Same reason as above: the consent dialog must not be taken for the photo dialog.
        ShadowDialog.reset();
        GridView grid = openAlbum(main);
        // A null view at position 0 is enough to open the photo dialog for the only photo.
        grid.performItemClick(null, 0, 0);
        Dialog photo = latestDialog();

        // Share must send ACTION_SEND with a stream URI that opens; the test compares available()
        // with the saved file's length.
        photo.findViewById(R.id.dialog_btn_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        try (InputStream in = main.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(only.length(), in.available());
        }

        photo.findViewById(R.id.dialog_btn_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must leave the file in place; the positive answer below deletes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(only.exists());
        photo.findViewById(R.id.dialog_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm click posted to the main looper before the file, dialog and
        // alert are checked.
        idle();
        assertFalse(only.exists());
        assertFalse(photo.isShowing());
        // Deleting the only photo empties the album, so the alert shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutalert).getVisibility());

        // After the cell is tapped again, the close button must leave the dialog hidden.
        grid.performItemClick(null, 0, 0);
        photo.findViewById(R.id.dialog_btn_close).performClick();
        assertFalse(photo.isShowing());
    }

    @Test
    public void settingsPanelActions() {
        MainActivity main = home();
        // The settings icon shows the panel; the later checks cover each of its buttons in turn.
        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_settings).getVisibility());

        main.findViewById(R.id.btn_more).performClick();
        // While no activity handles an https VIEW intent, More starts nothing.
        assertNull("no browser, no chooser", shadowOf(main).getNextStartedActivity());
        // The fake browser gets an https VIEW filter in the default category, so the More and
        // Privacy links resolve and each starts a chooser.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Main"), web);
        for (int id : new int[]{R.id.btn_more, R.id.btn_privacy}) {
            main.findViewById(id).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        }

        // Share app sends plain text that contains the app's package name.
        main.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));

        main.findViewById(R.id.btn_rate).performClick();
        // Idling lets the rate dialog's fragment be committed, so findFragmentByTag can find
        // "custom-dialog".
        idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("custom-dialog"));

        main.findViewById(R.id.btn_gpdr).performClick();
        // button1 is the dialog's positive button, which stores PERSONALIZED; the home test's
        // button2 stores NON_PERSONALIZED.
        latestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());

        // Back closes the panel first; the close icon must do the same and bring back the home
        // layout.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.main_layout_settings).getVisibility());
        main.findViewById(R.id.iv_setting).performClick();
        main.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.main_layout_settings).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_home).getVisibility());

        // Back on the home screen asks for confirmation before exiting.
        main.onBackPressed();
        assertEquals("Are you sure you want exit!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
