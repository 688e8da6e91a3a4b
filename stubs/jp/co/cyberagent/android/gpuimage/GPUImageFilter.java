/*
 * Replacement for GPUImage's filter base (jp.co.cyberagent.android.gpuimage), computed on the CPU:
 * the base filter leaves the image as it is.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * Filters the image's ARGB pixels, row by row, in place.
     */
    protected void apply(int[] pixels, int width, int height) {
    }
}
