/*
 * Shows course files in a RecyclerView with a numbered horizontal progress bar and a status text
 * per row, and reports taps on the file name through a listener with a type label. A full bind
 * shows "已下载" when a file named after the URL's last segment exists in the "train" folder on
 * external storage and hides the status otherwise. changeFileLoadingPercentage stores progress on
 * the model with the matching id and requests a partial rebind with the "下载更新" payload. The
 * three-argument bind then moves the bar and switches the status text between downloading and
 * downloaded.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.HorizontalProgressBarWithNumber;
import com.cyrolix.train.lord.model.CourseFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程资料适配器
 */
public class CourseFileRecyclerviewAdapter extends RecyclerView.Adapter<CourseFileRecyclerviewAdapter.ViewHolder> {

    /**
     * Only stored and returned by its accessors; the binding code does not read it.
     */
    private boolean isDownloadStatus;

    public boolean isDownloadStatus() {
        return isDownloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        isDownloadStatus = downloadStatus;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImgFile;

        TextView mTvFileName;

        TextView mTvDownStatus;
        HorizontalProgressBarWithNumber mIdProgressbar;


        public ViewHolder(View itemView) {
            super(itemView);

            mImgFile = (ImageView) itemView.findViewById(R.id.img_file);
            mTvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            mTvDownStatus = (TextView) itemView.findViewById(R.id.tv_down_status);
            mIdProgressbar = (HorizontalProgressBarWithNumber) itemView.findViewById(R.id.id_progressbar);
        }
    }

    private Context mContext;
    /**
     * Owned by the adapter; the CourseFiles objects in it are shared with the caller and updated
     * in place by progress changes.
     */
    private ArrayList<CourseFiles> mFilesModels;

    public CourseFileRecyclerviewAdapter(Context context) {
        this.mContext = context;
        mFilesModels = new ArrayList<CourseFiles>();
    }

    public void addModels(ArrayList<CourseFiles> models) {
        // Null or empty input leaves the current rows; otherwise the list is replaced, not
        // extended.
        if (models == null || models.size() == 0) return;
        mFilesModels.clear();
        mFilesModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the item root's layout_* attributes, so RecyclerView
        // gives the view default layout params.
        View view = View.inflate(parent.getContext(), R.layout.course_file_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    //RecycleView的内部更新机制
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // No payload means a full rebind through the two-argument method.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is read and it must be a String; other strings leave the row
            // unchanged.
            switch ((String) payloads.get(0)) {
                case "下载更新":
                    try {
                        // A null or non-numeric stored progress throws here and is caught, leaving
                        // the bar and text as they were.
                        int percentage = Integer.parseInt(mFilesModels.get(position).getFileDownloadProgress());
                        holder.mIdProgressbar.setProgress(percentage);
                        holder.mTvDownStatus.setVisibility(View.VISIBLE);
                        //下载百分百
                        if (percentage >= 0 && percentage < 100) {
                            holder.mTvDownStatus.setText("下载中…");
                        } else {
                            // Reached for 100 and above and for negative values: e.g. 100 empties
                            // the bar and shows "已下载", while 42 leaves the bar at 42 with "下载中…".
                            holder.mIdProgressbar.setProgress(0);
                            holder.mTvDownStatus.setText("已下载");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseFiles item = mFilesModels.get(position);
        final String fileName = item.getFileName();
        final String url = item.getFileUrl();

        try {
            //本地已存在该文件时显示“已下载”，否则隐藏
            int nIndex = url.lastIndexOf("/");
            // Without a '/' the status keeps the recycled holder's state; a null URL throws and
            // the catch hides the status.
            if (nIndex != -1) {
                // Takes the text after the last '/', e.g. ".../b.pdf" gives "b.pdf"; the lookup
                // also creates the folder if needed.
                final String outputFile = url.substring(nIndex + 1, url.length());
                final String filPath = getOutputFileName(outputFile);
                File f = new File(filPath);
                if (f.exists()) {
                    holder.mTvDownStatus.setText("已下载");
                    holder.mTvDownStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvDownStatus.setVisibility(View.GONE);
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            holder.mTvDownStatus.setVisibility(View.GONE);
        }

        holder.mTvFileName.setText(fileName == null ? "" : fileName);
        // Only the first row shows the image; INVISIBLE keeps its space so the names in all rows
        // stay aligned.
        if (position == 0) {
            holder.mImgFile.setVisibility(View.VISIBLE);
        } else {
            holder.mImgFile.setVisibility(View.INVISIBLE);
        }

        // The type picks only the label passed to the callback; no icon is set from it here.
        final int type = item.getFileType();

        // Only the name text takes clicks; the listener captures this row's item and type at bind
        // time.
        holder.mTvFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIterface != null) {
                    switch (type) {
                        case 0:
                            mIterface.OpenNetFile(item, "TYPE_PPT");
                            break;
                        case 1:
                            //远程图片
                            mIterface.OpenNetFile(item, "TYPE_IMAGE");
                            break;
                        case 2:
                            mIterface.OpenNetFile(item, "TYPE_WORD");
                            break;
                        case 3:
                            mIterface.OpenNetFile(item, "TYPE_EXEL");
                            break;
                        case 4:
                            mIterface.OpenNetFile(item, "TYPE_VIDEO");
                            break;
                        case 5:
                            mIterface.OpenNetFile(item, "TYPE_MP3");
                            break;
                        case 6:
                            //其他文件
                            mIterface.OpenNetFile(item, "TYPE_ONTHER");
                            break;
                    }
                }
            }
        });

    }

    //输出文件地址
    private String getOutputFileName(String fileName) {
        // Creates the folder on first use; File drops the trailing separator, giving "<storage
        // root>/train/<name>".
        File output = new File(Environment.getExternalStorageDirectory().getPath(), "train/");
        if (!output.exists()) {
            output.mkdirs();
        }
        return output.getAbsolutePath() + File.separator + fileName;
    }

    public interface OpenNetFileInterface {
        void OpenNetFile(CourseFiles filesModel, String type);
    }

    public OpenNetFileInterface getIterface() {
        return mIterface;
    }

    public void setIterface(OpenNetFileInterface iterface) {
        this.mIterface = iterface;
    }

    private OpenNetFileInterface mIterface;

    /**
     * Both arguments must be non-null and the percentage must parse as an int, or the call returns
     * without any change.
     */
    public void changeFileLoadingPercentage(String percentage, String id) {
        if (percentage == null) return;
        if (id == null) return;

        try {
            int precent = Integer.parseInt(percentage);
            int index = -1;
            if (mFilesModels != null && mFilesModels.size() > 0) {
                for (int i = 0, size = mFilesModels.size(); i < size; i++) {
                    // Only the first row with a matching id is updated.
                    if (id.equals(mFilesModels.get(i).getId())) {
                        mFilesModels.get(i).setFileDownloadProgress(percentage);
                        //下载完成后把状态改为2，否则为1
                        if (precent == 100) {
                            mFilesModels.get(i).setTypeDownload(2);
                        } else {
                            mFilesModels.get(i).setTypeDownload(1);
                        }
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    // The payload limits the refresh to the progress bind; if RecyclerView drops
                    // it, a full bind rechecks storage instead.
                    notifyItemChanged(index, "下载更新");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mFilesModels.size() != 0 ? mFilesModels.size() : 0;
    }
}
