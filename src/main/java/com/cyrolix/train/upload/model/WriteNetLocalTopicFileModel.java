/*
 * Holds one topic picture's upload record with no checks and no derived values, so reads return
 * exactly what callers stored. Callers fill it before the record is written and read it back when
 * the file is sent. Nothing here ties groupId, topicId and fileId together; keeping them
 * consistent is up to the caller.
 */
package com.cyrolix.train.upload.model;

/**
 * One picture of a discussion topic waiting for upload, as TopicCreateActivity builds it and the
 * uploadTopicFileRes table keeps it. Same fields as WriteLocalNetFileModel plus the topic it
 * belongs to (topicId) and its upload status (fileUploadStatus, 0 pending, 1 uploaded).
 */
public class WriteNetLocalTopicFileModel {
	private String groupId;
	private String topicId;
	private String fileId;
	private String fileName;
	/**
	 * This is an int, so sizes above 2,147,483,647 bytes do not fit. Casting a longer
	 * File.length() to int wraps the value.
	 */
	private int fileSeize;
	private int fileCompleteSize;
	private String localpath;
	/**
	 * latitude and longitude have getters only, so a freshly constructed object returns null for
	 * both.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Unlike the coordinates, shootDate can be set; it is kept as free text with no format check.
	 */
	private String shootDate;
	private String serverName;
	private String serverpath;
	private int uploadtype;
	private int uploadFileType;
	/**
	 * There is no setter in this class, so a freshly constructed object reads 0 here.
	 */
	private int fileUploadStatus;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSeize() {
		return fileSeize;
	}

	public void setFileSeize(int fileSeize) {
		this.fileSeize = fileSeize;
	}

	public void setFileCompleteSize(int fileCompleteSize) {
		this.fileCompleteSize = fileCompleteSize;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getShootDate() {
		return shootDate;
	}

	public void setShootDate(String shootDate) {
		this.shootDate = shootDate;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerpath() {
		return serverpath;
	}

	public void setServerpath(String serverpath) {
		this.serverpath = serverpath;
	}

	public int getUploadtype() {
		return uploadtype;
	}

	public void setUploadtype(int uploadtype) {
		this.uploadtype = uploadtype;
	}

	public int getUploadFileType() {
		return uploadFileType;
	}

	public void setUploadFileType(int uploadFileType) {
		this.uploadFileType = uploadFileType;
	}

	public int getFileUploadStatus() {
		return fileUploadStatus;
	}
}
