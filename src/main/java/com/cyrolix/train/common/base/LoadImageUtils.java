/*
 * Wraps the global ImageLoader, configured by InitIImageLoder, for common display cases. These are
 * plain display with the default options, rounded-corner display with per-call options, a blocking
 * bitmap fetch and a listener-based load. Each method returns early without loading, or returns
 * null, when a required argument is missing.
 */
package com.cyrolix.train.common.base;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 类 描 述 :图片加载
 */
public class LoadImageUtils {

    /**
     * 加载图片(开源框架)
     */
    private static LoadImageUtils mLoadImageUtils;

    public static LoadImageUtils getInstance() {
        // Locking on the class at every call keeps concurrent first calls from creating two
        // instances.
        synchronized (LoadImageUtils.class) {
            if (mLoadImageUtils == null) {
                mLoadImageUtils = new LoadImageUtils();
            }
        }
        return mLoadImageUtils;
    }

    public void addImage(ImageView mImageView, String mUrlPath) {
        if (mImageView == null || mUrlPath == null) {
            return;
        }
        // Uses the default options from the InitIImageLoder configuration, including its
        // placeholders and memory caching.
        ImageLoader.getInstance().displayImage(mUrlPath, mImageView);
    }


    /**
     * 显示图片带图片圆角
     *
     * @param mImageView
     * @param mUrl
     * @param mPale      1: 图片的边角 pale
     */
    public void addFillet(ImageView mImageView, String mUrl, int mPale) {
        if (mImageView == null || mUrl == null) {
            return;
        }
        // Options are built per call because the corner radius in pixels varies. Memory caching is
        // off, so each display decodes again from the disk cache. EXACTLY decodes the image down
        // to the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_empty)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_error)       // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(mPale))  //2: 图片的边角 pale
                .build();
        ImageLoader.getInstance().displayImage(mUrl, mImageView, options);
    }

    /**
     * 显示图片带图片圆角
     *
     * @param mImageView
     * @param mUrl
     * @param options    : 图片的风格设置
     *
     */
    public void addFillet(ImageView mImageView, String mUrl, DisplayImageOptions options) {
        if (mImageView == null || mUrl == null) {
            return;
        }
        // The caller's options replace the defaults entirely, so placeholders, caching and corner
        // shape come only from them.
        ImageLoader.getInstance().displayImage(mUrl, mImageView, options);
    }

    /**
     * 获取bitmap
     *
     * @param mUrl
     * @return
     */
    public Bitmap getBitmap(@NonNull String mUrl) {
        if (mUrl == null || mUrl.isEmpty()) {
            return null;
        }
        // loadImageSync blocks until download and decode finish, so the calling thread waits. A
        // failed load returns null.
        return ImageLoader.getInstance().loadImageSync(mUrl);
    }

    /**
     * 传递Bitmap, 加载完成后通过listener返回
     *
     * @param url
     * @param mImageSize
     * @param mImageOptions
     * @param mSimpleImageLoadingListener
     */
    public void onDrawChildImg(@NonNull String url, ImageSize mImageSize, com.nostra13.universalimageloader.core.DisplayImageOptions mImageOptions,
                               SimpleImageLoadingListener mSimpleImageLoadingListener) {
        // Any missing argument skips the load, and the listener is then never called, so a caller
        // waiting on it must pass all four.
        if (url == null || url.isEmpty()) {
            return;
        }
        if (mImageOptions == null) {
            return;
        }
        if (mSimpleImageLoadingListener == null) {
            return;
        }
        if (mImageSize == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, mImageSize, mImageOptions, mSimpleImageLoadingListener);
    }

    /**
     * 图片加载
     * @param url
     * @param mImageView
     * @param pale: //图片的边角 pale
     */
    public void onLoadingHeaderAvatar(@Nullable String url, ImageView mImageView, int pale) {
        // Because a null URL returns here, the default header for empty URIs shows only for an
        // empty string. The same header also shows when the load fails.
        if (mImageView == null || url == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_teacher_default_header_little)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_teacher_default_header_little)       // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(pale))  //2: 图片的边角 pale
                .build();
        ImageLoader.getInstance().displayImage(url, mImageView, options);
    }
}
