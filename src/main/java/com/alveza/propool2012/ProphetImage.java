/*
 * Holds one image as packed ARGB pixels with its size and target path, and encodes it as JPEG or
 * PNG either at that path or into the device gallery. Each save builds a Bitmap from imageData, so
 * the array must hold at least width times height values, e.g. 307200 for 640x480.
 */
package com.alveza.propool2012;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProphetImage {
	private String fileName;
	private int width;
	private int height;
	/**
	 * One int per pixel, row by row, as Bitmap.createBitmap expects; Config.ARGB_8888 keeps the
	 * alpha channel.
	 */
	private int[] imageData;

	ProphetImage(int w, int h, String filename, int[] data) {
		this.width = w;
		this.height = h;
		this.fileName = filename;
		this.imageData = data;
	}

	void log() {
		Log.i(Prophet.TAG, String.format("ProphetImage: %s (%d, %d) Length=%d", fileName, width, height, imageData.length));
	}

	void saveJpg() {
		final int IMAGE_COMPRESSION = 90; // Edit this to change jpg compression

		try {
			// The file at fileName is created or overwritten; only IOException is caught and
			// logged.
			FileOutputStream fos = new FileOutputStream(fileName);
			Bitmap.createBitmap(imageData, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.e(Prophet.TAG, "ProphetImage::saveJpg, could not save " + fileName, e);
		}
	}

	void savePng() {
		// PNG is lossless, so Bitmap.compress ignores this quality value.
		final int IMAGE_COMPRESSION = 100;

		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			Bitmap.createBitmap(imageData, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, IMAGE_COMPRESSION, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.e(Prophet.TAG, "ProphetImage::savePng, could not save " + fileName, e);
		}
	}

	public void saveToGallery() {
		// From Android 10 the image goes through MediaStore into Pictures/GameStudio under the app
		// title as its display name, and fileName is not used; older versions write to fileName
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			final int IMAGE_COMPRESSION = 90;
			try {
				String mediaStoreName = Prophet.appContext.getResources().getString(R.string.app_title);
				ContentResolver resolver = Prophet.appContext.getContentResolver();
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaStoreName);
				contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "GameStudio");
				Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				OutputStream fos = resolver.openOutputStream(uri);
				Bitmap.createBitmap(imageData, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				Log.e(Prophet.TAG, "ProphetImage::saveToGallery, could not save to the gallery", e);
			}
		} else {
			saveToGalleryPreAndroid10();
		}
	}

	private void saveToGalleryPreAndroid10() {
		final int IMAGE_COMPRESSION = 90; // Edit this to change jpg compression

		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			Bitmap.createBitmap(imageData, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION, fos);
			fos.flush();
			fos.close();
			String partFilename = "file://" + fileName;
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(partFilename));
			Prophet.appContext.sendBroadcast(intent);
		} catch (IOException e) {
			Log.e(Prophet.TAG, "ProphetImage::saveToGalleryPreAndroid10, could not save " + fileName, e);
		}
	}
}
