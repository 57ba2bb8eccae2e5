/*
 * Shows a topic's pictures as thumbnails in a RecyclerView and opens PhotoView on tap. When the
 * list holds exactly one picture, its bitmap is loaded through a listener and the view is sized to
 * the bitmap's aspect ratio within the screen width. With several pictures, each view gets the
 * fixed width and height given to the constructor. A tap converts the whole picture list into
 * MyPhotoModel entries and passes them, with the tapped picture's index, to the viewer.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.lord.model.TopicPictureModel;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TopicFileAdapter extends RecyclerView.Adapter<TopicFileAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Held by reference as given, so changes the caller makes to this list show here; the caller
     * still has to notify the adapter for rows to update.
     */
    private List<TopicPictureModel> mTopicPictureModels;
    private final DisplayImageOptions mOptions;
    private final ImageSize mSize;
    private int width;
    private int height;


    public TopicFileAdapter(Context context, List<TopicPictureModel> topicPictureModels, int iconSetW, int iconSetH) {
        this.mTopicPictureModels = topicPictureModels;
        this.width = iconSetW;
        this.height = iconSetH;
        this.mContext=context;
        // Used only for the single-picture load. delayBeforeLoading is called twice on the builder
        // and the later value of 100 is the one set.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.image_load)
                .showImageForEmptyUri(R.mipmap.image_empty).showImageOnFail(R.mipmap.image_error)
                .delayBeforeLoading(1).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
        mSize = new ImageSize(iconSetW, iconSetH);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_course_file_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mTopicPictureModels != null && mTopicPictureModels.size() > 0) {
            final TopicPictureModel model= mTopicPictureModels.get(position);
            // The single-picture path sizes the view only after the bitmap arrives, in initOneSrc,
            // whereas the multi-picture path sizes the view before loading.
            if (mTopicPictureModels.size() == 1) {
                LoadImageUtils.getInstance().onDrawChildImg(model.getThumbnail(), mSize, mOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        initOneSrc(loadedImage, holder);
                    }
                });
            } else {
                ViewGroup.LayoutParams params = holder.mImgCourseFileCover.getLayoutParams();
                params.height = height;
                params.width = width;
                holder.mImgCourseFileCover.setLayoutParams(params);
                LoadImageUtils.getInstance().addImage(holder.mImgCourseFileCover, model.getThumbnail());
            }

            //点击
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigIcon(mTopicPictureModels,model.getId());
                }
            });
        }
    }

    /**
     * Builds PhoneImageModel entries and then MyPhotoModel entries in list order. The start index
     * is where an entry's id equals id; it falls back to 0 when nothing matches and ends on the
     * last match if ids repeat. The bundle keys and values are what PhotoView receives.
     */
    private void showBigIcon(List<TopicPictureModel> topicPictureModel, String id) {
        if (topicPictureModel == null || topicPictureModel.size() == 0) {
            return;
        }
        Intent intent = new Intent(mContext, PhotoView.class);
        ArrayList<MyPhotoModel> models = new ArrayList<>();
        ArrayList<PhoneImageModel> images = new ArrayList<>();

        PhoneImageModel image;
        for (TopicPictureModel model : topicPictureModel) {
            image = new PhoneImageModel();
            image.setId(model.getId());
            image.setPhotoPath(model.getFileUrl());
            image.setThumbnail(model.getThumbnail());
            image.setShootDate(model.getAddTime());
            images.add(image);
        }

        int position = 0;
        MyPhotoModel myPhotoModel;
        for (int i = 0; i < images.size(); i++) {
            PhoneImageModel imageModel = images.get(i);
            myPhotoModel = new MyPhotoModel();
            if (id != null && id.equals(imageModel.getId()))
                position = i;
            myPhotoModel.id = imageModel.getId();
            myPhotoModel.photoPath = imageModel.getPhotoPath();
            myPhotoModel.thumbnail = imageModel.getThumbnail();
            models.add(myPhotoModel);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", models);
        bundle.putInt("ImagePosition", position);
        bundle.putBoolean("is_show_collection_download", true);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * Fits the bitmap into a box of w by w*3/4, where w is the screen width minus 20, scaling by
     * the larger of the two ratios. The height bound uses integer division before conversion to
     * float. If the fitted width is under w/2, the width is raised to w/2 and the height is capped
     * at the box height. With w=1080, the box height is 810. A 2000x1000 bitmap gives zoom about
     * 1.85 and a size of 1080x540. A 300x900 bitmap gives zoom about 1.11 and a width of 270,
     * which is raised to 540 with a height of 1620 capped to 810. A small 540x270 bitmap gives
     * zoom 0.5, so it is scaled up to 1080x540.
     */
    private void initOneSrc(Bitmap bitmap, ViewHolder holder) {
        if (bitmap != null) {
            int bmpH = bitmap.getHeight();
            int bmpW = bitmap.getWidth();
            float maxW=getWindowsWidth();
            float maxH=getWindowsWidth()*3/4;
            float retW=maxW;
            float retH=maxH;
            float zoomW=bmpW/maxW;
            float zoomH=bmpH/maxH;
            // scale by the larger ratio so the image fits both bounds
            float zoom=zoomW>=zoomH?zoomW:zoomH;
            if(zoom!=0){
                retW=bmpW/zoom;
                retH=bmpH/zoom;
            }
            if(retW<getWindowsWidth()/2){
                retW=getWindowsWidth()/2;
                retH=bmpH/(bmpW/retW);
                if (retH > maxH)
                    retH = maxH;
            }

            ViewGroup.LayoutParams params = holder.mImgCourseFileCover.getLayoutParams();
            params.height = (int) retH;
            params.width = (int) retW;
            holder.mImgCourseFileCover.setLayoutParams(params);
            holder.mImgCourseFileCover.setImageBitmap(bitmap);
        }
    }

    /**
     * Screen width read through the application context, minus 20; this is the bound used for
     * single-picture sizing.
     */
    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(BaseAppliaction.context)- 20;
    }

    @Override
    public int getItemCount() {
        return mTopicPictureModels != null ? mTopicPictureModels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView mImgCourseFileCover;

        public  ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgCourseFileCover = (ImageView) view.findViewById(R.id.img_course_file_cover);
        }
    }
}
