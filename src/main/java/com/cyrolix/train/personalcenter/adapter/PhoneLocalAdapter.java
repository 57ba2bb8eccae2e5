/*
 * Shows picked local photos and videos in a grid, each with a cover, a play overlay for videos and
 * a delete icon, and supports drag reordering through ItemTouchHelperAdapter. The host fills the
 * list with initFileModels or addModel and receives taps and removals through
 * PhoneLocalFileAdpaterCallBack. Deleting by position updates both the list and the host, while
 * removeModel lets the host delete by id. An optional width forces every cover and overlay to a
 * square of that size.
 */
package com.cyrolix.train.personalcenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.ItemTouchHelperAdapter;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class PhoneLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private Context mContext;
    private ArrayList<PhoneImageModel> mPhoneImageModels;
    /**
     * Side length for covers and overlays. The single-argument constructor leaves it at 0, and
     * then the layout's own sizes are kept.
     */
    private int width;
    private LayoutInflater mInflater;

    public PhoneLocalAdapter(Context context, int width) {
        mContext = context;
        mPhoneImageModels = new ArrayList<>();
        this.width = width;
        mInflater = LayoutInflater.from(mContext);
    }

    public PhoneLocalAdapter(Context context){
        mContext = context;
        mPhoneImageModels = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null is ignored; any other list, even an empty one, replaces the current items.
     */
    public void initFileModels(ArrayList<PhoneImageModel> phoneImageModels) {
        if (phoneImageModels == null) {
            return;
        }
        mPhoneImageModels.clear();
        mPhoneImageModels.addAll(phoneImageModels);
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of an empty list, and otherwise the adapter's own list, so changes the
     * caller makes to it affect the adapter directly.
     */
    public ArrayList<PhoneImageModel> getModels() {
        if (mPhoneImageModels == null || mPhoneImageModels.size() <= 0) {
            return null;
        }

        return mPhoneImageModels;
    }

    public void addModel(PhoneImageModel model) {
        mPhoneImageModels.add(model);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.phone_local_file_upload_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final PhoneImageModel model = mPhoneImageModels.get(index);
            viewHolder.mImgSel.setVisibility(View.VISIBLE);

            // Only the values 0 and 1 change the overlay; any other value leaves whatever
            // visibility the recycled holder had.
            if (model.getIsVideo() == 0) {
                viewHolder.mImgForVideoStart.setVisibility(View.GONE);
            } else if (model.getIsVideo() == 1) {
                viewHolder.mImgForVideoStart.setVisibility(View.VISIBLE);
            }
            //加载图片
            if(model.getIsVideo() == 0){
                // The cover's tag remembers the last photo path loaded into it, so rebinding the
                // same photo skips a reload.
                if(model.getPhotoPath() != null && !model.getPhotoPath().equals(viewHolder.mImgCover.getTag())){
                    ImageLoader.getInstance().displayImage(model.getPhotoPath(), viewHolder.mImgCover);
                    viewHolder.mImgCover.setTag(model.getPhotoPath());
                }
            }else if(model.getIsVideo() == 1){
                // Clearing the tag makes a later photo bind on this holder reload, even if its
                // path matches an older tag.
                viewHolder.mImgCover.setTag(null);
                if(model.getThumbnail() != null && !model.getThumbnail().isEmpty()){
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), viewHolder.mImgCover);
                }else {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                    viewHolder.mImgCover.setImageBitmap(bitmap);
                }
                viewHolder.mImgSel.setVisibility(View.VISIBLE);
            }
            //item点击事件
            viewHolder.mImgSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index, mPhoneImageModels);
                    }
                }
            });
            //点击图片显示大图
            viewHolder.mImgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the index captured when the row was bound and passes the adapter's live
                    // list.
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index, mPhoneImageModels);
                    }
                }
            });
            //移除所取消图片的model
            viewHolder.mImgSel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time, so moves made after binding are respected.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // removeIndexModel forwards both the position read at click time and the bound
                    // model's id to removeModelIndex.
                    removeIndexModel(position, model.getId());
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgCover;
        //是否为视频的图标
        private final ImageView mImgForVideoStart;
        private final ImageView mImgSel;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.activity_send_blog_selec_image_item_img);
            mImgForVideoStart = (ImageView) itemView.findViewById(R.id.phone_send_blog_image_cover_item_img);
            mImgSel = (ImageView) itemView.findViewById(R.id.activity_send_blog_selec_image_item_del);

            // Width is read when each holder is created; since only the constructor sets it, every
            // holder gets the same size.
            if (width > 0) {
                ViewGroup.LayoutParams layoutParams = mImgCover.getLayoutParams();
                layoutParams.height = width;
                layoutParams.width = width;
                mImgCover.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams params = mImgForVideoStart.getLayoutParams();
                params.height = width;
                params.width = width;
                mImgForVideoStart.setLayoutParams(params);
            }
        }
    }

    /**
     * Removes by position first, then reports the position and id to the callback, then refreshes
     * the whole list.
     */
    private void removeIndexModel(int index, String id) {
        if (mPhoneImageModels != null) {
            mPhoneImageModels.remove(index);
            //回调，返回被删除的选择框序号,以及被删除的图片的Id
            if (mCallBack != null) {
                mCallBack.removeModelIndex(index, id);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mPhoneImageModels.size();
    }

    /**
     * Removes only the first item whose id matches; breaking right after the removal stops the
     * loop from reading past the shrunk list. The list refreshes even when nothing matched.
     */
    public void removeModel(String id) {
        if (mPhoneImageModels != null && mPhoneImageModels.size() > 0) {
            int size = mPhoneImageModels.size();
            for (int i = 0; i < size; i++) {
                if (id.equals(mPhoneImageModels.get(i).getId())) {
                    mPhoneImageModels.remove(i);
                    break;
                }

            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * 拖动
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {


        // When the last item has no photo path it is treated as the add button, and any move from
        // or onto that slot is refused.
        if (mPhoneImageModels.size() > 0) {
            int lastIndex = mPhoneImageModels.size() - 1;
            //不能超过“添加按钮”
            if (fromPosition == lastIndex || toPosition == lastIndex) {
                PhoneImageModel phoneImageModel = mPhoneImageModels.get(lastIndex);
                if (phoneImageModel.getPhotoPath() == null) {
                    return;
                }

            }
        }


        // Adjacent swaps carry the dragged item across and shift the items in between by one.
        // Moving 1 to 3 in [A, B, C, D] swaps 1-2 and then 2-3, giving [A, C, D, B], which matches
        // what notifyItemMoved reports.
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

    private PhoneLocalFileAdpaterCallBack mCallBack;

    public void setCallBack(PhoneLocalFileAdpaterCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * clickIndexFile receives an index and the full item list; removeModelIndex receives the
     * removed position and that item's id.
     */
    public interface PhoneLocalFileAdpaterCallBack {
        void clickIndexFile(int index, ArrayList<PhoneImageModel> list);

        void removeModelIndex(int index, String id);
    }
}
