/*
 * Lists courses from DicModel items in a RecyclerView, showing each display name and a date taken
 * from the model's tag. addModels replaces the list, and onBindViewHolder formats every row. A tap
 * passes that row's model to the callback registered through setInterface.
 */
package com.cyrolix.train.lord.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.DicModel;

import java.util.ArrayList;
import java.util.Date;

public class AssociationCourseAdapter extends RecyclerView.Adapter<AssociationCourseAdapter.ViewHolder> {
    private ArrayList<DicModel> mDicModels=new ArrayList<>();
    /**
     * Null or empty input leaves the current list in place, so this method cannot clear the
     * adapter.
     */
    public void addModels(ArrayList<DicModel> models){
        if(models != null && !models.isEmpty()) {
            mDicModels.clear();
            mDicModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    @Override
    public AssociationCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view=LayoutInflater.from(parent.getContext()).inflate(R.layout.assoction_course,parent, false);
        return new AssociationCourseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AssociationCourseAdapter.ViewHolder holder, int position) {
        final DicModel model = mDicModels.get(position);
        String displayName = model.getDisplayName();
        // A null name is shown as empty text.
        holder.mTxtCourseName.setText(displayName == null?"":displayName);

        // A null tag clears the time text. A non-null tag that is not a String leaves the time
        // view as the recycled holder had it.
        if(model.getTag() != null){
            if(model.getTag() instanceof String){
                String dataTime = (String)model.getTag();
                if(dataTime != null) {
                    // Turns a "T" separator between date and time into a space so the text matches
                    // the parse pattern. The result is written as year, month and day with unit
                    // characters.
                    Date date= DateUtil.stringtoDate(dataTime.replace("T"," "),"yyyy-MM-dd HH:mm:ss");
                    String displayTime=DateUtil.dateToString(date,"yyyy年MM月dd日");
                    holder.mTxtCoureseTime.setText(displayTime);
                }
                else{
                    holder.mTxtCoureseTime.setText("");
                }
            }
        }
        else{
            holder.mTxtCoureseTime.setText("");
        }

        // The listener captures this row's model, so a recycled holder reports the course it now
        // shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInterface != null){
                    mInterface.selCourseItemCallBack(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDicModels.size() == 0 ? 0:mDicModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTxtCourseName,mTxtCoureseTime;
        View view;
        public ViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            mTxtCourseName=(TextView) this.view.findViewById(R.id.txt_course_name);
            mTxtCoureseTime=(TextView)this.view.findViewById(R.id.txt_courese_time);
        }
    }

    /**
     * Receives the tapped course; rows do nothing on tap while this is null.
     */
    private SelCourseItemInterface mInterface;
    public interface SelCourseItemInterface {
        void selCourseItemCallBack(DicModel model);
    }

    public void setInterface(SelCourseItemInterface mInterface) {
        this.mInterface = mInterface;
    }
}
