/*
 * Lists classes for a popup and marks the selected one with highlight colours. Index 0 is the
 * entry named "班级", shown as "全部", which acts as the select-all entry. A tap is passed to the
 * listener, which is expected to call chengSel with the tapped model; chengSel sets every isSel
 * flag and refreshes the rows.
 */
package com.cyrolix.train.lord.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.ClassSignInModel;

import java.util.ArrayList;

public class CoursePopWindowAdpater extends RecyclerView.Adapter<CoursePopWindowAdpater.ViewHolder> {

    private ArrayList<ClassSignInModel> mClassModels;
    private ItemClickCallBackListencer mListencer;

    public interface ItemClickCallBackListencer{
        void callBackListencer(ClassSignInModel classModel);
    }

    public CoursePopWindowAdpater(){
        mClassModels = new ArrayList<>();
    }

    public void addModels(ArrayList<ClassSignInModel> classModels){
        if (null == classModels || 0 == classModels.size()){
            return;
        }
        // Holds the caller's list itself rather than a copy; null or empty input keeps the old
        // list.
        this.mClassModels = classModels;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the selection flags for a tapped model. If its name is "班级", only index 0 is selected.
     * Otherwise index 0 is cleared and each later entry whose classId equals the model's is
     * selected. For example, with [班级, A id 7, B id 9], tapping B gives flags false, false, true.
     * This branch calls equals on the tapped model's classId, so that id must not be null.
     */
    public void chengSel(ClassSignInModel model){
        if (null == model){
            return;
        }
        if (mClassModels != null && mClassModels.size() > 0){
            if ("班级".equals(model.getClassName())){ // 全选
                int itemCount = mClassModels.size();
                for (int i = 0; i < itemCount; i++){
                    if (i == 0){ // 全选为选择
                        mClassModels.get(i).setSel(true);
                    } else {
                        mClassModels.get(i).setSel(false);
                    }
                }
            } else { // 单选
                mClassModels.get(0).setSel(false);
                int itemCount = mClassModels.size();
                for (int i = 1; i < itemCount; i++){
                    if (model.getClassId().equals(mClassModels.get(i).getClassId())) { // 单选为选择
                        mClassModels.get(i).setSel(true);
                    } else { // 其他状态为不全选
                        mClassModels.get(i).setSel(false);
                    }
                }
            }
            // Rebinds every row, since any flag may have changed.
            notifyItemRangeChanged(0, mClassModels.size());
        }
    }

    public CoursePopWindowAdpater(ArrayList<ClassSignInModel> classModels){
        mClassModels = classModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.course_class_item,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassSignInModel model = mClassModels.get(position);
        String name = model.getClassName();
        if (name != null && !name.isEmpty()) {
            // The select-all entry keeps "班级" as its name in the model but shows "全部" on screen.
            if (name.equals("班级")){
                holder.mTxtCourseName.setText("全部");
            } else {
                holder.mTxtCourseName.setText(name);
            }
        } else {
            holder.mTxtCourseName.setText("");
        }
        // Both the text colour and the background are set in each branch, so a reused row never
        // keeps the other state's colours.
        if (model.isSel()){
            holder.mTxtCourseName.setTextColor(Color.parseColor("#50a1f2"));
            holder.mReItem.setBackgroundColor(Color.parseColor("#fafafa"));
        } else {
            holder.mTxtCourseName.setTextColor(Color.parseColor("#505050"));
            holder.mReItem.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.mReItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until setListencer has been called.
                if (mListencer != null){
                    mListencer.callBackListencer(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClassModels.size() != 0 ? mClassModels.size() : 0;
    }

    public void setListencer(ItemClickCallBackListencer listencer){
        this.mListencer = listencer;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTxtCourseName; // 课程名称
        RelativeLayout mReItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mReItem = (RelativeLayout) itemView.findViewById(R.id.ll_course_item);
            mTxtCourseName = (TextView) itemView.findViewById(R.id.txt_course_name);
        }
    }
}
