/*
 * Describes one course file by ids, name, type code, thumbnail and file URLs, size, length, time
 * and visibility, plus two fields, typeDownload and fileDownloadProgress, that track download
 * state on the same object. It is Serializable, so every field, the download state included, is
 * written out with it.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;

public class CourseFiles implements Serializable{
	private String Id;
    private String CourseId;
    private String FileName;
    private int FileType;
    private String ThumbnailUrl;
    private int typeDownload;//下载状态
    /**
     * Progress is a String, not a number, so whatever fills it decides its format; it is null
     * until set.
     */
    private String fileDownloadProgress;
	public String getFileDownloadProgress() {
		return fileDownloadProgress;
	}

	public void setFileDownloadProgress(String fileDownloadProgress) {
		this.fileDownloadProgress = fileDownloadProgress;
	}

	public int getTypeDownload() {
		return typeDownload;
	}

	public void setTypeDownload(int typeDownload) {
		this.typeDownload = typeDownload;
	}

	public String getFileSize() {
		return FileSize;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	/**
	 * FileSize is declared below its accessors, which Java allows for fields used inside methods;
	 * it is a String while FileLength is an int, and nothing here keeps the two consistent.
	 */
	private String FileSize;
    private String FileUrl;
    private String AddTime;
    private int VisibleStatus;

    private int FileLength;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public int getFileType() {
		return FileType;
	}

	public void setFileType(int fileType) {
		FileType = fileType;
	}

	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		ThumbnailUrl = thumbnailUrl;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public int getVisibleStatus() {
		return VisibleStatus;
	}

	public void setVisibleStatus(int visibleStatus) {
		VisibleStatus = visibleStatus;
	}

	public int getFileLength() {
		return FileLength;
	}

	public void setFileLength(int fileLength) {
		FileLength = fileLength;
	}
	public CourseFiles() {
		
	}
}
