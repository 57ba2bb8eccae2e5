package com.cyrolix.train.lord.model;

/** 
 * 通知列表 (Summary)
 */
public class NoticelistModel {

	private String Id;
	private String NoticeContent;
	private String PublishTime;
	/**
	 * Held next to the raw PublishTime. Neither is computed from the other here, so both must be
	 * set.
	 */
	private String FormatPublishTime;
	/**
	 * An int flag, 1 read and 0 unread, unlike the boolean in MessageModel. The default 0 reads as
	 * unread.
	 */
	private int IsRead;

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
	 * 设置格式化后的发布时间 yyyy.MM.dd
	 * 
	 * @param FormatPublishTime
	 */
	public void setFormatPublishTime(String FormatPublishTime) {
		this.FormatPublishTime = FormatPublishTime;
	}

	/**
	 * 获取格式化后的发布时间 yyyy.MM.dd
	 * 
	 * @return
	 */
	public String getFormatPublishTime() {
		return FormatPublishTime;
	}

	/**
	 * 设置是否已读
	 * 
	 * @param IsRead
	 *            1已读，0未读
	 */
	public void setIsRead(int IsRead) {
		this.IsRead = IsRead;
	}

	/**
	 * 获取是否已读
	 * 
	 * @return 1已读，0未读
	 */
	public int getIsRead() {
		return IsRead;
	}
}
