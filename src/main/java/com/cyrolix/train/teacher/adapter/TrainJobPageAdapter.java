/*
 * Pages through a list of image paths in a ViewPager, with one zoomable PhotoView per page and a
 * progress bar shown while that page's image loads. instantiateItem inflates a page, starts the
 * load with ImageLoader and adds the page to the container. It returns the page view itself as the
 * key, which isViewFromObject compares and destroyItem removes. No page state is saved or
 * restored.
 */
package com.cyrolix.train.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 在线作业列表展示图片
 */

public class TrainJobPageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Must be non-null; its size is the page count, and each entry is the image location for the
     * page at that index.
     */
    private ArrayList<String> filePaths;

    public TrainJobPageAdapter(Context context, ArrayList<String> filePaths) {
        this.context = context;
        this.filePaths = filePaths;
    }

    @Override
    public int getCount() {
        return filePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the ViewPager destroy and recreate all pages on
        // notifyDataSetChanged, so a changed path list is always reloaded.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d("PageSelect", "destroyItem");
        ((ViewPager) container).removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String path = filePaths.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.photo_view_fragment, container, false);
        final PhotoView photoView = view.findViewById(R.id.photo_view_fragment_img);
        final ProgressBar progressBar = view.findViewById(R.id.photo_view_fragment_loading);
        // The listener toggles the progress bar: it is shown when loading starts and hidden on
        // completion or failure.
        ImageLoader.getInstance().displayImage(path, photoView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Every failure type falls into default, so the bar is hidden whatever the reason.
                switch (failReason.getType()) {
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null here, together with the empty restoreState, means nothing about the pages
        // survives a save and restore.
        return null;
    }

}
