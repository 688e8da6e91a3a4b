/*
 * Shows the edited picture whose file path arrives in the "picture_path" extra, and offers
 * sharing, an Instagram post, a rate prompt and ads before the user returns to MainActivity.
 * onCreate decodes the file once into the bitmap field. The share and Instagram actions later
 * insert that bitmap into the device gallery to get a content URI for ACTION_SEND. Back navigation
 * from both the system key and the layout button goes through showdialog, whose choice depends on
 * the static rate_type and on whether the activity has been paused since it opened. Button clicks
 * are dispatched by view id in myActions.
 */
package com.draletro.crown.photo.editor_apps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.draletro.crown.photo.editor_apps.Preferences.CameraSc;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.app.Ads;
import com.draletro.crown.photo.editor_apps.app.CalledClass;
import com.draletro.crown.photo.editor_apps.permission.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SaveActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and outlives this screen. showdialog treats -1 as
     * a one-time request to skip the rate prompt and show an interstitial, then puts it back to 1.
     */
    public static int rate_type =1;
    ImageView picture;
    /**
     * Decoded once in onCreate and null when the file does not exist; the share and Instagram
     * paths check it before inserting it into the gallery.
     */
    Bitmap bitmap;
    private Ads ads;
    LinearLayout noAds;
    LinearLayout ads_banner;
    /**
     * This is set in onPause while is_ads_loaded is false, which is always the case here. After
     * the first pause, back no longer shows the rate prompt and goes home instead.
     */
    private Boolean is_return_to_activity = false;
    private Boolean is_ads_loaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        checkForConsent(this,0,null);

        picture = findViewById(R.id.picture);
        Intent intent = getIntent();

        ads = new Ads(this);

        noAds = findViewById(R.id.no_ads);
        ads_banner = findViewById(R.id.ads_banner);

        // With no active network the ad banner is hidden and the no_ads layout is shown in its
        // place.
        if(isNetworkConnected()) {
            noAds.setVisibility(View.GONE);
            ads_banner.setVisibility(View.VISIBLE);
        }else{
            noAds.setVisibility(View.VISIBLE);
            ads_banner.setVisibility(View.GONE);
        }

         // A missing file yields null, and the image view is then left without a picture.
         bitmap = setImage(intent.getStringExtra("picture_path"));
        if (bitmap != null)
            picture.setImageBitmap(bitmap);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Counts the device as connected whenever any active network info exists, without checking
     * that it is actually usable.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * A null URI, as returned when the gallery insert fails, ends the call silently with no
     * chooser shown.
     */
    private void shareImage(Uri uri){
        if(uri != null)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Lets the system clear the activity started from this intent when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image Using"));
        }
    }
    private InterstitialAd mInterstitialAd;

    /**
     * Creates a fresh interstitial on every call, so repeated taps build separate ads. The
     * listener shows the ad as soon as it loads, and a failed load issues another request on the
     * same ad object.
     */
    public void showInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // Called when an ad leaves the app (for example, to go to the browser).
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Adds the bitmap to the device media store under the title "Image" and returns the resulting
     * content URI, or null when no path comes back. Each call creates a new gallery entry, so
     * sharing twice stores the picture twice.
     */
    private Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Image", null);
        if(path != null && !path.isEmpty())
            return Uri.parse(path);
        else
            return null;
    }

    /**
     * Decodes at full size with no sampling, so the whole image is held in memory.
     */
    private Bitmap setImage(String path){
        File imageFile = new File(path);
        if (imageFile.exists()) {
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
        else
        {
            return null;
        }
    }

    /**
     * Layout click handler that gives the on-screen back button the same behaviour as the system
     * back key.
     */
    public void back(View view) {
        showdialog();
    }

    @Override
    public void onBackPressed() {
        showdialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so ads initialization and the permission check repeat after each
        // pause, including after returning from the share chooser.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        CameraSc.cameraAllowed(this);
        Log.e(getClass().getSimpleName(),"onResume()");
        PermissionUtils.verifyPermission(this);
        // Resets the banner-type field inherited from BaseActivity to 0 each time the screen comes
        // back.
        mTypeBanner = 0;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause counts, including leaving for the share chooser or Instagram, so after
        // sharing, back skips the rate prompt.
        if (!is_ads_loaded) {
            is_return_to_activity = true;
        }
    }

    /**
     * When neither branch applies, back goes home as after a dismissed rate prompt.
     */
    private void showdialog() {


        // Checked first, so rate_type -1 wins even before the first pause. For example, with
        // rate_type -1 and no pause yet, back shows an interstitial aimed at MainActivity and
        // leaves rate_type at 1, so the next back reaches the rate prompt.
        if(rate_type == -1) {
            rate_type=1;
            ads.showInterstitial(MainActivity.class);
        }
        else if(!is_return_to_activity) {
            try {
                CalledClass.showRateMe(SaveActivity.this);
            } catch (Exception e) {
                // If the rate dialog cannot be shown, the user is sent straight home and this
                // screen is closed.
                startActivity(new Intent(SaveActivity.this, MainActivity.class));
                finish();
            }
        }
        else {
            ads.showInterstitial(MainActivity.class);
        }
    }

    /**
     * A launch intent exists only when the Instagram app is installed; the send intent is then
     * pinned to that package so no chooser appears.
     */
    public void instagram(View view){
        PackageManager manager = this.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage("com.instagram.android");
        if (i != null) {
            // Nothing is sent when there is no picture or the gallery insert fails.
            Uri uri = bitmap != null ? getImageUri(getApplicationContext(), bitmap) : null;
            if (uri != null) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("image/jpeg");
                startActivity(share);
            }
        }else{
            Toast.makeText(context, "you must install instgram app", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Single click handler for the screen's buttons, dispatched by view id; unknown ids do
     * nothing.
     */
    public void myActions(View view) {
        switch (view.getId()) {
            case  R.id.instagram_btn:
                instagram(view);
                break;
            case R.id.activity_save_back_img :
                // Unlike back() and the system back key, this button closes the screen directly,
                // with no rate prompt or interstitial.
                finish();
                 break;

            case R.id.activity_save_rate_app_imageV:
                try {
                    CalledClass.showRateMe(SaveActivity.this);
                } catch (Exception e) {

                }
                break;

            case R.id.activity_save_share_content_imageV:
                if (bitmap != null)
                shareImage(getImageUri(this,bitmap));
                break;

            case R.id.activity_save_save_content_imageV:
                Toast.makeText(this,getResources().getString(R.string.picture_saved), Toast.LENGTH_SHORT).show();

                showInterstitialAd();
                break;

            case R.id.activity_save_home_img:
                // Home is opened and this screen finished before the interstitial is requested, so
                // the ad call runs while the activity is finishing.
                startActivity(new Intent(SaveActivity.this,MainActivity.class));
                finish();

                ads.showInterstitial();
                break;



            default:
                break;
        }
    }
}
