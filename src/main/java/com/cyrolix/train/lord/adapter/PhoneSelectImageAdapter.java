/*
 * Feeds a four-column AdapterView picker of local media, where a tap on a cell's check mark
 * toggles that item. Selection is kept in two places, the isSelect flag on each PhoneImageModel
 * and membership in selectList, and the click handler updates both together. After each accepted
 * toggle, the live selectList goes to the Handler given to the constructor in a Message with what
 * set to 1. The cap depends on isVideo and mIsLimit: 9 or 30 photos, or a single video.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PhoneSelectImageAdapter extends BaseAdapter{

    Context mContext;
    /**
     * Every item shown; loadList swaps in the caller's list itself, so isSelect flags set here are
     * visible on the caller's models.
     */
    ArrayList<PhoneImageModel> list = new ArrayList<>();
    /**
     * Chosen items in tap order; the same list object is sent in every handler message.
     */
    ArrayList<PhoneImageModel> selectList = new ArrayList<>();
    /**
     * 0 applies the photo rules and 1 the video rules in the click handler; any other value makes
     * taps do nothing.
     */
    int isVideo=0;

    Handler handler;
    boolean mIsLimit;//限制上传图片
    public PhoneSelectImageAdapter(Context context,Handler h){
        this.mContext = context;
        handler = h;
    }

    /**
     * Matches by id rather than by object and removes only the first entry whose id equals
     * removeModel's; removeModel.getId() must be non-null, or the equals call throws.
     */
    public void removeModel(PhoneImageModel removeModel){

        if(selectList != null && selectList.size() > 0) {
            for(int i = 0;i < selectList.size();i++){
                PhoneImageModel inModel = selectList.get(i);
                if(removeModel.getId().equals(inModel.getId())){
                    selectList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * True applies the 9-photo cap and false the 30-photo cap; video mode ignores it.
     */
    public void setLimitNine(boolean isLimit){
        mIsLimit = isLimit;
    }

    /**
     * Adds sl to whatever selectList already holds rather than replacing it; cells draw their
     * check mark from each model's own isSelect flag, not from selectList.
     */
    public void loadList(ArrayList<PhoneImageModel> allList, ArrayList<PhoneImageModel> sl) {
        this.list = allList;
        selectList.addAll(sl);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    class ViewHolder{
        ImageView imgInfo;
        ImageView imgSelect;
    }

    /**
     * Shared by every cell and built in an instance initializer before the constructor body runs:
     * no memory or disk caching, RGB_565 at 2 bytes per pixel and integer subsampling keep a large
     * grid light, and the reset clears a recycled cell's old image while the new one loads.
     */
    DisplayImageOptions mOptions=null;
    {
        mOptions = new DisplayImageOptions.Builder().
                showImageOnLoading(R.mipmap.image_load).
                showImageForEmptyUri(R.mipmap.image_empty).
                showImageOnFail(R.mipmap.image_error).
                cacheInMemory(false).
                cacheOnDisc(false).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                bitmapConfig(Bitmap.Config.RGB_565).
                resetViewBeforeLoading(true).
                build();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Square cells, four per row, from the screen width: a 1080-pixel screen gives (1080-24)/4
        // = 264.
        int width = (ScreenUtils.getScreenWidth(mContext)-24)/4;

        final ViewHolder holder;
        // Only newly inflated views get sized and tagged; recycled views reuse their holder and
        // keep the size they already have.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_child_task_sel_photos_item,parent,false);
            holder.imgInfo = (ImageView) convertView.findViewById(R.id.img_photo_cover);
            holder.imgSelect = (ImageView)convertView.findViewById(R.id.img_sel_item);
            ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            holder.imgInfo.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final PhoneImageModel model = list.get(position);

        // The check mark is redrawn from the model's flag on every bind, because a recycled view
        // may still show another item's state.
        if (model.getIsSelect()) {
            holder.imgSelect.setImageResource(R.mipmap.select_choose_pre);
        }else {
            holder.imgSelect.setImageResource(R.mipmap.select_choose);
        }
        //选择图片设置
        holder.imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new pick is refused once the cap is reached, but deselecting stays allowed:
                // with mIsLimit true and 9 chosen, tapping an unchosen photo only shows the toast,
                // while tapping a chosen one removes it.
                if( isVideo==0) {
                    if(mIsLimit) {
                        if (selectList.size() >= 9 && !model.getIsSelect()) {
                            ToastUtils.toastMsg("一次最多上传9张");
                        } else {
                            if (model.getIsSelect()) {
                                removeModel(model);
                                model.setIsSelect(false);
                                holder.imgSelect.setImageResource(R.mipmap.select_choose);
                            } else {
                                selectList.add(model);
                                model.setIsSelect(true);
                                holder.imgSelect.setImageResource(R.mipmap.select_choose_pre);
                            }
                            if (holder != null) {
                                // The message carries the live selectList, so the handler also
                                // sees any later changes to it.
                                Message message = new Message();
                                message.what = 1;
                                message.obj = selectList;
                                handler.sendMessage(message);
                            }
                        }
                    }else {
                        if (selectList.size() >= 30 && !model.getIsSelect()) {
                            ToastUtils.toastMsg("一次最多上传30张照片");
                        } else {
                            if (model.getIsSelect()) {
                                removeModel(model);
                                model.setIsSelect(false);
                                holder.imgSelect.setImageResource(R.mipmap.select_choose);
                            } else {
                                selectList.add(model);
                                model.setIsSelect(true);
                                holder.imgSelect.setImageResource(R.mipmap.select_choose_pre);
                            }
                            if (holder != null) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = selectList;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }else if(isVideo==1){
                    // One video at most; removal here goes through ArrayList.remove(Object), which
                    // matches by equals rather than by id.
                    if (selectList.size() >= 1 && !model.getIsSelect()) {
                        ToastUtils.toastMsg("一次最多上传一个视频");
                    } else {
                        if (model.getIsSelect()) {
                            selectList.remove(model);
                            model.setIsSelect(false);
                        } else {
                            selectList.add(model);
                            model.setIsSelect(true);
                        }
                        if (holder != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = selectList;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        });
        // Runs on every bind with the shared options; a null or empty path shows the empty-URI
        // image.
        ImageLoader.getInstance().displayImage(model.getPhotoPath(), holder.imgInfo,mOptions);
        return convertView;
    }
}
