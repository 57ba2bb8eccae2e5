/*
 * Binds StudentListModel entries into rows of the class_student_item layout, each with a round
 * head image, the student name and a line joining phone number and workplace. BaseAdapter supplies
 * the data and calls onCreateChildViewHolder and onBindDataViewHolder; this class only inflates
 * rows and fills the ViewHolder's views. A caller registers an OnItemClickListener through
 * setItemClickListener to learn when a row's "more" area is tapped, receiving that row's model and
 * the tapped layout.
 */
package com.cyrolix.train.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.recycler_view.BaseAdapter;
import com.cyrolix.train.teacher.mvp.model.StudentListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 年级-班级人员列表 adapter
 */

public class ClassStudentAdapter extends BaseAdapter<StudentListModel, ClassStudentAdapter.ViewHolder> {
    /**
     * Read when a click happens, not at bind time, so it can be set or replaced after rows are
     * already bound.
     */
    private OnItemClickListener mListener;

    public ClassStudentAdapter(Context context) {
        super(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_student_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(final ViewHolder holder, int position, final StudentListModel model) {
        // A null model skips binding, so a recycled row keeps whatever it showed before.
        if (model != null) {
            try {
                // The head image is loaded from the studentno value; an empty or null value falls
                // back to the default head, so a reused row never keeps an earlier student's
                // picture.
                if (TextUtils.isEmpty(model.getStudentno())) {
                    holder.mImgHead.setImageResource(R.mipmap.default_head);
                } else {
                    ImageLoader.getInstance().displayImage(model.getStudentno(), holder.mImgHead);
                }
                holder.mTvStudentName.setText(model.getStudentname());
                // String concatenation turns a null phone number or workplace into the text null;
                // two spaces separate the two parts.
                holder.mTvPhoneAddress.setText(model.getPhonenumber() + "  " + model.getWorkplace());

                holder.mLlMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Hands over the tapped mLlMore view along with the model, so the
                            // receiver gets both the data and the view that was touched.
                            mListener.itemClickMoreCallBack(model, holder.mLlMore);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while binding is printed and the row is left partly filled rather
                // than stopping the list.
                e.printStackTrace();
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MyCircleImageView mImgHead;
        TextView mTvStudentName, mTvPhoneAddress;
        LinearLayout mLlMore;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgHead = (MyCircleImageView) view.findViewById(R.id.img_head);
            mTvStudentName = (TextView) view.findViewById(R.id.tv_student_name);
            mTvPhoneAddress = (TextView) view.findViewById(R.id.tv_phone_address);
            mLlMore = (LinearLayout) view.findViewById(R.id.ll_more);
        }
    }

    /**
     * Single callback for the "more" area, given the row's model and its mLlMore layout.
     */
    public interface OnItemClickListener {
        /**
         * 点击“更多”
         */
        void itemClickMoreCallBack(StudentListModel model, LinearLayout linearLayout);
    }
}
