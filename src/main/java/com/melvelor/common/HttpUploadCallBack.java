package com.melvelor.common;

public interface HttpUploadCallBack {
	/**
	 * 准备上传
	 * @param uploadUrl
	 * @param model
	 */
    void prepareUpload(String uploadUrl, UploadFileModel model);
	/**
	 * 开始上传
	 * @param uploadUrl
	 * @param model
	 */
    void startUpload(String uploadUrl, UploadFileModel model);
	/**
	 * 准备上传(文件已存在)
	 * @param uploadUrl
	 * @param model
	 */
    void fileExists(String uploadUrl, UploadFileModel model);
	/**
	 * 取消上传
	 * @param uploadUrl
	 * @param model
	 */
    void uploadCancelled(String uploadUrl, UploadFileModel model);
	/**
	 * 上传中
	 * @param uploadUrl
	 * @param model
	 */
    void uploading(String uploadUrl, UploadFileModel model);
	/**
	 * 上传成功
	 * @param uploadUrl
	 * @param model
	 */
    void uploadSuccess(String uploadUrl, UploadFileModel model);
	/**
	 * 上传失败
	 * @param uploadUrl
	 * @param model
	 */
    void uploadFailure(String uploadUrl, UploadFileModel model);
	/**
	 * 上传超时
	 * @param uploadUrl
	 * @param model
	 */
    void connTimeout(String uploadUrl, UploadFileModel model);
	/**
	 * 等待WIFI网络可用
	 * @param uploadUrl
	 * @param model
	 */
    void waitNetworkWiFi(String uploadUrl, UploadFileModel model);
	/**
	 * 等待网络可用
	 * @param uploadUrl
	 * @param model
	 */
    void waitNetworkMobile(String uploadUrl, UploadFileModel model);
	
}
