/*
 * Shows a list of named options, each with a selected or unselected icon, and reports row taps to
 * an ItemClickListener with the tapped model. changeModel sets the selection by name and
 * refreshes, while addModels replaces the options.
 */
package com.cyrolix.train.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.personalcenter.model.SelectPersonalInfoModel;
import com.cyrolix.train.personalcenter.model.TrainJobModel;

import java.util.ArrayList;

public class SelectPersonalInfoAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<SelectPersonalInfoModel> personalInfoModels;
    private Context mContext;
    private ItemClickListener mListener;
    private TrainJobModel trainJobModel;
    public SelectPersonalInfoAdpater(Context context){
        mContext = context;
        personalInfoModels = new ArrayList<>();
    }

    /**
     * Null or empty input returns early and leaves the previous options in place.
     */
    public void addModels(ArrayList<SelectPersonalInfoModel> data){
        if (data == null || data.size() == 0){
            return;
        }
        personalInfoModels.clear();
        personalInfoModels.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Every model whose name equals the given one is marked selected and all others are cleared,
     * so the marks follow the name, not the position. With duplicate names several rows end up
     * selected, and a name that matches nothing clears them all.
     */
    public void changeModel(String name){
        if (personalInfoModels == null || personalInfoModels.size() <= 0){
            return;
        }
        for (SelectPersonalInfoModel model : personalInfoModels){
            if (name.equals(model.getName())){
                model.setSelect(true);
            }else {
                model.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setTrainJobModel(TrainJobModel trainJobModel) {
        this.trainJobModel = trainJobModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_personal_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SelectPersonalInfoModel model = personalInfoModels.get(position);
        // A null entry returns before any view is set, so the row keeps whatever a recycled holder
        // last showed.
        if (model == null){
            return;
        }
        ((ViewHolder) holder).mTvName.setText(model.getName());

        // Both branches set an image, so a recycled row never shows a stale mark.
        if (model.isSelect()){
            ((ViewHolder) holder).mImgSelect.setImageResource(R.drawable.icon_select);
        }else{
            ((ViewHolder) holder).mImgSelect.setImageResource(R.drawable.icon_un_select);
        }

        ((ViewHolder) holder).mRtItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The listener is read at click time. The click itself does not change the
                // selection, which changes only when changeModel is called.
                if (mListener != null){
                    mListener.itemClick(model);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return personalInfoModels.size();
    }

    /**
     * Finds the name text, the selection icon and the clickable row once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mImgSelect;
        RelativeLayout mRtItem;

        public ViewHolder(View itemView) {
            super(itemView);

            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mImgSelect = (ImageView) itemView.findViewById(R.id.img_select);
            mRtItem = (RelativeLayout) itemView.findViewById(R.id.rt_item);
        }
    }

    public void setItemClickListener(ItemClickListener l){
        mListener = l;
    }
    public interface ItemClickListener {
        void itemClick(SelectPersonalInfoModel infoModel);
    }
}
