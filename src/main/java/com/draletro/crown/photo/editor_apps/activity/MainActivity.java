/*
 * Runs the home screen of a photo editing app. It switches between home, album and settings
 * panels, gets a picture from the gallery or camera, and hands that picture to CropActivity under
 * the "imageuri" extra. Picking a picture and loading the album both pass two permission layers
 * first: PermissionUtils with request code 3, then a Dexter check. The album lists a folder under
 * DCIM named by the app label and fills a grid from a worker thread. Tapping a cell opens a
 * full-screen dialog whose edit, delete, share and close buttons act on the file at the saved
 * position pos.
 */
package com.draletro.crown.photo.editor_apps.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.consent.ConsentInformation;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.app.Ads;
import com.draletro.crown.photo.editor_apps.app.CalledClass;
import com.draletro.crown.photo.editor_apps.customlibs.rateme.RateMeDialogTimer;
import com.draletro.crown.photo.editor_apps.permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as context, intent, aisCommon, typeActivity and mTypeBanner are used here but not
 * declared, so they come from BaseActivity.
 */
public class MainActivity extends BaseActivity {


    File getpath;
    private String[] mNames;
    imageViewDialog mImageViewDialog;
    /**
     * The full-screen photo dialog; it is created in the imageViewDialog constructor, which also
     * fills mImgDialog and the four dialog_btn_* fields.
     */
    Dialog alertDialog;
    LinearLayout layoutalert;
    TextView txtalert;
    /**
     * Progress indicator for an album load; it is replaced on every load that finds files and
     * dismissed from the loading thread.
     */
    ProgressDialog myProgressDialog;
    /**
     * The gallery/camera chooser popup, created once in onCreate and reused by ShowPopup, which
     * resets its content on every call.
     */
    Dialog myDialog;
    /**
     * Files of the album folder from the latest load; its length caps the number of grid cells, so
     * an empty listing empties the grid.
     */
    File[] listFile;
    /**
     * One Uri per album file, at the same index as strUrls; the field is replaced only on the UI
     * thread, after the loading thread has filled a complete new list.
     */
    private ArrayList<Uri> mUrls;
    LinearLayout btnMoreApps;
    /**
     * The dialog_btn_* views belong to the photo dialog and are bound by its constructor. The
     * main_layout_* views are the home, album and settings panels that navigation shows and hides.
     */
    RelativeLayout dialog_btn_edit, dialog_btn_delete, dialog_btn_close, dialog_btn_share, main_layout_album, main_layout_home, main_layout_settings;
    ImageView mImgDialog;
    /**
     * Absolute paths of the album files, at the same indexes as mUrls; being static, the list is
     * shared by every instance of this activity.
     */
    private static ArrayList<String> strUrls;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "gallery";
    private static final String SAMPLE_CROPPED_CAMERA_IMAGE_NAME = "camera";
    /**
     * Null until an album load that finds files binds it to the grid view and attaches an adapter.
     */
    private GridView gridview;
    /**
     * Grid position of the photo last opened in the dialog; edit, delete, share and the media
     * rescan all read the file at this index.
     */
    int pos;
    ImageView iv_setting, iv_close, imgShape;
    TextView titleActivity, textShape;
    /**
     * Shows an interstitial on the album, gallery and shape actions.
     */
    private Ads ads;
    LinearLayout noAds;
    LinearLayout ads_banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getpath = null;
        mNames = null;
        gridview = null;
        myProgressDialog = null;
        // requestWindowFeature must run before setContentView, or the framework throws; the title
        // is removed and the window made full screen before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        titleActivity = findViewById(R.id.titleActivity);

        main_layout_home = findViewById(R.id.main_layout_home);
        main_layout_settings = findViewById(R.id.main_layout_settings);
        main_layout_album = findViewById(R.id.main_layout_album);

