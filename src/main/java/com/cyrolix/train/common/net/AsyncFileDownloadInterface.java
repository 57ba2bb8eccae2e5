/*
 * Callback contract for download tasks: start, progress with or without a file id, the result,
 * network errors and low disk space.
 */
package com.cyrolix.train.common.net;

/**
 * Desc  文件下载回调
 */
public interface AsyncFileDownloadInterface<T> {
    void onStartDownload();

    void onSuccess(T file, String type);

    void onDownloadPercentage(String p);

    void onDownloadPercentage(String percentage, String fileId);

    void onNetFileError();

    void onLocalDiskSmall();
}
