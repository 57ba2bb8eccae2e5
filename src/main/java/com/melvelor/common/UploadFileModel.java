/*
 * Models one file queued for piecewise upload: a File extended with progress, offset, server-side
 * names, upload state, media metadata and an optional compressed copy. When a compressed path is
 * set, getPath points at it, and so does length for files that are not videos. Piece reads and
 * sizes then come from the compressed file instead of the original. getFileByte(start) reads one
 * piece of at most pieceSize bytes and records in isPieceLast whether it was the final one;
 * callers read that flag after each read.
 */
package com.melvelor.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 上传文件模型
 */
public class UploadFileModel extends File
{
    private long progressLength;// 上传的进度
    private long offset;// 开始上传位置
    /**
     * 102,400 bytes; the field is public, so callers can change the piece size between reads.
     */
    public int pieceSize = 100 * 1024;// 每页大小

    /**
     * Filled lazily by getExtensionFile; the empty string means it has not been computed yet.
     */
    private String extensionFile = "";// 文件的扩展名
    private String serverName;// 服务器文件名 带扩展名
    private String serverId;// 服务器Id
    private String uploadUrl; // 上传地址
    /**
     * Null or empty means there is no compressed copy; see getPath and length.
     */
    private String compressUrl = "";// 压缩后文件地址
    private UploadState uploadState;// 上传状态
    private String methodName;// 方法名

    /**
     * Set as a side effect of getFileByte(long).
     */
    private boolean isPieceLast = false; // 是否最后一页
    private String averageSpeed = "0KB/秒";// 平均速度
    private String serverSavePath;// 服务器保存地址

    private String shootDate;// 拍摄时间
    private String latitude;// 纬度
    private String longitude;// 经度
    private boolean isVideo;// 是否是视频
    private String videoThumbnail = "";// 视频缩略图
    private String batchdId;
    private String videoYearBookPath;

    public UploadFileModel(String pathName) {
        super(pathName);
    }

    /**
     * 获取文件的扩展名
     *
     * @return
     */
    public String getExtensionFile() {
        // A name without a dot makes lastIndexOf return -1, so the whole name becomes the
        // extension. A name ending in "." gives an empty string, which is recomputed on every
        // call.
        if (extensionFile.length() == 0) {
            String filePath = getName();
            extensionFile = filePath.substring(filePath.lastIndexOf(".") + 1);
        }
        return extensionFile;
    }


    /**
     * Returns the bytes from start up to start + pieceSize, or only the remainder when that
     * reaches the file end. Returns null for a negative start or on I/O errors. Example with a
     * 250,000-byte file: start 0 and start 102,400 give full pieces, while start 204,800 gives
     * 45,200 bytes and marks the last piece.
     */
    public byte[] getFileByte(long start) {
        if (start < 0) {
            return null;
        }

        RandomAccessFile raf = null;
        try {
            int length;

            raf = new RandomAccessFile(this.getPath(), "r");
            // A piece ending exactly at the file end takes the else branch and is also marked
            // last; a start equal to the length yields an empty array marked last.
            if ((this.pieceSize + start) < this.length()) {
                length = this.pieceSize;
                setPieceLast(false);
            } else {
                length = (int) (this.length() - start);
                setPieceLast(true);
            }

            // A start past the end gives a negative length, so the method returns null, with
            // isPieceLast already set true.
            if (length > -1 && (length + start) <= this.length()) {

                byte[] byteArray = new byte[length];
                raf.seek(start);
                raf.read(byteArray);
                return byteArray;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 读取文件转为字节数组
     *
     * @return
     */
    public byte[] getFileByte() {
        // Reads the whole file into one array sized from length(), cast to int; this is the
        // compressed copy when one is set. Returns null on I/O errors.
        int length = (int) this.length();

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(this.getPath(), "r");
            byte[] byteArray = new byte[length];
            raf.read(byteArray);
            return byteArray;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    public long getProgressLength() {
        return progressLength;
    }

    public void setProgressLength(long progressLength) {
        this.progressLength = progressLength;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * A state that was never set reads as 准备上传 and is stored, so later reads agree.
     */
    public UploadState getUploadState() {
        if (this.uploadState == null) {
            this.uploadState = UploadState.准备上传;
        }
        return uploadState;
    }

    public void setUploadState(UploadState uploadState) {
        this.uploadState = uploadState;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Overridden so that both getFileByte methods open the compressed copy in RandomAccessFile
     * whenever one is set.
     */
    @Override
    public String getPath() {
        if (compressUrl == null || compressUrl.isEmpty()) {
            return super.getPath();
        }
        return compressUrl;
    }

    public void setCompressUrl(String compressUrl) {
        this.compressUrl = compressUrl;
    }

    public String getCompressUrl() {
        return compressUrl;
    }

    /**
     * Returns 0 when exists() is false. Videos always report the File's own length; other files
     * report the compressed copy's size when a compressed path is set.
     */
    @Override
    public long length() {
        if (exists()) {
            if (isVideo) {
                return super.length();
            }
            if (compressUrl == null || compressUrl.isEmpty()) {
                return super.length();
            }
            return new File(compressUrl).length();
        } else {
            return 0;
        }
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public boolean isPieceLast() {
        return isPieceLast;
    }

    public void setPieceLast(boolean isPieceLast) {
        this.isPieceLast = isPieceLast;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getServerSavePath() {
        return serverSavePath;
    }

    public void setServerSavePath(String serverSavePath) {
        this.serverSavePath = serverSavePath;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getBatchdId() {
        return batchdId;
    }

    public void setBatchdId(String batchdId) {
        this.batchdId = batchdId;
    }

    public String getVideoYearBookPath() {
        return videoYearBookPath;
    }

    public void setVideoYearBookPath(String videoYearBookPath) {
        this.videoYearBookPath = videoYearBookPath;
    }
}
