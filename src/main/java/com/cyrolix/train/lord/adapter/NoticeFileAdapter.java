/*
 * Lists attachments with a file-type icon, a downloaded marker, and a circular progress overlay.
 * The marker shows when a file named after the URL's last path segment exists in a train/ folder
 * on external storage. addModels replaces the list. changeFileLoadingPercentage stores a new
 * progress on the model with a matching id and sends the "下载更新" payload. The payload overload of
 * onBindViewHolder then redraws only the progress views. A row click passes the model and a type
 * string to OpenNetFileInterface.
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
import com.cyrolix.train.lord.model.NoticeFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoticeFileAdapter extends RecyclerView.Adapter<NoticeFileAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<NoticeFileModel> mFilesModels;

    /**
     * The flag is only stored and returned here; no method in this adapter reads it.
     */
    public boolean isDownloadStatus() {
        return isDownloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        isDownloadStatus = downloadStatus;
    }

    private boolean isDownloadStatus;//是否下载中

    public NoticeFileAdapter(Context context) {
        this.mContext = context;
        mFilesModels = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored; otherwise the list is replaced as a whole.
     */
    public void addModels(ArrayList<NoticeFileModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        mFilesModels.clear();
        mFilesModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent without attaching, so the layout_ attributes
        // on the item's root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.courese_file_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            String str = (String) payloads.get(0);
            // Only this payload string is handled; any other string payload leaves the row
            // unchanged.
            switch (str) {
                case "下载更新":
                    try {
                        // Reads the progress that changeFileLoadingPercentage stored just before
                        // notifying; a value that does not parse throws here, before any view
                        // changes.
                        int persent = Integer.parseInt(mFilesModels.get(position).getFileDownloadProgress());
                        // The overlay shows only strictly between 0 and 100, so it disappears once
                        // a download reaches 100.
                        holder.mFrameLayout.setVisibility(persent > 0 && persent < 100 ? View.VISIBLE
                                : View.GONE);
                        holder.txtDownloadLoading.setText("" + persent);
                        // Maps percent to a sweep angle: 25 gives 90, 50 gives 180, and 100 gives
                        // 360.
                        holder.mSuperCircleView.setSelect((int) (persent / 100.0F * 360.0F));
                        holder.imgDownloaded.setVisibility(View.VISIBLE);
                        // From 0 to 99 the loading icon shows, and 100 or more shows the
                        // downloaded icon; either way the marker becomes visible.
                        holder.imgDownloaded.setImageResource(persent >= 0 && persent < 100
                                ? R.mipmap.download_loading : R.mipmap.downloaded);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NoticeFileModel model = mFilesModels.get(position);
        String fileName = model.getFileName();
        model.getThumbnailUrl();
        String fileUrl = model.getFileUrl();
        try {
            // The local name is the text after the last '/'. For example, "x/y/a.pdf" gives
            // "a.pdf", looked up in train/. A null URL is caught, and the icon is hidden.
            int i1 = fileUrl.lastIndexOf("/");
            // A URL with no '/' skips the check and leaves the marker as it was.
            if (i1 != -1) {
                String substring = fileUrl.substring(i1 + 1, fileUrl.length());
                String outputFileName = getOutputFileName(substring);
                File file = new File(outputFileName);
                // The marker depends only on whether the file exists, not on the stored progress.
                holder.imgDownloaded.setVisibility(file.exists() ? View.VISIBLE : View.GONE);
            }
        } catch (NullPointerException e) {
            holder.imgDownloaded.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so both count as 0: overlay hidden, empty circle.
        int persent = 0;
        try {
            persent = Integer.parseInt(model.getFileDownloadProgress());
        } catch (NumberFormatException e) {
            persent = 0;
        }
        holder.mFrameLayout.setVisibility(persent > 0 && persent < 100 ? View.VISIBLE : View.GONE);
        holder.txtDownloadLoading.setText("" + persent);
        holder.mSuperCircleView.setSelect((int) (persent / 100.0F * 360.0F));
        holder.txtCorseFileName.setText(fileName == null ? "" : fileName);
        final int type = model.getFileType();
        // Types 5 and 6 both use the pdf icon.
        switch (type) {
            case 0://ppt
                holder.imgCorseFileCover.setImageResource(R.mipmap.ppt);
                break;
            case 1://图片
                holder.imgCorseFileCover.setImageResource(R.mipmap.photo);
                break;
            case 2://word
                holder.imgCorseFileCover.setImageResource(R.mipmap.word);
                break;
            case 3://exel
                holder.imgCorseFileCover.setImageResource(R.mipmap.exl);
                break;
            case 4://video
                holder.imgCorseFileCover.setImageResource(R.mipmap.video);
                break;
            case 5://mp3
                holder.imgCorseFileCover.setImageResource(R.mipmap.pdf);
                break;
            case 6://其他
                holder.imgCorseFileCover.setImageResource(R.mipmap.pdf);
                break;
        }

        // type and model are captured per bind, so a recycled row always opens its current file;
        // the receiver chooses how to open each type string.
        holder.reCorseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks are ignored.
                if (mIterface != null) {
                    switch (type) {
                        case 0://ppt
                            mIterface.OpenNetFile(model, "TYPE_PPT");
                            break;
                        case 1://图片
                            mIterface.OpenNetFile(model, "TYPE_IMAGE");
                            break;
                        case 2://word
                            mIterface.OpenNetFile(model, "TYPE_WORD");
                            break;
                        case 3://exel
                            mIterface.OpenNetFile(model, "TYPE_EXEL");
                            break;
                        case 4://video
                            mIterface.OpenNetFile(model, "TYPE_VIDEO");
                            break;
                        case 5://mp3
                            mIterface.OpenNetFile(model, "TYPE_MP3");
                            break;
                        case 6://其他
                            mIterface.OpenNetFile(model, "TYPE_ONTHER");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 拼接文件下载地址
     *
     * @param fileName
     * @return
     */
    private String getOutputFileName(String fileName) {
        // Called from every bind, so binding can create the train/ folder as a side effect; the
        // mkdirs result is not checked.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "train/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // For example, "a.pdf" gives the absolute storage path followed by "/train/a.pdf".
        return file.getAbsolutePath() + File.separator + fileName;
    }


    /**
     * @return 获取点击事件的接口
     */
    public OpenNetFileInterface getIterface() {
        return mIterface;
    }

    /**
     * @param mIterface 设置点击事件的接口
     */
    public void setIterface(OpenNetFileInterface mIterface) {
        this.mIterface = mIterface;
    }

    /**
     * 打开网络文件的接口
     */
    public interface OpenNetFileInterface {
        void OpenNetFile(NoticeFileModel model, String type);
    }

    private OpenNetFileInterface mIterface;

    /**
     * 修改下载文件的百分比
     *
     * @param percentage 百分比
     * @param fileId     文件id
     */
    public void changeFileLoadingPercentage(String percentage, String fileId) {
        // A null percentage or file id is ignored.
        if (percentage == null) return;
        if (fileId == null) return;
        try {
            // Stays -1 when no model has the given id.
            int postion = -1;
            // Parsed before the search, so non-numeric text throws, is caught below, and no model
            // is changed.
            int percent = Integer.parseInt(percentage);
            if (mFilesModels != null && mFilesModels.size() > 0) {
                for (int i = 0, len = mFilesModels.size(); i < len; i++) {
                    // The first model with a matching id is updated, and the loop then stops.
                    if (fileId.equals(mFilesModels.get(i).getId())) {
                        postion = i;
                        mFilesModels.get(i).setFileDownloadProgress(percentage);
                        // setTypeDownload stores 2 at exactly 100 and 1 for any other value.
                        if (percent == 100){
                            mFilesModels.get(i).setTypeDownload(2);
                        }else{
                            mFilesModels.get(i).setTypeDownload(1);
                        }
                        break;
                    }
                }
                // The payload sends the bind to the progress-only path instead of a full rebind.
                notifyItemChanged(postion, "下载更新");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mFilesModels.size() != 0 ? mFilesModels.size() : 0;
    }

    /**
     * Caches the item's views once so that both bind paths only set values.
     */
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
}
