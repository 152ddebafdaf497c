/*
 * Converts a Bitmap once, in the constructor, into the one-byte-per-pixel luminance array that
 * ZXing reads when decoding.
 */
package ui.components;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {
    public byte[] matrix;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.matrix = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        for (int i = 0; i < pixels.length; ++i) {
            // (R + 2G + B) / 4 from the packed ARGB pixel, ignoring alpha; pure green 0xFF00FF00
            // gives 510 / 4 = 127.
            this.matrix[i] = (byte) ((((pixels[i] >> 16) & 0xff) + 2 * ((pixels[i] >> 8) & 0xff) + (pixels[i] & 0xff)) / 4);
        }
    }

    public byte[] getMatrix() {
        return this.matrix;
    }

    public byte[] getRow(int y, byte[] row) {
        // Copies row y into row, which must hold at least getWidth() bytes.
        System.arraycopy(this.matrix, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
