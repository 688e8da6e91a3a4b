package com.draletro.crown.photo.editor_apps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.draletro.crown.photo.editor_apps.constants.Constants;
import com.draletro.crown.photo.editor_apps.permission.PermissionUtils;
import com.draletro.crown.photo.editor_apps.utils.AISCommon;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * What every screen shares: the activity as context, the image picker and file helpers, the image
 * loader, the ads consent check, and the cropped bitmap handed from the crop screen to an editor.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 1 when the shape button started the current pick, so the crop opens ShapeActivity.
     */
    public static int typeActivity;
    /**
     * The banner kind of the last screen that checked for consent; it is static, so every screen
     * shares one value.
     */
    public static int mTypeBanner;
    /**
     * Static, so one screen can set the cropped bitmap and the next one can read it without an
     * Intent. It stays set until it is replaced.
     */
    private static Bitmap finalCropedImage;

    protected Activity context;
    protected Intent intent;
    protected AISCommon aisCommon;
    /**
     * The loader is a shared singleton, and options reads the photo fresh with its EXIF rotation
     * applied.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Constants.options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous listeners and subclasses reach the activity through this field.
        context = this;
        aisCommon = new AISCommon(this);
    }

    /**
     * Asks for the ads consent choice when the user may be in the EEA and has not chosen yet.
     * typeBanner is the banner kind of the calling screen; adLayout is where its banner goes.
     */
    public void checkForConsent(Context context, int typeBanner, ViewGroup adLayout) {
        mTypeBanner = typeBanner;
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Both conditions must hold, so a user known to be outside the EEA is never asked, and
        // neither is one who has already chosen.
        if (consentInformation.isRequestLocationInEeaOrUnknown()
                && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            requestConsent(context);
        }
    }

    /**
     * Offers personalised or non-personalised ads and the privacy policy, and stores the choice.
     */
    public void requestConsent(final Context context) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The dialog cannot be cancelled, so only a button closes it. The privacy button closes it
        // without storing a choice, so the status stays UNKNOWN and the next check asks again.
        new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage("We show ads to keep this app free. Can we use your data to show ads that suit you?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    }
                })
                .setNeutralButton("Privacy policy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/#privacy"));
                        // Without an app that can open the link, the button does nothing instead
                        // of throwing ActivityNotFoundException.
                        if (browser.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(Intent.createChooser(browser, "Choose browser"));
                        }
                    }
                })
                .show();
    }

    public void setFinalCropedImage(Bitmap bitmap) {
        finalCropedImage = bitmap;
    }

    public Bitmap getFinalCropedImage() {
        return finalCropedImage;
    }

    /**
     * Hands the system's answer to a PermissionUtils request on to the listener that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed on, and PermissionUtils drops any request code it has no listener
        // for.
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
