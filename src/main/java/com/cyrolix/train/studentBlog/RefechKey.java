/*
 * Event object that PhotoView posts on EventBus when it closes after a deletion. It tells
 * subscribers whether to reload their list (only true triggers a reload) and who deleted the data
 * (0 = self). The class only holds these values through getters and setters.
 */
package com.cyrolix.train.studentBlog;

public class RefechKey {
	/**
	 * 自己或者班级成员
	 */
	private boolean isMyOrClassAlbum;
	/**
	 * 标识谁删除了动态数据   0=代表自己
	 */
	private int isWhoType;
	/**
	 * 是否刷新列表
	 * 只有true才刷新
	 */
	private boolean isRefechNetList;
	public boolean isMyOrClassAlbum() {
		return isMyOrClassAlbum;
	}
	public void setMyOrClassAlbum(boolean isMyOrClassAlbum) {
		this.isMyOrClassAlbum = isMyOrClassAlbum;
	}
	public int getIsWhoType() {
		return isWhoType;
	}
	public void setIsWhoType(int isWhoType) {
		this.isWhoType = isWhoType;
	}
	public boolean isRefechNetList() {
		return isRefechNetList;
	}
	public void setRefechNetList(boolean isRefechNetList) {
		this.isRefechNetList = isRefechNetList;
	}
}
