/*
 * Turns text into a barcode Bitmap with ZXing. The text is first encoded into a BitMatrix, and
 * each module is then mapped to one black or white ARGB pixel in row-major order.
 */
package com.samsung.wechatlicensegenerator.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public final class BarcodeEncoder {

    /**
     * Encodes str as a barcode bitmap with one pixel per matrix module. Any encoding failure is
     * thrown as a WriterException.
     */
    public static Bitmap encode(String str, BarcodeFormat barcodeFormat) throws WriterException {
        // The matrix is non-null after this block because every failure path throws.
        BitMatrix matrix = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                matrix = multiFormatWriter.encode(str, barcodeFormat, 0, 0);
            } catch (WriterException e) {
                throw e;
            } catch (Exception e2) {
                throw new WriterException(e2);
            }
        } catch (WriterException e3) {
            // sneakyThrow throws the WriterException itself, so callers see the original exception
            // type and message.
            throw sneakyThrow(e3);
        } catch (Exception e4) {
            throw sneakyThrow(new WriterException(e4));
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < height; i++) {
            // i2 is the index where row i starts; with width 21, row 2 starts at pixels[42].
            int i2 = i * width;
            for (int i3 = 0; i3 < width; i3++) {
                pixels[i2 + i3] = matrix.get(i3, i) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 matches the packed int colours in pixels. The stride equals width, so rows sit
        // back to back with no padding.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Rethrows a checked exception without declaring it on the method signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
    }
}
