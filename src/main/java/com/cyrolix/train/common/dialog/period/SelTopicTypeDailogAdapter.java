/*
 * Feeds a RecyclerView with rows built from a list of DicModel entries. Each row shows the entry's
 * display name, with a background chosen by its selection flag. Tapping a row hands that entry to
 * the SelTopicTypeInterface given at construction. Nothing here changes a selection flag, so the
 * highlight only moves when the owner updates the models and rebinds the rows.
 */
package com.cyrolix.train.common.dialog.period;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.DicModel;

import java.util.ArrayList;

public class SelTopicTypeDailogAdapter extends RecyclerView.Adapter<SelTopicTypeDailogAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear once the
     * adapter is notified; a null list yields zero rows.
     */
    private ArrayList<DicModel> mDicModels;
    private SelTopicTypeInterface mInterface;

    public SelTopicTypeDailogAdapter(ArrayList<DicModel> mDicModels, SelTopicTypeInterface mInterface) {
        this.mDicModels = mDicModels;
        this.mInterface = mInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The model is final so the click listener below reports the entry bound at this position,
        // not one bound later to a recycled holder.
        final DicModel model = mDicModels.get(position);
        holder.reItem.setBackgroundColor(Color.parseColor(model.isSel() ? "#f2f2f2" : "#ffffff"));
        // An empty string is set instead of skipping the call, so a recycled row never keeps the
        // previous entry's name when the new one has none.
        holder.mTxtPeriodName.setText(model.getDisplayName()!=null?model.getDisplayName():"");
        holder.reItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback given, taps are ignored.
                if(mInterface!=null) {
                    mInterface.selItemDicModel(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDicModels != null ? mDicModels.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout reItem;
        TextView mTxtPeriodName;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.reItem = (RelativeLayout) this.view.findViewById(R.id.re_item);
            this.mTxtPeriodName = (TextView) this.view.findViewById(R.id.txt_period_name);
        }
    }
}
