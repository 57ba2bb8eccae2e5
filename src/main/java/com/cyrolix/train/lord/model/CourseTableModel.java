/*
 * Describes one entry of a course schedule: ids, times, course and lecturer names, place, a video
 * URL and thumbnail, int status codes and boolean permission flags, all with plain accessors. It
 * is Serializable and has an explicit empty constructor.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;

public class CourseTableModel implements Serializable{

	private String Id;//String 课程安排Id 
	/**
	 * Period is an int with no unit stated here; it is stored as given and not derived from
	 * StartTime and EndTime.
	 */
	private int Period;//Int32 总时长 
	/**
	 * StartTime and EndTime are unparsed Strings, so nothing here checks that the end follows the
	 * start.
	 */
	private String StartTime;//String 开始时间 
	private String EndTime;// String	结束时间 
	private String CourseId;// String	课程Id 
	private String CourseType;//String	课程类型 
	private String CourseName;//String	课程名称

	private String LecturerName;//String	讲师名称 
	private String CoursePlace;//String	课程地点 
	/**
	 * Boolean fields default to false, so on an object whose flags were never set, answering,
	 * public files, attached files and sign-in all read as false.
	 */
	private boolean CanAnswer;//Boolean	能否回答问题 
	private boolean IsPublicFile;//Boolean 课程是否是公开资料
	/**
	 * Status and SignInStatus are bare ints that default to 0; this class gives no meaning to any
	 * value.
	 */
	private int Status;//Int32 状态
	private int SignInStatus;//Int32 签到状态
	private String SignInTime;//String 签到时间
	private String VideoThumbnail;
	private String VideoUrl;
	private boolean IsContainFile;
	private boolean AllowSignIn;
				
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getPeriod() {
		return Period;
	}

	public void setPeriod(int period) {
		Period = period;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	public String getCourseType() {
		return CourseType;
	}

	public void setCourseType(String courseType) {
		CourseType = courseType;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getLecturerName() {
		return LecturerName;
	}

	public void setLecturerName(String lecturerName) {
		LecturerName = lecturerName;
	}

	public String getCoursePlace() {
		return CoursePlace;
	}

	public void setCoursePlace(String coursePlace) {
		CoursePlace = coursePlace;
	}

	public boolean isCanAnswer() {
		return CanAnswer;
	}

	public void setCanAnswer(boolean canAnswer) {
		CanAnswer = canAnswer;
	}

	/**
	 * Boolean accessors keep the Is prefix of the field, giving names such as isIsPublicFile, and
	 * callers must use these exact names.
	 */
	public boolean isIsPublicFile() {
		return IsPublicFile;
	}

	public void setIsPublicFile(boolean isPublicFile) {
		IsPublicFile = isPublicFile;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getSignInStatus() {
		return SignInStatus;
	}

	public void setSignInStatus(int signInStatus) {
		SignInStatus = signInStatus;
	}

	public String getSignInTime() {
		return SignInTime;
	}

	public void setSignInTime(String signInTime) {
		SignInTime = signInTime;
	}

	public String getVideoThumbnail() {
		return VideoThumbnail;
	}

	public void setVideoThumbnail(String videoThumbnail) {
		VideoThumbnail = videoThumbnail;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public boolean isIsContainFile() {
		return IsContainFile;
	}

	public void setIsContainFile(boolean isContainFile) {
		IsContainFile = isContainFile;
	}

	public boolean isAllowSignIn() {
		return AllowSignIn;
	}

	public void setAllowSignIn(boolean allowSignIn) {
		this.AllowSignIn = allowSignIn;
	}

	/**
	 * The no-argument constructor does nothing, leaving every field at its default until the
	 * setters run.
	 */
	public CourseTableModel() {
	    
	}
}
