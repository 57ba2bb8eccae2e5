package com.melvelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Makes a smaller JPEG copy of a picture before it is uploaded. The copy is written beside
 * CompressImg's output (the "growing" folder) under a name of its own; the original is never
 * touched, and the copy is the caller's to delete when the upload is done.
 */
public class LGImgCompressor {

	private static LGImgCompressor instance;

	private Context mContext;

	private LGImgCompressor(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized LGImgCompressor getInstance(Context context) {
		if (instance == null) {
			instance = new LGImgCompressor(context);
		}
		return instance;
	}

	/**
	 * Compresses the picture at path: it is turned upright by its EXIF orientation, scaled down
	 * (never up) until its long side fits the larger of maxWidth/maxHeight and its short side the
	 * smaller, then saved as JPEG at the highest quality (100, 90, ... 10) that keeps it within
	 * maxSizeKB. Returns the path of the copy, or null when the picture can't be read or the copy
	 * can't be written.
	 */
	public String compressImage(String path, int maxWidth, int maxHeight, int maxSizeKB) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		CompressImg helper = new CompressImg(mContext, path, "");
		int degree = helper.readPicDegree(path);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}

		// The limits are applied to the long and the short side, so a portrait picture gets the
		// same size as a landscape one.
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int shortSide = Math.min(opts.outWidth, opts.outHeight);
		int longLimit = Math.max(maxWidth, maxHeight);
		int shortLimit = Math.min(maxWidth, maxHeight);
		float scale = 1f;
		if (longLimit > 0 && longSide > longLimit) {
			scale = Math.min(scale, (float) longLimit / longSide);
		}
		if (shortLimit > 0 && shortSide > shortLimit) {
			scale = Math.min(scale, (float) shortLimit / shortSide);
		}
		int targetWidth = Math.max(1, Math.round(opts.outWidth * scale));
		int targetHeight = Math.max(1, Math.round(opts.outHeight * scale));

		// Decode with the largest power-of-two sample that still leaves at least the target size,
		// then scale the rest of the way.
		int sampleSize = 1;
		while (opts.outWidth / (sampleSize * 2) >= targetWidth
				&& opts.outHeight / (sampleSize * 2) >= targetHeight) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		bitmap = helper.rotateBitmap(bitmap, degree);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (maxSizeKB > 0 && out.size() > maxSizeKB * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();

		String fileName = "lg_" + System.currentTimeMillis() + "_" + Integer.toHexString(path.hashCode()) + ".jpg";
		return helper.saveMyBitmap(fileName, out.toByteArray());
	}
}
