/*
 * Shows file thumbnails in a RecyclerView and opens a full-size viewer when a row is tapped.
 * Binding takes one of two paths: with exactly one item, the bitmap is loaded through a listener
 * and initOneSrc sizes the cell from the picture's own proportions. With several items, every cell
 * gets the fixed width and height given to the constructor. A tap hands the whole list and the
 * tapped item's id to showBigIcon, which packs them into the extras of a PhotoView intent.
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
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.model.JTrainjobFileModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DetailsFileAdapter extends RecyclerView.Adapter<DetailsFileAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later edits show up on the next bind or tap;
     * null means no rows.
     */
    private List<JTrainjobFileModel> mTopicPictureModels;
    private final DisplayImageOptions mOptions;
    private final ImageSize mSize;
    private int width;
    private int height;
    public DetailsFileAdapter(Context context,List<JTrainjobFileModel> topicPictureModels,int with,int height){
        mTopicPictureModels = topicPictureModels;
        width = with;
        this.height = height;
        mContext = context;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.image_error)
                .delayBeforeLoading(1)
                .cacheInMemory(true) // 缓存到内存
                .cacheOnDisc(true) // 缓存到磁盘
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();//配置显示图片的参数
        mSize = new ImageSize(with, height);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_course_file_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null or empty list binds nothing; getItemCount also returns 0 then.
        if(mTopicPictureModels != null && mTopicPictureModels.size() > 0){
            final JTrainjobFileModel model = mTopicPictureModels.get(position);
            // A lone picture is sized from its loaded bitmap, so until the load completes the cell
            // keeps the size the layout gives it.
            if(mTopicPictureModels.size() == 1){
                LoadImageUtils.getInstance().onDrawChildImg(model.getThumbnailPath(), mSize, mOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        initOneSrc(loadedImage, holder);
                    }
                });
            } else {
                // Set on each bind because holders are recycled.
                ViewGroup.LayoutParams laParams = holder.mImgCourseFileCover.getLayoutParams();
                laParams.height = height;
                laParams.width = width;
                holder.mImgCourseFileCover.setLayoutParams(laParams);
                LoadImageUtils.getInstance().addImage(holder.mImgCourseFileCover, model.getThumbnailPath());
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigIcon(mTopicPictureModels,model.getId());
                }
            });
        }
    }

    /**
     * Copies each file into a PhoneImageModel and then into a MyPhotoModel, and starts PhotoView
     * with that list and a start index. The index is the position of the item whose id equals id.
     * If several match, the last one wins; with no match or a null id it stays 0. For ids [a, b,
     * c] and id b, it is 1.
     */
    private void showBigIcon(List<JTrainjobFileModel> list, String id){
        if(list == null || list.size() == 0){
            return;
        }
        Intent intent = new Intent(mContext, PhotoView.class);
        Bundle bundle = new Bundle();
        ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<>();
        List<PhoneImageModel> mPhoneImageList = new ArrayList<>();
        for (JTrainjobFileModel item : list) {
            PhoneImageModel item1 = new PhoneImageModel();
            item1.setId(item.getId());
            item1.setPhotoPath(item.getFilepath());
            item1.setThumbnail(item.getThumbnailPath());
            mPhoneImageList.add(item1);
        }
        int ImagePosition = 0;
        for(int i=0;i<mPhoneImageList.size();i++){
            PhoneImageModel item = mPhoneImageList.get(i);
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            if(id != null && id.equals(item.getId())){
                ImagePosition = i;
            }
            myPhotoModel.id = item.getId();
            myPhotoModel.photoPath = item.getPhotoPath();
            myPhotoModel.thumbnail = item.getThumbnail();
            myPhotoModels.add(myPhotoModel);
        }

        // The boolean flag is always true and IS_FROM is always 0 from this adapter.
        bundle.putSerializable("photo_list_model", myPhotoModels);
        bundle.putInt("ImagePosition",ImagePosition);
        bundle.putBoolean("is_show_collection_download",true);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Fits the picture into a box W wide and 3/4 W high, where W is getWindowsWidth(). Both sides
     * are divided by whichever ratio is larger, so the aspect ratio is kept, and small pictures
     * are scaled up the same way. A null bitmap leaves the cell as it is.
     */
    private void initOneSrc(Bitmap bitmap, ViewHolder holder){
        if(bitmap != null){
            // 获取到这个图片的原始高度和宽度
            int picWidth = bitmap.getWidth();
            int picHeight = bitmap.getHeight();
            // 最大高度为屏宽的3/4，最大宽度为屏宽
            float maxHeight = getWindowsWidth() *3/4;
            float maxWidth = getWindowsWidth();
            float heightRatio = (float) picHeight / maxHeight;
            float widthRatio = (float) picWidth / maxWidth;
            // 取宽、高中缩放比例较大的一边进行等比缩放
            float scale = 0f;
            // On that screen a 2000×1000 picture gives widthRatio 1.887 and heightRatio 1.258, so
            // scale is 1.887 and the cell is 1060×530.
            if(widthRatio>=heightRatio){
                scale = widthRatio;
            }else{
                scale = heightRatio;
            }
            float viewWidth = maxWidth;
            float viewHeight = maxHeight;
            // Guards the divisions below. If scale is 0 the box stays W × 3/4 W.
            if(scale != 0f){
                viewWidth = picWidth/scale;
                viewHeight = picHeight/scale;
            }
            // 宽度不足屏宽一半时，按屏宽一半等比拉伸，高度不超过最大高度
            if(viewWidth < getWindowsWidth()/2){
                viewWidth = getWindowsWidth()/2;
                viewHeight = picHeight/(picWidth/viewWidth);
                if(viewHeight>maxHeight){
                    viewHeight = maxHeight;
                }
            }
            ViewGroup.LayoutParams laParams = holder.mImgCourseFileCover.getLayoutParams();
            laParams.height = (int) viewHeight;
            laParams.width = (int) viewWidth;
            holder.mImgCourseFileCover.setLayoutParams(laParams);
            holder.mImgCourseFileCover.setImageBitmap(bitmap);
        }
    }
    private int getWindowsWidth(){
        return ScreenUtils.getScreenWidth(BaseAppliaction.context)-10*2;
    }
    @Override
    public int getItemCount() {
        return mTopicPictureModels != null ? mTopicPictureModels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View view;
        ImageView mImgCourseFileCover;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgCourseFileCover = (ImageView)view.findViewById(R.id.img_course_file_cover);
        }
    }
}
