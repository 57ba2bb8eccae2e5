/*
 * Backs a RecyclerView grid of picked photos and videos for upload, where the list ends with a
 * placeholder entry that has a null id and is drawn as an add button. Callers fill the list
 * through initFileModels or addModel and register a PhoneLocalFileAdpaterCallBack. Taps on a cover
 * or on the add button go to clickIndexFile, while the delete icon removes the entry and reports
 * removeModelIndex. Drag reordering arrives through onItemMove from the ItemTouchHelperAdapter
 * contract and leaves the trailing add entry in place. getModels strips that entry before handing
 * the list back, so it belongs at the end of editing.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.ItemTouchHelperAdapter;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class PhoneLocalFileUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    /**
     * Ordered models shown in the grid; the code below treats the last element as the add
     * placeholder, found by its null id for the view type and by its null photo path when
     * dragging.
     */
    private ArrayList<PhoneImageModel> mPhoneImageModels;//本地选择文件的多媒体地址数组
    /**
     * Side length in pixels given to each cell's image views; only the two-argument constructor
     * sets it.
     */
    private int width;
    private LayoutInflater mInflater;

    private PhoneLocalFileAdpaterCallBack mCallBack;

    /**
     * View type ids returned by getItemViewType and read by onCreateViewHolder.
     */
    private final int PHOTO_MODEL = 0;
    private final int ADD_TYPE = 1;

    private boolean mIsDynamic;//是动态时，最少留一张图片

    public PhoneLocalFileUploadAdapter(Context context){
        mContext = context;
        mPhoneImageModels = new ArrayList<>();
    }

    /**
     * Used when cells must be sized: stores w as the cell side and prepares the inflater that
     * onCreateViewHolder needs.
     */
    public PhoneLocalFileUploadAdapter(Context context,int w){
        mContext = context;
        mPhoneImageModels = new ArrayList<>();
        this.width = w;
        mInflater = LayoutInflater.from(context);
    }

    public void setIsDynamic(boolean isDynamic){
        mIsDynamic = isDynamic;
    }

    /**
     * Copies the entries into the adapter's own list, so adding or removing here does not change
     * the caller's list object; a null argument leaves everything as it was.
     */
    public void initFileModels(ArrayList<PhoneImageModel> data){
        if(data != null) {
            mPhoneImageModels.clear();
            mPhoneImageModels.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the last element (the add placeholder) from the live list and returns that same
     * list, so call it once, after editing ends; with one entry or none it returns null and
     * changes nothing.
     */
    public ArrayList<PhoneImageModel> getModels(){
        if( mPhoneImageModels != null && mPhoneImageModels.size() > 1) {
            // 去除添加菜单
            mPhoneImageModels.remove(mPhoneImageModels.size() - 1);
            return mPhoneImageModels;
        }
        return null;
    }

    public void addModel(PhoneImageModel phoneImageModel){
        mPhoneImageModels.add(phoneImageModel);
        notifyDataSetChanged();
    }

    public void setCallBack(PhoneLocalFileAdpaterCallBack callBack){
        mCallBack = callBack;
    }

    /**
     * Holder for a file cell with its cover, the play overlay used for videos, and the delete
     * icon; cover and overlay are both forced to width by width so the cells are square.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {

        private final ImageView mImgCover;
        private final ImageView mImgForVideoStart;
        private final ImageView mImgSel;

        public ViewHolder(View view) {
            super(view);

            mImgCover = (ImageView) view.findViewById(R.id.activity_send_blog_selec_image_item_img);
            mImgForVideoStart =(ImageView) view.findViewById(R.id.phone_send_blog_image_cover_item_img);
            mImgSel = (ImageView) view.findViewById(R.id.activity_send_blog_selec_image_item_del);
            ViewGroup.LayoutParams layoutParams = mImgCover.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            mImgCover.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams videoStartParams = mImgForVideoStart.getLayoutParams();
            videoStartParams.height = width;
            videoStartParams.width = width;
            mImgForVideoStart.setLayoutParams(videoStartParams);
        }
    }

    /**
     * The layout follows getItemViewType: a model with an id gets the file cell, and the null-id
     * placeholder gets the add cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == PHOTO_MODEL ){
            View view = mInflater.inflate(R.layout.phone_local_file_upload_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }else if(viewType == ADD_TYPE){
            View view = mInflater.inflate(R.layout.phone_local_default_add_item, parent, false);
            addViewHolder holder = new addViewHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int index) {

        if(holder instanceof ViewHolder){
            final ViewHolder myholder = (ViewHolder) holder;
            final PhoneImageModel model = mPhoneImageModels.get(index);
            myholder.mImgSel.setVisibility(View.VISIBLE);
            // getIsVideo 0 marks a photo and 1 a video, and the overlay icon follows that flag.
            if(model.getIsVideo() == 0) {
                myholder.mImgForVideoStart.setVisibility(View.GONE);
            }else if(model.getIsVideo() == 1){
                myholder.mImgForVideoStart.setVisibility(View.VISIBLE);
            }
            if(model.getIsVideo() == 0) {
                if (model.getPhotoPath() != null) {
                    // The tag remembers the path last loaded into this recycled view, so rebinding
                    // the same photo skips a new ImageLoader request; the video branch clears it
                    // so a later photo bind always reloads.
                    if (!model.getPhotoPath().equals(myholder.mImgCover.getTag())) {
                        ImageLoader.getInstance().displayImage(model.getPhotoPath(), myholder.mImgCover);
                        myholder.mImgCover.setTag(model.getPhotoPath());
                    }
                } else {
                    myholder.mImgCover.setImageResource(R.mipmap.add_info);
                    myholder.mImgCover.setTag(1);
                    myholder.mImgSel.setVisibility(View.GONE);
                }
            }else if(model.getIsVideo() == 1){
                if(model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), myholder.mImgCover);
                }else{
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://",""), MediaStore.Video.Thumbnails.MINI_KIND);
                    myholder.mImgCover.setImageBitmap(bitmap);
                }
                myholder.mImgCover.setTag(null);
                myholder.mImgSel.setVisibility(View.VISIBLE);
            }

            // Listeners capture index at bind time; each removal calls notifyDataSetChanged, so
            // every row rebinds and gets its current position.
            myholder.mImgSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index,mPhoneImageModels);
                    }
                }
            });

            myholder.mImgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index,mPhoneImageModels);
                    }
                }
            });
            // This replaces the listener set on mImgSel above, so a tap on the delete icon removes
            // the entry instead of calling clickIndexFile.
            myholder.mImgSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeIndexModel(index);
                }
            });
        }else if(holder instanceof addViewHolder){
            final addViewHolder myholder = (addViewHolder) holder;
            // The add cell reports its own position, normally the last index, together with the
            // whole list.
            myholder.mAddImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index,mPhoneImageModels);
                    }
                }
            });
        }
    }

    /**
     * Holder for the add cell; its icon gets the same width by width size as the file covers so
     * the grid stays even.
     */
    class addViewHolder extends RecyclerView.ViewHolder  {

        private final ImageView mAddImg;

        public addViewHolder(View view) {
            super(view);
            mAddImg = (ImageView) view.findViewById(R.id.selec_image_default_add);
            ViewGroup.LayoutParams layoutParams = mAddImg.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            mAddImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Drops the final element, normally the add placeholder, without notifying the view; on an
     * empty list ArrayList.remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeLastIndex(){
        if( mPhoneImageModels != null) {
            mPhoneImageModels.remove(mPhoneImageModels.size()-1);
        }
    }

    /**
     * With mIsDynamic set, a size of 2 means one file plus the placeholder, so deletion is refused
     * with a toast; otherwise the entry goes, the callback gets the removed position, and the
     * whole list is redrawn.
     */
    private void removeIndexModel(int remove){
        if( mPhoneImageModels != null) {
            if(mIsDynamic){
                if(mPhoneImageModels.size() == 2){
                    ToastUtils.toastMsg("至少保留一张照片");
                }else {
                    mPhoneImageModels.remove(remove);
                    if (mCallBack != null) {
                        mCallBack.removeModelIndex(remove);
                    }
                    notifyDataSetChanged();
                }
            }else {
                mPhoneImageModels.remove(remove);
                if (mCallBack != null) {
                    mCallBack.removeModelIndex(remove);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPhoneImageModels.size();
    }


    /**
     * The view type depends on the id alone: any non-null id gives a file cell, and a null id
     * gives the add cell.
     */
    @Override
    public int getItemViewType(int position) {
        if(mPhoneImageModels.get(position).getId() != null){
            return PHOTO_MODEL;
        }else{
            return ADD_TYPE;
        }
    }

    /**
     * Swipe dismissal leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Inserts without any notify call, so the view shows the entry only after the next
     * notification.
     */
    public void addIndexModel(int indexInAdapater, PhoneImageModel model) {
        mPhoneImageModels.add(indexInAdapater,model);
    }

    /**
     * Searches every entry except the last, so the placeholder is never matched; only the first
     * entry with that id is removed, nothing happens below two entries, and the redraw runs even
     * when no id matched.
     */
    public void removeModel(String localTimestampModelId) {
        if(mPhoneImageModels.size() > 1) {
            int size = mPhoneImageModels.size();
            for (int i = 0; i < size - 1; i++) {
                if (localTimestampModelId.equals(mPhoneImageModels.get(i).getId())) {
                    mPhoneImageModels.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mPhoneImageModels.size() > 0) {
            int last_index = mPhoneImageModels.size()-1;
            // 末尾的添加项不参与交换
            if ((fromPosition == last_index || toPosition == last_index) && mPhoneImageModels.get(last_index).getPhotoPath() == null) {
                return;
            }
        }

        // Moving by adjacent swaps shifts everything in between: from 0 to 2 swaps (0,1) then
        // (1,2), so A,B,C becomes B,C,A, matching what notifyItemMoved animates.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mPhoneImageModels, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mPhoneImageModels, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * removeModelIndex receives the position the entry had before removal; clickIndexFile receives
     * the tapped position and the adapter's own live list.
     */
    public interface PhoneLocalFileAdpaterCallBack{
        public void removeModelIndex(int index);
        public void clickIndexFile(int index, ArrayList<PhoneImageModel> models);
    }
}
