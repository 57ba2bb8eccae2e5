/*
 * Shows a grid of phone images and lets the user pick exactly one of them as a cover. The caller
 * loads the list with changeModels or initModels. Each row's thumbnail loads through ImageLoader,
 * and an overlay shows whether that row is selected. A tap on a thumbnail runs changeSelModel. It
 * flags only the tapped model as selected and stores it in mHashMap. It then rebinds every row
 * with a payload, so only the overlays change and no image reloads. Last, it hands the map to the
 * registered listener, if there is one.
 */
package com.cyrolix.train.studentBlog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrolix.train.R;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetCoverAdapter extends RecyclerView.Adapter<SetCoverAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<PhoneImageModel> mImageModels;
    /**
     * Keyed by model id. After a tap it holds one key, the tapped model's id. Callers read the
     * same instance through getHashMap and the listener.
     */
    private HashMap<String,PhoneImageModel> mHashMap;
    public HashMap<String,PhoneImageModel> getHashMap(){
        return mHashMap;
    }

    public SetCoverAdapter(Context context,String coverId) {

        mContext = context;
        mImageModels = new ArrayList<>();
        mHashMap = new HashMap<>();
        mCoverId = coverId;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the elements are copied into the
     * adapter's own list and every row is redrawn. mHashMap is not touched here.
     */
    public void changeModels(ArrayList<PhoneImageModel> photoModel) {
        if (photoModel != null) {
            mImageModels.clear();
            mImageModels.addAll(photoModel);
            notifyDataSetChanged();
        }
    }

    /**
     * Does the same as changeModels: a null list is ignored, and otherwise the list is replaced
     * and every row redrawn.
     */
    public void initModels(ArrayList<PhoneImageModel> photoModel) {
        if (photoModel != null) {
            mImageModels.clear();
            mImageModels.addAll(photoModel);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mImageModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.recylcerview_grid_item_sel, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    private String mCoverId;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. A non-empty payload, such as the one changeSelModel
        // sends, takes the branch below and updates only the selection overlays, without reloading
        // the thumbnail.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            // Partial refresh: only update the selection state
            PhoneImageModel videoModel = mImageModels.get(position);
            Boolean isSelect = videoModel.getIsSelect();
            holder.mImgSelBox.setImageResource(R.mipmap.yearbook_selected);

            if (isSelect) {
                holder.mImgSelBox.setVisibility(View.VISIBLE);
                holder.mImgSel.setVisibility(View.VISIBLE);

            } else {
                holder.mImgSelBox.setVisibility(View.INVISIBLE);
                holder.mImgSel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        PhoneImageModel photoModel = mImageModels.get(position);
        int fileType = photoModel.getFileType();
        String imgPhoneVideoPath = photoModel.getPhotoPath();
        Boolean isSelect = photoModel.getIsSelect();

        String filePath = photoModel.getThumbnail();
        // Only reload the image when the bound thumbnail changed
        if(!(filePath==null?"":filePath).equals(holder.mImgCover.getTag())){
            if(filePath!=null) {
                holder.mImgCover.setTag(filePath);
            }else{
                holder.mImgCover.setTag("");
            }
            ImageLoader.getInstance().displayImage(filePath==null?"":filePath, holder.mImgCover);
        }

        holder.mImgSelBox.setImageResource(R.mipmap.yearbook_selected);
        if (isSelect) {
            holder.mImgSelBox.setVisibility(View.VISIBLE);
            holder.mImgSel.setVisibility(View.VISIBLE);
        } else {
            holder.mImgSelBox.setVisibility(View.INVISIBLE);
            holder.mImgSel.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind. At click time it reads the model at the position
        // captured in this bind.
        holder.mImgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneImageModel photoModel1 = mImageModels.get(position);
                SetCoverAdapter.this.changeSelModel(photoModel1);
            }
        });
    }

    /**
     * Clears the map, then visits every model. The one whose id equals the tapped id is selected
     * and put in the map; all others are deselected and removed. For example, with A selected and
     * C tapped, A and B become false, C becomes true, and the map holds only C.
     */
    private void changeSelModel(PhoneImageModel photoModel) {
        if(mHashMap.size()>=1){
            mHashMap.clear();
        }
        for (PhoneImageModel model : mImageModels) {
            String id1 = model.getId();
            String id = photoModel.getId();
            if (id1.equals(id)) {
                model.setIsSelect(true);
                mHashMap.put(model.getId(),model);
            } else {
                model.setIsSelect(false);
                mHashMap.remove(model.getId());
            }
        }
        // The payload is non-empty, so each visible row goes through the partial bind and only its
        // selection overlays change.
        notifyItemRangeChanged(0, mImageModels.size(), "刷新");
        if(mLisatencer!=null){
            mLisatencer.getHashMap(mHashMap);
        }
    }

    /**
     * Looks up the item layout's views once, so each bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgCover,mImgSel,mImgSelBox;
        private final RelativeLayout mReSel;
        public ViewHolder(View view) {
            super(view);
            mImgCover = (ImageView) view.findViewById(R.id.img_cover);
            mImgSel = (ImageView) view.findViewById(R.id.img_sel_bg);
            mImgSelBox = (ImageView) view.findViewById(R.id.img_sel_box);
            mReSel = (RelativeLayout) view.findViewById(R.id.re_sel);
        }
    }

    private SelCoverLisatencer mLisatencer;

    public void setLisatencer(SelCoverLisatencer lisatencer){
        mLisatencer = lisatencer;
    }

    /**
     * Called after each tap with the adapter's selection map.
     */
    public interface SelCoverLisatencer{
        void getHashMap(HashMap<String,PhoneImageModel> hashMap);
    }

}
