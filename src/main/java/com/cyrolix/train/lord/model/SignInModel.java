package com.cyrolix.train.lord.model;

/**
 * A student who signed in to a course. Field names are the JSON keys.
 */
public class SignInModel {
	/**
	 * "StudentId": 学生ID
	 * "StudentName": 学生姓名
	 * "HeadPhoto": 头像
	 * "WorkPlace": 工作单位
	 * "ClassName": 班级名称
	 * "SignInTime": 签到时间
	 */
	private String StudentId;
	private String StudentName;
	private String HeadPhoto;
	private String WorkPlace;
	private String ClassName;
	private String SignInTime;

	public String getStudentId() {
		return StudentId;
	}

	public String getStudentName() {
		return StudentName;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public String getWorkPlace() {
		return WorkPlace;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getSignInTime() {
		return SignInTime;
	}
}