        layoutalert = findViewById(R.id.layoutalert);
        txtalert = findViewById(R.id.txtalert);
        iv_close = findViewById(R.id.iv_close);
        iv_setting = findViewById(R.id.iv_setting);
        textShape = findViewById(R.id.textShape);
        imgShape = findViewById(R.id.imgShape);
        // also binds the dialog_btn_* views of the photo dialog
        mImageViewDialog = new imageViewDialog(MainActivity.this);

        // These buttons are null until the imageViewDialog constructor above has run, so the
        // listeners can only be attached after it. All four share photodialogAction, which
        // switches on the view id.
        dialog_btn_edit.setOnClickListener(photodialogAction);
        dialog_btn_close.setOnClickListener(photodialogAction);
        dialog_btn_delete.setOnClickListener(photodialogAction);
        dialog_btn_share.setOnClickListener(photodialogAction);

        myDialog = new Dialog(this);


        ads = new Ads(this);

        checkForConsent(this, 0, null);
        // Any exception from RateUs is swallowed so the rest of the screen setup still runs.
        try {
            CalledClass.RateUs(this);

        } catch (Exception e) {
        }
        noAds = findViewById(R.id.no_ads);
        ads_banner = findViewById(R.id.ads_banner);
        // With no active network, the no_ads placeholder replaces the banner container. The choice
        // is made once, at creation, and is not rechecked when connectivity changes.
        if (isNetworkConnected()) {
            noAds.setVisibility(View.GONE);
            ads_banner.setVisibility(View.VISIBLE);
        } else {
            noAds.setVisibility(View.VISIBLE);
            ads_banner.setVisibility(View.GONE);
        }

