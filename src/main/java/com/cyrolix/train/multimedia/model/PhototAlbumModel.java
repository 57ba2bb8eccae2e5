package com.cyrolix.train.multimedia.model;

/**
 * A local album (a media folder) of the phone: its id and name, the cover image, how many photos
 * and videos it holds, and whether it is the album being shown.
 */
public class PhototAlbumModel {
    private String albumId;
    private String albumName;
    private String albumCover;
    private int photoCount;
    private int videoNum;
    private boolean isSel;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getalbumCoverl() {
        return albumCover;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }
}
