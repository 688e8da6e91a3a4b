/*
 * Opens the crop screen straight from an intent that carries an "imageuri" extra, as the home
 * screen does. Native graphics mode gives decoded pixels and laid-out views real values. Photos
 * come from Flow.photo as two-colour JPEGs, left and right halves, so pixel colours show whether a
 * crop kept both edges. typeActivity is set to 0 first; the home tests show that 0 makes save open
 * EditActivity.
 */
package com.draletro.crown.photo.editor_apps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draletro.crown.photo.editor_apps.activity.BaseActivity;
import com.draletro.crown.photo.editor_apps.activity.CropActivity;
import com.draletro.crown.photo.editor_apps.activity.EditActivity;
import com.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Before
    public void setUp() throws Exception {
        reset();
        // typeActivity is static and would otherwise carry over from an earlier test.
        BaseActivity.typeActivity = 0;
    }

    /**
     * setup() runs the activity from creation through resume, and idle() runs work it posted, such
     * as loading the photo.
     */
    private static CropActivity crop(String imageuri) {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(app(), CropActivity.class).putExtra("imageuri", imageuri)).setup().get();
        idle();
        return crop;
    }

    @Test
    public void cropShowsThePhotoAndHandsTheCropToTheEditor() throws Exception {
        CropActivity crop = crop(photo("crop.jpg", 400, 300, Color.RED, Color.BLUE).toString());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.rl_cropper_layout).getVisibility());
        View frame = crop.findViewById(R.id.rl_cropresize);
        // A 400x300 photo gives a 4:3 frame, so 4*height is within 4 pixels of 3*width; the
        // tolerance allows for rounding.
        assertEquals(4 * frame.getHeight(), 3 * frame.getWidth(), 4);

        crop.findViewById(R.id.saveBtn).performClick();
        follow(crop, EditActivity.class);
        // Red near the left edge and blue near the right edge mean the default crop spans the
        // photo's full width.
        Bitmap cropped = crop.getFinalCropedImage();
        assertTrue(near(Color.RED, cropped.getPixel(2, cropped.getHeight() / 2)));
        assertTrue(near(Color.BLUE, cropped.getPixel(cropped.getWidth() - 3, cropped.getHeight() / 2)));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void filePathLoadsAndCloseFinishes() throws Exception {
        photo("path.jpg", 300, 400, Color.GREEN, Color.GREEN);
        // Passes the same picture as an absolute file path rather than a content URI.
        CropActivity crop = crop(new File(new File(app().getExternalFilesDir(null), "Pictures"), "path.jpg").getAbsolutePath());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.rl_cropper_layout).getVisibility());

        crop.findViewById(R.id.closeBtn).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void saveWithoutAnImageOnlyCloses() {
        // No file exists at this path, so save only finishes and starts nothing.
        CropActivity crop = crop("/missing.jpg");
        crop.findViewById(R.id.saveBtn).performClick();
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void everyRatioEntrySetsItsCropFrame() throws Exception {
        // The expected width:height for each menu entry, in adapter order; {0, 0} marks free
        // cropping, with no fixed ratio.
        int[][] ratios = {{0, 0}, {1, 1}, {9, 16}, {4, 3}, {2, 1}, {2, 3}, {4, 3}, {1, 1}, {3, 2}, {2, 3}, {5, 4}, {4, 5}, {7, 5}, {5, 7}, {16, 9}, {9, 16}};
        CropActivity crop = crop(photo("ratio.jpg", 400, 300, Color.RED, Color.BLUE).toString());
        RecyclerView menu = crop.findViewById(R.id.BottomMenuRecycleView);
        CropImageView cropView = crop.findViewById(R.id.iv_cropview);
        assertEquals(ratios.length, menu.getAdapter().getItemCount());
        for (int i = ratios.length - 1; i >= 0; i--) {
            // Scrolling first and idling makes the entry's view holder exist before it is clicked.
            menu.scrollToPosition(i);
            idle();
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Reads the overlay's private mFixAspectRatio field by reflection to see whether the
            // entry fixed a ratio.
            boolean fixed = ReflectionHelpers.getField(ReflectionHelpers.getField(cropView, "mCropOverlayView"), "mFixAspectRatio");
            assertEquals("entry " + i, ratios[i][0] != 0, fixed);
            if (fixed) {
                RectF rect = cropView.getActualCropRect();
                // For a 16:9 entry the rectangle's width/height must be within 0.05 of 1.78.
                assertEquals("entry " + i, ratios[i][0] / (float) ratios[i][1], rect.width() / rect.height(), 0.05);
            }
        }
    }
}
