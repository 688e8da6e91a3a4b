/*
 * Tests ShapeActivity on a 300x200 photo of one colour. It runs in its default mode and, through
 * the InMode subclass, in the frame and overlay modes picked by the flag_frame_shape string.
 * shape() hands over the photo, builds the screen and waits for its menu; tap() picks a menu item,
 * shown() samples what the frame draws and image() reads an ImageView's bitmap. Most checks
 * compare single pixels with PHOTO or GRAY, and touch() builds raw multi-pointer events for the
 * gesture test.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.draletro.crown.photo.editor_apps.activity.BaseActivity;
import com.draletro.crown.photo.editor_apps.activity.ShapeActivity;
import com.draletro.crown.photo.editor_apps.adapter.StickersMenuAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the shape editor, in the shipped mode and in the two others.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTest {

    /**
     * PHOTO fills the test photo; GRAY is the value the background view is expected to hold.
     */
    private static final int PHOTO = Color.rgb(0, 40, 200), GRAY = Color.rgb(43, 43, 43);

    /**
     * The shape editor as a build whose flag_frame_shape names another mode would run it.
     */
    public static class InMode extends ShapeActivity {
        /**
         * Static because Robolectric builds the screen from its class alone, so shape() sets it
         * before building.
         */
        static String mode;
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so every call returns the same Resources and the override
            // holds for each lookup.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only flag_frame_shape is replaced; every other string comes from the
                        // real resources.
                        return id == R.string.flag_frame_shape ? mode : super.getString(id);
                    }
                };
                // framework drawables are made by class name, through the app's class loader
                ReflectionHelpers.setField(resources, "mClassLoader", getClassLoader());
            }
            return resources;
        }

        @Override
        public Context getApplicationContext() {
            // Code that reads resources through the application context sees the same override.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public Resources getResources() {
                    return InMode.this.getResources();
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * The editor on a 300x200 photo, once its menu has loaded.
     */
    private static ShapeActivity shape(String mode) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // A separate BaseActivity stores the photo, and the built screen later returns the same
        // object from getFinalCropedImage, so the value is shared between instances.
        new BaseActivity().setFinalCropedImage(photo);
        InMode.mode = mode;
        // A null mode runs the plain ShapeActivity, and any other mode runs the overriding
        // subclass.
        Class<? extends ShapeActivity> screen = mode == null ? ShapeActivity.class : InMode.class;
        ShapeActivity shape = Robolectric.buildActivity(screen).setup().get();
        RecyclerView menu = shape.findViewById(R.id.shapeRecyclerView);
        // Polls up to 500 times at 10 ms until the adapter exists and has items; one more idle()
        // follows before returning.
        for (int i = 0; i < 500 && (menu.getAdapter() == null || menu.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return shape;
    }

    private static void tap(ShapeActivity shape, int item) {
        RecyclerView menu = shape.findViewById(R.id.shapeRecyclerView);
        // findViewHolderForAdapterPosition returns null for an item with no bound view, so only
        // items that are laid out can be tapped.
        menu.findViewHolderForAdapterPosition(item).itemView.performClick();
        idle();
    }

    /**
     * What the photo frame shows, at fractions of its width and height.
     */
    private static int shown(ShapeActivity shape, float x, float y) {
        View frame = shape.findViewById(R.id.resize_layout);
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(drawn));
        // Fractions map onto pixel indexes by the size minus one, so 0 and 1 hit the first and
        // last pixel; on a frame 301 wide, x = 0.5 gives pixel 150.
        return drawn.getPixel((int) (x * (drawn.getWidth() - 1)), (int) (y * (drawn.getHeight() - 1)));
    }

    private static Bitmap image(ShapeActivity shape, int id) {
        return ((BitmapDrawable) ((ImageView) shape.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float... xy) {
        // Values come in x,y pairs, one per pointer, with pointer ids 0, 1 and so on; an odd last
        // value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void shapeModeMasksThePhotoOverItsGrayscaleAndShadow() throws Exception {
        ShapeActivity shape = shape(null);
        StickersMenuAdapter menu = (StickersMenuAdapter) ((RecyclerView) shape.findViewById(R.id.shapeRecyclerView)).getAdapter();
        // The menu lists exactly the files in the shape_blur_thumb assets folder, in the order the
        // asset list returns them.
        assertEquals(Arrays.asList(shape.getAssets().list("shape_blur_thumb")), menu.getList());
        assertEquals(GRAY, image(shape, R.id.iv_background).getPixel(10, 10));

        // the first shape, a circle: the photo inside, its shadow around it, grayscale beyond
        assertTrue(near(PHOTO, shown(shape, 0.5f, 0.5f)));
        assertTrue(near(GRAY, shown(shape, 0.01f, 0.01f)));
        // Near the right edge the shadow pushes the red channel more than 8 below GRAY's.
        assertTrue(Color.red(shown(shape, 0.96f, 0.5f)) < Color.red(GRAY) - 8);
        assertTrue(near(GRAY, shown(shape, 0.9f, 0.9f)));
        // Item 4 is a square, so the photo reaches the lower-right point that the circle left
        // gray.
        tap(shape, 4);
        assertTrue("the square reaches the corner", near(PHOTO, shown(shape, 0.9f, 0.9f)));
    }

    @Test
    public void sliderPadsBothMasksThreePixelsAStep() throws Exception {
        ShapeActivity shape = shape(null);
        ((SeekBar) shape.findViewById(R.id.seek_space)).setProgress(10);
        for (int id : new int[]{R.id.maskableFrameLayout, R.id.iv_gestureView2}) {
            BitmapDrawable mask = ReflectionHelpers.getField(shape.findViewById(id), "mask");
            // At three pixels a step, progress 10 makes both mask bitmaps 256 + 3·10 = 286 wide.
            assertEquals(256 + 30, mask.getBitmap().getWidth());
        }
    }

    @Test
    public void photoMovesWithOneFingerAndScalesAndTurnsWithTwo() throws Exception {
        View photo = shape(null).findViewById(R.id.iv_gestureView);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 110, 120);
        // One finger from (100,100) to (110,120) moves the view by (10,20).
        assertEquals(10, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        // The second pointer goes down with its index shifted into the action; the pair starts 40
        // apart along x.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 100, 180);
        // The pair ends 80 apart along y, so the distance doubles (scale 2) and the line between
        // them turns from 0° to 90°.
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
    }

    @Test
    public void frameModeShowsTheFrameOverThePhoto() throws Exception {
        ShapeActivity shape = shape("frame");
        assertNull("only shape mode keeps the slider", shape.findViewById(R.id.seek_space));
        // a picked photo that can't be read leaves the photo in place
        Intent pick = new Intent(Intent.ACTION_PICK);
        shape.startActivityForResult(pick, 24);
        // The returned URI names a file that does not exist, so the picked photo can't be read and
        // the current one must stay.
        File gone = new File(app().getExternalFilesDir(null), "Pictures/gone.jpg");
        shadowOf(shape).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app(), app().getPackageName() + ".fileprovider", gone)));
        idle();
        tap(shape, 3);
        // Item 3's frame colours the top-left corner while the photo still shows in the middle.
        assertTrue(near(Color.parseColor("#C62828"), shown(shape, 0.02f, 0.02f)));
        assertTrue(near(PHOTO, shown(shape, 0.5f, 0.5f)));

        tap(shape, 0);
        assertEquals(View.INVISIBLE, shape.findViewById(R.id.iv_background).getVisibility());
        // Item 0 removes the frame: the background hides and the gesture view shows the original
        // photo object itself, not a copy.
        assertSame(shape.getFinalCropedImage(), image(shape, R.id.iv_gestureView));
    }

    @Test
    public void overlayModeBlendsTheLighterOfPhotoAndOverlay() throws Exception {
        ShapeActivity shape = shape("overlay");
        tap(shape, 1);
        Bitmap blended = image(shape, R.id.iv_gestureView);
        // The lighter value wins in each channel: against the photo's (0,40,200) the center gives
        // (255,111,200), with red and green from the overlay and blue staying at the photo's 200.
        assertEquals(Color.rgb(255, 111, 200), blended.getPixel(150, 100));
        // At (1,1) the overlay is lighter in no channel, so the photo's colour stays as it was.
        assertEquals(PHOTO, blended.getPixel(1, 1));

        tap(shape, 0);
        assertSame(shape.getFinalCropedImage(), image(shape, R.id.iv_gestureView));
    }

    @Test
    public void backWalksTheMenusThenDoneSavesOnceStorageIsGranted() throws Exception {
        ShapeActivity shape = shape(null);
        View menu = shape.findViewById(R.id.shapeRecyclerView), subMenu = shape.findViewById(R.id.tv_title);
        // Opens the menu and its title sub-menu, so the back presses below have both to close,
        // sub-menu first.
        shape.animatemenu(menu, null, 1);
        shape.alphaAnimation(subMenu);
        shape.onBackPressed();
        assertEquals(View.GONE, subMenu.getVisibility());
        shape.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        // Clears the recorded dialogs so latestDialog() finds the one opened by the third back
        // press.
        ShadowDialog.reset();
        shape.onBackPressed();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        String saved = SaveTest.save(shape).getStringExtra("picture_path");
        assertEquals(album(), new File(saved).getParentFile());
        assertTrue(new File(saved).exists());
    }
}
