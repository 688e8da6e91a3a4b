/*
 * Replacement for GPUImage's grayscale filter (jp.co.cyberagent.android.gpuimage), computed on the
 * CPU with the same luminance weights as its shader; alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    protected void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int l = Math.round(0.2125f * Color.red(c) + 0.7154f * Color.green(c) + 0.0721f * Color.blue(c));
            pixels[i] = Color.argb(Color.alpha(c), l, l, l);
        }
    }
}
