/*
 * Shows the avatars of the students signed in to a course in a RecyclerView. A caller passes a
 * list of SignInStudents to addModels, which replaces the held list and asks the view to redraw.
 * RecyclerView then calls onCreateViewHolder to inflate course_check_in items and onBindViewHolder
 * to load each entry's image through LoadImageUtils with the shared rounded-avatar options.
 */
package com.cyrolix.train.lord.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CourseCheckInAdapter extends RecyclerView.Adapter<CourseCheckInAdapter.ViewHolder> {
    /**
     * Owned by the adapter: addModels copies callers' elements into it, so later changes to the
     * caller's list only show after another addModels call.
     */
    private ArrayList<CourseTableDetailModel.SignInStudents> mDicModels = new ArrayList<>();

    public void addModels(ArrayList<CourseTableDetailModel.SignInStudents> models) {
        // A null or empty list returns early, so passing an empty list leaves the previous
        // students on screen rather than clearing them.
        if (models == null || models.isEmpty()) {
            return;
        }
        mDicModels.clear();
        mDicModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public CourseCheckInAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout_* attributes are not resolved
        // against the RecyclerView.
        View convertView = View.inflate(parent.getContext(), R.layout.course_check_in, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Shared by every row: a loading placeholder, a default header for an empty or failed source,
     * disk caching only, RGB_565 decoding (2 bytes per pixel, no alpha) and corners rounded with
     * radius 90.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.image_load).showImageForEmptyUri(R.mipmap.icon_teacher_default_header_little)
            .showImageOnFail(R.mipmap.icon_teacher_default_header_little).cacheInMemory(false).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(90)).build();

    @Override
    public void onBindViewHolder(CourseCheckInAdapter.ViewHolder holder, int position) {
        // The entry's display name is the value passed to addFillet as the image source.
        String displayName = mDicModels.get(position).getDisplayName();

        LoadImageUtils.getInstance().addFillet(holder.imgCheckStduentAvatar, displayName, mOptions);
    }


    @Override
    public int getItemCount() {
        // Both branches yield the list size, which is 0 before any non-empty list is added.
        return mDicModels.size() != 0 ? mDicModels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCheckStduentAvatar;

        public ViewHolder(View itemView) {
            super(itemView);

            imgCheckStduentAvatar = (ImageView) itemView.findViewById(R.id.img_check_stduent_avatar);

        }
    }
}
