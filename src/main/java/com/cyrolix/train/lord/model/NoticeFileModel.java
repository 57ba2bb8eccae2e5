package com.cyrolix.train.lord.model;

import java.io.Serializable;

/** 
 * 通知文件 (Summary)
 */
public class NoticeFileModel implements Serializable {

	/**
	 * One attachment of a notice; NoticeId names the notice it belongs to.
	 */
	private String Id;
	private String NoticeId;
	private String FileName;
	/**
	 * An unset type reads as 0, so a missing type falls into the unsupported or other case.
	 */
	private int FileType;// 1 图片,2 视频,3 pdf,0 其他
	private String ThumbnailUrl;
	private String FileUrl;
	private String AddTime;
	/**
	 * Display text with its unit, such as 1.97M, not a number; FileLength is the int value kept
	 * beside it.
	 */
	private String FileSize;
	private int FileLength;
	/**
	 * Kept as text, not a number, and null until set.
	 */
	private String fileDownloadProgress;
	
	/**
	 * typeDownload : 0 未下载； 1.正在下载 ；2. 下载中断／错误
	 */
	private int typeDownload;

	/**
	 * 设置id
	 * 
	 * @param Id
	 */
	public void setId(String Id) {
		this.Id = Id;
	}

	/**
	 * 获取id
	 * 
	 * @return
	 */
	public String getId() {
		return Id;
	}

	/**
	 * 设置通知id
	 * 
	 * @param NoticeId
	 */
	public void setNoticeId(String NoticeId) {
		this.NoticeId = NoticeId;
	}

	/**
	 * 获取通知id
	 * 
	 * @return
	 */
	public String getNoticeId() {
		return NoticeId;
	}

	/**
	 * 设置文件名
	 * 
	 * @param FileName
	 */
	public void setFileName(String FileName) {
		this.FileName = FileName;
	}

	/**
	 * 获取文件名
	 * 
	 * @return
	 */
	public String getFileName() {
		return FileName;
	}

	/**
	 * 设置文件类型
	 * 
	 * @param FileType
	 *            0是不支持的,1 图片,2 视频,3 pdf
	 */
	public void setFileType(int FileType) {
		this.FileType = FileType;
	}

	/**
	 * 获取文件类型
	 * 
	 * @return 0是不支持的,1 图片,2 视频,3 pdf
	 */
	public int getFileType() {
		return FileType;
	}

	/**
	 * 设置缩略图Url
	 * 
	 * @param ThumbnailUrl
	 */
	public void setThumbnailUrl(String ThumbnailUrl) {
		this.ThumbnailUrl = ThumbnailUrl;
	}

	/**
	 * 获取缩略图Url
	 * 
	 * @return
	 */
	public String getThumbnailUrl() {
		return ThumbnailUrl;
	}

	/**
	 * 设置文件Url
	 * 
	 * @param FileUrl
	 */
	public void setFileUrl(String FileUrl) {
		this.FileUrl = FileUrl;
	}

	/**
	 * 获取文件url
	 * 
	 * @return
	 */
	public String getFileUrl() {
		return FileUrl;
	}

	/**
	 * 设置添加时间
	 * 
	 * @param AddTime
	 */
	public void setAddTime(String AddTime) {
		this.AddTime = AddTime;
	}

	/**
	 * 获取添加时间
	 * 
	 * @return
	 */
	public String getAddTime() {
		return AddTime;
	}

	/**
	 * 设置文件大小
	 * 
	 * @param FileSize
	 */
	public void setFileSize(String FileSize) {
		this.FileSize = FileSize;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return 如：1.97M
	 */
	public String getFileSize() {
		return FileSize;
	}

	public void setFileLength(int fileLength) {
		FileLength = fileLength;
	}

	public int getFileLength() {
		return FileLength;
	}

	public String getFileDownloadProgress() {
		return fileDownloadProgress;
	}

	public void setFileDownloadProgress(String fileDownloadProgress) {
		this.fileDownloadProgress = fileDownloadProgress;
	}


	/**
	 * 下载类型
	 * 0 未下载； 1.正在下载 ；2. 下载中断／错误
	 * @return
	 */
	public int getTypeDownload() {
		return typeDownload;
	}

	/**
	 * Only 0, 1 and 2 are described; the default 0 means not downloaded, and nothing here checks
	 * the range.
	 */
	public void setTypeDownload(int typeDownload) {
		this.typeDownload = typeDownload;
	}


}
