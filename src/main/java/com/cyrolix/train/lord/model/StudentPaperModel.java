/*
 * A student's paper is kept as its title, a class time span, a lecturer name, a course place and a
 * follow class name, all text, plus the list of its questions. Each question is a
 * StudentQuestionModel that carries its own answer state, so this class only groups them and
 * checks nothing.
 */
package com.cyrolix.train.lord.model;

import java.util.ArrayList;

/** 
 * 学生问题试卷
 */
public class StudentPaperModel {
	private String Title;
	private String Timespan;
	private String LecturerName;
	private String CoursePlace;
	private String FollowClassName;
	/**
	 * The list is stored and returned as the same ArrayList reference, so edits made through the
	 * getter's result show up here; it stays null until set.
	 */
	private ArrayList<StudentQuestionModel> StudentQuestionList;

	/**
	 * 设置试卷名称
	 * 
	 * @param Title
	 */
	public void setTitle(String Title) {
		this.Title = Title;
	}

	/**
	 * 获取试卷名称
	 * 
	 * @return
	 */
	public String getTitle() {
		return Title;
	}

	/**
	 * 设置上课时间
	 * 
	 * @param Timespan
	 */
	public void setTimespan(String Timespan) {
		this.Timespan = Timespan;
	}

	/**
	 * 获取上课时间
	 * 
	 * @return
	 */
	public String getTimespan() {
		return Timespan;
	}

	/**
	 * 设置教授老师
	 * 
	 * @param LecturerName
	 */
	public void setLecturerName(String LecturerName) {
		this.LecturerName = LecturerName;
	}

	/**
	 * 获取教授老师
	 * 
	 * @return
	 */
	public String getLecturerName() {
		return LecturerName;
	}

	/**
	 * 设置上课地点
	 * 
	 * @param CoursePlace
	 */
	public void setCoursePlace(String CoursePlace) {
		this.CoursePlace = CoursePlace;
	}

	/**
	 * 获取上课地点
	 * 
	 * @return
	 */
	public String getCoursePlace() {
		return CoursePlace;
	}

	/**
	 * 设置学生问题列表
	 * 
	 * @param StudentQuestionList
	 */
	public void setStudentQuestionList(
			ArrayList<StudentQuestionModel> StudentQuestionList) {
		this.StudentQuestionList = StudentQuestionList;
	}

	/**
	 * 获取学生问题列表
	 * 
	 * @return
	 */
	public ArrayList<StudentQuestionModel> getStudentQuestionList() {
		return StudentQuestionList;
	}

	/**
	 * This setter takes followClassName in lower case, so it assigns the field without this.
	 */
	public String getFollowClassName() {
		return FollowClassName;
	}

	public void setFollowClassName(String followClassName) {
		FollowClassName = followClassName;
	}
	
}
