package com.cyrolix.train.lord.model;

import java.util.ArrayList;

/** 
 * 批次信息 (Summary)
 */
public class JoinBatchModel {

	/**
	 * Holds one batch open to enrollment together with its classes. Every field stays null or zero
	 * until its setter runs.
	 */
	private String BatchId;
	private String BatchName;
	/**
	 * The int default is 0, which here means open for enrollment, so a batch whose status was
	 * never set reads as enrollable.
	 */
	private int BatchStatus;// 状态 0.可报名 1其他
	private String FollowTimespan;
	private String OpenTime;
	private String Intro;
	/**
	 * Null until setBatchClassList is called.
	 */
	private ArrayList<BatchClasslistModel> BatchClassList;

	/**
	 * 设置批次id
	 * 
	 * @param BatchId
	 */
	public void setBatchId(String BatchId) {
		this.BatchId = BatchId;
	}

	/**
	 * 获取批次id
	 * 
	 * @return
	 */
	public String getBatchId() {
		return BatchId;
	}

	/**
	 * 设置批次名称
	 * 
	 * @param BatchName
	 */
	public void setBatchName(String BatchName) {
		this.BatchName = BatchName;
	}

	/**
	 * 获取批次名称
	 * 
	 * @return 如：中级
	 */
	public String getBatchName() {
		return BatchName;
	}

	/**
	 * 是否可报名
	 * 
	 * @param BatchStatus
	 *            0.可报名 1.其他
	 */
	public void setBatchStatus(int BatchStatus) {
		this.BatchStatus = BatchStatus;
	}

	/**
	 * 是否可报名 0.可报名 1.其他
	 * 
	 * @return
	 */
	public int getBatchStatus() {
		return BatchStatus;
	}

	/**
	 * 设置跟读时间
	 * 
	 * @param FollowTimespan
	 */
	public void setFollowTimespan(String FollowTimespan) {
		this.FollowTimespan = FollowTimespan;
	}

	/**
	 * 获取跟读时间
	 * 
	 * @return
	 */
	public String getFollowTimespan() {
		return FollowTimespan;
	}

	/**
	 * 设置开课时间
	 * 
	 * @param OpenTime
	 */
	public void setOpenTime(String OpenTime) {
		this.OpenTime = OpenTime;
	}

	/**
	 * 获取开课时间
	 * 
	 * @return
	 */
	public String getOpenTime() {
		return OpenTime;
	}

	/**
	 * 设置批次说明
	 * 
	 * @param Intro
	 */
	public void setIntro(String Intro) {
		this.Intro = Intro;
	}

	/**
	 * 获取批次说明
	 * 
	 * @return
	 */
	public String getIntro() {
		return Intro;
	}

	/**
	 * 设置批次班级列表
	 * 
	 * @param BatchClassList
	 */
	public void setBatchClassList(
			ArrayList<BatchClasslistModel> BatchClassList) {
		// Stores the caller's list itself, so later changes to that list show through
		// getBatchClassList.
		this.BatchClassList = BatchClassList;
	}

	/**
	 * 获取批次班级列表
	 * 
	 * @return
	 */
	public ArrayList<BatchClasslistModel> getBatchClassList() {
		return BatchClassList;
	}
}
