/*
 * Shows the user's picked images as square tiles of one fixed size, each with a delete badge.
 * Items can be reordered through the ItemTouchHelperAdapter move callback. The last position
 * doubles as an add tile whenever its model has no thumbnail. Taps on an image go to an
 * onItemClickListener, and taps on a delete badge go out as a Handler message, so callers wire
 * both through setItemClickListener and updateList before the user interacts.
 */
package com.cyrolix.train.multimedia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.customize.ItemTouchHelperAdapter;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class AddWorksRecyclerViewAdapter extends RecyclerView.Adapter<AddWorksRecyclerViewAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Backing data, whose last entry gets special handling in onBindViewHolder and onItemMove.
     */
    ArrayList<PhoneImageModel> list;
    onItemClickListener mItemClickListener;
    Context mContext;
    private Handler mHandler;
    /**
     * Side length in pixels, used as both width and height of every tile.
     */
    int height;

    public AddWorksRecyclerViewAdapter(Context context, int height) {
        mContext = context;
        this.height = height;
        list = new ArrayList<>();
    }

    /**
     * Replaces the contents in place and ignores null, but does not notify, so the caller must
     * refresh the view afterwards.
     */
    public void loadList(ArrayList<PhoneImageModel> imageModels) {
        if (imageModels == null)
            return;
        list.clear();
        list.addAll(imageModels);
    }

    /**
     * Appends the model and then redraws the whole list.
     */
    public void addModel(PhoneImageModel model) {
        this.list.add(model);
        notifyDataSetChanged();
    }

    public void updateList(Handler handler) {
        // Only stores the handler that receives delete taps; nothing is reloaded here.
        mHandler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.activity_send_blog_selec_image_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PhoneImageModel model = list.get(position);
        // One params object is set on both image views, so the image and its cover share the same
        // square size.
        ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
        params.width = params.height = height;
        holder.imgInfo.setLayoutParams(params);
        holder.imgCover.setLayoutParams(params);

        // Only the last item can become the add tile: it shows add_info with no delete badge and
        // no cover when its thumbnail is null or empty, and otherwise renders like any other item.
        if (list.size() - 1 == position) {
            if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                holder.imgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgDel.setVisibility(View.VISIBLE);
                String path = model.getThumbnail();
                LoadImageUtils.getInstance().addImage(holder.imgInfo, path);
            } else {
                holder.imgDel.setVisibility(View.GONE);
                // Cancelling the pending load keeps an earlier request for this recycled view from
                // overwriting the add drawable.
                ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                holder.imgInfo.setImageResource(R.mipmap.add_info);
                holder.imgInfo.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgCover.setVisibility(View.GONE);
            }
        } else {
            holder.imgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imgDel.setVisibility(View.VISIBLE);
            String path = model.getThumbnail();
            LoadImageUtils.getInstance().addImage(holder.imgInfo, path);
        }

        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHandler != null) {
                    // A delete request goes out as what 0 with the bound position boxed in obj,
                    // and the handler's owner does the removal.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = position;
                    mHandler.sendMessage(message);
                }
            }
        });

        holder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null)
                    mItemClickListener.itemClick(model, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move to or from the last slot is refused when the last model has a null photo path,
        // which keeps that entry at the end.
        if ((list.size() > 0 && fromPosition == list.size() - 1) || (list.size() > 0 && toPosition == list.size() - 1)) {
            if (list.get(list.size() - 1).getPhotoPath() == null)
                return;
        }

        // Moves by adjacent swaps: from 1 to 3 it swaps (1,2) then (2,3), so the item lands at 3
        // and the old items at 2 and 3 shift up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Holds the delete badge, the image and the cover view for one tile.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgDel, imgInfo, imgCover;

        public ViewHolder(View itemView) {
            super(itemView);
            imgDel = (ImageView) itemView.findViewById(R.id.activity_send_blog_selec_image_item_del);
            imgInfo = (ImageView) itemView.findViewById(R.id.activity_send_blog_selec_image_item_img);
            imgCover = (ImageView) itemView.findViewById(R.id.phone_send_blog_image_cover_item_img);
        }
    }

    public void setItemClickListener(onItemClickListener l) {
        this.mItemClickListener = l;
    }

    public interface onItemClickListener {
        public void itemClick(PhoneImageModel model, int id);
    }

}
