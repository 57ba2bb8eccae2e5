package com.cyrolix.train.upload.model;

/**
 * One file of an upload task (blog, album, training job, return job), as the screens build it and
 * the uploadFileRes table keeps it: the local file (localpath, fileName, fileSeize in bytes, where
 * and when it was taken), the name and folder it gets on the file server (serverName, serverpath),
 * the task type (uploadtype, an UploadResourcesType code) and the file type (uploadFileType,
 * 0 picture, 1 video).
 */
public class WriteLocalNetFileModel {
	public String groupId;
	public String fileId;
	public String fileName;
	public int fileSeize;
	public String localpath;
	public String latitude;
	public String longitude;
	public String shootDate;
	public String serverName;
	public String serverpath;
	public int uploadtype;
	public int uploadFileType;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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
}
