/*
 * Lists ClassModel entries in a picker, one row per model. A row shows the term name when the
 * adapter was built with isReriod true, and the class name otherwise. A check image marks rows
 * whose isSel() is true, and a tap hands that row's model to the listener given to setListencer;
 * the adapter never changes any selection itself.
 */
package com.cyrolix.train.lord.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.ClassModel;

import java.util.ArrayList;

public class CourseDialogAdpater extends RecyclerView.Adapter<CourseDialogAdpater.ViewHolder> {

    private ArrayList<ClassModel> mClassModels;
    /**
     * Set only by the two-argument constructor; while false, rows show class names.
     */
    private boolean isReriod = false;
    public CourseDialogAdpater(ArrayList<ClassModel> mClassModels) {
        this.mClassModels = mClassModels;
    }

    public CourseDialogAdpater(ArrayList<ClassModel> mClassModels,boolean isReriod) {
        this.mClassModels = mClassModels;
        this.isReriod =  isReriod;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_pop_class_item, parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassModel model = mClassModels.get(position);
        if (isReriod){
            String termName = model.getTermName();
            holder.mTxtCourseName.setText(termName!=null?termName:"");
        }else {
            String className = model.getClassName();
            holder.mTxtCourseName.setText(className!=null?className:"");
        }

        if (model.isSel()){
            holder.mImgSelType.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the space of the check, so the row layout is the
            // same whether or not it is selected.
            holder.mImgSelType.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled row always reports the model it
        // currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, taps are ignored.
                if (mListencer != null)
                    mListencer.callBackListencer(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mClassModels.size() != 0) {
            return mClassModels.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtCourseName;
        ImageView mImgSelType;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTxtCourseName = (TextView) itemView.findViewById(R.id.txt_course_name);
            mImgSelType = (ImageView) itemView.findViewById(R.id.img_sel_type);
        }
    }
    private ItemClickCallBackListencer mListencer;

    public void setListencer(ItemClickCallBackListencer listencer) {
        this.mListencer = listencer;
    }

    public interface ItemClickCallBackListencer {
        void callBackListencer(ClassModel model);
    }
}
