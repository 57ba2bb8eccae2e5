/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (the library is served by no
 * registry). The app only declares and catches it (common/download: DownloadManager's
 * addNewDownload/removeDownload throw it, DownloadFileDal catches it).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable.getMessage(), throwable);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
