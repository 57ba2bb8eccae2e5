package com.cyrolix.train.lord.model;

/** 
 * 跟读分班 (Summary)
 */
public class JoinFollowClassModel {

	/**
	 * Only identifiers: one enrollment tying a student to a batch and a class in it. All four are
	 * null until set.
	 */
	private String JoinId;
	/**
	 * BatchId and ClassId are separate keys, and neither is derived from the other here.
	 */
	private String BatchId;
	private String ClassId;
	private String StudentId;

	/**
	 * 设置报名id
	 * 
	 * @param JoinId
	 */
	public void setJoinId(String JoinId) {
		this.JoinId = JoinId;
	}

	/**
	 * 获取报名id
	 * 
	 * @return
	 */
	public String getJoinId() {
		return JoinId;
	}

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
	 * 设置班级id
	 * 
	 * @param ClassId
	 */
	public void setClassId(String ClassId) {
		this.ClassId = ClassId;
	}

	/**
	 * 获取班级id
	 * 
	 * @return
	 */
	public String getClassId() {
		return ClassId;
	}

	/**
	 * 设置学生id
	 * 
	 * @param StudentId
	 */
	public void setStudentId(String StudentId) {
		this.StudentId = StudentId;
	}

	/**
	 * 获取学生id
	 * 
	 * @return
	 */
	public String getStudentId() {
		return StudentId;
	}
}
