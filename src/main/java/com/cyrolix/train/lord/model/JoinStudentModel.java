package com.cyrolix.train.lord.model;

/** 
 * 同班同学 (Summary)
 */
public class JoinStudentModel {
	/**
	 * A classmate entry for display. It has no id, so two classmates with the same name and
	 * workplace cannot be told apart here.
	 */
	private String StudentName;
	private String HeadPhoto;
	private String Workplace;

	/**
	 * 设置学生名
	 * 
	 * @param StudentName
	 */
	public void setStudentName(String StudentName) {
		this.StudentName = StudentName;
	}

	/**
	 * 获取学生名
	 * 
	 * @return
	 */
	public String getStudentName() {
		return StudentName;
	}

	/**
	 * 设置头像
	 * 
	 * @param HeadPhoto
	 */
	public void setHeadPhoto(String HeadPhoto) {
		this.HeadPhoto = HeadPhoto;
	}

	/**
	 * 获取头像
	 * 
	 * @return
	 */
	public String getHeadPhoto() {
		return HeadPhoto;
	}

	/**
	 * 设置工作单位
	 * 
	 * @param Workplace
	 */
	public void setWorkplace(String Workplace) {
		this.Workplace = Workplace;
	}

	/**
	 * 获取工作单位
	 * 
	 * @return
	 */
	public String getWorkplace() {
		return Workplace;
	}
}
