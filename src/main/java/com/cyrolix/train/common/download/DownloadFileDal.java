/*
 * Queues image and video downloads into a train folder on external storage, using the
 * DownloadManager that DownloadService supplies for the given context. A download call builds a
 * timestamped name from the type and deletes any file already at that path. It then shows a toast
 * naming the folder and hands the URL, name and path to the manager. Removal passes a DownloadInfo
 * back to the same manager. Database errors from the manager are logged or printed and are not
 * rethrown.
 */
package com.cyrolix.train.common.download;

import android.content.Context;
import android.os.Environment;

import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * Desc  文件下载
 */

public class DownloadFileDal {
    public static final int DOWNLOAD_IMAGE = 101;
    public static final int DOWNLOAD_VIDEO = 102;
    public static final int DOWNLOAD_SPLASH_IMAGE = 103;
    DownloadManager downloadManager;
    Context mContext;

    public DownloadFileDal(Context context) {
        mContext = context;
        downloadManager = DownloadService.getDownloadManager(mContext);
    }

    /**
     * For a type other than the three constants, fileName returns an empty name, so the path ends
     * at the train folder itself.
     */
    public void DownlodFile(String downloadUrl, String downloadName, int type) {
        String fileName = fileName(downloadName, type);

        String fileDir = Environment.getExternalStorageDirectory().getPath() + "/train/" + fileName;
        File file = new File(fileDir);
        if (file.exists()) {
            file.delete();
        }
        try {
            ToastUtils.toastMsg("文件下载到:" + Environment.getExternalStorageDirectory().getPath() + "/train");
            downloadManager.addNewDownload(downloadUrl,
                    fileName,
                    fileDir, true, false, type, null);
        } catch (DbException e) {
            // A DbException from queuing is only logged, so the caller gets no sign that the
            // download was not added.
            LogUtils.e(e.getMessage(), e);
        }
    }

    public void RemoveDowloadFile(DownloadInfo downloadInfo) {
        try {
            downloadManager.removeDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both image types give a name of the form yyyyMMdd-HHmmss.jpg and video gives the same form
     * with .mp4. Two downloads of one kind started within the same second therefore share a path,
     * and the later call deletes the earlier file.
     */
    private String fileName(String downloadName, int type) {
        String fileName = "";
        switch (type) {
            case DOWNLOAD_IMAGE:
            case DOWNLOAD_SPLASH_IMAGE:
                fileName = DateUtil.getCurrDate("yyyyMMdd-HHmmss") + ".jpg";
                break;
            case DOWNLOAD_VIDEO:
                fileName = DateUtil.getCurrDate("yyyyMMdd-HHmmss") + ".mp4";
                break;
        }

        return fileName;
    }


    /**
     * Static, so one setCallBack call applies to every instance.
     */
    private static RequestCallBack<File> requestCallBack;

    public static void setCallBack(RequestCallBack<File> requestCallBack) {
        DownloadFileDal.requestCallBack = requestCallBack;
    }


    /**
     * Deletes every regular file ending in .jpg in path except the one named fileName; folders and
     * other extensions stay. path must name an existing directory, because listFiles returns null
     * otherwise.
     */
    private void deleteFile(String path, String fileName) {
        File file_filder = new File(path);
        File[] files = file_filder.listFiles();
        for (int i = 0; i < files.length; i++) {
            String eveFilename = files[i].getName();
            if (files[i].isFile() && eveFilename.endsWith(".jpg") && !eveFilename.equals(fileName))// 删除除指定文件外的jpg文件
            {
                files[i].delete();
            }
        }
    }


}
