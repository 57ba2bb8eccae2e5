/*
 * Turns a video file into a scaled JPEG thumbnail and caches it as a file under a "growing"
 * folder. That folder sits on external storage when it is mounted, or in the app's private files
 * directory otherwise. Every method reads the fields set by the three-argument constructor, so
 * that constructor must be used first. The 400x300 variant checks the cache before decoding, while
 * saveMyBitmap never overwrites an existing file. Failures come back as an empty string or null
 * rather than an exception.
 */
package com.cyrolix.train.multimedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @功能：缩略图(现有获取后存储本地缓存后,再读取操作)
 *
 */
public class VideoThumbnail {
    Context mContext;
    String mPath;//视频路径
    String mSaveName;//缩略图名称
    boolean isStop = false;

    public VideoThumbnail() {

    }

    public VideoThumbnail(Context context_, String path_, String name_) {
        mPath = path_;
        mContext = context_;
        mSaveName = name_;
    }

    public String getVideoThumbnail() {
        String path = "";
        // A missing video returns "" without touching the cache.
        if (new File(mPath).exists()) {
            try {
                Bitmap bitmap = null;
                bitmap = ThumbnailUtils.createVideoThumbnail(mPath, 3);
                // Center-crops and scales to 80x80; the recycle option frees the first bitmap, so
                // only the returned one may be used afterwards.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // If a file with this name is already cached, its path is returned and the new
                // JPEG is discarded. A write failure yields null instead of "".
                path = saveMyBitmap(mSaveName, baos.toByteArray());

            } catch (Exception e) {
            }
        }
        return path;
    }

    public String getYearBookVideoThumbnail() {
        String path = "";
        if (new File(mPath).exists()) {
            try {
                // Looks in the same directory that saveMyBitmap writes to, so a cache hit skips
                // decoding entirely.
                path = isExistsFile(mSaveName);
                if(path.isEmpty()){
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mPath, 1);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 300,
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        path = saveMyBitmap(mSaveName, baos.toByteArray());
                    }
            } catch (Exception e) {
            }
        }
        return path;
    }

    /***
     * 保存
     * @param bitName
     * @param mBitmap
     * @return 文件路径，失败时为 null
     */
    public String saveMyBitmap(String bitName, byte[] mBitmap) {
        if (isStop) {
            return null;
        }
        File sddir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            sddir = Environment.getExternalStorageDirectory();
        } else {
            sddir = mContext.getFilesDir();
        }
        final File dir = new File(sddir.toString() + "/growing/");
        File f = new File(dir.toString() + "/" + bitName);
        if (!dir.exists()) {
            // Creates only the last folder level. If it cannot be made, createNewFile throws below
            // and null is returned.
            dir.mkdir();
        }
        if (f.exists()) {
            return f.getPath();
        }
        String  destPath = null;
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            destPath = f.getAbsolutePath();
            fOut = new FileOutputStream(f);
            fOut.write(mBitmap);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            destPath = null;
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
            // Removes the partial file so the exists check above won't later treat it as a
            // finished thumbnail.
            f.delete();
        }
        return destPath;
    }

    /**
     * Returns "" rather than null on a miss, which the isEmpty call in getYearBookVideoThumbnail
     * depends on.
     */
    private String isExistsFile(String bitName) {
        File sddir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            sddir = Environment.getExternalStorageDirectory();
        } else {
            sddir = mContext.getFilesDir();
        }
        final File dir = new File(sddir.toString() + "/growing/");
        File f = new File(dir.toString() + "/" + bitName);

        if (f.exists()) {
            return f.getPath();
        }

        return "";
    }
}
