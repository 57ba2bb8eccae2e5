/*
 * Holds one message as plain state: an id, a title, the content, an integer type, an add time kept
 * as text and a read flag, each stored and returned by its accessor without checks.
 */
package com.cyrolix.train.lord.model;

/** 
 * 消息实体
 */
public class MessageModel {

	private String MessageId;

	private String MessageTitle;

	private String MessageContent;

	private int MessageType;

	private String AddTime;
	
	private boolean IsRead;

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getMessageTitle() {
		return MessageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}

	public String getMessageContent() {
		return MessageContent;
	}

	public void setMessageContent(String messageContent) {
		MessageContent = messageContent;
	}

	public int getMessageType() {
		return MessageType;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * Because this boolean getter uses the is prefix, JavaBeans naming derives the property isRead
	 * from this pair, not the field name IsRead.
	 */
	public boolean isIsRead() {
		return IsRead;
	}

	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}
	
}
