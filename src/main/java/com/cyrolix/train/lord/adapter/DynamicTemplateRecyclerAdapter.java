/*
 * Lists album templates as cover images with their names and reports a tap on a cover to the
 * registered onTempClickListener. The adapter owns its list: addModels replaces or appends,
 * removeModel drops one row, and getModels returns the live list. Every cover gets the same size,
 * derived once from the width given to the constructor.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.DynamicAlbumTemplateModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DynamicTemplateRecyclerAdapter extends RecyclerView.Adapter<DynamicTemplateRecyclerAdapter.Viewholder> {
    private LayoutInflater mInflater;
    private ArrayList<DynamicAlbumTemplateModel> mModels;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    /**
     * For a width of 1080 the cover is (1080 − 40) / 2 = 520 wide and 570 tall; integer division
     * drops any odd half.
     */
    public DynamicTemplateRecyclerAdapter(Context context, int width) {
        this.mInflater = LayoutInflater.from(context);
        this.mModels = new ArrayList<DynamicAlbumTemplateModel>();
        this.mContext = context;
        this.mWidth = (width - 20*2)/2;
        this.mHeight = mWidth + 50;
    }

    /**
     * True for clear replaces the contents and false appends. models must not be null, because
     * ArrayList.addAll throws on null.
     */
    public void addModels(ArrayList<DynamicAlbumTemplateModel> models, boolean clear) {
        if (clear) {
            mModels.clear();
            mModels.addAll(models);
        } else {
            mModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be within the list or remove throws. The range change rebinds the remaining
     * rows so that each click listener captures the model now at its position.
     */
    public void removeModel(int position) {
        mModels.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, mModels.size());
        Log.d("removeModel","modelSize()=="+mModels.size());
    }

    /**
     * Returns the adapter's own list, not a copy, so callers that edit it must notify the adapter
     * themselves.
     */
    public ArrayList<DynamicAlbumTemplateModel> getModels() {
        if (mModels != null && mModels.size() >= 0) {
            return mModels;
        }
        return null;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dynamic_template_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        final DynamicAlbumTemplateModel model = mModels.get(position);
        if(model != null){
            ImageLoader.getInstance().displayImage(model.getCoverImg(),holder.imgCoverImg);
            holder.tvTemplateName.setText(model.getTemplateName());
            // Only the cover reacts to taps, and a tap with no listener set is ignored.
            holder.imgCoverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.onItemClick(model);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mModels != null? mModels.size(): 0;
    }
    class Viewholder extends RecyclerView.ViewHolder{

        private ImageView imgCoverImg;
        private TextView tvTemplateName;

        /**
         * Viewholder is an inner class, so it reads the adapter's mWidth and mHeight. The size is
         * set once per holder, not on each bind.
         */
        public Viewholder(View view) {
            super(view);
            imgCoverImg = (ImageView) view.findViewById(R.id.img_dynamic_album_template);
            tvTemplateName = (TextView) view.findViewById(R.id.tv_dynamic_album_template_name);
            ViewGroup.LayoutParams laParams = imgCoverImg.getLayoutParams();
            laParams.width = mWidth;
            laParams.height = mHeight;
            imgCoverImg.setLayoutParams(laParams);
        }
    }

    onTempClickListener mListener;
    public void setListener(onTempClickListener listener){
        this.mListener = listener;
    }

    public interface onTempClickListener{
        void onItemClick(DynamicAlbumTemplateModel model);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
