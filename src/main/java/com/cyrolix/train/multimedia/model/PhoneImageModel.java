package com.cyrolix.train.multimedia.model;

import java.io.Serializable;

/**
 * A local photo or video of the phone (or a paragraph of a blog being edited). photoPath is the
 * file ("file://..." for local media), thumbnail its preview; fileType 0 image, 1 video, 2 text
 * (contentStr); isVideo 0/1 is the same split as the upload screens use it; fileSize in bytes,
 * fileTimeSize the video length in milliseconds; shootDate the date the media was taken.
 * Serializable: lists and maps of it travel in Bundles.
 */
public class PhoneImageModel implements Serializable {
    private String id;
    private String blogId;
    private String name;
    private String photoPath;
    private String thumbnail;
    private String contentStr;
    private String shootDate;
    private String latitude;
    private String longitude;
    private int fileType;
    private int isVideo;
    private int fileSize;
    private long fileTimeSize;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileTimeSize() {
        return fileTimeSize;
    }

    public void setFileTimeSize(long fileTimeSize) {
        this.fileTimeSize = fileTimeSize;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
