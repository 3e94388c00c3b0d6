/*
 * Draws a text string in white, antialiased, at size 32, onto a bitmap sized to the text. It reads
 * the pixels back and passes them, with the size and the caller's object id, to the native
 * library. One Paint is set up once and reused for every call.
 */
package gr.norvonor.uveandroidframework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

// ------------------------------------------------------------------------------------------------
// Renders text with the platform's fonts for the native engine, which draws the pixels itself.
class FontRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // --------------------------------------------------------------------------------------------
    FontRenderer() {
        paint.setColor(Color.WHITE);
        paint.setTextSize(32.0f);
    }

    // --------------------------------------------------------------------------------------------
    // Runs on the caller's thread and reports the ARGB pixels, row by row, before it returns.
    void renderFont(int objectUID, String text) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // At least one pixel each way, so an empty text still gives a bitmap.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        // Ascent is negative, so descent minus ascent is the full line height.
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing the baseline at y = -ascent puts the tallest glyphs on the top row.
        new Canvas(bitmap).drawText(text, 0.0f, -metrics.ascent, paint);

        int[] pixels = new int[width * height];
        // The stride equals the width, so pixel (x, y) lands at index y*width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap's memory can be released
        // before the report.
        bitmap.recycle();

        NativeLibWrapper.reportNativeFontResults(text, width, height, objectUID, pixels);
    }
}
