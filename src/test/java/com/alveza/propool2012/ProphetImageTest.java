/*
 * Checks that ProphetImage writes a 4 by 2 picture of one colour as JPEG, as PNG and into the
 * shared image store, by decoding each result with BitmapFactory. Both tests build the same image
 * through image(), and assertImage checks size and one pixel, with a tolerance for lossy JPEG.
 */
package com.alveza.propool2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public class ProphetImageTest extends LaunchedGame {
    /**
     * Alpha is 0xFF, so the colour survives JPEG, which stores no alpha.
     */
    private static final int COLOUR = 0xFF2080C0;

    private ProphetImage image(File file) {
        int[] pixels = new int[4 * 2];
        Arrays.fill(pixels, COLOUR);
        return new ProphetImage(4, 2, file.getPath(), pixels);
    }

    /**
     * Alpha is not compared; tolerance bounds each colour channel's difference, so 0 demands an
     * exact match.
     */
    private static void assertImage(Bitmap bitmap, int tolerance) {
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        int pixel = bitmap.getPixel(1, 1);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(COLOUR)) <= tolerance);
        assertTrue(Math.abs(Color.green(pixel) - Color.green(COLOUR)) <= tolerance);
        assertTrue(Math.abs(Color.blue(pixel) - Color.blue(COLOUR)) <= tolerance);
    }

    @Test
    public void jpegAndPngAreWrittenAtSizeAndColour() {
        File jpg = new File(activity.getFilesDir(), "shot.jpg");
        File png = new File(activity.getFilesDir(), "shot.png");
        image(jpg).saveJpg();
        image(png).savePng();
        // JPEG rounding may move a channel by up to 8; PNG is lossless and must match exactly.
        assertImage(BitmapFactory.decodeFile(jpg.getPath()), 8);
        assertImage(BitmapFactory.decodeFile(png.getPath()), 0);
    }

    @Test
    public void galleryEntryIsAJpegUnderPicturesGameStudio() throws Exception {
        // The test expects the gallery entry to be named from app_title, not from this file name.
        image(new File(activity.getFilesDir(), "unused.jpg")).saveToGallery();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = activity.getContentResolver().query(images, null, null, null, null)) {
            // Exactly one image entry is expected, so the store must be empty before this test.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(activity.getString(R.string.app_title) + ".jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals("Pictures/GameStudio", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
            Uri entry = Uri.withAppendedPath(images, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            try (InputStream in = activity.getContentResolver().openInputStream(entry)) {
                assertImage(BitmapFactory.decodeStream(in), 8);
            }
        }
    }
}
