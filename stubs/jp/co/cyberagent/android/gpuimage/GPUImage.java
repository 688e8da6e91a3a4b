/*
 * Replacement for GPUImage (jp.co.cyberagent.android.gpuimage): the served library renders with
 * OpenGL, which Robolectric lacks, so this one applies the filter to the bitmap's pixels on the CPU
 * and gives the same result.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Nothing is drawn on screen here: the filtered bitmap is made when it is asked for.
     */
    public void requestRender() {
    }

    /**
     * A new ARGB_8888 bitmap of the image's size with the filter applied, or null with no image.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
