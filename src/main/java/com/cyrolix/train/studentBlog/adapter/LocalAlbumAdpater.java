/*
 * Shows the phone's albums in a RecyclerView from a private copy of the caller's list. initModels
 * replaces the whole copy. changeModels swaps in one album and clears the tick on all others, so
 * at most one album is ticked. Taps report the row's current position, and the caller is expected
 * to feed the chosen album back through changeModels.
 */
package com.cyrolix.train.studentBlog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

/**
 * Album list of PhoneLocalSelFileActivity: cover, name and how many photos and videos each album
 * holds, with a tick on the album being shown. A tap hands the album and its position back.
 */
public class LocalAlbumAdpater extends RecyclerView.Adapter<LocalAlbumAdpater.ViewHolder> {

    private Context mContext;
    /**
     * A private copy: later changes to the list passed to initModels do not reach the adapter.
     */
    private Vector<PhototAlbumModel> mModels = new Vector<>();
    private CallBackItemLisnterner mLisnterner;

    public LocalAlbumAdpater(Context context) {
        this.mContext = context;
    }

    public void setLisnterner(CallBackItemLisnterner lisnterner) {
        this.mLisnterner = lisnterner;
    }

    public void initModels(Vector<PhototAlbumModel> models) {
        // A null list leaves the adapter empty.
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the album at position (its selection already set by the caller) and clears the
     * selection of every other album, so at most one album carries the tick.
     */
    public void changeModels(PhototAlbumModel model, int position) {
        // An out-of-range position is ignored and nothing is redrawn.
        if (position < 0 || position >= mModels.size()) {
            return;
        }
        mModels.set(position, model);
        for (int i = 0; i < mModels.size(); i++) {
            if (i != position) {
                mModels.get(i).setSel(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.local_album_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PhototAlbumModel model = mModels.get(position);
        String cover = model.getalbumCoverl();
        // A null cover is passed on as an empty string.
        ImageLoader.getInstance().displayImage(cover == null ? "" : cover, holder.mImgCover);
        holder.mTxtName.setText(model.getAlbumName() == null ? "" : model.getAlbumName());
        // For example, 12 photos and 3 videos show "12张  3个视频". With no videos, only "12张" is
        // shown.
        String count = model.getPhotoCount() + "张";
        if (model.getVideoNum() > 0) {
            count += "  " + model.getVideoNum() + "个视频";
        }
        holder.mTxtCount.setText(count);
        // INVISIBLE rather than GONE keeps the tick's space, so rows line up either way.
        holder.mImgSel.setVisibility(model.isSel() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, since the bound position can be stale after
                // changes. NO_POSITION, seen while a row is being removed, is skipped.
                int index = holder.getAdapterPosition();
                if (mLisnterner != null && index != RecyclerView.NO_POSITION) {
                    mLisnterner.BacckItemModel(mModels.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCover;
        private TextView mTxtName;
        private TextView mTxtCount;
        private ImageView mImgSel;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.img_local_album_cover);
            mTxtName = (TextView) itemView.findViewById(R.id.txt_local_album_name);
            mTxtCount = (TextView) itemView.findViewById(R.id.txt_local_album_count);
            mImgSel = (ImageView) itemView.findViewById(R.id.img_local_album_sel);
        }
    }

    public interface CallBackItemLisnterner {
        void BacckItemModel(PhototAlbumModel albumModel, int position);
    }
}
