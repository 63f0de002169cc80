/*
 * Draws a text into a photo and saves the result as a new JPEG. createWatermark returns the
 * stamped bitmap, which the caller then passes to savaWaterparkFile. A null from the first call
 * makes the second report a failure. The single shared instance holds no state.
 */
package com.telrelix.huiworker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stamps a text (the time) on photos before they are uploaded. Both calls run on the caller's
 * thread; callers run them off the UI thread.
 */
public class WatermarkSettings {

    private static WatermarkSettings mInstance;

    public interface OnWaterMarkAddListener {
        void onSuccess(File file);

        void onFailure(Throwable e);
    }

    public static synchronized WatermarkSettings getmInstance() {
        if (mInstance == null) {
            mInstance = new WatermarkSettings();
        }
        return mInstance;
    }

    /**
     * A copy of the image in the file with the text drawn at its bottom right, or null if the
     * file is no image.
     */
    public Bitmap createWatermark(File file, String text) {
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (src == null) {
            return null;
        }
        // Decoded bitmaps are immutable and a Canvas needs a mutable one, so the image is copied
        // and the decoded original is freed.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        src.recycle();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size follows the image width: a 4000 px wide image gets 160 px text with an 80
        // px margin from the right and bottom edges, and RIGHT alignment puts the text's end at
        // the given x.
        paint.setTextSize(bitmap.getWidth() / 25f);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = paint.getTextSize() / 2;
        new Canvas(bitmap).drawText(text, bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);
        return bitmap;
    }

    /**
     * Writes the bitmap as a new jpg in dir (made if missing) and reports the file, or the fault.
     */
    public void savaWaterparkFile(Bitmap bitmap, String dir, OnWaterMarkAddListener listener) {
        if (bitmap == null) {
            listener.onFailure(new IOException("no image to save"));
            return;
        }
        File file;
        try {
            File folder = new File(dir);
            folder.mkdirs();
            file = File.createTempFile("watermark_", ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            listener.onFailure(e);
            return;
        }
        // Kept outside the try so that each call reports exactly once, and only after the file is
        // fully written and closed.
        listener.onSuccess(file);
    }
}
