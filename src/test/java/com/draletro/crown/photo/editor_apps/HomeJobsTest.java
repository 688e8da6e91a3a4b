/*
 * Covers the home screen's start-up and its ways into editing: gallery pick, camera capture, the
 * shape button and the storage permission request. Each path is followed until the crop screen or
 * the next editor starts. Results are injected with receiveResult on the intent the activity
 * started, with request code 24 for the gallery, 31 for the camera and 3 for the permission
 * screen. BaseActivity.typeActivity, set by the button used, decides whether the crop screen's
 * save opens ShapeActivity or EditActivity.
 */
package com.draletro.crown.photo.editor_apps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.draletro.crown.photo.editor_apps.activity.BaseActivity;
import com.draletro.crown.photo.editor_apps.activity.CropActivity;
import com.draletro.crown.photo.editor_apps.activity.EditActivity;
import com.draletro.crown.photo.editor_apps.activity.MainActivity;
import com.draletro.crown.photo.editor_apps.activity.ShapeActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 4: the home screen, and picking a photo from the gallery or the camera for either
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        // Nothing is granted here. Tests that need storage grant it themselves, and the permission
        // test sees the request because storage is missing.
        reset();
    }

    @Test
    public void homeShowsBannerShapeButtonAndAsksForConsent() {
        // With a network the banner shows and the consent dialog opens. button2 stores
        // NON_PERSONALIZED, and a second start with the stored choice shows no dialog.
        MainActivity main = home();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ads_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_ads).getVisibility());
        assertEquals("Shape", ((TextView) main.findViewById(R.id.textShape)).getText().toString());
        assertTrue(latestDialog().isShowing());
        latestDialog().findViewById(android.R.id.button2).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());

        ShadowDialog.reset();
        home();
        assertNull("a stored choice is not asked again", ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineHomeShowsTheNoAdsArea() {
        // A null active network means offline, so the no-ads area replaces the banner.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = home();

        assertEquals(View.VISIBLE, main.findViewById(R.id.no_ads).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ads_banner).getVisibility());
    }

    @Test
    public void ratePromptShowsOnlyOnceTheTimerAllows() {
        // Six starts with fresh preferences must never show the rate prompt.
        for (int start = 0; start < 6; start++) {
            home();
            assertNull(home().getFragmentManager().findFragmentByTag("custom-dialog"));
        }
        // Backdating "first_start" by 4 days, 345,600,000 ms, lets the next start show the prompt.
        // commit writes before home() reads.
        app().getSharedPreferences("rate_me", Context.MODE_PRIVATE).edit()
                .putLong("first_start", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        assertNotNull(home().getFragmentManager().findFragmentByTag("custom-dialog"));
    }

    @Test
    public void galleryPhotoOpensTheCrop() throws Exception {
        grant(STORAGE);
        MainActivity main = home();
        main.findViewById(R.id.btn_edit).performClick();
        latestDialog().findViewById(R.id.btnGallery).performClick();
        idle();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The gallery pick is ACTION_PICK with code 24. The picked content URI reaches the crop
        // screen as a string.
        assertEquals(24, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = photo("picked.jpg", 40, 30, Color.RED, Color.BLUE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        CropActivity crop = follow(main, CropActivity.class);
        assertEquals(picked.toString(), crop.getIntent().getStringExtra("imageuri"));
    }

    @Test
    public void cancelledOrEmptyPickStaysHome() {
        grant(STORAGE);
        MainActivity main = home();
        // Starts the pick directly. A cancelled result with no data toasts "Cannot retrieve
        // image!", and RESULT_OK with no data toasts the unsupported-format message and starts
        // nothing.
        main.galleryActivity(null, 0);
        idle();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Cannot retrieve image!", ShadowToast.getTextOfLatestToast());

        main.galleryActivity(null, 0);
        idle();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("Unsupported Image Format! Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensTheCropOnTheCapturedFile() throws Exception {
        grant(STORAGE);
        grant(Manifest.permission.CAMERA);
        // Registering a camera lets the capture start. Without it, as in the next test, a toast is
        // shown and nothing starts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = home();
        main.findViewById(R.id.btn_edit).performClick();
        latestDialog().findViewById(R.id.btnCamera).performClick();
        idle();

        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(31, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://"));
        // The test writes the shot through the capture's output URI, since the result carries no
        // data. The crop screen must then open on that same URI.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.GREEN);
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);

        CropActivity crop = follow(main, CropActivity.class);
        assertEquals(output.toString(), crop.getIntent().getStringExtra("imageuri"));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.rl_cropper_layout).getVisibility());
    }

    @Test
    public void noCameraToastsInsteadOfCapturing() {
        grant(STORAGE);
        grant(Manifest.permission.CAMERA);
        MainActivity main = home();
        main.cameraActivity(null, 0);
        idle();

        assertEquals("Failed to connect to camera", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void shapeButtonPicksForTheShapeEditorAndPopupForTheStickers() throws Exception {
        grant(STORAGE);
        MainActivity main = home();
        // The shape button goes straight to the picker and sets typeActivity to 1, so save opens
        // ShapeActivity. The edit button's gallery path then sets 0 and leads to EditActivity.
        main.findViewById(R.id.btn_shape).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(24, pick.requestCode);
        assertEquals(1, BaseActivity.typeActivity);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo("shape.jpg", 40, 30, Color.RED, Color.BLUE)));
        CropActivity crop = follow(main, CropActivity.class);
        crop.findViewById(R.id.saveBtn).performClick();
        follow(crop, ShapeActivity.class);

        main.findViewById(R.id.btn_edit).performClick();
        latestDialog().findViewById(R.id.btnGallery).performClick();
        idle();
        assertEquals(0, BaseActivity.typeActivity);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(photo("edit.jpg", 40, 30, Color.RED, Color.BLUE)));
        crop = follow(main, CropActivity.class);
        crop.findViewById(R.id.saveBtn).performClick();
        follow(crop, EditActivity.class);
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerDecides() {
        MainActivity main = home();
        main.findViewById(R.id.btn_edit).performClick();
        latestDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Without storage, the gallery button first starts the permission screen with code 3. A
        // denial starts no picker.
        assertEquals(3, asked.requestCode);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, answer(PackageManager.PERMISSION_DENIED));
        idle();
        assertNull("refused: no picker", shadowOf(main).getNextStartedActivityForResult());

        // The source dialog is still showing, so gallery can be tapped again. Granting before the
        // answer makes the permission check agree with the granted result, and the picker starts
        // with code 24.
        latestDialog().findViewById(R.id.btnGallery).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        grant(STORAGE);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, answer(PackageManager.PERMISSION_GRANTED));
        idle();
        assertEquals(24, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /**
     * The system's permission screen's answer for both storage permissions.
     */
    private static Intent answer(int result) {
        // Both extras hold one entry per storage permission in the same order, so both results
        // carry the same answer.
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
    }
}
