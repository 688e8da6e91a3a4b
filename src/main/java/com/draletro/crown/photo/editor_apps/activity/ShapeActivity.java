/*
 * Lets the user combine a cropped photo with asset-based effects, where the flag_frame_shape
 * string resource picks the mode: "shape" puts masks and shadow masks over a grayscale copy of the
 * photo, "frame" applies frame masks, and "overlay" blends overlay images with a lighten filter.
 * onCreate sets up ads and the image loader, then init takes the photo from getFinalCropedImage,
 * wires the touch, back, done and slider handlers and starts LoadAllData, which lists the asset
 * folders and then fills the horizontal menu. Menu taps and slider moves reload the assets at
 * shapePos and rebuild the masks or images. The onBack field decides what the back key closes, and
 * saving renders resize_layout after permission checks and an optional interstitial.
 */
package com.draletro.crown.photo.editor_apps.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draletro.crown.photo.editor_apps.Interface.stickersMenuItemClickListener;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.adapter.StickersMenuAdapter;
import com.draletro.crown.photo.editor_apps.adapter.stickerItemsAdapter;
import com.draletro.crown.photo.editor_apps.app.Ads;
import com.draletro.crown.photo.editor_apps.model.BottomMenuModel;
import com.draletro.crown.photo.editor_apps.utils.Utils;
import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;

public class ShapeActivity extends BaseActivity {
    MaskableFrameLayout maskableFrameLayout;
    RelativeLayout main_layout, resize_layout;
    ImageView iv_gestureView, iv_back, iv_done, iv_background,iv_bg;
    MaskableFrameLayout iv_gestureView2;
    private RecyclerView ShapeMenuRecyclerView;
    LinearLayout shapeBtn, stickerBtn;
    RelativeLayout rl_add_sticker;
    TextView tv_title;
    /**
     * These hold the asset file names that LoadAllData lists. A menu position is used as an index
     * into shapeEditArray and shapeShadowArray alike, so each folder must list matching files in
     * the same order as the thumbnails.
     */
    String[] shapeArray, shapeEditArray, shapeThumbArray, shapeShadowArray;
    Toast toast;
    Utils utils;
    ProgressDialog progressDialog;
    float touchX, touchY;
    boolean selectedRatio;
    /**
     * onBack is 0 when no panel is open, 1 when a bottom menu is open and 2 when a sub-view is
     * open. spacevalue is the mask padding in pixels, and shapePos is the last menu position
     * tapped.
     */
    int selectedView, width, height, onBack, spacevalue, counter, shapePos;
    SeekBar seek_space;
    LinearLayout seekLayout;
    LinearLayoutManager horizontalLayoutManager;
    View rl_openview, selectedSubView, rl_opensubview;
    stickerItemsAdapter stickerAdapter = null;
    /**
     * Static, so the photo is shared by every instance of this activity. It is set in init and
     * replaced in onActivityResult.
     */
    private static Bitmap origBitmap;
    /**
     * Stays false until LoadAllData has listed the assets and built the menu, so the slider does
     * nothing before the name arrays exist.
     */
    boolean readySeekShape = false;
    /**
     * globalMask is only built in frame mode and is cleared by resetGestureView.
     * globalOverlayBitmap keeps the last blended overlay result.
     */
    Bitmap maskBitmap, shadowMaskBitmap, globalMask,globalOverlayBitmap;
    boolean fromuser;

    private Ads ads;
    private InterstitialAd mInterstitialAd;

    private List<BottomMenuModel> BottomMenuList = new ArrayList<BottomMenuModel>();
    private StickersMenuAdapter shapesMenuAdapter;
    private List<String> shapesMenuList = new ArrayList<>();
    int shapeBlurPos = 0;

