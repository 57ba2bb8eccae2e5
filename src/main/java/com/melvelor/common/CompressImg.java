/*
 * Shrinks an image file for upload and returns the absolute path of the saved JPEG, or null.
 * compressImg first decodes only the bounds to pick a sample size, then decodes the pixels and
 * turns them upright with readPicDegree and rotateBitmap. compressImage then re-encodes at falling
 * JPEG quality until the result fits, and saveMyBitmap writes it under a "growing" folder. The
 * isStop flag is shared by these steps, and each step returns null when it is set or when its own
 * work fails.
 */
package com.melvelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class CompressImg {
	Context mContext;

	String mSaveName;
	String mPath;

	/**
	 * Checked on entry by compressImg, compressImage and saveMyBitmap; once true, each returns
	 * null without doing any work.
	 */
	boolean isStop = false;

	public CompressImg(Context iContext, String iPath, String iSaveName) {
		this.mPath = iPath;
		this.mContext = iContext;
		mSaveName = iSaveName;
	}

	/**
	 * 压缩图片
	 * 
	 * @return
	 */
	public String compressImg() {
		if (isStop) {
			return null;
		}
		File imgFile = new File(mPath);
		if (!imgFile.exists()) {
			return null;
		}
		// 角
		int degree = readPicDegree(mPath);

		// 文件名称
		String compressFileName = mSaveName + ".jpg";

		// 图片压缩
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		// Only reads the image bounds, no pixels are decoded here
		BitmapFactory.decodeFile(mPath, opts);
		int sampleSize = 1;
		// 按长边计算采样率：宽图以1280为界，高图以960为界
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		float maxHeight = 960f;
		float maxWidth = 1280f;
		// The long side sets the sample size, rounded down. For example, 4000x3000 gives 4000 /
		// 1280 = 3.125, so every 3rd pixel. A square image is measured against the width limit.
		if (imageWidth >= imageHeight && imageWidth > maxWidth) {
			sampleSize = (int) (opts.outWidth / maxWidth);
		} else if (imageWidth < imageHeight && imageHeight > maxHeight) {
			sampleSize = (int) (opts.outHeight / maxHeight);
		}
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// Must be false again, or the second decode would return only bounds and no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inTempStorage = new byte[12 * 1024];
		// BitmapFactory rounds this down to a power of two, so 3 acts as 2 and a 4000x3000 image
		// decodes at 2000x1500.
		opts.inSampleSize = sampleSize;

		Bitmap rotaBitmap = null;
		File input = new File(mPath);
		FileInputStream is = null;
		try {
			is = new FileInputStream(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (is != null) {
			try {

				// The stream is closed in the finally block whether decoding succeeds or throws.
				rotaBitmap = BitmapFactory.decodeFileDescriptor(is.getFD(),
						null, opts);
				// 按拍摄角度旋转
				rotaBitmap = rotateBitmap(rotaBitmap, degree);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached when the file can't be opened or the decoder returns null.
		if (rotaBitmap == null) {
			return null;
		}
		String compressFile = compressImage(rotaBitmap, compressFileName);
		return compressFile;
	}

	/**
	 * 质量压缩
	 * 
	 * @param bitmap
	 * @param fileName
	 * @return
	 */
	private String compressImage(Bitmap bitmap, String fileName) {
		if (isStop) {
			return null;
		}
		try {

			ByteArrayOutputStream baos;
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// Sizes are compared in whole KB. Example: a 900 KB encode at quality 100 is redone at
			// 90, then 80, and so on until size / 1024 is at most 600.
			while (baos.toByteArray().length / 1024 > 600) {
				baos.reset();
				options -= 10;
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}

			String realPath = saveMyBitmap(fileName, baos.toByteArray());
			baos.flush();
			baos.close();
			return realPath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存图片数据到 growing 目录
	 */
	public String saveMyBitmap(String fileName, byte[] bytes) {
		if (isStop) {
			return null;
		}
		File sdCardDir;
		// Uses the external storage root when it is mounted; otherwise it falls back to the app's
		// private files directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdCardDir = Environment.getExternalStorageDirectory(); // 获取SD卡根目录
		} else {
			sdCardDir = mContext.getFilesDir();
		}
		File uploadFolder = new File(sdCardDir.toString() + "/growing/");
		File file = new File(uploadFolder.toString() + "/" + fileName);
		if (!uploadFolder.exists()) {
			uploadFolder.mkdir();
		}
		// An older file with the same name is removed, so the new bytes fully replace it.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			String filePath = file.getAbsolutePath();// 获取绝对路径
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				fOut.write(bytes);
				fOut.flush();
			} finally {
				fOut.close();
			}
			return filePath;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 读取图片属性：旋转的角
	 *
	 */
	public int readPicDegree(String path) {
		// Stays 0 when EXIF can't be read, or when the orientation is normal, missing or a
		// mirrored value.
		int degree = 0;

		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exifInterface == null) {
			return degree;
		}

		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}

		return degree;
	}

	/**
	 * 旋转图片角
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (rotate == 0) {
			return bitmap;
		}
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		// The rotation is about the centre. createBitmap sizes the result to the rotated bounds,
		// so 90 and 270 swap width and height.
		mtx.setRotate(rotate, w / 2, h / 2);

		Bitmap rotaBitmap = Bitmap
				.createBitmap(bitmap, 0, 0, w, h, mtx, true);

		if (bitmap != null) {
			bitmap.recycle();
		}
		return rotaBitmap;
	}
}
