/*
 * Applies a per-pixel color transform to an image held as width*height packed ints in row-major
 * order: filter copies each row into a buffer, replaces every pixel with the subclass's
 * filterRGB(x, y, rgb) result, and copies the row into a new output array without writing to the
 * input.
 */
package com.draletro.crown.photo.editor_apps.libs.filters;

public abstract class PointFilter {

    private int width;
    private int height;
    protected boolean canFilterIndexColorModel = false;

    public int[] filter(int[] ints, int width, int height) {
        this.width = width;
        this.height = height;
        // Subclasses that override setDimensions learn the image size before any filterRGB call.
        this.setDimensions(this.width, this.height);
        int[] rowPixels = new int[this.width];
        int[] outPixels = new int[this.width * this.height];
        // Process the image one row at a time through a row buffer
        for (int y = 0; y < this.height; y++) {
            // ints must hold at least width*height values, or this copy throws.
            System.arraycopy(ints, this.width * y, rowPixels, 0, this.width);
            for (int x = 0; x < this.width; x++) {
                rowPixels[x] = this.filterRGB(x, y, rowPixels[x]);
            }

            System.arraycopy(rowPixels, 0, outPixels, this.width * y, this.width);
        }
        return outPixels;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract int filterRGB(int x, int y, int rgb);
}
