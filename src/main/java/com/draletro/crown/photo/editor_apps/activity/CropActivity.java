/*
 * Lets the user crop an image whose path or URI arrives in the "imageuri" extra, then passes the
 * result to the next editing screen. onCreate builds the horizontal ratio menu and binds views
 * through initCrop, loads the bitmap synchronously, and calls setCropLayout, which scales the
 * bitmap to fit main_layout once that layout has been measured. Tapping a menu item centres it in
 * the strip and sets the cropper's aspect ratio. Save stores the crop through setFinalCropedImage
 * and hands an intent for ShapeActivity or EditActivity to the ad helper, depending on
 * typeActivity.
 */
package com.draletro.crown.photo.editor_apps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.draletro.crown.photo.editor_apps.Interface.bottomMenuItemClickListener;
import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.adapter.BottomMenuAdapter;
import com.draletro.crown.photo.editor_apps.app.Ads;
import com.draletro.crown.photo.editor_apps.constants.Constants;
import com.draletro.crown.photo.editor_apps.model.BottomMenuModel;
import com.draletro.crown.photo.editor_apps.model.MenuLoad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CropActivity extends BaseActivity {

    private RecyclerView BottomMenuRecyclerView;
    CropImageView iv_cropimage;
    /**
     * Full-size loaded image; it stays null if loading fails, and then save only closes the
     * screen.
     */
    Bitmap origBitmap;
    RelativeLayout main_layout, rl_cropper_layout, rl_cropresize;
    ImageView btnClose, btnSave;
    private ImageLoader imageLoader;
    private Ads ads;
    LinearLayoutManager horizontalLayoutManager;
    /**
     * Shared display options from Constants, used by both load paths in onCreate.
     */
    public DisplayImageOptions options = Constants.options;
    private BottomMenuAdapter mbottomMenuAdapter;
    /**
     * Backing list shared with the adapter; loadMenu fills it after the adapter is attached.
     */
    private List<BottomMenuModel> BottomMenuList;
    private RelativeLayout ration_free, ration_1_1, ration_16_9, ration_9_16, ration_3_2;

    /**
     * Handles taps on the ratio strip: the tapped view scrolls to the middle, then the item's id
     * picks the crop mode.
     */
    bottomMenuItemClickListener listener = new bottomMenuItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The scroll position comes from the RecyclerView's view lookup, while the switch
            // below uses the position argument.
            int pos = BottomMenuRecyclerView.getChildPosition(v);
            // Offset that centres the tapped view: for a 1080 px strip and a 200 px item, 540 -
            // 100 = 440 px from the left edge.
            int centerOffset = BottomMenuRecyclerView.getWidth()/2 - v.getWidth()/2;
            horizontalLayoutManager.scrollToPositionWithOffset(pos, centerOffset);
            // Ids not matched here leave the cropper's current ratio setting unchanged.
            switch (BottomMenuList.get(position).getItemId()) {
                // The free crop; every other id locks the ratio as width:height.
                case MenuLoad.ID_RATIO_FREE:
                    // Unlocks the frame so it can be dragged to any shape.
                    iv_cropimage.setFixedAspectRatio(false);
                    break;
                case MenuLoad.ID_RATIO_1_1:
                    // In each fixed case the lock is switched on before the ratio is set.
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(1, 1);
                    break;
                case MenuLoad.ID_RATIO_2_1:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(2, 1);
                    break;
                case MenuLoad.ID_RATIO_3_2:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(3, 2);
                    break;
                case MenuLoad.ID_RATIO_2_3:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(2, 3);
                    break;
                case MenuLoad.ID_RATIO_4_3:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(4, 3);
                    break;
                case MenuLoad.ID_RATIO_5_4:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(5, 4);
                    break;
                case MenuLoad.ID_RATIO_4_5:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(4, 5);
                    break;
                case MenuLoad.ID_RATIO_7_5:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(7, 5);
                    break;
                case MenuLoad.ID_RATIO_5_7:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(5, 7);
                    break;
                case MenuLoad.ID_RATIO_16_9:
                    iv_cropimage.setFixedAspectRatio(true);
                    // For example, a crop frame 1600 px wide is held at 900 px tall.
                    iv_cropimage.setAspectRatio(16, 9);
                    break;
                case MenuLoad.ID_RATIO_9_16:
                    iv_cropimage.setFixedAspectRatio(true);
                    iv_cropimage.setAspectRatio(9, 16);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // The list must exist before initCrop, because loadMenu hands it to the adapter.
        this.BottomMenuList = new ArrayList<BottomMenuModel>();
        // initCrop also obtains the ImageLoader singleton that the next lines need.
        initCrop();
        ads = new Ads(getApplicationContext());
        // The loader must be initialised before loadImageSync below; it uses the default
        // configuration.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded image the cropper has nothing to crop.
                if (origBitmap == null) {
                    finish();
                    return;
                }
                // The cropper holds the scaled bitmap from setCropLayout, so the crop has display
                // resolution, not the original's.
                setFinalCropedImage(iv_cropimage.getCroppedImage());
                Intent intent;
                // typeActivity comes from BaseActivity: 1 leads to the shape screen, and any other
                // value leads to the editor.
                if (typeActivity == 1) {
                    intent = new Intent(CropActivity.this, ShapeActivity.class);
                } else {
                    intent = new Intent(CropActivity.this, EditActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is given to the ad helper instead of being started directly here.
                ads.showInterstitial(intent);
                // The crop screen closes at once, so it is no longer on the back stack beneath the
                // next screen.
                finish();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Precondition: callers must supply the "imageuri" extra.
        String imageURI = getIntent().getStringExtra("imageuri");
        if (imageURI.contains("content")) {
            // loadImageSync blocks the main thread until the image is decoded.
            origBitmap = imageLoader.loadImageSync(imageURI, options);
        } else {
            origBitmap = imageLoader.loadImageSync("file://" + imageURI, options);
        }
        setCropLayout(origBitmap);
    }

    /**
     * Fits the bitmap inside main_layout while keeping its proportions, then sizes and centres the
     * crop container to exactly that size.
     */
    private void setCropLayout(final Bitmap bitmap) {
        // A null bitmap leaves the cropper views untouched.
        if (bitmap != null) {
            // Posted so that sizes are read after layout; during onCreate the view widths are
            // still 0.
            main_layout.post(new Runnable() {
                @Override
                public void run() {
                    float screenWidth = main_layout.getWidth(), screenHeight = main_layout.getHeight();
                    float bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();

                    // A container wider in proportion than the image means height is the limit.
                    // For example, a 1080x1600 container (0.675) and a 3000x2000 image (1.5) take
                    // the else branch: width 1080, height 1080*2000/3000 = 720.
                    if (screenWidth * 1.0f / screenHeight > bitmapWidth * 1.0f / bitmapHeight) {
                        bitmapHeight = screenHeight;
                        // The cast applies only to bitmapHeight, so the rest is integer arithmetic
                        // and the result is truncated.
                        bitmapWidth = (int) bitmapHeight * bitmap.getWidth() / bitmap.getHeight();
                    } else {
                        bitmapWidth = screenWidth;
                        bitmapHeight = (int) bitmapWidth * bitmap.getHeight() / bitmap.getWidth();
                    }
                    // A filter value of false means the scaling is not filtered, so the result is
                    // nearest-neighbour.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapWidth, (int) bitmapHeight, false);
                    // The container matches the scaled image exactly, so the cropper has no empty
                    // margins around the picture.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) bitmapWidth, (int) bitmapHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl_cropresize.setLayoutParams(layoutParams);
                    iv_cropimage.setImageBitmap(resizedBitmap);
                    rl_cropper_layout.setVisibility(View.VISIBLE);
                    // Raises the cropper above its sibling views in drawing order.
                    rl_cropper_layout.bringToFront();
                }
            });
        }
    }

    /**
     * Must run after setContentView; loadMenu runs before the other views are looked up.
     */
    public void initCrop() {
        loadMenu();
        imageLoader = ImageLoader.getInstance();
        iv_cropimage = findViewById(R.id.iv_cropview);
        main_layout = findViewById(R.id.main_layout);
        rl_cropper_layout = findViewById(R.id.rl_cropper_layout);
        btnClose = findViewById(R.id.closeBtn);
        btnSave = findViewById(R.id.saveBtn);
        rl_cropresize = findViewById(R.id.rl_cropresize);
    }

    /**
     * Builds the ratio strip: the adapter is attached with the empty list, which is then filled
     * from MenuLoad before the adapter is notified.
     */
    private void loadMenu() {
        MenuLoad menuLoad = new MenuLoad(this);
        BottomMenuRecyclerView = findViewById(R.id.BottomMenuRecycleView);
        // The adapter shares this list object, so items added to BottomMenuList appear after
        // notifyDataSetChanged.
        mbottomMenuAdapter = new BottomMenuAdapter(getApplicationContext(), BottomMenuList, listener);
        horizontalLayoutManager = new LinearLayoutManager(CropActivity.this, LinearLayoutManager.HORIZONTAL, false);
        BottomMenuRecyclerView.setLayoutManager(horizontalLayoutManager);
        BottomMenuRecyclerView.setAdapter(mbottomMenuAdapter);
        BottomMenuList.addAll(menuLoad.getBottomMenuCropList());
        mbottomMenuAdapter.notifyDataSetChanged();

    }

    /**
     * Inserts a copy of the bitmap into the device's media store under the title "Title" and
     * returns the parsed URI of the new entry.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
