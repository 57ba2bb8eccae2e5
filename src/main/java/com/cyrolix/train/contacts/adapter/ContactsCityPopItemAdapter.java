/*
 * Backs a single-choice popup list of DicModel rows in which row 0 is the entry labeled "省市",
 * shown as "全部". Callers load rows with addModels, mark the chosen row with chengSel, and get taps
 * through the interface given to setInterface. A tap only forwards the tapped model and changes no
 * selection itself. Each model's isSel flag is the only selection state, and onBindViewHolder
 * reads it to pick the row colors.
 */
package com.cyrolix.train.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.contacts.ContactsPopItemCallBackInterface;
import com.cyrolix.train.lord.model.DicModel;

import java.util.ArrayList;

public class ContactsCityPopItemAdapter extends RecyclerView.Adapter<ContactsCityPopItemAdapter.ViewHolder> {

    private ContactsPopItemCallBackInterface mInterface;
    /**
     * Holds the caller's list itself rather than a copy, so isSel changes made by chengSel are
     * seen by whoever passed the list in and by getClassModels.
     */
    private ArrayList<DicModel> mClassModels;

    public ArrayList<DicModel> getClassModels(){
        return mClassModels;
    }

    public ContactsCityPopItemAdapter() {
        mClassModels = new ArrayList<>();
    }

    public void addModels(ArrayList<DicModel> mClassModels){
        // A null or empty list is ignored and the current rows stay, so this method can never
        // clear the list.
        if (mClassModels == null || mClassModels.size() == 0){
            return;
        }
        this.mClassModels = mClassModels;
        notifyDataSetChanged();
    }

    /**
     * Index 0 is treated as the "省市" entry. For example, rows [省市, id 5, id 7] and a model with id
     * 7 give isSel false, false, true, while a model named "省市" gives true, false, false. Several
     * rows that share the matching id are all selected.
     */
    public void chengSel(DicModel model){
        if (model == null){
            return;
        }
        if (mClassModels != null && mClassModels.size() > 0){
            // The match is by display name here and by id below, so the given model does not have
            // to be an element of this list.
            if (model.getDisplayName().equals("省市")){
                int size = mClassModels.size();
                for (int i = 0; i < size; i ++){
                    if (i == 0){
                        mClassModels.get(i).setSel(true);
                    }else {
                        mClassModels.get(i).setSel(false);
                    }
                }
            }else {
                mClassModels.get(0).setSel(false);
                int size = mClassModels.size();
                for (int i = 1; i < size; i ++){
                    if (model.getId().equals(mClassModels.get(i).getId())){
                        mClassModels.get(i).setSel(true);
                    }else {
                        mClassModels.get(i).setSel(false);
                    }
                }
            }
            // Every row is rebound so that the previously selected row also loses its highlight.
            notifyItemRangeChanged(0,mClassModels.size());
        }
    }

    public ContactsCityPopItemAdapter(ArrayList<DicModel> mClassModels) {
        this.mClassModels = mClassModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.course_class_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A row whose display name is null or empty keeps whatever text the recycled view already
        // showed.
        final DicModel model = mClassModels.get(position);
        String className = model.getDisplayName();
        if (className != null && !className.isEmpty()) {
            if (className.equals("省市")){
                holder.mTxtCourseName.setText("全部");
            }else {
                holder.mTxtCourseName.setText(className);
            }
        }
        // Selected rows get one fixed text color and background and unselected rows get another,
        // both taken from isSel alone.
        if (model.isSel()){
            holder.mTxtCourseName.setTextColor(Color.parseColor("#50a1f2"));
            holder.mReItem.setBackgroundColor(Color.parseColor("#fafafa"));
        }else{
            holder.mTxtCourseName.setTextColor(Color.parseColor("#505050"));
            holder.mReItem.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The listener captures this row's model and only forwards it; with no interface set, a
        // tap does nothing.
        holder.mReItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.clickItemFromCity(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Gives the list size, so an empty list yields 0.
        if(mClassModels.size() != 0){
            size = mClassModels.size();
        }
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mReItem;
        TextView mTxtCourseName;

        public ViewHolder(View parent) {
            super(parent);
            mReItem = (RelativeLayout) parent.findViewById(R.id.ll_course_item);
            mTxtCourseName = (TextView) parent.findViewById(R.id.txt_course_name);
        }
    }

    public void setInterface(ContactsPopItemCallBackInterface mInterface) {
        this.mInterface = mInterface;
    }
}
