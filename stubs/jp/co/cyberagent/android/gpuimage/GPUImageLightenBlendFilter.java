/*
 * Replacement for GPUImage's lighten blend (jp.co.cyberagent.android.gpuimage), computed on the
 * CPU: each channel, alpha included, is the larger of the image's and the second bitmap's, the
 * second stretched over the image as its texture would be.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageLightenBlendFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        if (bitmap == null) {
            return;
        }
        int[] second = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(second, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i];
            int b = second[i];
            pixels[i] = Color.argb(Math.max(Color.alpha(a), Color.alpha(b)), Math.max(Color.red(a), Color.red(b)),
                    Math.max(Color.green(a), Color.green(b)), Math.max(Color.blue(a), Color.blue(b)));
        }
    }
}
