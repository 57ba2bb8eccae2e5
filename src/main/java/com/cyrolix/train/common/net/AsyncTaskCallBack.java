package com.cyrolix.train.common.net;

/**
 * Desc  异步回调
 */
public class AsyncTaskCallBack<T> implements AsyncFileDownloadInterface<T> {

    /**
     * 下载文件开始回调
     */
    @Override
    public void onStartDownload() {

    }

    /**
     * 下载文件返回成功
     *
     * @param file 下载成功的文件
     * @param type 下载的类型
     */
    @Override
    public void onSuccess(T file, String type) {

    }

    /**
     * 下载文件百分比
     *
     * @param p 百分比
     */
    @Override
    public void onDownloadPercentage(String p) {

    }

    @Override
    public void onDownloadPercentage(String percentage, String fileId) {

    }

    @Override
    public void onNetFileError() {

    }

    @Override
    public void onLocalDiskSmall() {

    }
}
