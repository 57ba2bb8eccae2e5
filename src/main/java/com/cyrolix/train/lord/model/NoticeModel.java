package com.cyrolix.train.lord.model;

import java.util.ArrayList;

/** 
 * 通知 (Summary) 
 */
public class NoticeModel {

	/**
	 * A full notice with its attachments. Unlike NoticelistModel, it carries the files but no read
	 * state.
	 */
	private String Id;
	private String NoticeContent;
	private String PublishTime;
	private ArrayList<NoticeFileModel> NoticeFiles;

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
	 * 设置通知内容
	 * 
	 * @param NoticeContent
	 */
	public void setNoticeContent(String NoticeContent) {
		this.NoticeContent = NoticeContent;
	}

	/**
	 * 获取通知内容
	 * 
	 * @return
	 */
	public String getNoticeContent() {
		return NoticeContent;
	}

	/**
	 * 设置发布时间
	 * 
	 * @param PublishTime
	 */
	public void setPublishTime(String PublishTime) {
		this.PublishTime = PublishTime;
	}

	/**
	 * 获取发布时间
	 * 
	 * @return
	 */
	public String getPublishTime() {
		return PublishTime;
	}

	/**
	 * 设置文件列表
	 * 
	 * @param NoticeFiles
	 */
	public void setNoticeFiles(ArrayList<NoticeFileModel> NoticeFiles) {
		// Stores the given list itself, not a copy. It is null until set, so check it before
		// iterating.
		this.NoticeFiles = NoticeFiles;
	}

	/**
	 * 获取文件列表
	 * 
	 * @return
	 */
	public ArrayList<NoticeFileModel> getNoticeFiles() {
		return NoticeFiles;
	}
}
