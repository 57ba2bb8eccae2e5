/*
 * Carries the fields of a new comment or reply as plain mutable strings, each read and written
 * through a matching getter and setter with no checks, so any field left unset stays null.
 */
package com.cyrolix.train.lord.model;

public class AddCommentModel {

	/**
	 * ReplyId sits apart from the other identifiers; like them it starts null and its setter
	 * accepts any value, including null or empty.
	 */
	private String ReplyId;

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	private String Id;
	private String ObjectId;//String	评论对象Id
	private String CommentContent;//	String	评论内容
	private String StudentId;	//String	评论学生Id
	private String ReplyStudentId;	//String	回复对象学生Id	
	private String ParentId;//	String	父级留言Id

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getReplyStudentId() {
		return ReplyStudentId;
	}

	public void setReplyStudentId(String replyStudentId) {
		ReplyStudentId = replyStudentId;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

}
