/*
 * One picture attached to a topic is kept as its id, the id of its topic, thumbnail and full-image
 * URLs, the add time and an order number, all set and read through plain accessors. It is
 * Serializable, so it can travel inside a serialized TopicModel's picture list.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;

public class TopicPictureModel implements Serializable{
	/**
	 * "Id": "00000000-0000-0000-0000-000000000000",  //主题图片ID
	 * "TopicId": "00000000-0000-0000-0000-000000000000", //主题ID
	 * "Thumbnail": "String content", // 缩略图URL地址
	 * "FileUrl": "String content",  // 原图URL地址
	 * "AddTime": // 添加时间
	 * "OrderNum": 0   // 滑动排序
	 */
	private String Id;
	private String TopicId;
	private String Thumbnail;
	private String FileUrl;
	private String AddTime;
	/**
	 * OrderNum is only stored; nothing here sorts pictures by it.
	 */
	private int OrderNum;
	public int getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	
}
