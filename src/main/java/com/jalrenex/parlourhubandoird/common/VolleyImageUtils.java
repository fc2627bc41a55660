/*
 * Shrinks an image file into a JPEG in two stages. Decoding at a power-of-two sample size keeps
 * memory low, and then an exact scale brings the bitmap within the box.
 */
package com.jalrenex.parlourhubandoird.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class VolleyImageUtils {

    /**
     * Writes src to dest as a JPEG that fits in maxWidth x maxHeight, keeping its proportions.
     */
    public static void compress(String src, String dest, int maxWidth, int maxHeight, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        // Doubles only while both halved sides still reach the box. For 4000x3000 into 1000x1000:
        // 2000 and 1500 pass, giving 2; 1000 and 750 fail, so the decode is 2000x1500.
        while (options.outWidth / sample / 2 >= maxWidth && options.outHeight / sample / 2 >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // decodeFile gives null for an unreadable or non-image file.
        if (bitmap == null) {
            throw new IOException("Not an image: " + src);
        }
        // Continuing the example: min(1, 0.5, 0.667) is 0.5, so the result is 1000x750. Smaller
        // images keep their size and are never enlarged.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            // quality runs from 0 to 100, as Bitmap.compress takes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
