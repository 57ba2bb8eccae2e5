package com.cyrolix.train.lord.model;

import java.io.Serializable;

/** 
 * 今日课程批次列表 (Summary)
 */
public class TodayBatchlistModel implements Serializable {

	/**
	 * The default 0 is the plain sign-in state, so a status that was never set offers sign-in.
	 * Values run from 0 to 6 as listed, and nothing here checks the range.
	 */
	private int SignStatus;// 签到状态，0:签到，1:已签到 2：不可签退 3：迟到（签到） 4、早退，5：超时/ 补签 6：晚点签（签退）
	/**
	 * A key of its own, separate from BatchId and ClassId; it is not built from them here.
	 */
	private String BatchClassId;// "00000000-0000-0000-0000-000000000000",
	private String BatchId;// 批次ID
	private String BatchName;// 批次名称，如：中级
	private String ClassId;// 班级ID
	private String ClassName;// 班级名称，如：中级3班
	private String FollowTimespan;// 跟说时间，如：周二 19:00-21:30
	/**
	 * Null until set; kept as text and not parsed.
	 */
	private String SigninTime;// 签到时间
	private String Intro;

	/**
	 * 设置简介
	 * 
	 * @param Intro
	 */
	public void setIntro(String Intro) {
		this.Intro = Intro;
	}

	/**
	 * 获取简介
	 * 
	 * @return
	 */
	public String getIntro() {
		return Intro;
	}

	/**
	 * 设置签到状态
	 * 
	 * @param SignStatus
	 */
	public void setSignStatus(int SignStatus) {
		this.SignStatus = SignStatus;
	}

	/**
	 * Returns the raw code; read it with the list on the field.
	 */
	public int getSignStatus() {
		return SignStatus;
	}

	/**
	 * 设置跟说时间
	 * 
	 * @param FollowTimespan
	 *            如：周二 19:00-21:30
	 */
	public void setFollowTimespan(String FollowTimespan) {
		this.FollowTimespan = FollowTimespan;
	}

	/**
	 * 获取跟说时间
	 * 
	 * @return 如：周二 19:00-21:30
	 */
	public String getFollowTimespan() {
		return FollowTimespan;
	}

	/**
	 * "00000000-0000-0000-0000-000000000000"
	 * 
	 * @param BatchClassId
	 */
	public void setBatchClassId(String BatchClassId) {
		this.BatchClassId = BatchClassId;
	}

	public String getBatchClassId() {
		return BatchClassId;
	}

	/**
	 * "00000000-0000-0000-0000-000000000000"
	 * 
	 * @param BatchId
	 */
	public void setBatchId(String BatchId) {
		this.BatchId = BatchId;
	}

	/**
	 * 获取批次ID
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
	 *            如：中级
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
	 * 设置班级ID
	 * 
	 * @param ClassId
	 */
	public void setClassId(String ClassId) {
		this.ClassId = ClassId;
	}

	/**
	 * 获取班级ID
	 * 
	 * @return
	 */
	public String getClassId() {
		return ClassId;
	}

	/**
	 * 设置班级名称
	 * 
	 * @param ClassName
	 *            如：中级3班
	 */
	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}

	/**
	 * 获取班级名称
	 * 
	 * @return 如：中级3班
	 */
	public String getClassName() {
		return ClassName;
	}

	public String getSigninTime() {
		return SigninTime;
	}

	public void setSigninTime(String signinTime) {
		SigninTime = signinTime;
	}

}
