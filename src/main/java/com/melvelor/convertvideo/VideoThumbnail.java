/*
 * Makes JPEG thumbnails of a local video file and writes them to a growing folder on external
 * storage, or in the app's files directory when external storage is not mounted. getVideoThumbnail
 * renders an 80x80 frame, while getYearBookVideoThumbnail first reuses any existing file of the
 * same name and otherwise renders 400x300. Both return the saved path, an empty string when the
 * video is missing or an exception is thrown, or null when saveMyBitmap fails.
 */
package com.melvelor.convertvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbnail {
	/**
	 * When set, saveMyBitmap writes nothing and returns null.
	 */
	boolean isStop = false;
	String mPath;
	Context mContext;
	String mSaveName;

	/**
	 * This constructor leaves mPath and mContext null, so the thumbnail methods need the
	 * three-argument one.
	 */
	public VideoThumbnail(){}
	public VideoThumbnail(Context context,String path,String saveName) {
		this.mPath = path;
		this.mContext = context;
		this.mSaveName = saveName;
	}


	public String getVideoThumbnail(){
 		//判断文件是否存在
        String mSavePath = "";
        if(new File(mPath).exists()){
            try {
                // The MICRO_KIND frame is then center-cropped to 80x80, and the first bitmap is
                // recycled.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); //图片质量,最高是100,最小是0
                // No existence check runs first here, but saveMyBitmap still returns an existing
                // file's path without overwriting it.
                mSavePath = saveMyBitmap(mSaveName,baos.toByteArray());
            }catch (Exception p_e){}
        }
        return mSavePath;
    }

	/**
	 * 获取指定视频的帧并保存为图片
	 */
	public String getYearBookVideoThumbnail(){
		//判断文件是否存在
		String mSavePath = "";
		if(new File(mPath).exists()){
			try {
				// A cached file with the same name skips decoding entirely.
				mSavePath = isExistsFile(mSaveName);
				if(mSavePath.isEmpty()){
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Images.Thumbnails.MINI_KIND);
					bitmap = ThumbnailUtils.extractThumbnail(bitmap,400, 300, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); //图片质量,最高是100,最小是0
					mSavePath = saveMyBitmap(mSaveName, baos.toByteArray());
				}
			}catch (Exception p_e){}
		}
		return mSavePath;
	}

	/**
	 * 把图片保存在sdcard上
	 */
	public String saveMyBitmap(String bitName,byte[] picByte){
        File dir;
		if (isStop) {
			return null;
		}
		// Same root choice as isExistsFile, so both look in the same folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有挂载外部存储卡，获取SD卡下的文件目录
			dir = Environment.getExternalStorageDirectory();
        } else {
            // 否则，存储到应用的文件目录
            dir = mContext.getFilesDir();
        }
		File fileFolder = new File(dir.toString()+"/growing/");
		File file = new File(fileFolder.toString()+"/"+bitName);

		if(!fileFolder.exists()){
			// mkdir creates only the last level; the root above it already exists.
			fileFolder.mkdir();
		}
		// An existing file is never overwritten; its path is returned as it is.
		if(file.exists()){
			return file.getPath();
		}
		String imgUrl = null;
		try {
          file.createNewFile();
          imgUrl = file.getAbsolutePath();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(picByte);
				fos.flush();
			}
			}
		catch (IOException e) {
			e.printStackTrace();
			// A failed create or write returns null, not an empty string.
			imgUrl = null;
		}
		return imgUrl;
	}
	/**
	 * 判断图片是否存在
	 * @return 已存在图片的路径，不存在时为空字符串
	 */
	private String isExistsFile(String bitName){
        File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有挂载外部存储卡，获取SD卡下的文件目录
			dir = Environment.getExternalStorageDirectory();
        } else {
            // 否则，存储到应用的文件目录
            dir = mContext.getFilesDir();
        }
		File fileFolder = new File(dir.toString()+"/growing/");
		File file = new File(fileFolder.toString()+"/"+bitName);
		if(file.exists()){
			return file.getPath();
		}
		return "";
	}

}
