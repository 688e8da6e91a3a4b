/*
 * Runs the photo editing screen. It shows the cropped photo from getFinalCropedImage in a frame
 * fitted to the photo's aspect ratio inside main_layout, lets the user place sticker ClipArt views
 * picked from a tabbed pager built from asset files, and captures the frame as a bitmap for
 * aisCommon.saveBitmapToGallery. onCreate builds the sticker pager first, then init loads the
 * bitmap and starts LoadAllData, whose call to setLayoutRatio sizes the frame and creates the
 * Utils that each later ClipArt receives. The integer onBack records the open menu level (0 none,
 * 1 menu, 2 sub-view) and decides what onBackPressed does. Touches outside the stickers call
 * disableAll, which hides the pager and deactivates every sticker.
 */
package com.draletro.crown.photo.editor_apps.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.activity.fragment.stikcersFragment;
import com.draletro.crown.photo.editor_apps.adapter.ViewPagerStickersAdapter;
import com.draletro.crown.photo.editor_apps.adapter.stickerItemsAdapter;
import com.draletro.crown.photo.editor_apps.app.Ads;
import com.draletro.crown.photo.editor_apps.customview.ClipArt;
import com.draletro.crown.photo.editor_apps.utils.JSONResponse;
import com.draletro.crown.photo.editor_apps.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EditActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity instance; it holds the photo being edited and is
     * replaced by init and by a photo picked in onActivityResult.
     */
    private static Bitmap origBitmap;
    ImageView iv_gestureView, iv_back, iv_done;
    TextView tv_title;
    /**
     * Pixel size of resize_layout as last computed by setLayoutRatio; also passed to Utils as the
     * frame bounds.
     */
    int width, height;
    ProgressDialog progressDialog;
    /**
     * Running sticker count; each new ClipArt takes the incremented value as its view id, so ids
     * start at 1.
     */
    int counter;
    stickerItemsAdapter stickerAdapter = null;
    RelativeLayout resize_layout, main_layout, rl_add_sticker;
    /**
     * rl_openview is the bottom menu now shown, rl_opensubview the faded-in sub-view; both are
     * what the back handling closes.
     */
    View rl_opensubview, rl_openview, selectedSubView;
    private TabLayout tabLayout;
    private InterstitialAd mInterstitialAd;

    boolean selectedRatio;

    Utils utils;
    Toast toast;
    public ViewPager viewPager;
    /**
     * onBack is 0 with nothing open, 1 with a menu open and 2 with a sub-view open; selectedView
     * is reset to -1 by disableAll.
     */
    int selectedView, onBack;
    /**
     * File names in the sticker category asset folder; index i selects both the pager page and the
     * tab icon.
     */
    String[] stickerCatArray;
    private Ads ads;

    private void setTitle(String title, boolean flag) {
        // Only the text is applied; the flag argument is not read.
        tv_title.setText(title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Swaps one bottom menu for another and sets the back state to onBackstate.
     */
    public void animatemenu(View rl_openview, View rl_closeview, int onBackstate) {
        // An open sub-view is faded out first; that sets onBack to 1, which the next line then
        // overwrites with the caller's value.
        if (onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        onBack = onBackstate;
        if (rl_closeview != null) {
            rl_closeview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            // The view is hidden right after its slide-down animation starts, so it is already
            // GONE while the animation plays.
            rl_closeview.setVisibility(View.GONE);
        }
        this.rl_openview = rl_openview;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Does the same swap as animatemenu but leaves onBack and any open sub-view untouched; the tab
     * listeners use it to bring back the hidden sticker pager.
     */
    public void animateView(View rl_openview, View rl_closeview) {
        if (rl_closeview != null) {
            rl_closeview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            rl_closeview.setVisibility(View.GONE);
        }
        this.rl_openview = rl_openview;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * The passed state is kept only when both views are null. Closing a view sets onBack to 1 and
     * opening one sets it to 2, so animatesubcatmenu(a, b, 0) ends with onBack 2.
     */
    public void animatesubcatmenu(View rl_openview, View rl_closeview, int onBackstate) {
        onBack = onBackstate;
        if (rl_closeview != null) {
            alphaanimationreverse(rl_closeview);
        }

        this.rl_opensubview = rl_openview;
        selectedSubView = rl_openview;
        if (rl_openview != null) {
            alphaAnimation(rl_openview);
        }
    }

    /**
     * The view fades in from alpha 0 to 1 over 500 ms. Opening a sub-view always moves the back
     * state to 2.
     */
    public void alphaAnimation(View rl_openview) {
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation animation = new AlphaAnimation(0,
                    1);
            animation.setDuration(500);
            set.addAnimation(animation);
            rl_openview.startAnimation(set);
            this.rl_opensubview = rl_openview;
            onBack = 2;
        }
    }

    /**
     * Starts a 500 ms fade-out, but the view is made GONE at once. The back state drops to 1 and
     * the selected sub-view is cleared.
     */
    public void alphaanimationreverse(View closeView) {
        if (closeView != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            closeView.startAnimation(animation);
            closeView.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView = null;
        }
    }

    /**
     * Adds one stikcersFragment per category, with its index as argument, so page i shows category
     * i.
     */
    private void setupViewPagerStickers(ViewPager viewPager) {
        ViewPagerStickersAdapter adapter = new ViewPagerStickersAdapter(getSupportFragmentManager());

        if (stickerCatArray.length != 0) {
            for (int i = 0; i < stickerCatArray.length; i++) {
                adapter.addFrag(new stikcersFragment(i), "Item" + i);
            }
            viewPager.setAdapter(adapter);
        } else {
            Toast.makeText(context, "Error loading assets", Toast.LENGTH_SHORT).show();
        }
    }

    // Setup tabs with icons
    private void setupTabIcons() throws IOException {
        if (stickerCatArray.length != 0) {
            for (int i = 0; i < stickerCatArray.length; i++) {
                View v = getLayoutInflater().inflate(R.layout.custom_tab_view, null);
                ImageView iv = v.findViewById(R.id.icon);

                /*
                 * Set Sticker Thumbs image on image view
                 * */
                InputStream stream = getAssets().open(getString(R.string.stickercatimgpath) + "/" + stickerCatArray[i]);
                // The stream is closed as soon as the drawable is decoded; an IOException from
                // open stops the loop and reaches onCreate.
                Drawable d = Drawable.createFromStream(stream, null);
                stream.close();
                iv.setImageDrawable(d);

                tabLayout.getTabAt(i).setCustomView(v);
            }
        }
    }

    private void setupStickers() throws IOException {
        // Lists the category folder in the app assets; the same names feed the pages and the tab
        // icons.
        stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));

        viewPager = findViewById(R.id.viewpager);
        setupViewPagerStickers(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, in page order, before the custom icons are applied.
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the fifth tab (position 4) requests an interstitial through Ads.
                if (tab.getPosition() == 4) {
                    ads.showInterstitial();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // disableAll hides the pager with GONE; switching or reselecting a tab shows it
                // again with the slide-up animation.
                if (viewPager.getVisibility() == View.GONE)
                    animateView(viewPager, null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (viewPager.getVisibility() == View.GONE)
                    animateView(viewPager, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and fullscreen flags are set before setContentView, which window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);

        try {
            // Runs before init so that viewPager exists before any touch listener calls
            // disableAll. An asset read failure is only printed and the screen opens without
            // stickers.
            setupStickers();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ads = new Ads(this);
        checkForConsent(EditActivity.this, 0, null);
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial ad unit is decoded from a Base64 string and loaded now, so it may be
        // ready by the time the user saves.
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi03Nzk3MjA3MDE0NjU3MjczLzc2NDkwNTgzNzI=", Base64.DEFAULT);
        mInterstitialAd.setAdUnitId(new String(data));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        ads.showInterstitial(getApplicationContext());
        // The image loader is configured here, before onActivityResult uses it to load a picked
        // photo.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        // This replaces the touch listener init gave main_layout, so a touch on the background
        // also clears rl_opensubview.
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                rl_opensubview = null;
                // Returning false leaves the touch event unconsumed, so the view's normal touch
                // handling still runs.
                return false;
            }
        });

        iv_gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                rl_opensubview = null;
                return false;
            }
        });
    }

    /**
     * on back press
     */
    @Override
    public void onBackPressed() {
        // From the base screen, back asks for confirmation and finishes only on Yes.
        if (onBack == 0) {
            new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(getString(R.string.discardchanges))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else if (onBack == 1) {
            setTitle(getString(R.string.editor), false);
            // From a menu, back closes the current menu, restores the editor title and returns to
            // state 0.
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            // From a sub-view, back fades it out (state 1), deactivates the stickers and forgets
            // the sub-view, leaving the parent menu open.
            alphaanimationreverse(rl_opensubview);
            disableAll();
            rl_opensubview = null;
        }
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        main_layout = findViewById(R.id.main_layout);
        resize_layout = findViewById(R.id.resize_layout);
        rl_add_sticker = findViewById(R.id.rl_add_sticker);
        tv_title = findViewById(R.id.tv_title);
        iv_gestureView = findViewById(R.id.iv_gestureView);
        // The static origBitmap is shared by all instances. Without a cropped image the activity
        // finishes and starts no loading, though origBitmap keeps any bitmap from an earlier run.
        if (getFinalCropedImage() != null) {
            origBitmap = getFinalCropedImage();
        } else {
            finish();
            return;
        }
        // LoadAllData starts only when a bitmap is present; it sizes the frame and shows the
        // photo.
        if (origBitmap != null) {
            new LoadAllData().execute();
        }
        resize_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });
        main_layout.setOnTouchListener(new

                                               View.OnTouchListener() {
                                                   @Override
                                                   public boolean onTouch(View v, MotionEvent event) {
                                                       disableAll();
                                                       return false;
                                                   }
                                               });

        // The toolbar back icon follows the same state rules as the hardware back key.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.editor), false);
                new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(getString(R.string.save_message))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saving needs both storage permissions; if any is refused nothing
                                // is saved and no message follows.
                                Dexter.withActivity(context)
                                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {

                                            // When an interstitial is ready it is shown first and
                                            // the save runs once the ad closes; otherwise the
                                            // image is saved right away.
                                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                mInterstitialAd.show();
                                                mInterstitialAd.setAdListener(new AdListener() {
                                                                                   public void onAdOpened() {
                                                                                       super.onAdOpened();
                                                                                   }

                                                                                   public void onAdFailedToLoad(int i) {
                                                                                       super.onAdFailedToLoad(i);
                                                                                       new SaveImage().execute();
                                                                                   }

                                                                                   public void onAdClosed() {
                                                                                       super.onAdClosed();
                                                                                       new SaveImage().execute();
                                                                                   }

                                                                               }
                                                );
                                            } else
                                                new SaveImage().execute();
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                        // Lets the permission request go on, so the user is asked
                                        // again after the toast.
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                            }
                        })
                        .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread with selectedRatio false, so the frame follows the photo's own
            // aspect ratio.
            setLayoutRatio(origBitmap, false, false, true);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            if (origBitmap != null) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Captures the frame on the UI thread, writes it in the background and keeps a progress dialog
     * up meanwhile.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    context,
                    getString(R.string.pleasewait) + "...",
                    getString(R.string.savingimage) + "...");
            // Handles are cleared before resize_layout is captured, so selection frames are not
            // part of the saved image. Only resize_layout is captured: the image and the stickers
            // inside it, without the surrounding toolbar. Views are drawn on the UI thread.
            disableAll();
            bitmap = aisCommon.getBitmapFromView(resize_layout);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the UI thread, so the capture made in onPreExecute is what gets written.
            aisCommon.saveBitmapToGallery(bitmap, ads);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed when the task ends or is cancelled, and only while it is
            // still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fits resize_layout inside main_layout and rebuilds Utils. Posting to main_layout queues the
     * work on the UI thread, so it runs after the pending layout and can read main_layout's size.
     */
    private void setLayoutRatio(final Bitmap bitmap,
                                final boolean selectedRatio, final boolean square_frame,
                                final boolean isImageChable) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                EditActivity.this.selectedRatio = selectedRatio;
                if (!selectedRatio) {
                    if (bitmap == null) {
                        return;
                    }
                    // Compares width/height ratios. With main_layout 1080x1600 (0.675) and a
                    // 2000x1000 photo (2.0), the test fails, so width is 1080 and height
                    // 1080*1000/2000 = 540. A 1000x2000 photo (0.5) passes it, so height is 1600
                    // and width 1600*1000/2000 = 800.
                    if (main_layout.getWidth() * 1.0f
                            / main_layout.getHeight() > bitmap.getWidth()
                            * 1.0f / bitmap.getHeight()) {
                        height = main_layout.getHeight();
                        width = height * bitmap.getWidth()
                                / bitmap.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bitmap.getHeight()
                                / bitmap.getWidth();
                    }

                } else {
                    // A selected ratio gives a square frame as wide as main_layout.
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        width, height);
                // Centring keeps the fitted frame in the middle of main_layout on both axes.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                resize_layout.setLayoutParams(layoutParams);
                resize_layout.invalidate();

                // With square_frame true the frame is resized but the shown image is left as it
                // was.
                if (!square_frame)
                    setImage(bitmap, true);

                // Utils is built with the container and frame sizes, and ClipArt instances created
                // later receive it, so stickers are placed relative to these bounds. The frame's
                // new size is the one just set, as no layout pass has applied it yet.
                utils = Utils.getInstance(context,
                        new int[]{main_layout.getWidth(),
                                main_layout.getHeight()},
                        new int[]{width,
                                height});
            }
        });
    }

    /**
     * A null bitmap falls back to origBitmap; if both are null the image view is left unchanged.
     */
    private void setImage(Bitmap bitmap, boolean showProgress) {

        if (bitmap == null) {
            bitmap = origBitmap;
        }
        if (bitmap != null) {
            iv_gestureView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 24 is the photo pick result; other codes and results other than
                // RESULT_OK are ignored.
                case 24:
                    Uri imagePath = data.getData();
                    Bitmap picked;
                    if (imagePath.toString().contains("content")) {
                        picked = imageLoader.loadImageSync(imagePath.toString(), options);
                    } else {
                        picked = imageLoader.loadImageSync("file://" + imagePath.toString(), options);
                    }
                    // A photo that fails to decode leaves the current one in place.
                    if (picked != null) {
                        origBitmap = picked;
                        // The frame is resized to the new photo's aspect ratio and the photo is
                        // shown in it.
                        setLayoutRatio(origBitmap, false, false, true);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /*
     * Add ClipArt
     * */
    public void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
        // utils is set only inside setLayoutRatio's posted runnable, so a sticker added before
        // that runs receives null.
        final ClipArt clipArt = new ClipArt(context, utils);
        clipArt.setClipArtEntity(clipArtEntity);
        counter = counter + 1;
        clipArt.setId(counter);
        // New stickers are added last, so they draw above the earlier ones in rl_add_sticker.
        rl_add_sticker.addView(clipArt);

        clipArt.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onSingleTaped(View view) {
            }

            @Override
            public void onEditClicked(String id, View view) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onClosed(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            @Override
            public void onDoubleTapped(View view) {

            }
        });

        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click lifts the sticker above the others, then deactivates all stickers and
                // hides the pager.
                clipArt.bringToFront();
                disableAll();
            }
        });

    }

    /**
     * Hides the sticker pager and calls disableAll on each ClipArt child of rl_add_sticker;
     * children of other types are skipped.
     */
    public void disableAll() {
        viewPager.setVisibility(View.GONE);
        selectedView = -1;
        int itemCount = rl_add_sticker.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = rl_add_sticker.getChildAt(i);
            if (view instanceof ClipArt) {
                ClipArt clipArt = (ClipArt) view;
                clipArt.disableAll();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTypeBanner = 0;

    }

}
