/*
 * Lists batches for selection, showing each batch name with a mark on those flagged as selected,
 * and passes the tapped BatchClassModel to the registered ItemClickCallBackListencer. The adapter
 * reads the caller's list directly and never changes selection itself, so the caller must update
 * the models and notify the adapter.
 */
package com.cyrolix.train.lord.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.BatchClassModel;

import java.util.ArrayList;

public class FollowBatchDialogAdpater extends RecyclerView.Adapter<FollowBatchDialogAdpater.ViewHolder> {
    private boolean isReriod;
    private ItemClickCallBackListencer mListencer;
    private ArrayList<BatchClassModel> mClassModels;

    /**
     * Keeps the caller's list by reference. It must not be null, since getItemCount calls size()
     * on it.
     */
    public FollowBatchDialogAdpater(ArrayList<BatchClassModel> snModels) {
        mClassModels = snModels;
    }
    public FollowBatchDialogAdpater(ArrayList<BatchClassModel> snModels, boolean isReriod) {
        mClassModels = snModels;
        this.isReriod = isReriod;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_pop_class_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BatchClassModel model = mClassModels.get(position);
        String batchName = model.getBatchName();
        holder.mTxtCourseName.setText(batchName == null ? "" : batchName);
        if (model.isSel()) {
            holder.mImgSelType.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout for unselected rows.
            holder.mImgSelType.setVisibility(View.INVISIBLE);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListencer is called are ignored.
                if (mListencer != null) {
                    mListencer.callBackListencer(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mClassModels.size() != 0) ? mClassModels.size() : 0;
    }

    public void setListencer(ItemClickCallBackListencer listencer) {
        mListencer = listencer;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTxtCourseName;
        ImageView mImgSelType;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mTxtCourseName = (TextView) view.findViewById(R.id.txt_course_name);
            mImgSelType = (ImageView) view.findViewById(R.id.img_sel_type);
        }
    }

    public interface ItemClickCallBackListencer {
        public void callBackListencer(BatchClassModel model);
    }
}
