package com.cyrolix.train.lord.model;

import java.util.List;

/**
 * A top-level comment with its replies, as api/Comment/GetCommentList returns it. Field names are
 * the JSON keys.
 */
public class CommentModel {
	/**
	 * "Id": 评论ID
	 * "StudentId": 评论人ID
	 * "StudentName": 评论人姓名
	 * "HeadPhoto": 评论人头像
	 * "AddTime": 评论时间
	 * "CommentContent": 评论内容
	 * "PraiseCount": 点赞数
	 * "IsPraised": 当前学生是否已点赞
	 * "ReplyList": 回复列表
	 */
	private String Id;
	private String StudentId;
	private String StudentName;
	private String HeadPhoto;
	private String AddTime;
	private String CommentContent;
	private int PraiseCount;
	private boolean IsPraised;
	private List<ReplyModel> ReplyList;

	public String getId() {
		return Id;
	}

	public String getStudentId() {
		return StudentId;
	}

	public String getStudentName() {
		return StudentName;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public boolean isPraised() {
		return IsPraised;
	}

	public void setPraised(boolean praised) {
		IsPraised = praised;
	}

	public List<ReplyModel> getReplyList() {
		return ReplyList;
	}
}
