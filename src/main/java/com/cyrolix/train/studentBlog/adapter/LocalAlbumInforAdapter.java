/*
 * Feeds a grid of date header rows and file rows. setModels copies the rows, then matches each
 * file to the chosen-files map by id and recomputes every date's tick. changeData updates the map
 * and redraws only the rows involved: a file and its date, or a date and its files. It then passes
 * the map to the listener. A span lookup makes date rows fill the whole grid width whenever the
 * RecyclerView uses a GridLayoutManager.
 */
package com.cyrolix.train.studentBlog.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Grid of the phone's photos and videos grouped by shooting date (PhoneLocalSelFileActivity).
 * Rows of item type 0 are date headers (t is the date text) spanning the whole grid width; rows of
 * type 1 are files (t is a PhoneImageModel). A tap on any row is handed to the listener, which
 * flips the selection and hands the row back through {@link #changeData}; the selected files are
 * kept in a map by id, which survives an album switch, and the listener is told each time it
 * changes.
 */
public class LocalAlbumInforAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_FILE = 1;

    private Context mContext;
    private ArrayList<RecycleViewItemData> mItemDatas = new ArrayList<>();
    /**
     * Chosen files keyed by id. The map is never cleared here, so choices survive setModels and an
     * album switch.
     */
    private HashMap<String, PhoneImageModel> mHashMap = new HashMap<>();
    private AlbumInforCallBackLinstencer mLinstencer;
    /**
     * Side of each file thumbnail: a third of the screen width, so a 1080 px wide screen gives 360
     * px squares.
     */
    private int mItemSize;

    public LocalAlbumInforAdapter(Context context) {
        this.mContext = context;
        this.mItemSize = ScreenUtils.getScreenWidth(context) / 3;
    }

    public void setLinstencer(AlbumInforCallBackLinstencer linstencer) {
        this.mLinstencer = linstencer;
    }

    public void initModels(ArrayList<RecycleViewItemData> itemDatas) {
        setModels(itemDatas);
    }

    /**
     * Shows another album's rows; files chosen before stay chosen and are marked again where they
     * show up.
     */
    public void changeModels(ArrayList<RecycleViewItemData> itemDatas) {
        setModels(itemDatas);
    }

    private void setModels(ArrayList<RecycleViewItemData> itemDatas) {
        // A null list leaves the grid empty.
        mItemDatas.clear();
        if (itemDatas != null) {
            mItemDatas.addAll(itemDatas);
        }
        for (RecycleViewItemData itemData : mItemDatas) {
            if (itemData.getT() instanceof PhoneImageModel) {
                PhoneImageModel model = (PhoneImageModel) itemData.getT();
                // A file already chosen under this id is marked and its map entry replaced with
                // this object, so later flips on this row update the same object the map holds.
                if (mHashMap.containsKey(model.getId())) {
                    model.setIsSelect(true);
                    mHashMap.put(model.getId(), model);
                } else if (model.getIsSelect()) {
                    mHashMap.put(model.getId(), model);
                }
            }
        }
        // Date ticks are recomputed only after all files are marked, since a date's tick depends
        // on every file under it.
        for (int i = 0; i < mItemDatas.size(); i++) {
            if (mItemDatas.get(i).getItemType() == TYPE_DATE) {
                updateDateSel(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a row whose selection the caller has just flipped. A file row is added to or removed
     * from the chosen files; a date row chooses or drops every file of that date.
     */
    public void changeData(RecycleViewItemData itemData) {
        // A row not in the current list is ignored, and the listener is not told.
        int index = mItemDatas.indexOf(itemData);
        if (index < 0) {
            return;
        }
        if (itemData.getT() instanceof PhoneImageModel) {
            PhoneImageModel model = (PhoneImageModel) itemData.getT();
            putOrRemove(model);
            notifyItemChanged(index);
            // Changing one file can complete or break its date's full selection, so the nearest
            // date row above is recomputed too.
            int dateIndex = findDateIndex(index);
            if (dateIndex >= 0) {
                updateDateSel(dateIndex);
                notifyItemChanged(dateIndex);
            }
        } else {
            // The date row's new state is copied to each file until the next date row, or the end
            // of the list.
            boolean sel = itemData.isSel();
            int i = index + 1;
            while (i < mItemDatas.size() && mItemDatas.get(i).getItemType() != TYPE_DATE) {
                Object t = mItemDatas.get(i).getT();
                if (t instanceof PhoneImageModel) {
                    PhoneImageModel model = (PhoneImageModel) t;
                    model.setIsSelect(sel);
                    putOrRemove(model);
                }
                i++;
            }
            // Covers the date row and its files. For a date at 4 with files 5 to 7 and the next
            // date at 8, the loop ends at i = 8, so rows 4 to 7 (4 rows) are redrawn.
            notifyItemRangeChanged(index, i - index);
        }
        if (mLinstencer != null) {
            // The listener receives the live map, not a copy.
            mLinstencer.getHashMap(mHashMap);
        }
    }

    public HashMap<String, PhoneImageModel> getHashMap() {
        return mHashMap;
    }

    /**
     * Keyed by id, so putting a file twice keeps one entry, and removing an absent id changes
     * nothing.
     */
    private void putOrRemove(PhoneImageModel model) {
        if (model.getIsSelect()) {
            mHashMap.put(model.getId(), model);
        } else {
            mHashMap.remove(model.getId());
        }
    }

    /**
     * Walks upward to the closest date row. It returns -1 when the file has none above it.
     */
    private int findDateIndex(int fileIndex) {
        for (int i = fileIndex - 1; i >= 0; i--) {
            if (mItemDatas.get(i).getItemType() == TYPE_DATE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A date row counts as chosen when every file under it is chosen.
     */
    private void updateDateSel(int dateIndex) {
        boolean all = true;
        boolean any = false;
        int i = dateIndex + 1;
        while (i < mItemDatas.size() && mItemDatas.get(i).getItemType() != TYPE_DATE) {
            Object t = mItemDatas.get(i).getT();
            if (t instanceof PhoneImageModel) {
                any = true;
                if (!((PhoneImageModel) t).getIsSelect()) {
                    all = false;
                }
            }
            i++;
        }
        // A date with no files under it stays unticked, since any is false.
        mItemDatas.get(dateIndex).setSel(any && all);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Date rows take every span; file rows take one.
                    return getItemViewType(position) == TYPE_DATE ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item type other than 0 is drawn as a file.
        return mItemDatas.get(position).getItemType() == TYPE_DATE ? TYPE_DATE : TYPE_FILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_DATE) {
            return new DateViewHolder(inflater.inflate(R.layout.local_album_date_item, parent, false));
        }
        FileViewHolder holder = new FileViewHolder(inflater.inflate(R.layout.local_album_file_item, parent, false));
        // The cover is sized here, once per holder, rather than on every bind.
        ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
        params.width = mItemSize;
        params.height = mItemSize;
        holder.mImgCover.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final RecycleViewItemData itemData = mItemDatas.get(position);
        if (holder instanceof DateViewHolder) {
            DateViewHolder dateHolder = (DateViewHolder) holder;
            dateHolder.mTxtDate.setText(itemData.getT() == null ? "" : itemData.getT().toString());
            dateHolder.mImgSel.setImageResource(itemData.isSel() ? R.mipmap.box_select : R.mipmap.box_un_select);
        } else {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            PhoneImageModel model = (PhoneImageModel) itemData.getT();
            String thumbnail = model.getThumbnail() != null ? model.getThumbnail() : model.getPhotoPath();
            // The tag holds the last path loaded into this view, so rebinding the same file skips
            // a reload. A null path leaves the old image in place.
            if (thumbnail != null && !thumbnail.equals(fileHolder.mImgCover.getTag())) {
                fileHolder.mImgCover.setTag(thumbnail);
                ImageLoader.getInstance().displayImage(thumbnail, fileHolder.mImgCover);
            }
            fileHolder.mImgSel.setImageResource(model.getIsSelect() ? R.mipmap.box_select : R.mipmap.box_un_select);
            // File type 1 shows the duration strip; every other type hides it.
            if (model.getFileType() == 1) {
                fileHolder.mLlVideo.setVisibility(View.VISIBLE);
                fileHolder.mTxtDuration.setText(formatDuration(model.getFileTimeSize()));
            } else {
                fileHolder.mLlVideo.setVisibility(View.GONE);
            }
        }
        // Each bind sets a fresh listener capturing this row's data, so a recycled view reports
        // the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLinstencer != null) {
                    mLinstencer.recylcerViewDate(itemData);
                }
            }
        });
    }

    /**
     * Video length in milliseconds as m:ss, e.g. 185000 gives "3:05".
     */
    private String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public int getItemCount() {
        return mItemDatas.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtDate;
        private ImageView mImgSel;

        public DateViewHolder(View itemView) {
            super(itemView);
            mTxtDate = (TextView) itemView.findViewById(R.id.txt_local_file_date);
            mImgSel = (ImageView) itemView.findViewById(R.id.img_local_date_sel);
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCover;
        private ImageView mImgSel;
        private View mLlVideo;
        private TextView mTxtDuration;

        public FileViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.img_local_file_cover);
            mImgSel = (ImageView) itemView.findViewById(R.id.img_local_file_sel);
            mLlVideo = itemView.findViewById(R.id.ll_local_file_video);
            mTxtDuration = (TextView) itemView.findViewById(R.id.txt_local_file_duration);
        }
    }

    public interface AlbumInforCallBackLinstencer {
        void recylcerViewDate(RecycleViewItemData recyclerData);

        void getHashMap(HashMap<String, PhoneImageModel> hashMap);
    }
}
