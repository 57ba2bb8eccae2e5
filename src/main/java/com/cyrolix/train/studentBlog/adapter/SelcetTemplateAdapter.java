/*
 * Shows blog templates in a RecyclerView and keeps one of them ticked by id. addModels replaces
 * the whole list and the ticked id, and redraws every row. changeModel moves the tick: it redraws
 * the rows of the old id and the given position, and every bind reads mSelTemplateId again. A tap
 * reports the row's current position and its model to the listener, if one is set.
 */
package com.cyrolix.train.studentBlog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.studentBlog.model.BlogTemplateModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Row of blog templates (thumbnail and name) under the preview of SelectTemplateActivity. The
 * template whose id is the current one carries a tick; a tap reports the template and its position.
 */
public class SelcetTemplateAdapter extends RecyclerView.Adapter<SelcetTemplateAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter. addModels copies the caller's elements into it, so later changes to
     * the caller's list do not show up here.
     */
    private ArrayList<BlogTemplateModel> mModels = new ArrayList<>();
    /**
     * Null means no row is ticked. A row is ticked when this equals the model's getId().
     */
    private String mSelTemplateId;
    private onTemplateClickListener mListener;

    public SelcetTemplateAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnClickListener(onTemplateClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Shows the given templates, marking the one with the blog's current template id (none when it
     * is null).
     */
    public void addModels(ArrayList<BlogTemplateModel> models, String currentTemplateId) {
        // The list is cleared first, so repeated calls replace the templates instead of appending.
        // A null list leaves the adapter empty.
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        mSelTemplateId = currentTemplateId;
        notifyDataSetChanged();
    }

    /**
     * Moves the tick to the template with this id, shown at position.
     */
    public void changeModel(String id, int position) {
        // Rows are looked up by the old id before it is overwritten. Each match is redrawn (more
        // than one if ids repeat), and the redraw loses its tick because binding reads the new id.
        for (int i = 0; i < mModels.size(); i++) {
            if (mSelTemplateId != null && mSelTemplateId.equals(mModels.get(i).getId())) {
                notifyItemChanged(i);
            }
        }
        mSelTemplateId = id;
        // The position is taken as given and not checked against id. For example, with the tick on
        // row 2, changeModel("b", 5) redraws rows 2 and 5.
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_template_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BlogTemplateModel model = mModels.get(position);
        // The thumbnail is used unless it is null or empty; then the cover image is used.
        String image = model.getThumbnail() != null && !model.getThumbnail().isEmpty() ? model.getThumbnail() : model.getCoverImg();
        ImageLoader.getInstance().displayImage(image == null ? "" : image, holder.mImgCover);
        holder.mTxtName.setText(model.getTemplateName() == null ? "" : model.getTemplateName());
        boolean isSel = mSelTemplateId != null && mSelTemplateId.equals(model.getId());
        // Both the tick and the colour are set on every bind, because a recycled holder would
        // otherwise keep the previous row's state.
        holder.mImgSel.setVisibility(isSel ? View.VISIBLE : View.GONE);
        holder.mTxtName.setTextColor(isSel ? Color.parseColor("#2E7DF6") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind, since rows can shift
                // after binding. NO_POSITION, for a detached or pending row, ignores the tap.
                int index = holder.getAdapterPosition();
                if (mListener != null && index != RecyclerView.NO_POSITION) {
                    mListener.templateClick(index, mModels.get(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCover;
        private ImageView mImgSel;
        private TextView mTxtName;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.img_template_cover);
            mImgSel = (ImageView) itemView.findViewById(R.id.img_template_sel);
            mTxtName = (TextView) itemView.findViewById(R.id.txt_template_name);
        }
    }

    public interface onTemplateClickListener {
        void templateClick(int position, BlogTemplateModel model);
    }
}
