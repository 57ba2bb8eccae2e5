/*
 * Drives a RecyclerView editor for a post made of a header followed by one shared list of rows.
 * The list holds insertion rows (item type 0) and paragraph rows (item type 1), each paragraph
 * carrying a PhoneImageModel that is an image, a video or text with no media. Adapter position 0
 * is the header, with cover, title, period and topic type; every other position p shows list entry
 * p-1, so each notify call adds one to a list index. Taps become list indexes and are either
 * handled here (add, move, delete, open a chooser) or passed to the EditMindLinstencer. Results
 * come back through addItems, changeCover, replacePicOrVideo, changeEditContent and
 * changeEditTitle, and getFileList gathers the paragraphs and sets the flags read by
 * getIsVideoLong and getIsEditAdd.
 */
package com.cyrolix.train.studentBlog.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.studentBlog.NDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The code assumes the list starts and ends with an insertion row and alternates with paragraphs,
 * for example [insert, paragraph, insert]. The up/down arrows, the moves by two and the paired
 * inserts and removals below all rely on that pattern.
 */
public class EditMindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    //记录坐标
    private int oldPosition = 1;
    /**
     * Position 0 always gets this type, and getItemViewType also falls back to it for an item type
     * other than 0 or 1.
     */
    private static final int TYPE_HEADERVIEW = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_EDIT = 2;

    //当前展开的选择布局
    private LinearLayout llsel;

    //记录当前点击的添加按钮
    private ImageView mImageAddView;
    /**
     * The constructor keeps the caller's list itself, so every insert, remove and swap done here
     * also changes the caller's list.
     */
    ArrayList<RecycleViewItemData> mItemDatas;

    /**
     * Shown in the header; null, or an empty photo path, shows the bundled default cover instead.
     */
    private PhoneImageModel coverModel;

    /**
     * May be null; every forwarding tap checks it first, so those taps do nothing until
     * setLinstencer is called.
     */
    private EditMindLinstencer mLinstencer;
    //视频最长时长（毫秒）
    private final long isvideo = 180 * 1000;
    /**
     * Set by getFileList when an image or video paragraph lasts longer than the 180 000 ms limit;
     * false until getFileList has run.
     */
    private boolean isLong = false;
    private boolean isEditAdd = false;
    /**
     * A null value hides the whole period row in the header.
     */
    private String periodName;
    private String topicTypeName;
    /**
     * Filled from the cover model only when the constructor's isUse is true; otherwise it stays
     * null until changeEditTitle sets it.
     */
    private String mindTitle;

    InputMethodManager inputMethodManager;

    /**
     * Both setters refresh every row, because the header text depends on these values.
     */
    public void setPeriodName(String periodName) {
        this.periodName = periodName;
        notifyDataSetChanged();
    }

    public void setTopicTypeName(String topicTypeName) {
        this.topicTypeName = topicTypeName;
        notifyDataSetChanged();
    }

    /**
     * When isUse is true the title comes from coverModel's name, so coverModel must be non-null in
     * that case. The period name starts from LocalRescources and can later be replaced with
     * setPeriodName.
     */
    public EditMindAdapter(Context context, ArrayList<RecycleViewItemData> mItemDatas, PhoneImageModel coverModel, boolean isUse) {
        this.mContext = context;
        this.coverModel = coverModel;
        this.mItemDatas = mItemDatas;
        periodName = LocalRescources.getInstance().getTerName();

        inputMethodManager = (InputMethodManager)this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (isUse) {
            mindTitle = this.coverModel.getName();
        }
    }

    /**
     * Replaces the single entry at list index position with all the given items; null input or
     * position -1 does nothing. Example: position 2 with three items puts them at indexes 2 to 4,
     * announced as a removal at adapter position 3 and an insert of three at 3. The final range
     * change rebinds the rows so arrows and captured positions are recomputed.
     */
    public void addItems(ArrayList<RecycleViewItemData> phoneImageModels, int position) {
        if (phoneImageModels == null) {
            return;
        }

        if (position != -1) {
            mItemDatas.remove(position);
            mItemDatas.addAll(position, phoneImageModels);
            notifyItemRemoved(position + 1);
            notifyItemRangeInserted(position + 1, phoneImageModels.size());
            notifyItemRangeChanged(0, mItemDatas.size());
        }
    }

    public String getMindTitle() {
        return mindTitle;
    }



            @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public PhoneImageModel getCoverModel() {
        return coverModel;
    }

    /**
     * Returns null only for a type other than the three constants, which getItemViewType never
     * produces.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        if (itemType == TYPE_HEADERVIEW) {
            View view1 = View.inflate(viewGroup.getContext(), R.layout.recyclerview_mind_headerview_item, null);

            HeanderViewHolder holder1 = new HeanderViewHolder(view1);
            return holder1;
        } else if (itemType == TYPE_CONTENT) {
            View view2 = View.inflate(viewGroup.getContext(), R.layout.recyclerview_mind_item, null);

            viewHolder holder2 = new viewHolder(view2);

            return holder2;
        } else if (itemType == TYPE_EDIT) {
            View view3 = View.inflate(viewGroup.getContext(), R.layout.recyclerview_edit_mind_item, null);
            EditViewHolder holder3 = new EditViewHolder(view3);
            return holder3;
        }

        return null;

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Binds by holder class. Handlers that act on the list read holder.getLayoutPosition() - 1 at
     * tap time, so they use the row's current list index after moves and inserts. Only the
     * positions forwarded to editContent are the bind-time parameter.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeanderViewHolder) {
            // A cover with a non-empty photo path is loaded through ImageLoader; otherwise the
            // bundled default cover is set.
            if (coverModel != null && !coverModel.getPhotoPath().isEmpty()) {
                String coverPath = coverModel.getPhotoPath();
                if (coverPath != null && coverPath.length() != 0) {
                    ImageLoader.getInstance().displayImage(coverPath == null?"":coverPath,((HeanderViewHolder) holder).mImgCover);
                }
            } else {
                ((HeanderViewHolder) holder).mImgCover.setImageResource(R.mipmap.blog_defaultcover);
            }
            ((HeanderViewHolder) holder).mEditTitle.setText(mindTitle);
            ((HeanderViewHolder) holder).mEditTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens title editing with isCover true and the header's position 0, which
                    // changeEditTitle later receives back. Any entry whose add-button flag is off,
                    // meaning its chooser is open, is then reset so no chooser stays expanded
                    // while editing.
                    if (mLinstencer != null) {
                        mLinstencer.editContent(coverModel, position, true);

                        for (int i = 0; i < mItemDatas.size(); i++) {
                            RecycleViewItemData itemData = mItemDatas.get(i);
                            if (!itemData.isVisibieOne()) {
                                itemData.setVisibieOne(true);
                                itemData.setVisibieTwo(false);
                                notifyItemChanged(i);
                                notifyItemRangeChanged(i, mItemDatas.size());
                            }
                        }

                    }
                }
            });

            ((HeanderViewHolder) holder).mBtnUpadter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLinstencer != null) {
                        // Passes null when there is no usable cover path, so the listener can tell
                        // a missing cover from a set one.
                        if (coverModel != null && !coverModel.getPhotoPath().isEmpty()) {
                            mLinstencer.changeCover(mItemDatas, coverModel);
                        } else {
                            mLinstencer.changeCover(mItemDatas, null);
                        }
                    }
                }
            });

            ((HeanderViewHolder) holder).llReroid.setVisibility(periodName == null ? View.GONE : View.VISIBLE);
            ((HeanderViewHolder) holder).txtReroid.setText(periodName == null ? "" : periodName);
            ((HeanderViewHolder) holder).tvTopicType.setText(topicTypeName);

            ((HeanderViewHolder) holder).llReroid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLinstencer != null) {
                        mLinstencer.associationPeriod();
                    }
                }
            });

            ((HeanderViewHolder) holder).tvTopicType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLinstencer != null) {
                        mLinstencer.showSelTopicName();
                    }
                }
            });

        } else if (holder instanceof viewHolder) {
            // The row's list index. The first paragraph sits at index 1, because index 0 holds the
            // leading insertion row.
            final int layoutCurrentPosition = holder.getLayoutPosition() - 1;

            RecycleViewItemData itemData = mItemDatas.get(holder.getLayoutPosition() - 1);
            // If the payload is not a PhoneImageModel, the recycled views keep whatever they
            // showed before.
            if (itemData.getT() != null && itemData.getT() instanceof  PhoneImageModel) {
                final PhoneImageModel model = ((PhoneImageModel) itemData.getT());

                final String mPath = model.getPhotoPath();
                model.getId();

                String content = model.getContentStr();
                int fileType = ((PhoneImageModel) itemData.getT()).getFileType();

                long fileTimeSize = ((PhoneImageModel) itemData.getT()).getFileTimeSize();

                String photoVideoTempPath = model.getThumbnail();

                // fileType 1 is drawn as a video, 0 as an image and 2 as a paragraph with no media
                // file; any other value leaves the media views as previously bound.
                if (fileType == 1) {
                    // Durations are in milliseconds. A 200 000 ms clip exceeds the 180 000 ms
                    // limit, so the too-long marker shows, and tapping it opens the dialog from
                    // showVideoSoLong.
                    if (fileTimeSize > isvideo) {
                        ((viewHolder)holder).mImgVideoSolong.setVisibility(View.VISIBLE);
                        ((viewHolder)holder).mTxtVideoSoLong.setVisibility(View.VISIBLE);
                        ((viewHolder)holder).mImgVideoSolong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = holder.getLayoutPosition() - 1;
                                showVideoSoLong(model, position);
                            }
                        });
                    } else {
                        ((viewHolder)holder).mImgVideoSolong.setVisibility(View.INVISIBLE);
                        ((viewHolder)holder).mTxtVideoSoLong.setVisibility(View.INVISIBLE);
                        ((viewHolder)holder).mImgCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mLinstencer != null) {
                                    int position = holder.getLayoutPosition() - 1;
                                    mLinstencer.changeImgOrVideo(position);
                                }
                            }
                        });
                    }

                    ((viewHolder)holder).mImgStartVideo.setVisibility(View.VISIBLE);

                    if (mPath.startsWith("file://")) {
                        Bitmap bitmap2 = ThumbnailUtils.createVideoThumbnail(mPath.replace("file://", ""), MediaStore.Images.Thumbnails.MINI_KIND);
                        ((viewHolder)holder).mImgCover.setImageBitmap(bitmap2);
                    } else {
                        ImageLoader.getInstance().displayImage(photoVideoTempPath==null?"":photoVideoTempPath, ((viewHolder)holder).mImgCover);
                    }
                } else if (fileType == 0) {
                    ((viewHolder)holder).mImgVideoSolong.setVisibility(View.GONE);
                    ((viewHolder)holder).mTxtVideoSoLong.setVisibility(View.GONE);
                    ((viewHolder)holder).mImgStartVideo.setVisibility(View.INVISIBLE);

                    // Images are displayed from the model's thumbnail, not from its photo path.
                    ImageLoader.getInstance().displayImage(photoVideoTempPath==null?"":photoVideoTempPath, ((viewHolder)holder).mImgCover);

                    ((viewHolder)holder).mImgCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLinstencer != null) {
                                int position = holder.getLayoutPosition() - 1;
                                mLinstencer.changeImgOrVideo(position);
                            }
                        }
                    });
                } else if (fileType == 2) {
                    ((viewHolder)holder).mImgVideoSolong.setVisibility(View.GONE);
                    ((viewHolder)holder).mTxtVideoSoLong.setVisibility(View.GONE);
                    ((viewHolder)holder).mImgStartVideo.setVisibility(View.INVISIBLE);

                    // A paragraph without media always shows the same placeholder picture, decoded
                    // again on each bind.
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.blog_edit_textimg);
                    ((viewHolder)holder).mImgCover.setImageBitmap(bitmap);

                    ((viewHolder)holder).mImgCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLinstencer != null) {
                                int position = holder.getLayoutPosition() - 1;
                                mLinstencer.changeImgOrVideo(position);
                            }
                        }
                    });
                }

                // Up is hidden for the first paragraph at index 1. Moving up swaps with the
                // paragraph two slots earlier, past the insertion row between them.
                if (layoutCurrentPosition == 1) {
                    ((viewHolder)holder).mImgUp.setVisibility(View.GONE);
                } else {
                    ((viewHolder)holder).mImgUp.setVisibility(View.VISIBLE);
                }

                // Down is hidden from index size-2 on. In [insert, paragraph, insert, paragraph,
                // insert] (size 5) the paragraph at index 3 is last, since index 4 is the trailing
                // insertion row.
                if (layoutCurrentPosition >= mItemDatas.size() - 2) {
                    ((viewHolder)holder).mImgDown.setVisibility(View.GONE);
                } else {
                    ((viewHolder)holder).mImgDown.setVisibility(View.VISIBLE);
                }

                ((viewHolder)holder).mImgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setMessage("确定删除此段？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is read when the user confirms, not when the dialog
                                // opened.
                                int position = holder.getLayoutPosition() - 1;
                                removeItem(position);
                                dialog.dismiss();
                            }
                        })
                                .show();

                    }
                });

                ((viewHolder)holder).mImgUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position2 = holder.getLayoutPosition() - 1;
                        // Example: the paragraph at index 3 swaps with the one at index 1, while
                        // the insertion row at index 2 stays in place.
                        onMove(position2, position2 - 2);
                    }
                });

                ((viewHolder)holder).mImgDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position3 = holder.getLayoutPosition() - 1;
                        // Example: the paragraph at index 1 swaps with the one at index 3.
                        onMove(position3, position3 + 2);
                    }
                });

                ((viewHolder)holder).tvContent.setText(content == null ? "" : content);

                ((viewHolder)holder).tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLinstencer != null) {
                            // Passes the bind-time adapter position (list index plus one), the
                            // form changeEditContent expects when the edited text comes back. Open
                            // choosers are then collapsed, as in the title handler.
                            mLinstencer.editContent(model, position, false);
                            for (int i = 0; i < mItemDatas.size(); i++) {
                                RecycleViewItemData itemData = mItemDatas.get(i);
                                if (!itemData.isVisibieOne()) {
                                    itemData.setVisibieOne(true);
                                    itemData.setVisibieTwo(false);
                                    notifyItemChanged(i);
                                    notifyItemRangeChanged(i, mItemDatas.size());
                                }
                            }
                        }
                    }
                });
            }

        } else if (holder instanceof EditViewHolder) {
            // The entry is looked up by the row's current list index; the log line records that
            // index.
            final RecycleViewItemData itemData = mItemDatas.get(holder.getLayoutPosition() - 1);
            Log.d("addImageIdex", "holder.getLayoutPosition()-1=" + (holder.getLayoutPosition() - 1));
            int itemType = itemData.getItemType();

            if (itemType == 0) {
                // visibieOne drives the add button and visibieTwo the chooser panel. The handlers
                // below leave the two flags opposite, so a row shows one or the other.
                if (itemData.isVisibieOne()) {
                    ((EditViewHolder) holder).mImgAdd.setVisibility(View.VISIBLE);
                } else {
                    ((EditViewHolder) holder).mImgAdd.setVisibility(View.GONE);
                }

                if (itemData.isVisibieTwo()) {
                    ((EditViewHolder) holder).mLlSel.setVisibility(View.VISIBLE);
                } else {
                    ((EditViewHolder) holder).mLlSel.setVisibility(View.GONE);
                }

                ((EditViewHolder) holder).mReSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles this row's chooser. llsel and mImageAddView remember the panel
                        // and add button opened last, possibly in another row, and that pair is
                        // hidden or shown by hand. For the other rows only the data flags change,
                        // and those take effect on their next bind.
                        if (((EditViewHolder) holder).mLlSel.getVisibility() == View.VISIBLE) {
                            if (llsel != null) {
                                llsel.setVisibility(View.GONE);
                                mImageAddView.setVisibility(View.VISIBLE);
                                itemData.setVisibieOne(true);
                                itemData.setVisibieTwo(false);
                            }
                        } else {
                            if (llsel != null) {
                                llsel.setVisibility(View.GONE);
                                mImageAddView.setVisibility(View.VISIBLE);

                                if (oldPosition >= 0 && oldPosition < mItemDatas.size() + 1) {
                                    itemData.setVisibieOne(true);
                                }
                                itemData.setVisibieTwo(false);
                            }
                            // The panel and add button are found by searching the tapped view and
                            // its children. They become the remembered pair for the next tap on
                            // any insertion row.
                            llsel = (LinearLayout) v.findViewById(R.id.ll_sel);
                            mImageAddView = (ImageView) v.findViewById(R.id.btn_add);

                            // Stores the adapter position this row was bound at, not its current
                            // list index.
                            oldPosition = position;

                            llsel.setVisibility(View.VISIBLE);
                            mImageAddView.setVisibility(View.GONE);

                            itemData.setVisibieOne(false);
                            itemData.setVisibieTwo(true);
                        }

                        // Final pass over the whole list: the tapped row is marked open if its
                        // panel ended up visible, and every other entry is marked closed, so at
                        // most one entry is flagged open. Paragraph entries are reset too, which
                        // does not change how they are drawn.
                        for (int i = 0; i < mItemDatas.size(); i++) {
                            RecycleViewItemData itemData = mItemDatas.get(i);
                            if (i == holder.getLayoutPosition() - 1
                                    && ((EditViewHolder) holder).mLlSel.getVisibility() == View.VISIBLE) {
                                itemData.setVisibieOne(false);
                                itemData.setVisibieTwo(true);
                            } else {
                                itemData.setVisibieOne(true);
                                itemData.setVisibieTwo(false);
                            }
                        }
                    }
                });

                ((EditViewHolder) holder).mImgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inserts a new insertion row and an empty text paragraph at this row's
                        // current index, pushing this row two places down, then closes its
                        // chooser.
                        int position4 = holder.getLayoutPosition() - 1;
                        addEditItem(position4);

                        ((EditViewHolder) holder).mLlSel.setVisibility(View.GONE);
                        ((EditViewHolder) holder).mImgAdd.setVisibility(View.VISIBLE);

                        itemData.setVisibieOne(true);
                        itemData.setVisibieTwo(false);
                    }
                });

                ((EditViewHolder) holder).mImgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLinstencer != null) {
                            int position5 = holder.getLayoutPosition() - 1;
                            // Passes the insertion row's current list index.
                            mLinstencer.addVideo(position5);
                        }
                    }
                });

                ((EditViewHolder) holder).mImgIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLinstencer != null) {
                            int position6 = holder.getLayoutPosition() - 1;
                            // Passes the insertion row's current list index, which is also logged.
                            mLinstencer.addImage(position6);
                            Log.d("addImageIdex", "" + position6);
                        }
                    }
                });

            }
        }
    }
    /**
     * One extra row for the header; without a list only the header is shown.
     */
    @Override
    public int getItemCount() {
        if (mItemDatas != null) {
            return mItemDatas.size() + 1;
        }
        return 1;
    }

    public ArrayList<PhoneImageModel> getFileList() {
        isLong = false;
        isEditAdd = false;
        ArrayList<PhoneImageModel> list = new ArrayList<>();
        if (mItemDatas != null) {
            for (RecycleViewItemData itemData : mItemDatas) {
                if (itemData.getItemType() == 1) {
                    PhoneImageModel model = ((PhoneImageModel) itemData.getT());

                    if (model.getFileType() == 2) {
                        if (model.getContentStr() != null && !model.getContentStr().isEmpty()) {
                            list.add(model);
                        }
                    } else {
                        if (model.getFileTimeSize() > isvideo) {
                            isLong = true;
                        }

                        list.add(model);
                        if (model.getPhotoPath().startsWith("file://")) {
                            isEditAdd = true;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Both getters only report what the latest getFileList call found.
     */
    public boolean getIsVideoLong() {
        return isLong;
    }

    public boolean getIsEditAdd() {
        return isEditAdd;
    }

    /**
     * Other positions map by the entry's item type: 0 becomes an insertion row and 1 a paragraph.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADERVIEW;
        } else if (mItemDatas.get(position - 1).getItemType() == 0) {
            return TYPE_EDIT;
        } else if (mItemDatas.get(position - 1).getItemType() == 1) {
            return TYPE_CONTENT;
        }
        return TYPE_HEADERVIEW;
    }

    /**
     * A null model is ignored; otherwise only the header row is rebound.
     */
    public void changeCover(PhoneImageModel photoImageModel) {
        if (photoImageModel != null) {
            coverModel = photoImageModel;
            notifyItemChanged(0);
        }
    }

    /**
     * position is a list index, and the entry there must hold a PhoneImageModel. Its text is
     * copied onto the new model before the new model takes the entry's place, so changing the
     * picture or video keeps the paragraph's words.
     */
    public void replacePicOrVideo(PhoneImageModel model, int position) {
        if (mItemDatas != null) {
            String content = ((PhoneImageModel) mItemDatas.get(position).getT()).getContentStr();
            model.setContentStr(content);
            RecycleViewItemData itemData = new RecycleViewItemData(model, 1);
            mItemDatas.remove(position);
            mItemDatas.add(position,itemData);
            notifyItemChanged(position + 1);
            notifyItemRangeChanged(0, mItemDatas.size());
        }
    }

    /**
     * Swaps two entries and reports the move in adapter positions (index plus one). The change
     * calls then rebind both rows and the rows from the header onward, so index-dependent arrow
     * visibility is recomputed. Example: moving index 3 up swaps indexes 3 and 1, reported as a
     * move from 4 to 2.
     */
    private void onMove(int fromPosition, int toPosition) {
        Collections.swap(mItemDatas, fromPosition, toPosition);

        notifyItemMoved(fromPosition + 1, toPosition + 1);

        notifyItemChanged(fromPosition + 1);
        notifyItemChanged(toPosition + 1);

        notifyItemRangeChanged(0, mItemDatas.size());
    }

    /**
     * Adds an insertion row at position and a new paragraph (fileType 2, no text) right after it,
     * so the alternating pattern is kept. Example: at index 2 of [I,P,I] the list becomes
     * [I,P,I,P,I] and adapter positions 3 and 4 are announced as inserted.
     */
    private void addEditItem(int position) {
        RecycleViewItemData currentItemData = new RecycleViewItemData(0);
        mItemDatas.add(position, currentItemData);

        PhoneImageModel model = new PhoneImageModel();
        model.setFileType(2);

        RecycleViewItemData nextItemData = new RecycleViewItemData(model, 1);
        mItemDatas.add(position + 1, nextItemData);

        notifyItemRangeInserted(position + 1, 2);

        notifyItemRangeChanged(0, mItemDatas.size());
    }

    public void setLinstencer(EditMindLinstencer linstencer) {
        this.mLinstencer = linstencer;
    }

    /**
     * Deletes the paragraph at position together with the insertion row after it. The higher index
     * goes first so position still points at the paragraph. Example: deleting index 3 of
     * [I,P,I,P,I] leaves [I,P,I]. With three or fewer entries, a single paragraph, a toast asks to
     * keep at least one paragraph instead.
     */
    private void removeItem(int position) {
        if (mItemDatas != null && mItemDatas.size() > 3) {
            mItemDatas.remove((position + 1));
            mItemDatas.remove(position);
            notifyItemRemoved(position + 2);
            notifyItemRemoved(position + 1);
            notifyItemRangeChanged(0, mItemDatas.size());
        } else {
            ToastUtils.toastMsg("至少保留一个段落！");
        }
    }

    /**
     * Holds the header's cover, title, change-cover button, period row and topic type views.
     */
    class HeanderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImgCover;
        private final TextView mEditTitle;
        private final Button mBtnUpadter;
        private final LinearLayout llReroid;
        private final TextView txtReroid;
        private TextView tvTopicType;

        public HeanderViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.img_mind_cover);
            mEditTitle = (TextView) itemView.findViewById(R.id.edit_mind_tile);
            mBtnUpadter = (Button) itemView.findViewById(R.id.btn_update);
            llReroid = (LinearLayout) itemView.findViewById(R.id.ll_period);
            txtReroid = (TextView) itemView.findViewById(R.id.txt_period_name);
            tvTopicType = (TextView) itemView.findViewById(R.id.tv_topic_type);
        }
    }


    /**
     * position is an adapter position (list index plus one), as editContent receives it from a
     * paragraph's text tap. The text is written into the entry's model in place and that row is
     * rebound. Nothing happens for an empty list or a payload that is not a PhoneImageModel.
     */
    public void changeEditContent(int position,String content) {
        if (mItemDatas != null && mItemDatas.size() > 0) {
            RecycleViewItemData itemData = mItemDatas.get(position - 1);
            if (itemData.getT() != null && itemData.getT() instanceof  PhoneImageModel) {
                ((PhoneImageModel)itemData.getT()).setContentStr(content);
                notifyItemChanged(position);
                notifyItemRangeChanged(0, mItemDatas.size());
            }
        }
    }


    /**
     * Stores the title shown in the header; position is the one editContent received from the
     * title tap, which is 0.
     */
    public void changeEditTitle(int position, String title) {
        mindTitle = title;
        notifyItemChanged(position);
        notifyItemRangeChanged(position, mItemDatas.size());
    }

    /**
     * Holds a paragraph's media view, play icon, too-long marker and text, plus its delete, up and
     * down buttons.
     */
    class viewHolder extends  RecyclerView.ViewHolder{
        private final ImageView mImgCover;
        private final ImageView mImgStartVideo;
        private final ImageView mImgVideoSolong;
        private final TextView mTxtVideoSoLong;
        private final ImageView mImgDel;
        private final ImageView mImgUp;
        private final ImageView mImgDown;
        private final TextView tvContent;
        public viewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.img_mind_cover);
            mImgStartVideo = (ImageView) itemView.findViewById(R.id.img_start_video);
            mImgVideoSolong = (ImageView) itemView.findViewById(R.id.img_video_so_long);
            mTxtVideoSoLong = (TextView) itemView.findViewById(R.id.txt_video_long);
            mImgDel = (ImageView) itemView.findViewById(R.id.img_del);
            mImgUp = (ImageView) itemView.findViewById(R.id.img_move_up);
            mImgDown = (ImageView) itemView.findViewById(R.id.img_move_down);
            tvContent = (TextView) itemView.findViewById(R.id.edit_input);
        }
    }

    /**
     * Holds an insertion row's tappable area, add button and chooser panel. The panel's image,
     * text and video buttons add an image, a text paragraph or a video.
     */
    class EditViewHolder extends  RecyclerView.ViewHolder{

        private final RelativeLayout mReSel;
        private final ImageView mImgAdd;
        private final ImageView mImgIcon;
        private final ImageView mImgEdit;
        private final ImageView mImgVideo;
        private final LinearLayout mLlSel;

        public EditViewHolder(View itemView) {
            super(itemView);
            mReSel = (RelativeLayout) itemView.findViewById(R.id.re_up_edit);
            mImgAdd = (ImageView) itemView.findViewById(R.id.btn_add);
            mImgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            mImgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
            mImgVideo = (ImageView) itemView.findViewById(R.id.img_video);
            mLlSel = (LinearLayout) itemView.findViewById(R.id.ll_sel);
        }
    }

    /**
     * Shows the over-length dialog for the paragraph at list index position. Choice 0 goes to
     * replaceVideo and choice 1 to clipVideo; any other value is ignored.
     */
    private void showVideoSoLong(final PhoneImageModel model, final int position) {

        new NDialog(mContext).setMessage("视频要求时长不超过3分钟，当前选择视频过大，需要进行裁剪")
                .setNegativeTextColor(Color.parseColor("#fa3232"))
                .setNegativeButtonText("更换视频")
                .setPositiveTextColor(Color.parseColor("#24cfd6"))
                .setPositiveButtonText("去裁剪")
                .setOnConfirmListener(new NDialog.OnConfirmListener() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 0:
                                if (mLinstencer != null) {
                                    mLinstencer.replaceVideo(position);
                                }
                                break;
                            case 1:
                                if (mLinstencer != null) {
                                    mLinstencer.clipVideo(model,position);
                                }
                                break;
                        }

                    }
                })
                .create(100).show();
    }


    /**
     * Work done outside the adapter. Positions are list indexes, except in editContent, which gets
     * an adapter position.
     */
    public interface EditMindLinstencer {
        void associationPeriod();
        void showSelTopicName();
        void changeCover(ArrayList<RecycleViewItemData> tempItemDatas, PhoneImageModel tempModel);
        void changeImgOrVideo(int position);
        void addImage(int position);
        void addVideo(int position);
        /**
         * isCover is true for the header title (model is the cover model, position 0) and false
         * for a paragraph's text.
         */
        void editContent(PhoneImageModel model, int position, boolean isCover);

        void replaceVideo(int position);

        void clipVideo(PhoneImageModel model, int position);
    }
}
