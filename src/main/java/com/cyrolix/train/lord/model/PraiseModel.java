/*
 * Keeps one like on a topic: the like's id, the liking student's id, name, head photo and
 * workplace, and the time it was added, all strings passed through plain getters and setters.
 */
package com.cyrolix.train.lord.model;

public class PraiseModel {
	/**
	 * "Id": "00000000-0000-0000-0000-000000000000",  //主题点赞ID
	 * "StudentId": "00000000-0000-0000-0000-000000000000", //学生ID 
	 * "StudentName": "String content", //学生姓名
	 *  "HeadPhoto": "String content", //头像
	 *  "WorkPlace": "String content", //单位
	 *  "AddTime": //点赞时间
	 */
	
	private String Id;
	/**
	 * The field names spell the keys in the comment above letter for letter, capital first letter
	 * included, so renaming one breaks that match.
	 */
	private String StudentId;
	private String StudentName;
	private String HeadPhoto;
	private String WorkPlace;
	private String AddTime;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		StudentId = studentId;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public String getHeadPhoto() {
		return HeadPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}
	public String getWorkPlace() {
		return WorkPlace;
	}
	public void setWorkPlace(String workPlace) {
		WorkPlace = workPlace;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	
	
}
