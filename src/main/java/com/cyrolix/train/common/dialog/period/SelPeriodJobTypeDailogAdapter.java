/*
 * RecyclerView adapter that draws each TrainJoblistModel as a row with its job type name, shades
 * selected rows, and passes a tapped row's model to SelPeriodJobTypeInterface. It shares the item
 * layout with SelPeriodDailogAdapter, and it keeps the caller's list by reference, so later
 * changes to that list show after a notify call.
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
import com.cyrolix.train.personalcenter.model.TrainJoblistModel;

import java.util.ArrayList;

public class SelPeriodJobTypeDailogAdapter  extends RecyclerView.Adapter<SelPeriodJobTypeDailogAdapter.ViewHolder> {
    private ArrayList<TrainJoblistModel> mDicModels;
    private SelPeriodJobTypeInterface mInterface;

    public SelPeriodJobTypeDailogAdapter(ArrayList<TrainJoblistModel> classModels,SelPeriodJobTypeInterface inter) {
        super();
        mDicModels = classModels;
        mInterface = inter;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout reItem;
        TextView mTxtPeriodName;
        View view;
        public ViewHolder(View view){
            super(view);
            this.view = view;
            reItem = (RelativeLayout)this.view.findViewById(R.id.re_item);
            mTxtPeriodName = (TextView)this.view.findViewById(R.id.txt_period_name);
        }
    }

    @Override
    public SelPeriodJobTypeDailogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_recyclerview_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelPeriodJobTypeDailogAdapter.ViewHolder holder, int position) {
        final TrainJoblistModel model = mDicModels.get(position);
        // Selected models get light grey #f2f2f2 and others white; tapping a row does not alter
        // isSel, so the shading changes only when the models are updated and the rows are rebound.
        holder.reItem.setBackgroundColor(Color.parseColor(model.isSel()?"#f2f2f2":"#ffffff"));
        // A null job type name displays as an empty string.
        holder.mTxtPeriodName.setText(null != model.getJobTypeName() ? model.getJobTypeName():"");
        // A new listener is set on each bind and captures this position's model, so a recycled
        // holder never reports a stale item.
        holder.reItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mInterface){
                    mInterface.selItemDicModel(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return null!=mDicModels?mDicModels.size():0;
    }
}
