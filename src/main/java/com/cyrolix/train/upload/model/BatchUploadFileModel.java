package com.cyrolix.train.upload.model;

import com.cyrolix.train.upload.UploadResourcesType;
import com.melvelor.common.UploadFileModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One upload batch tracked by HttpUploadManage: its files still uploading (keyed by server id;
 * each leaves the map when it is done), how many it started with, how many have finished, and
 * whether all of them are done.
 */
public class BatchUploadFileModel {
	private String batchId;
	private UploadResourcesType resourcesType;
	private ConcurrentHashMap<String, UploadFileModel> concurrentFile = new ConcurrentHashMap<String, UploadFileModel>();
	private int uploadCount;
	private int currentIndex;
	private boolean allUploadSuccess;

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public UploadResourcesType getResourcesType() {
		return resourcesType;
	}

	public void setResourcesType(UploadResourcesType resourcesType) {
		this.resourcesType = resourcesType;
	}

	public void addUploadInfo(UploadFileModel uploadFile) {
		concurrentFile.put(uploadFile.getServerId(), uploadFile);
	}

	public ConcurrentHashMap<String, UploadFileModel> getConcurrentFile() {
		return concurrentFile;
	}

	/**
	 * The number of files still in the batch, i.e. not yet finished.
	 */
	public int getCurrentUploadCount() {
		return concurrentFile.size();
	}

	public int getUploadCount() {
		return uploadCount;
	}

	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public boolean isAllUploadSuccess() {
		return allUploadSuccess;
	}

	public void setAllUploadSuccess(boolean allUploadSuccess) {
		this.allUploadSuccess = allUploadSuccess;
	}
}
