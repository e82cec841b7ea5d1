/*
 * Decodes images from a Uri in two passes: first only the size, then the pixels at a power-of-two
 * sample size. scaleImage returns a preview bitmap or JPEG bytes for upload.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from a content or file Uri, shrunk by a power of two so that neither side is
 * larger than the size asked for.
 */
public class ImageHelper {
	/**
	 * Largest side for preview bitmaps; upload images may be up to UPLOAD_SIZE.
	 */
	private static final int PREVIEW_SIZE = 512;
	private static final int UPLOAD_SIZE = 1024;

	public static Bitmap scaleImage(Context context, Uri uri) throws FileNotFoundException {
		return decode(context, uri, PREVIEW_SIZE);
	}

	/**
	 * Returns the image as JPEG bytes for upload. Nothing is added to params.
	 */
	public static byte[] scaleImage(Context context, Uri uri, Bundle params) throws FileNotFoundException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80. The result can still be up to twice UPLOAD_SIZE on a side, because
		// the sampling step is coarse.
		decode(context, uri, UPLOAD_SIZE).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	private static Bitmap decode(Context context, Uri uri, int maxSize) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and returns no bitmap, so the full
		// image is never held in memory.
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		int scale = 1;
		// Integer division per side. A 3000x2000 image with maxSize 1024 gives 3000 at scale 1,
		// 1500 at 2 and 750 at 4, so scale is 4 and the decoded image is about 750x500.
		while (options.outWidth / scale > maxSize || options.outHeight / scale > maxSize) {
			scale *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this second pass decodes the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		// A new stream is opened for each pass, because the first decode has already read the
		// previous one.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// The bitmap is already decoded, so an error while closing is ignored.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