    private void setTitle(String title, boolean showLine) {
        tv_title.setText(title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * If a sub-view is open, closing it through animatesubcatmenu sets onBack to 1. The line after
     * that overrides it with backval. The closing view slides down and the new one slides up and
     * becomes rl_openview, which onBackPressed later closes with animatemenu(null, rl_openview,
     * 0).
     */
    public void animatemenu(View view, View closeView, int backval) {
        if (onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        onBack = backval;
        if (closeView != null) {
            closeView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            closeView.setVisibility(View.GONE);
        }
        rl_openview = view;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Does the same slide swap as animatemenu but leaves onBack unchanged, so a caller that opens
     * a panel this way must set the back state itself.
     */
    public void animateView(View view, View closeView) {
        if (closeView != null) {
            closeView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            closeView.setVisibility(View.GONE);
        }
        rl_openview = view;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * The sub-view that is shown becomes both rl_opensubview and selectedSubView. Passing null
     * only hides closeView.
     */
    public void animatesubcatmenu(View view, View closeView, int backval) {
        // The final onBack depends on which arguments are non-null. backval is stored first,
        // alphaanimationreverse then sets it to 1 and alphaAnimation sets it to 2. With both views
        // null backval stays, with only closeView it ends at 1, and with a view to show it ends at
        // 2.
        onBack = backval;
        if (closeView != null) {
            alphaanimationreverse(closeView);
        }
        rl_opensubview = view;
        selectedSubView = rl_opensubview;
        if (view != null) {
            alphaAnimation(view);
        }
    }

    /**
     * Fades the view in over 500 ms and records it as the open sub-view. That puts the back key
     * into state 2, so the next press fades this view out.
     */
    public void alphaAnimation(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation animZoomIn = new AlphaAnimation(0, 1);
            animZoomIn.setDuration(500);
            animSet.addAnimation(animZoomIn);
            view.startAnimation(animSet);
            rl_opensubview = view;
            onBack = 2;
        }
    }

    /**
     * Fades the view out over 500 ms and hides it, returns the back key to state 1 and clears
     * selectedSubView.
     */
    public void alphaanimationreverse(View closeView) {
        if (closeView != null) {
            AlphaAnimation zoomOut = new AlphaAnimation(1, 0);
            zoomOut.setDuration(500);
            closeView.startAnimation(zoomOut);
            closeView.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shape);

        ads = new Ads(this);
        checkForConsent(this,0,null);
        mInterstitialAd = new InterstitialAd(this);
        // The Base64 text is decoded to bytes and used as the interstitial's unit id. The ad
        // loaded here is the one the done button may show before saving.
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi03Nzk3MjA3MDE0NjU3MjczLzc2NDkwNTgzNzI=", Base64.DEFAULT);
        mInterstitialAd.setAdUnitId(new String(data));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        ads.showInterstitial(getApplicationContext());

        // Must run before init, because LoadAllData and the menu handlers call loadImageSync on
        // this loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        init();

        // init has already put a listener on main_layout, and this call replaces it with one that
        // also forgets the open sub-view. Returning false lets the touch go on to other handlers.
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                disableAll();
                rl_opensubview = null;
                return false;
            }
        });
        // In shape mode the foreground photo can be dragged and scaled. In frame mode it is the
        // photo behind the mask instead. Overlay mode gets no gesture listener.
        if (getString(R.string.flag_frame_shape).equals("shape")) {
            iv_gestureView.setOnTouchListener(new MultiTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    rl_opensubview = null;
                    return super.onTouch(v, event);
                }
            });
        } else if (getString(R.string.flag_frame_shape).equals("frame")) {
            iv_background.setOnTouchListener(new MultiTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    rl_opensubview = null;
                    return super.onTouch(v, event);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // State 0 asks before leaving, state 1 closes the bottom menu and returns to state 0, and
        // state 2 fades out only the sub-view.
        if (onBack == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.discardchanges))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        } else if (onBack == 1) {
            setTitle(getString(R.string.editor), false);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            alphaanimationreverse(rl_opensubview);
            disableAll();
            rl_opensubview = null;
        }
    }

    /**
     * The adapter is built on shapesMenuList, which is still empty at that point, so the names are
     * added afterwards and notifyDataSetChanged makes them show up. Shape mode tells the adapter
     * both the image and shadow folders, frame mode only the image folder, and overlay mode
     * neither.
     */
    private void loadShapeMenu() throws IOException {
        ShapeMenuRecyclerView = findViewById(R.id.shapeRecyclerView);
        shapesMenuAdapter = new StickersMenuAdapter(getApplicationContext(), shapesMenuList, shapesListener);
        horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ShapeMenuRecyclerView.setLayoutManager(horizontalLayoutManager);
        ShapeMenuRecyclerView.setAdapter(shapesMenuAdapter);
        if (getString(R.string.flag_frame_shape).equals("frame")) {
            shapesMenuAdapter.setpathOverlay(getString(R.string.frameheavenimgpath));
        } else if (getString(R.string.flag_frame_shape).equals("shape")) {
            shapesMenuAdapter.setpathOverlay(getString(R.string.shapeblurimgpath));
            shapesMenuAdapter.setpathOverlayMask(getString(R.string.shapeblurshadow));
        }

        shapesMenuList.addAll(Arrays.asList(shapeThumbArray));
        shapesMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Handles taps in the effect menu for all three modes, and stores the position in shapePos
     * first so the slider and ProcessBitmap use the same item.
     */
    stickersMenuItemClickListener shapesListener = new stickersMenuItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            shapePos = position;
            if(getString(R.string.flag_frame_shape).equals("shape")){
                shapesMenuAdapter.setSel(position);
                // Loads the mask and shadow from their folders at the same index. setmask must run
                // before setShadowMask. The background then shows a freshly filtered grayscale
                // copy of origBitmap, so origBitmap itself is never changed.
                maskBitmap = imageLoader.loadImageSync("assets://shape_blur/" + shapeEditArray[position]);
                shadowMaskBitmap = imageLoader.loadImageSync("assets://shape_blur_shadow/" + shapeShadowArray[position]);
                setmask(maskBitmap, false, spacevalue);
                setShadowMask(shadowMaskBitmap, false, spacevalue);

                GPUImage mGPUImage = new GPUImage(context);

                if (origBitmap != null){
                    mGPUImage.setImage(origBitmap);
                }

                mGPUImage.setFilter(new GPUImageGrayscaleFilter());
                mGPUImage.requestRender();
                iv_background.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

            } else if(getString(R.string.flag_frame_shape).equals("frame")){

                // In frame mode position 0 means no frame: the background is hidden and the plain
                // photo is shown again. Any other position loads a mask from mask/type1, builds
                // the masked image and shows the photo behind it.
                if (position != 0) { //a mask is selected
                    iv_background.setVisibility(View.VISIBLE);
                    shapesMenuAdapter.setSel(position);
                    maskBitmap = imageLoader.loadImageSync("assets://mask/type1/" + shapeEditArray[position]);
                    makeMaskImage(position);
                    iv_background.setImageBitmap(origBitmap);

                } else {
                    resetGestureView();
                    setImage(origBitmap,true);
                }
           }
            else if(getString(R.string.flag_frame_shape).equals("overlay")){
                // Overlay mode does the loading and blending in ProcessBitmap, which reads
                // shapePos, already set above.
                new ProcessBitmap().execute();
            }

        }
    };

    /**
     * Pads the mask by s = spacevalue on every side. The result is (w+s) by (h+s), and the mask is
     * stretched into the rectangle from (s, s) to (w, h). For a 200x200 mask with s = 30 the
     * result is 230x230, the mask is drawn 170 px wide and 30 px of transparency remains on each
     * side. With isseek true the given value is stored in the field, and otherwise the stored
     * field is used and the argument is ignored. mask must be non-null.
     */
    private void setmask(Bitmap mask, boolean isseek, int spacevalue) {
        float width = mask.getWidth();
        float height = mask.getHeight();
        Bitmap result;
        if (isseek) {
            this.spacevalue = spacevalue;
            result = Bitmap.createBitmap((int) (spacevalue + width), (int) (spacevalue + height), mask.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(mask, null, new RectF(spacevalue, spacevalue, width, height), null);
        } else {
            result = Bitmap.createBitmap((int) (this.spacevalue + width), (int) (this.spacevalue + height), mask.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(mask, null, new RectF(this.spacevalue, this.spacevalue, width, height), null);
        }

        // Both mask layers get the same padded mask here. setShadowMask then replaces the mask on
        // iv_gestureView2 with the shadow mask if one was loaded, so setmask must run before
        // setShadowMask.
        maskableFrameLayout.setMask(new BitmapDrawable(getResources(), result));
        iv_gestureView2.setMask(new BitmapDrawable(getResources(), result));
    }

    /**
     * Uses the same padding as setmask but is applied only to iv_gestureView2. When the shadow
     * asset failed to load, mask is null and the plain mask that setmask set stays in place.
     */
    private void setShadowMask(Bitmap mask, boolean isseek, int spacevalue) {
        if(mask != null){
            float width = mask.getWidth();
            float height = mask.getHeight();
            Bitmap result;
            if (isseek) {
                this.spacevalue = spacevalue;
                result = Bitmap.createBitmap((int) (spacevalue + width), (int) (spacevalue + height), mask.getConfig());
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(mask, null, new RectF(spacevalue, spacevalue, width, height), null);
            } else {
                result = Bitmap.createBitmap((int) (this.spacevalue + width), (int) (this.spacevalue + height), mask.getConfig());
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(mask, null, new RectF(this.spacevalue, this.spacevalue, width, height), null);
            }
            iv_gestureView2.setMask(new BitmapDrawable(getResources(), result));
        }
    }

    /**
     * Runs its work on the UI thread in onPreExecute and onPostExecute while a progress dialog is
     * shown. Position 0 means no overlay and restores the plain photo.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {
        Bitmap overlayBitmap, bmp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.applying_effect));

            if (shapePos != 0){
                overlayBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.overlayimgpath) + "/" + shapeEditArray[shapePos]);
                if (overlayBitmap != null) {
                    // The overlay is stretched to the photo's exact pixel size so the blend filter
                    // gets two images of the same dimensions. Aspect ratio is not kept.
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,origBitmap.getWidth(),origBitmap.getHeight(), false);
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (shapePos != 0){
                // The blend result goes to the foreground view and is kept in globalOverlayBitmap.
                // origBitmap is left untouched, so picking another overlay starts again from the
                // original photo.
                globalOverlayBitmap = applyOverlay(overlayBitmap);
                setImage(globalOverlayBitmap, true);
            } else {
                setImage(origBitmap, true);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * The lighten blend keeps, for each channel, the lighter of the photo and the overlay, so dark
     * overlay areas leave the photo showing. The result is a new bitmap produced by GPUImage from
     * origBitmap.
     */
    public Bitmap applyOverlay(Bitmap input) {
        GPUImage mGPUImage = new GPUImage(context);
        GPUImageLightenBlendFilter mGPUImageLightenBlendFilter = new GPUImageLightenBlendFilter();
        mGPUImageLightenBlendFilter.setBitmap(input);

        if (origBitmap != null){
            mGPUImage.setImage(origBitmap);
        }

        mGPUImage.setFilter(mGPUImageLightenBlendFilter);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * onPreExecute sizes the layout to the photo and shows it. doInBackground lists the asset
     * folders for the current mode off the UI thread. onPostExecute builds the menu and then
     * allows the slider.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLayoutRatio(origBitmap, false, false, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (getString(R.string.flag_frame_shape).equals("shape")) {
                    shapeEditArray = getAssets().list(getString(R.string.shapeblurimgpath));
                    shapeThumbArray = getAssets().list(getString(R.string.shapeblurthumb));
                    shapeShadowArray = getAssets().list(getString(R.string.shapeblurshadow));
                } else if (getString(R.string.flag_frame_shape).equals("frame")) {
                    shapeEditArray = getAssets().list(getString(R.string.frameheavenimgpath));
                    shapeThumbArray = getAssets().list(getString(R.string.frameheaventhumbimgpath));
                } else if (getString(R.string.flag_frame_shape).equals("overlay")) {
                    shapeEditArray = getAssets().list(getString(R.string.overlayimgpath));
                    shapeThumbArray = getAssets().list(getString(R.string.overlaythumbimgpath));
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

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
            try {
                loadShapeMenu();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(getString(R.string.flag_frame_shape).equals("shape")){
                // Shape mode starts with the first mask and shadow, which matches shapePos, whose
                // default is 0, so the slider works on the same item before any tap.
                maskBitmap = imageLoader.loadImageSync("assets://shape_blur/" + shapeEditArray[0]);
                shadowMaskBitmap = imageLoader.loadImageSync("assets://shape_blur_shadow/" + shapeShadowArray[0]);
                setmask(maskBitmap, false, spacevalue);
                setShadowMask(shadowMaskBitmap, false, spacevalue);
                GPUImage mGPUImage = new GPUImage(context);

                if (origBitmap != null){
                    mGPUImage.setImage(origBitmap);
                }

                mGPUImage.setFilter(new GPUImageGrayscaleFilter());
                mGPUImage.requestRender();
                iv_background.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
            }

            readySeekShape = true;
        }
    }

    /**
     * Used for the "no frame" choice. isOriginalScale is true, so setLayoutRatio only resizes to
     * the photo and does not set an image, and the caller sets the photo itself.
     */
    public void resetGestureView() {
        globalMask=null;
        iv_background.setVisibility(View.INVISIBLE);
        setLayoutRatio(origBitmap,false, true, false);
    }

    /**
     * Resizes the layout to the mask's aspect ratio, then draws the mask unscaled at the top-left
     * of a transparent bitmap the size of the photo. For a 1080x1080 photo and a 500x500 mask,
     * only the top-left 500x500 area holds mask pixels.
     */
    public void makeMaskImage(int position) {
        setLayoutRatio(maskBitmap, false, false, false);
        globalMask = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(globalMask);
        canvas.drawBitmap(getBmp(maskBitmap), 0, 0, null);
        setImage(globalMask, true);
    }

    /**
     * Returns an ARGB_8888 copy of the mask with the same size and pixels, drawn at 0, 0 with no
     * paint.
     */
    private Bitmap getBmp(Bitmap mask) {
        @SuppressWarnings("unused")
        Paint paintEffect = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paintClear = new Paint();
        paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Paint paintrem = new Paint();
        paintrem.setColor(Color.BLACK);
        paintrem.setStyle(Paint.Style.FILL);
        paintrem.setAntiAlias(false);
        paintrem.setDither(true);

        paintrem.setColor(getResources().getColor(android.R.color.transparent));
        paintrem.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Bitmap copy = Bitmap.createBitmap(mask.getWidth(),
                mask.getHeight(), Bitmap.Config.ARGB_8888);

//      Create a canvas on the new bitmap
        Canvas canvas = new Canvas(copy);
//      Draw the mask bitmap onto the canvas
        canvas.drawBitmap(mask, 0, 0, null);
        return copy;
    }


    //INITIALIZE ALL FIELDS
    private void init() {
        // Finds every view that the handlers below use. This has to come before any listener or
        // LoadAllData touches them.
        main_layout = findViewById(R.id.main_layout);
        resize_layout = findViewById(R.id.resize_layout);
        tv_title = findViewById(R.id.tv_title);
        iv_gestureView = findViewById(R.id.iv_gestureView);
        iv_gestureView2 = findViewById(R.id.iv_gestureView2);
        iv_background = findViewById(R.id.iv_background);
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        seek_space = findViewById(R.id.seek_space);
        maskableFrameLayout = findViewById(R.id.maskableFrameLayout);
        seekLayout = findViewById(R.id.seek_layout);

        // Without a cropped photo there is nothing to edit: the activity finishes and the return
        // skips all the wiring below.
        if (getFinalCropedImage() != null) {
            origBitmap = getFinalCropedImage();
        } else {
            finish();
            return;
        }

        if (origBitmap != null) {
            // execute runs onPreExecute at once on this thread. The menu appears only after the
            // background listing finishes.
            new LoadAllData().execute();
        }
        // Any touch on the canvas area clears the view selection. Returning false lets child views
        // and gestures still get the event.
        resize_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                disableAll();
                return false;
            }
        });
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                disableAll();
                return false;
            }
        });

        //BACK BUTTON
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Confirms first, then asks for storage permissions. With both granted, a loaded
        // interstitial is shown and the save starts when it closes or fails, and otherwise the
        // save starts at once. If a permission is refused, nothing is saved.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(getString(R.string.editor), false);
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.save_message))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Dexter.withActivity(context).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                mInterstitialAd.show();
                                                mInterstitialAd.setAdListener(new AdListener() {
                                                    @Override
                                                    public void onAdOpened() {
                                                        super.onAdOpened();
                                                    }

                                                    @Override
                                                    public void onAdFailedToLoad(int i) {
                                                        super.onAdFailedToLoad(i);
                                                        new SaveImage().execute();
                                                    }

                                                    @Override
                                                    public void onAdClosed() {
                                                        super.onAdClosed();
                                                        new SaveImage().execute();
                                                    }
                                                });
                                            }
                                            else{
                                                new SaveImage().execute();
                                            }
                                        }
                                    }
                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        // After the toast the request goes on, so the system
                                        // permission dialog is shown again.
                                        Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                        token.continuePermissionRequest();
                                    }
                                }).check();

                            }
                        })
                        .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
            }
        });

        // The padding slider only works with shape masks, so other modes take it out of the
        // layout.
        if (!(getString(R.string.flag_frame_shape).equals("shape"))) {
            seekLayout.removeView(seek_space);
        }
        //SEEK SHAPE BLUR
        seek_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Ignored until LoadAllData is done. The mask files are reloaded from the menu
            // position each time, so padding is always applied to the unpadded asset and never to
            // an earlier padded result.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (readySeekShape) {
                    fromuser = fromUser;
                    // With an empty menu the assets are not reloaded, and the masks loaded earlier
                    // are padded again.
                    if(shapesMenuAdapter.getItemCount() > 0){
                        maskBitmap = imageLoader.loadImageSync("assets://shape_blur/" + shapeEditArray[shapePos]);
                        shadowMaskBitmap = imageLoader.loadImageSync("assets://shape_blur_shadow/" + shapeShadowArray[shapePos]);
                    }
                    // The slider value is tripled into pixels of padding; progress 10 gives a
                    // spacevalue of 30. setmask stores it first, so setShadowMask sees the same value.
                    setmask(maskBitmap, true, seekBar.getProgress() * 3);
                    setShadowMask(shadowMaskBitmap, true, seekBar.getProgress() * 3);

                    GPUImage mGPUImage = new GPUImage(context);
                    if (origBitmap != null){
                        mGPUImage.setImage(origBitmap);
                    }
                    mGPUImage.setFilter(new GPUImageGrayscaleFilter());
                    mGPUImage.requestRender();
                    iv_background.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // fromuser only records whether the last change came from a drag, and it is
                // cleared when the drag ends.
                if (fromuser) {
                    fromuser = false;
                }
            }
        });
    }

    /**
     * Saves whatever resize_layout shows, masks and overlays included, behind a progress dialog.
     * onPostExecute and onCancelled both dismiss it.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();
            // Views are drawn on the UI thread; only the writing happens in the background.
            bitmap = aisCommon.getBitmapFromView(resize_layout);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Writing the file is the slow step, so it runs off the UI thread.
            aisCommon.saveBitmapToGallery(bitmap,ads);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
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

    /* SET DESIRE RATIO WHICH USER SELECT */
    private void setLayoutRatio(final Bitmap bitmap, final boolean isLayoutSquare, final boolean isOriginalScale, final boolean isshape) {
        // Posted so that it runs after main_layout has been measured and getWidth and getHeight
        // are real. The width and height fields keep the size chosen here.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = isLayoutSquare;
                if (isLayoutSquare) {
                    // Square mode makes a side-by-side square as wide as the container.
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();

                    RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(width, height);
                    layout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    resize_layout.setLayoutParams(layout_params);
                    resize_layout.invalidate();
                } else {
                    // With no bitmap in fit mode nothing is resized and Utils is not updated.
                    if (bitmap == null) {
                        return;
                    }

                    // Fits the bitmap inside the container and keeps its ratio. Container
                    // 1080x1920 (0.5625) with a 3000x2000 photo (1.5) fits the width: 1080x720.
                    // With a 1000x3000 photo (0.333) it fits the height: 640x1920. The integer
                    // division truncates.
                    if (((1.0f * main_layout.getWidth()) / main_layout.getHeight()) > ((1.0f * bitmap.getWidth()) / bitmap.getHeight())) {
                        height = main_layout.getHeight();
                        width = (height * bitmap.getWidth()) / bitmap.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = (width * bitmap.getHeight()) / bitmap.getWidth();
                    }
                    RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(width, height);
                    layout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(layout_params);
                    resize_layout.invalidate();
                }
                // isOriginalScale true means size only. Otherwise the given bitmap is also shown
                // in the foreground view.
                if (!isOriginalScale) {
                    setImage(bitmap, true);

                }

                // Utils gets the container size and the size just given to resize_layout, as the
                // new layout params are not applied yet at this point.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{width, height});
            }

        });


    }

    /* SET IMAGE ON IMAGEVIEW */
    private void setImage(Bitmap bm, boolean crop_visible) {
        // A null bitmap falls back to the original photo, and nothing changes if that is null too.
        if (bm == null) {
            bm = origBitmap;
        }

        if (bm != null) {
            iv_gestureView.setImageBitmap(bm);
        }
    }


    /* ONACTIVITY RESULT FOR GALLERY IMAGE */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 24:
                    Uri selectedImageUri = data.getData();
                    Bitmap picked;
                    if (selectedImageUri.toString().contains("content")) {
                        picked = imageLoader.loadImageSync(selectedImageUri.toString(), options);
                    } else {
                        picked = imageLoader.loadImageSync("file://"
                                + selectedImageUri.toString(), options);
                    }
                    // A photo that fails to decode leaves the current one in place.
                    if (picked != null) {
                        origBitmap = picked;
                        setLayoutRatio(origBitmap, false, false, true);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /*
    DISABLE ALL HANDELER ON SCREEN TOUCH
     */
    public void disableAll() {
        // -1 means that no view is selected.
        selectedView = -1;
    }

    /*
    ON DESTROY CALL
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing an open dialog here stops Android from reporting a leaked window when the
        // activity is destroyed during a load or save.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared BaseActivity.mTypeBanner to 0 each time this screen comes back to the
        // foreground.
        BaseActivity.mTypeBanner = 0;
    }

}
