/*
 * Holds three strings: a batch id, an upload id and a server save path. They can be set through
 * the constructors or the setters. The shorter constructors leave the remaining fields null.
 */
package com.melvelor.common;

/**
 * 批次编号、上传编号与服务器保存路径的信息。
 */
public class HandleModel {

	public HandleModel() {

	}

	public HandleModel(String iBatchId, String iUploadId) {
		this.batchId = iBatchId;
		this.uploadId = iUploadId;
	}

	public HandleModel(String iBatchId, String iUploadId, String saveServerPath) {
		this.batchId = iBatchId;
		this.uploadId = iUploadId;
		this.saveServerPath = saveServerPath;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public String getSaveServerPath() {
		return saveServerPath;
	}

	public void setSaveServerPath(String saveServerPath) {
		this.saveServerPath = saveServerPath;
	}

	String batchId;

	String uploadId;

	String saveServerPath;
}
