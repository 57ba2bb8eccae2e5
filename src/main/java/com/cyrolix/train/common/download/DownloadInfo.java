/*
 * Carries one download's source, target path, resume and rename choices, and its current state.
 * The setters store values without checks.
 */
package com.cyrolix.train.common.download;

/**
 * One download of the DownloadManager: where from, where to, and its state.
 */
public class DownloadInfo {
    /**
     * The manager moves a download from WAITING to STARTED, then LOADING, and ends it in SUCCESS
     * or FAILURE. removeDownload can set CANCELLED at any step before the end.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_FAILURE = 4;
    public static final int STATE_SUCCESS = 5;

    private String downloadUrl;
    /**
     * When renaming applies, the worker replaces this path with the name the server sends.
     */
    private String fileSavePath;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Volatile because removeDownload writes CANCELLED on the caller's thread while the worker
     * thread polls it.
     */
    private volatile int state = STATE_WAITING;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
