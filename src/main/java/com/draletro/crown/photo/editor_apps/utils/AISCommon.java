package com.draletro.crown.photo.editor_apps.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.draletro.crown.photo.editor_apps.activity.SaveActivity;
import com.draletro.crown.photo.editor_apps.app.Ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The activity's way in and out for photos: the gallery and camera pickers, and saving an edit
 * into the album folder DCIM/(app name)/.
 */
public class AISCommon {

    private final Activity activity;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    public void getImageFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera writes its photo into a file of the app's, which it reaches through
     * getContentUriForCamera().
     */
    public void getImageFromCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getContentUriForCamera());
        // These flags let the camera app read and write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The content URI of the camera's photo file; the same after the activity is recreated.
     */
    public Uri getContentUriForCamera() {
        // The file lives in app-specific storage under the fixed name camera.jpg, so each capture
        // overwrites the last one.
        File folder = new File(activity.getExternalFilesDir(null), "Pictures");
        folder.mkdirs();
        // The authority, package name plus ".fileprovider", must match the FileProvider declared
        // for the app.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(folder, "camera.jpg"));
    }

    /**
     * What the view draws, at its size.
     */
    public Bitmap getBitmapFromView(View view) {
        // A view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a new JPEG into DCIM/(app name)/ and opens SaveActivity on it, after
     * an ad when one is ready.
     */
    public void saveBitmapToGallery(Bitmap bitmap, Ads ads) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        folder.mkdirs();
        // Millisecond time keeps the file names of successive saves distinct.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write nothing is scanned and SaveActivity does not open.
            return;
        }
        // The scan makes the new file appear in the gallery.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        Intent intent = new Intent(activity, SaveActivity.class);
        // SaveActivity reads the file path under the key "picture_path".
        intent.putExtra("picture_path", file.getAbsolutePath());
        ads.showInterstitial(intent);
    }
}
