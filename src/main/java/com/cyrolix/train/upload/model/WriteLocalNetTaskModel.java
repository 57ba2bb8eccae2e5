package com.cyrolix.train.upload.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An upload task as it is stored locally before its files go to the file server: groupId names the
 * task (the upload batch), uploadTaskType is its UploadResourcesType code, fileList holds its files
 * (WriteLocalNetFileModel or WriteNetLocalTopicFileModel) keyed by file id.
 */
public class WriteLocalNetTaskModel<T> {
	private String groupId;
	private int uploadTaskType;
	/**
	 * Starts empty, so callers can put files in straight away.
	 */
	public ConcurrentHashMap<String, T> fileList = new ConcurrentHashMap<String, T>();

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getUploadTaskType() {
		return uploadTaskType;
	}

	public void setUploadTaskType(int uploadTaskType) {
		this.uploadTaskType = uploadTaskType;
	}

	public ConcurrentHashMap<String, T> getFileList() {
		return fileList;
	}

	public void setFileList(ConcurrentHashMap<String, T> fileList) {
		this.fileList = fileList;
	}
}
