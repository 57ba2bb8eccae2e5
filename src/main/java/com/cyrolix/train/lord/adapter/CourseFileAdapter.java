/*
 * Shows a list of course files in a RecyclerView and reports taps on a row's name area through a
 * listener, passing a type label chosen from the file type. A full bind sets the name and type
 * icon, and shows the downloaded marker when a file named after the URL's last path segment exists
 * in a "train" folder on external storage. Progress comes in through changeFileLoadingPercentage,
 * which finds the model by id, stores the progress and asks for a partial rebind with the "下载更新"
 * payload. The three-argument bind then redraws only the loading overlay, ring and marker from the
 * stored value.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.SuperCircleView;
import com.cyrolix.train.lord.model.CourseFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程资料适配器
 */
public class CourseFileAdapter extends RecyclerView.Adapter<CourseFileAdapter.ViewHolder> {

    /**
     * Only stored and returned by its accessors; no binding code here reads it.
     */
    private boolean isDownloadStatus;

    public boolean isDownloadStatus() {
        return isDownloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        isDownloadStatus = downloadStatus;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtDownloadLoading;
        SuperCircleView mSuperCircleView;
        RelativeLayout mFrameLayout;
        ImageView imgDownloaded;
        RelativeLayout reCorseName;
        ImageView imgCorseFileCover;
        TextView txtCorseFileName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDownloadLoading = (TextView) itemView.findViewById(R.id.txt_download_loading);
            mSuperCircleView = (SuperCircleView) itemView.findViewById(R.id.score_superview);
            mFrameLayout = (RelativeLayout) itemView.findViewById(R.id.frame_loading);
            imgDownloaded = (ImageView) itemView.findViewById(R.id.img_downloaded);
            reCorseName = (RelativeLayout) itemView.findViewById(R.id.re_course_name);
            imgCorseFileCover = (ImageView) itemView.findViewById(R.id.img_course_file_cover);
            txtCorseFileName = (TextView) itemView.findViewById(R.id.txt_course_file_name);
        }
    }

    private Context mContext;
    /**
     * Owned by the adapter: addModels copies the references into it, but the CourseFiles objects
     * are shared with the caller and changed in place by changeFileLoadingPercentage.
     */
    private ArrayList<CourseFiles>mFilesModels;

    public CourseFileAdapter(Context context) {
        this.mContext = context;
        mFilesModels = new ArrayList<CourseFiles>();
    }

    public void addModels(ArrayList<CourseFiles> models) {
        // A null or empty list is ignored and the current rows stay, so this method can never
        // empty the adapter.
        if (models == null || models.size() == 0) return;
        // Replaces the rows rather than appending, then refreshes every row.
        mFilesModels.clear();
        mFilesModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching means the item root's layout_* attributes
        // are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courese_file_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    //RecycleView的内部更新机制
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload, the superclass falls through to the two-argument onBindViewHolder for a
        // full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is read and it must be a String; an unknown string leaves the
            // row as it was.
            switch ((String) payloads.get(0)) {
                case "下载更新":
                    try {
                        // Progress is kept as text; a null or non-numeric value throws inside the
                        // try, so the row keeps its previous look.
                        int percentage = Integer.parseInt(mFilesModels.get(position).getFileDownloadProgress());
                        //改变 下载动画状态
                        holder.mFrameLayout.setVisibility(percentage > 0 && percentage < 100 ? View.VISIBLE : View.GONE);
                        //下载百分百
                        holder.txtDownloadLoading.setText(percentage + "");
                        // Turns a percentage into a sweep angle, e.g. 25 becomes 25 / 100 * 360 =
                        // 90 and 100 becomes 360; dividing as floats keeps values under 100 from
                        // truncating to 0.
                        float sweep = (float) percentage / (float) 100 * 360;
                        holder.mSuperCircleView.setSelect((int) sweep);
                        //下载完成标志
                        holder.imgDownloaded.setVisibility(View.VISIBLE);
                        // The marker is always made visible here: 0 to 99 shows the loading icon,
                        // while 100 and above, and negative values, show the downloaded icon.
                        holder.imgDownloaded.setImageResource(percentage >= 0 && percentage < 100 ? R.mipmap.download_loading : R.mipmap.downloaded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CourseFiles item = mFilesModels.get(position);
        final String fileName = item.getFileName();
        String thumbnailUrl = item.getThumbnailUrl();
        final String url = item.getFileUrl();

        try {
            //本地已存在该文件时显示下载图标，否则隐藏
            int nIndex = url.lastIndexOf("/");
            // If the URL has no '/', the marker keeps whatever visibility the recycled holder had;
            // a null URL throws at lastIndexOf and the catch below hides it.
            if (nIndex != -1) {
                // The local name is everything after the last '/', e.g. ".../docs/b.pdf" gives
                // "b.pdf".
                final String outputFile = url.substring(nIndex + 1, url.length());
                // Has the side effect of creating the download folder, so every full bind may
                // touch storage.
                final String filPath = getOutputFileName(outputFile);
                File f = new File(filPath);
                if (f.exists()) {
                    holder.imgDownloaded.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDownloaded.setVisibility(View.GONE);
                }
            }

        } catch (NullPointerException e) {
            holder.imgDownloaded.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // A null name is shown as empty text so the recycled row does not keep the old name.
        holder.txtCorseFileName.setText(fileName == null ? "" : fileName);

        // Types 0 to 6 get an icon; any other value leaves the cover image unchanged.
        final int type = item.getFileType();

        // Types 5 and 6 share the same icon.
        switch (type) {
            case 0:
                holder.imgCorseFileCover.setImageResource(R.mipmap.ppt);
                break;
            case 1:
                //远程图片
                holder.imgCorseFileCover.setImageResource(R.mipmap.photo);
                break;
            case 2:
                holder.imgCorseFileCover.setImageResource(R.mipmap.word);
                break;
            case 3:
                holder.imgCorseFileCover.setImageResource(R.mipmap.exl);
                break;
            case 4:
                holder.imgCorseFileCover.setImageResource(R.mipmap.video);
                break;
            case 5:
                holder.imgCorseFileCover.setImageResource(R.mipmap.pdf);
                break;
            case 6:
                //其他文件
                holder.imgCorseFileCover.setImageResource(R.mipmap.pdf);
                break;
        }

        // A new listener is set on each bind and captures this row's item and type; the callback
        // field is read when the click happens, so a listener set later still applies.
        holder.reCorseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a callback, and types outside 0 to 6 produce no call.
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
        // Creates the folder on first use; File drops the trailing separator, so the result is
        // "<storage root>/train/<name>".
        File output = new File(Environment.getExternalStorageDirectory().getPath(), "train/");
        if (!output.exists()) {
            output.mkdirs();
        }
        return output.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Receives the clicked row's model and the label picked in the click switch.
     */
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
     * Both arguments must be non-null and the percentage must parse as an int; otherwise nothing
     * changes and no refresh is requested.
     */
    public void changeFileLoadingPercentage(String percentage, String id) {
        if (percentage == null) return;
        if (id == null) return;

        try {
            int precent = Integer.parseInt(percentage);
            int index = -1;
            if (mFilesModels != null && mFilesModels.size() > 0) {
                // Linear search by id; only the first match is updated.
                for (int i = 0, size = mFilesModels.size(); i < size; i++) {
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
                    // Sends the payload to the three-argument bind; if RecyclerView cannot deliver
                    // it, a full bind runs, which refreshes only the marker from storage.
                    notifyItemChanged(index, "下载更新");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Always equal to the list size, 0 when empty.
        return mFilesModels.size() != 0 ? mFilesModels.size() : 0;
    }
}
