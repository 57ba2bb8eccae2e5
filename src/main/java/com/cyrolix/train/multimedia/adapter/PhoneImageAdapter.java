/*
 * Feeds a three-column grid of phone images or videos, where tapping a cell toggles its selection.
 * The mode comes from isVideo. With 0, images are picked, capped at 9 when setLimitNine(true) was
 * called and at 30 otherwise. With 1, a single video is picked, and any other value makes taps do
 * nothing. Chosen models are kept in selectList and mirrored in each model's isSelect flag, and
 * after every toggle that same selectList instance is sent to the handler as message what 1.
 * Thumbnails load through Universal Image Loader; a video without one gets a frame cut from its
 * file on the spot.
 */
package com.cyrolix.train.multimedia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PhoneImageAdapter extends BaseAdapter {
    Context mContext;
    /**
     * list is what the grid shows; selectList holds chosen models in tap order, and its size is
     * checked against the cap before each new selection.
     */
    ArrayList<PhoneImageModel> list, selectList;
    Handler handler;
    /**
     * When true, image mode caps selections at 9 instead of 30.
     */
    boolean mIsLimit;
    DisplayImageOptions mOptions;
    /**
     * 0 means images and 1 means video; the two-argument constructor leaves it at 0.
     */
    int isVideo = 0;

    public PhoneImageAdapter(Context context, Handler handler) {
        list = new ArrayList<PhoneImageModel>();
        selectList = new ArrayList<PhoneImageModel>();
        mContext = context;
        this.handler = handler;
        // Memory and disk caching are off, and RGB_565 with IN_SAMPLE_INT downsampling reduces
        // bitmap memory for full-size photos; resetViewBeforeLoading blanks recycled cells before
        // a new load.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)
                .showImageForEmptyUri(R.mipmap.image_empty)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Same setup as the other constructor, plus the mode flag.
     */
    public PhoneImageAdapter(Context mContext, Handler handler, int isVideo) {
        this.mContext = mContext;
        list = new ArrayList<PhoneImageModel>();
        selectList = new ArrayList<PhoneImageModel>();
        this.handler = handler;
        this.isVideo = isVideo;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)
                .showImageForEmptyUri(R.mipmap.image_empty)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setLimitNine(boolean isLimit) {
        mIsLimit = isLimit;
    }

    /**
     * Keeps the given list itself and adds each model already flagged as selected to selectList,
     * which is not cleared first; a null argument throws in the loop.
     */
    public void loadList(ArrayList<PhoneImageModel> imageModels) {
        this.list = imageModels;
        for (PhoneImageModel model : list) {
            if (model.getIsSelect()) {
                selectList.add(model);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Three equal columns after taking 24 px off the screen width: a 1080 px screen gives
        // (1080 - 24) / 3 = 352 px squares.
        final int chaWidth = (screenWidth - 24) / 3;
        // The size is set only when a cell is inflated; recycled cells keep theirs.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.phone_image_activity_item, viewGroup, false);
            holder.imgCover = (ImageView) view.findViewById(R.id.phone_image_cover_item_img);
            holder.imgInfo = (ImageView) view.findViewById(R.id.phone_image_item_img);
            ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
            params.height = chaWidth;
            params.width = chaWidth;
            holder.imgInfo.setLayoutParams(params);
            holder.imgCover.setLayoutParams(params);
            holder.cb = (CheckBox) view.findViewById(R.id.phone_image_item_cb);
            holder.rl = (RelativeLayout) view.findViewById(R.id.phone_image_activity_item_rl);
            holder.viewSelect = view.findViewById(R.id.view_image_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final PhoneImageModel model = list.get(i);
        // The checkbox and the select overlay show only for selected models, so a recycled cell
        // drops marks from its previous model.
        holder.cb.setChecked(model.getIsSelect());
        holder.cb.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);
        holder.viewSelect.setVisibility(model.getIsSelect() ? View.VISIBLE : View.GONE);
        final ViewHolder finalHolder = holder;
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideo == 0) {
                    if (mIsLimit) {
                        // The cap blocks only new selections: with 9 chosen, tapping a selected
                        // cell still deselects it, while tapping an unselected one shows a toast.
                        if (selectList.size() >= 9 && !model.getIsSelect()) {
                            ToastUtils.toastMsg("一次最多上传9张");
                        } else {
                            if (model.getIsSelect()) {
                                // The list and the model flag change together, and this cell's
                                // views are updated directly rather than through
                                // notifyDataSetChanged.
                                selectList.remove(model);
                                model.setIsSelect(false);
                                finalHolder.cb.setChecked(model.getIsSelect());
                                finalHolder.cb.setVisibility(View.GONE);
                                finalHolder.viewSelect.setVisibility(View.GONE);
                            } else {
                                selectList.add(model);
                                model.setIsSelect(true);
                                finalHolder.cb.setChecked(model.getIsSelect());
                                finalHolder.cb.setVisibility(View.VISIBLE);
                                finalHolder.viewSelect.setVisibility(View.VISIBLE);
                            }
                            if (finalHolder != null) {
                                // The live selectList is sent, not a copy, so the handler's
                                // reference also reflects later toggles.
                                Message message = new Message();
                                message.what = 1;
                                message.obj = selectList;
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        // Without the nine limit the cap is 30, reported with a string resource.
                        if (selectList.size() >= 30 && !model.getIsSelect()) {
                            ToastUtils.toastResMsg(R.string.string_upload_image_count);
                        } else {
                            if (model.getIsSelect()) {
                                selectList.remove(model);
                                model.setIsSelect(false);
                                finalHolder.cb.setChecked(model.getIsSelect());
                                finalHolder.cb.setVisibility(View.GONE);
                                finalHolder.viewSelect.setVisibility(View.GONE);
                            } else {
                                selectList.add(model);
                                model.setIsSelect(true);
                                finalHolder.cb.setChecked(model.getIsSelect());
                                finalHolder.cb.setVisibility(View.VISIBLE);
                                finalHolder.viewSelect.setVisibility(View.VISIBLE);
                            }
                            if (finalHolder != null) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = selectList;
                                handler.sendMessage(message);
                            }
                        }
                    }

                } else if (isVideo == 1) {
                    // Video mode allows one selection, so picking another video needs the first
                    // one deselected.
                    if (selectList.size() >= 1 && !model.getIsSelect()) {
                        ToastUtils.toastResMsg(R.string.string_upload_video_count);
                    } else {
                        if (model.getIsSelect()) {
                            selectList.remove(model);
                            model.setIsSelect(false);
                            finalHolder.cb.setChecked(model.getIsSelect());
                            finalHolder.cb.setVisibility(View.GONE);
                            finalHolder.viewSelect.setVisibility(View.GONE);
                        } else {
                            selectList.add(model);
                            model.setIsSelect(true);
                            finalHolder.cb.setChecked(model.getIsSelect());
                            finalHolder.cb.setVisibility(View.VISIBLE);
                            finalHolder.viewSelect.setVisibility(View.VISIBLE);
                        }
                        if (finalHolder != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = selectList;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        });
        if (isVideo == 1) {
            holder.imgCover.setVisibility(View.VISIBLE);
            // The model id kept as the image view's tag skips reloading when this cell already
            // shows the same video, which avoids repeating the synchronous frame extraction below.
            if (!model.getId().equals(holder.imgInfo.getTag())) {
                if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo, mOptions);
                } else {
                    // Cancelling the loader task on the recycled view keeps a late asynchronous
                    // result from replacing the extracted frame.
                    ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                    Bitmap bt = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""),
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.imgInfo.setImageBitmap(bt);
                }
                holder.imgInfo.setTag(model.getId());
            }
        } else {
            // Image mode hands the photo path to the loader on every getView, with no tag check.
            ImageLoader.getInstance().displayImage(model.getPhotoPath(), holder.imgInfo, mOptions);
        }
        return view;
    }

    /**
     * Child views of one cell, cached in the cell's tag.
     */
    class ViewHolder {
        ImageView imgInfo, imgCover;
        CheckBox cb;
        RelativeLayout rl;
        View viewSelect;
    }
}