        btnMoreApps = findViewById(R.id.moreapps);
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
                // The URL already starts with https, so the prefix branch is skipped and the
                // string is parsed unchanged.
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The chooser is started only when some installed activity can handle the view
                // intent; otherwise the tap does nothing.
                if (openUrlIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(openUrlIntent, "Choose browser"));
                }
            }
        });

        // The flag_frame_shape string resource sets the label of the shape button. Only "overlay"
        // also swaps the icon, and any other value leaves the layout's own label and icon.
        if (getString(R.string.flag_frame_shape).equals("frame")) {
            textShape.setText("Frame");
        } else if (getString(R.string.flag_frame_shape).equals("shape")) {
            textShape.setText("Shape");
        } else if (getString(R.string.flag_frame_shape).equals("overlay")) {
            textShape.setText("Overlay");
            imgShape.setImageDrawable(getResources().getDrawable(R.drawable.ic_overlay_24dp));
        }
    }

    /**
     * Returns true whenever the system reports an active network, with no further check on that
     * network's state.
     */
    private boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each case acts on strUrls at pos, which the grid click set just before the dialog opened, so
     * the buttons only make sense while that dialog is showing.
     */
    View.OnClickListener photodialogAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_btn_edit:

                    // Assigns the inherited intent field and passes a plain file path, not a
                    // content URI, as the imageuri extra.
                    intent = new Intent(context, CropActivity.class);
                    intent.putExtra("imageuri", strUrls.get(pos));
                    startActivity(intent);
                    break;
                case R.id.dialog_btn_delete:
                    // setCancelable(false) means back or an outside tap can't close the
                    // confirmation; only ok or cancel does.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.context);
                    builder.setMessage("Are you sure you want delete this photo!!")
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // The photo dialog is closed before the file is touched. A
                                    // missing file only shows a toast, but the album is reloaded
                                    // in all three outcomes.
                                    mImageViewDialog.dismissCustomDialog();

                                    File file = new File(strUrls.get(pos));
                                    if (file.exists()) {
                                        if (file.delete()) {

                                            // callBroadCast reads the same pos, so it rescans the
                                            // path just deleted and the media store can drop the
                                            // entry.
                                            callBroadCast();
                                            Toast.makeText(MainActivity.this.context, "file Deleted :" + strUrls.get(pos), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MainActivity.this.context, "file not Deleted :" + strUrls.get(pos), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.this.context, "An error occured, Please try again" + strUrls.get(pos), Toast.LENGTH_SHORT).show();
                                    }
                                    // Re-reads the folder so listFile, mUrls and strUrls no longer
                                    // include the deleted file; if the folder is now empty, the
                                    // no-photo message appears.
                                    loadImagesFromGallery();
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();


                    break;
                case R.id.dialog_btn_close:
                    mImageViewDialog.dismissCustomDialog();
                    break;
                case R.id.dialog_btn_share:
                    // A local intent is declared here, separate from the inherited field that the
                    // edit case assigns.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Shares the file at the saved position through the app's FileProvider. The
                    // MIME type is fixed to JPEG whatever the file really is.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", new File(strUrls.get(pos))));
                    intent.setType("image/jpeg");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only when the inherited intent field is non-null; the permission
        // callbacks set that field before they launch a pick or capture.
        super.onActivityResult(requestCode, resultCode, data);
        // 24: picked from gallery, 31: captured by camera
        switch (requestCode) {
            case 24:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selected = data.getData();

                        // The field serves only as a marker here and is replaced by a fresh
                        // CropActivity intent before it is started.
                        if (intent != null) {
                            intent = new Intent(context, CropActivity.class);
                            intent.putExtra("imageuri", selected.toString());
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A RESULT_OK that carries no data is reported as an unsupported format.
                        Toast.makeText(this, "Unsupported Image Format! Please try again", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Any other result code, such as RESULT_CANCELED after backing out of the
                    // picker, only shows a toast.
                    Toast.makeText(this, "Cannot retrieve image!", Toast.LENGTH_SHORT).show();
                }
                break;

            case 31:
                if (resultCode == RESULT_OK) {
                    // Nothing is read from data for a capture; the URI comes from aisCommon, which
                    // launched the capture through getImageFromCamera.
                    Uri selected = aisCommon.getContentUriForCamera();
                    if (intent != null) {
                        intent = new Intent(this.context, CropActivity.class);
                        intent.putExtra("imageuri", selected.toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }
                // A capture that didn't return RESULT_OK ends here with no message.
                break;
        }
    }

    /**
     * Launches a capture once both layers grant: PermissionUtils with code 3, then Dexter for read
     * storage, write storage and camera. typeActivityM goes into typeActivity only when the
     * capture is actually launched.
     */
    public void cameraActivity(View v, final int typeActivityM) {
        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == 3) {
                    if (isGranted) {

                        // Setting the field here is what later lets onActivityResult accept case
                        // 31.
                        intent = new Intent(getApplicationContext(), CropActivity.class);
                        Dexter.withActivity(MainActivity.this.context)
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                                        if (report.areAllPermissionsGranted()) {
                                            // A camera count of zero means there is nothing to
                                            // capture with, so only a toast is shown and
                                            // typeActivity keeps its old value.
                                            if (Camera.getNumberOfCameras() > 0) {
                                                aisCommon.getImageFromCamera(31);
                                                typeActivity = typeActivityM;
                                            } else {
                                                Toast.makeText(MainActivity.this, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(MainActivity.this.context, "Permission denied!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        // For the camera the request simply goes ahead without
                                        // showing a rationale. The gallery, shape and album paths
                                        // show a toast first and then continue the token.
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    }
                }
            }
        });

    }

    /**
     * Same two-layer flow as cameraActivity but without the camera permission; the picker is
     * launched with request code 24. If any storage permission is denied, nothing happens and no
     * message is shown.
     */
    public void galleryActivity(View v, final int typeActivityM) {
        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == 3) {
                    if (isGranted) {
                        intent = new Intent(getApplicationContext(), CropActivity.class);
                        Dexter.withActivity(MainActivity.this.context)
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                                        if (report.areAllPermissionsGranted()) {
                                            aisCommon.getImageFromGallery(24);
                                            typeActivity = typeActivityM;

                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        // Dexter calls this when a rationale is due, typically
                                        // after an earlier denial; the toast appears, and the
                                        // request still goes on to the system prompt.
                                        Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    }
                }
            }
        });
        // The interstitial is shown right after the permission request starts, without waiting for
        // its outcome.
        ads.showInterstitial();

    }

    /**
     * The tapped view's tag must be an integer string; for example, tag "2" makes either choice
     * store 2 in typeActivity, and a non-numeric tag throws NumberFormatException before the popup
     * shows.
     */
    public void ShowPopup(View v) {

        final int tag = Integer.parseInt(v.getTag().toString());

        // Setting the content view on every call rebinds both buttons, so their listeners capture
        // the current tag rather than one from an earlier tap.
        myDialog.setContentView(R.layout.custom_popup);
        ImageButton btnGallery = myDialog.findViewById(R.id.btnGallery);
        ImageButton btnCamera = myDialog.findViewById(R.id.btnCamera);

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryActivity(v, tag);
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraActivity(v, tag);
            }
        });
        // The transparent window background leaves only the popup layout's own drawing visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * The album panel becomes visible at once, while the grid fills later, after the permission
     * checks and the loading thread finish.
     */
    public void myAlbumActivity(View v) {
        ads.showInterstitial();
        loadImagesFromGallery();
        main_layout_home.setVisibility(View.GONE);
        main_layout_album.setVisibility(View.VISIBLE);
        main_layout_settings.setVisibility(View.GONE);
        iv_close.setVisibility(View.VISIBLE);

    }

    /**
     * Works like galleryActivity without the popup or camera choice, and always stores 1 in
     * typeActivity.
     */
    public void shapeActivity(View v) {

        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == 3) {
                    if (isGranted) {

                        intent = new Intent(getApplicationContext(), CropActivity.class);

                        Dexter.withActivity(MainActivity.this.context)
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                                        if (report.areAllPermissionsGranted()) {
                                            aisCommon.getImageFromGallery(24);
                                            typeActivity = 1;

                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    }
                }
            }
        });

        ads.showInterstitial();
    }

    /**
     * Only shows settings and the close button; home and album keep their visibility, and
     * onBackPressed hides settings again.
     */
    public void settingsActivity(View v) {
        main_layout_settings.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);

    }

    public void backActivity(View v) {
        onBackPressed();
    }

    /**
     * Asks the media store to refresh the photo at pos. From API 14 up, it scans mUrls at pos
     * through MediaScannerConnection on the UI thread; older releases broadcast
     * ACTION_MEDIA_MOUNTED with a file URI built from strUrls.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mUrls entries were parsed from absolute paths, so toString returns that same
                    // path for the scanner.
                    MediaScannerConnection.scanFile(context, new String[]{mUrls.get(pos).toString()}, null, null);
                }
            });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + strUrls.get(pos))));
            Log.e("scanner", "file://" + strUrls.get(pos));
        }
    }

    public void settingsAction(View v) {
        // Dispatches the settings panel buttons by id; a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_more:
                String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (openUrlIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(openUrlIntent, "Choose browser"));
                }
                break;
            case R.id.btn_rate:
                CalledClass.showRateMe(context);
                break;
            case R.id.btn_gpdr:
                // The consent form is offered only when the consent SDK places the user in the EEA
                // or can't tell; everywhere else a toast is shown instead.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    requestConsent(context);
                } else {
                    Toast.makeText(context, "This option is not available in your country", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_privacy:
                String url1 = "https://policies.example/#privacy";
                if (!url1.startsWith("https://") && !url1.startsWith("http://")) {
                    url1 = "http://" + url1;
                }
                Intent openUrlIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                if (openUrlIntent1.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(openUrlIntent1, "Choose browser"));
                }
                break;

            case R.id.btn_share:
                // Shares a plain-text store link; the intent is started directly, without
                // createChooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.draletro.crown.photo.editor_apps");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

        }
    }


    @Override
    public void onResume() {
        // mTypeBanner is reset and RateMeDialogTimer notified on every resume, both before the
        // base onResume runs.
        mTypeBanner = 0;
        RateMeDialogTimer.onStart(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first returns from album or settings to the home panel; only from home does it ask
        // to exit.
        if (main_layout_album.getVisibility() == View.VISIBLE || main_layout_settings.getVisibility() == View.VISIBLE) {

            main_layout_home.setVisibility(View.VISIBLE);
            main_layout_album.setVisibility(View.GONE);
            main_layout_settings.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want exit!!")
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // finishAffinity finishes this activity and those below it in the task
                            // with the same affinity; finish then ends this one.
                            ActivityCompat.finishAffinity(MainActivity.this);
                            finish();
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void loadImagesFromGallery() {
        // Reads the album folder after both permission layers grant storage, then rebuilds the
        // grid. A missing folder and an empty folder both show the no-photo message, and only the
        // missing-folder case adds a toast.
        PermissionUtils.requestPermission(context, 3, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == 3) {
                    if (isGranted) {
                        intent = new Intent(getApplicationContext(), CropActivity.class);
                        Dexter.withActivity(MainActivity.this.context)
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                                        if (report.areAllPermissionsGranted()) {

                                            File dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                            // The folder is named by getAppName; for example, a
                                            // label of Photos gives DCIM/Photos, and a failed
                                            // lookup gives a folder named "(unknown)".
                                            File mFolder = new File(dcimFolder, getAppName() + "/");

                                            if (mFolder.isDirectory()) {
                                                listFile = mFolder.listFiles();

                                                // Zero files leaves the old grid adapter in place,
                                                // but listFile now has length 0, so getCount reports
                                                // no cells.
                                                if (listFile.length != 0) {
                                                    layoutalert.setVisibility(View.GONE);
                                                    // Fresh empty lists are installed before the thread
                                                    // starts, so getCount reports 0 cells until the
                                                    // handover replaces them.
                                                    mUrls = new ArrayList<Uri>();
                                                    strUrls = new ArrayList<String>();


                                                    // A new progress dialog is made on each load that
                                                    // finds files; the loading thread dismisses it after
                                                    // posting the handover.
                                                    myProgressDialog = new ProgressDialog(MainActivity.this);
                                                    myProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    myProgressDialog.setMessage("Please wait...");
                                                    myProgressDialog.show();
                                                    // The folder is listed a second time, and the thread
                                                    // copies this second array.
                                                    listFile = mFolder.listFiles();
                                                    // The URI and path lists are filled on a separate
                                                    // thread while the grid adapter is attached straight
                                                    // away. They are handed over on the UI thread once
                                                    // full, and only then does the grid get its cells.
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            // The thread fills its own lists, which shadow the
                                                            // fields, so neither the grid nor a click ever sees
                                                            // a half-filled list.
                                                            final ArrayList<Uri> mUrls = new ArrayList<Uri>();
                                                            final ArrayList<String> strUrls = new ArrayList<String>();
                                                            // Any exception while building is swallowed, leaving
                                                            // the lists with the entries added before it.
                                                            try {
                                                                for (int i = 0; i < listFile.length; i++) {
                                                                    mUrls.add(Uri.parse(listFile[i].getAbsolutePath()));
                                                                    strUrls.add(listFile[i].getAbsolutePath());
                                                                }
                                                            } catch (Exception e) {
                                                            }
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Both fields are swapped in one UI-thread step, so
                                                                    // they always have the same length for getCount and
                                                                    // the item click.
                                                                    MainActivity.this.mUrls = mUrls;
                                                                    MainActivity.strUrls = strUrls;
                                                                    ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
                                                                }
                                                            });
                                                            // Dialog.dismiss may be called from this worker
                                                            // thread; the dialog then posts the dismissal to its
                                                            // own handler.
                                                            myProgressDialog.dismiss();
                                                        }
                                                    }.start();
                                                    // The handover runs only on the UI thread; if this
                                                    // callback is also on it, the handover waits until
                                                    // the callback returns, by which time the adapter
                                                    // below is attached.
                                                    gridview = findViewById(R.id.gridview);
                                                    // Each load attaches a new ImageAdapter, which reads
                                                    // the activity's current listFile and mUrls fields
                                                    // rather than copies.
                                                    gridview.setAdapter(new ImageAdapter(MainActivity.this.context));

                                                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View v,
                                                                                int position, long id) {
                                                            // pos is saved before the dialog opens because every
                                                            // dialog button and the later rescan read the file
                                                            // at this index.
                                                            pos = position;
                                                            mImageViewDialog.showCustomDialog(strUrls.get(position));
                                                        }
                                                    });
                                                } else {
                                                    txtalert.setText("There is no edited photo");
                                                    layoutalert.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                txtalert.setText("There is no edited photo");
                                                layoutalert.setVisibility(View.VISIBLE);
                                                Toast.makeText(MainActivity.this.context, "There is no photo edited", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    }
                }
            }
        });

    }

    /**
     * The grid adapter reports one cell per file in listFile whose entry has been handed over, and
     * draws cell n from mUrls entry n.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Only the files whose entries the loading thread has handed over; the file array
            // bounds it, so the grid empties when the folder does.
            return Math.min(listFile.length, mUrls.size());
        }

        /**
         * Cells are addressed by position alone; the click handler reads strUrls directly, so item
         * and id lookups go unused.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new galchild cell on every call and loads mUrls at the given position into
         * it, center cropped. Neither disk nor memory caching is enabled, so every redraw decodes
         * the file again.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing a null parent means the root's layout parameters in the galchild layout are
            // not applied.
            view = inflater.inflate(R.layout.galchild, null);
            try {

                ImageView imageView = view.findViewById(R.id.iv_image_gal);

                // The load is wrapped in try/catch so a failed load yields a blank cell instead of
                // a crash. The thumbnail at 0.1 is a tenth-size preview shown first.
                Glide.with(mContext)
                        .load(mUrls.get(position).getPath())
                        .thumbnail(0.1f)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .error(R.drawable.no_image)
                                .placeholder(R.drawable.ic_loading_photo))
                        .into(imageView);
            } catch (Exception e) {

            }
            return view;

        }


    }

    /**
     * The album folder name depends on this label, so changing the app's label changes where the
     * album looks.
     */
    public String getAppName() {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // A failed package lookup leaves ai null, and the fixed fallback "(unknown)" is returned
        // instead of a label.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }

    /**
     * Holds the single full-screen photo dialog. The constructor builds it once and binds the
     * shared alertDialog, mImgDialog and button fields, and showCustomDialog and
     * dismissCustomDialog reuse that same dialog.
     */
    public class imageViewDialog {

        private Context mCtx;

        public imageViewDialog(Context context) {
            alertDialog = new Dialog(context);
            mCtx = context;
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.dialogphoto);
            alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mCtx, R.color.black_02));
            mImgDialog = alertDialog.findViewById(R.id.imgDialog);

            // The current window attributes are copied and widened to MATCH_PARENT in both
            // directions so the dialog covers the whole screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);
            dialog_btn_edit = alertDialog.findViewById(R.id.dialog_btn_edit);
            dialog_btn_close = alertDialog.findViewById(R.id.dialog_btn_close);
            dialog_btn_delete = alertDialog.findViewById(R.id.dialog_btn_delete);
            dialog_btn_share = alertDialog.findViewById(R.id.dialog_btn_share);


        }

        /**
         * Unlike the grid cells, the full photo may be cached on disk but is kept out of the
         * memory cache.
         */
        public void showCustomDialog(String imagePath) {
            // Clearing the image first keeps the previous photo from showing while the new one
            // loads.
            mImgDialog.setImageDrawable(null);
            Glide.with(mCtx)
                    .load(imagePath)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(mImgDialog);

            alertDialog.show();
        }

        public void dismissCustomDialog() {
            alertDialog.dismiss();
        }

        /**
         * Returns the dialog's current showing state.
         */
        public boolean isShownCustomDialog() {
            if (alertDialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true without adding any items, so the options menu has nothing to show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
