/*
 * A reply under a topic names two students: the author, through StudentId and StudentName, and the
 * student answered, through ReplyStudentId and ReplyStudentName, along with the reply text, the
 * topic id and the add time. Every accessor only stores or returns its string, and the field names
 * spell the keys listed in the comment above.
 */
package com.cyrolix.train.lord.model;

public class ReplyModel {
	 
	/**
	 * "Id": "00000000-0000-0000-0000-000000000000",  //主题评论回复ID
	 * "TopicId": "00000000-0000-0000-0000-000000000000", //主题ID
	 * "CommentContent": "String content", // 回复内容
	 * "AddTime": // 添加时间
	 * "StudentId": "00000000-0000-0000-0000-000000000000",  // 回复人ID
	 * "ReplyStudentId": "00000000-0000-0000-0000-000000000000",  // 被回复人ID
	 *  "StudentName": "String content",   // 回复人姓名
	 * "ReplyStudentName": "String content"  // 被回复人名称
	 */
	private String Id;
	private String TopicId;
	private String CommentContent;
	private String AddTime;
	private String StudentId;
	/**
	 * ReplyStudentId and ReplyStudentName describe the student being answered, not the author, and
	 * no setter checks that an id and a name belong together.
	 */
	private String ReplyStudentId;
	private String StudentName;  
	private String ReplyStudentName;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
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
	public String getReplyStudentId() {
		return ReplyStudentId;
	}
	public void setReplyStudentId(String replyStudentId) {
		ReplyStudentId = replyStudentId;
	}
	public String getReplyStudentName() {
		return ReplyStudentName;
	}
	public void setReplyStudentName(String replyStudentName) {
		ReplyStudentName = replyStudentName;
	}
	
}
