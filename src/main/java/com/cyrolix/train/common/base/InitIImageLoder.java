/*
 * Configures the global Universal Image Loader so that default display options (placeholders,
 * caching, RGB_565 decoding) apply to every display call that brings no options of its own.
 * initAchieve must run before any ImageLoader display call, because ImageLoader will not load
 * without a configuration.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.cyrolix.train.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

/**
 * 类 描 述 : 异步图片加载初始化设置
 */
public class InitIImageLoder {
    private static InitIImageLoder mImageLoder;

    public static InitIImageLoder getInstance() {
        // The class lock makes concurrent first calls create just one instance.
        synchronized (InitIImageLoder.class) {
            if (mImageLoder == null) {
                mImageLoder = new InitIImageLoder();
            }
        }
        return mImageLoder;
    }

    public void initAchieve(@NonNull Context mContext) {
        // A null context skips init silently and leaves ImageLoader unconfigured.
        if (mContext == null) {
            return;
        }
        ImageLoader.getInstance().init(achieveConfiguration(mContext));
        //去除图片打印
        L.disableLogging();
    }

    /**
     * 图片的缓存以及其他设置
     *
     * @return
     */
    private ImageLoaderConfiguration achieveConfiguration(Context mContext) {
        // Decoded images kept in memory are capped at 1024 x 768 and held by weak references, so
        // garbage collection can clear them. Five loader threads at priority 4 (NORM_PRIORITY 5
        // minus 1) take tasks in FIFO order, and only one size of each image is kept in memory.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration
                .Builder(mContext)
                .memoryCacheExtraOptions(1024, 768)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)//设置线程的优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//将保存的时候的URI名称用HASHCODE命名
                .defaultDisplayImageOptions(getImageOptions())
                .build();
        return imageLoaderConfiguration;
    }

    /**
     * 加载图片的样式
     *
     * @return
     */
    private DisplayImageOptions getImageOptions() {
        // RGB_565 uses 2 bytes per pixel, so a 1024 x 768 bitmap takes 1,572,864 bytes, half the
        // size under ARGB_8888. resetViewBeforeLoading clears the view's old image so a reused
        // view does not show it while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_empty)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_error)       // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        return options;
    }
}
