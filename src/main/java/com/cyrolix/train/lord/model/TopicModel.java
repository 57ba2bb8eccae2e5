/*
 * One shared topic is held as shown to a student: who posted it, the title and add time, and
 * counters for comments, likes, pictures, collections, shares and views. Flags record whether the
 * student has liked or collected it. Media fields hold a cover image and a play URL, and there are
 * the linked course table, course and term names, and the list of topic pictures. It is
 * Serializable, and every accessor only stores or returns its field, so counts and flags change
 * only through their setters.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;
import java.util.List;

public class TopicModel implements Serializable {
	/**
	 * "Id": "00000000-0000-0000-0000-000000000000",  //主题ID
	 * "StudentId": "00000000-0000-0000-0000-000000000000", //主题添加人学生ID
	 * "StudentName": "String content",  //主题添加人姓名
	 *  "HeadPhoto": "String content",   //主题添加人头像
	 *   "Title": "String content",   //主题标题
	 *    "AddTime": //添加时间
	 *   "CommentCount": 0, //评论总数
	 *   "PraiseCount": 0,  //点赞数
	 *   "IsPraised": false,   // 学生是否已点赞
	 * "PictureCount": 0,  //图片数量
	 * "IsCollected": false // 是否已收藏
	 * "CollectCount": 0  //收藏数
	 * "ShareCount": 0//分享次数
	 * "ViewCount": 0//查看次数
	 * "TopicType": 0//分享类别
	 * "CoverImage": "String content",//封面图，用于视频
	 * "PlayUrl": "String
	 * content",//视频
	 * "IsSelf": false//自己取消，别人不取消
	 * "CouserTableId":"00000000-0000-0000-0000-000000000000"
	 * "CourseName": "String content",
	 * "TermName": "String content"
	 */
	private String Id;
	private String StudentId;
	private String StudentName;
	private String HeadPhoto;
	private String Title;
	private String AddTime;
	/**
	 * The counters are plain ints and nothing keeps them in step with one another or with
	 * IsPraised, so flipping IsPraised through its setter leaves PraiseCount unchanged.
	 */
	private int CommentCount;
	private boolean IsPraised;
	private int PraiseCount;
	private int PictureCount;
	private boolean IsCollected;
	private int CollectCount;
	private int ShareCount;
	private int ViewCount;
	/**
	 * TopicType is an unchecked int; CoverImage and PlayUrl are stored whatever its value.
	 */
	private int TopicType;
	private String CoverImage;
	private String PlayUrl;
	private boolean IsSelf;
	/**
	 * CouserTableId is spelled as in the key list above, and its getter and setter carry the same
	 * spelling, so anything matching by name must use it unchanged.
	 */
	private String CouserTableId;
	private String CourseName;
	private String TermName;
	/**
	 * TopicPictures stays null until set and is returned as the stored reference. PictureCount is
	 * a separate field, not derived from the list's size, so a list of three pictures stored with
	 * PictureCount 0 keeps that 0.
	 */
	private List<TopicPictureModel> TopicPictures;
	
	public List<TopicPictureModel> getTopicPictures() {
		return TopicPictures;
	}

	public void setTopicPictures(List<TopicPictureModel> topicPictures) {
		TopicPictures = topicPictures;
	}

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

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public boolean isIsPraised() {
		return IsPraised;
	}

	public void setIsPraised(boolean isPraised) {
		IsPraised = isPraised;
	}
	
	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public int getPictureCount() {
		return PictureCount;
	}

	public void setPictureCount(int pictureCount) {
		PictureCount = pictureCount;
	}

	public boolean isIsCollected() {
		return IsCollected;
	}

	public void setIsCollected(boolean isCollected) {
		IsCollected = isCollected;
	}

	public int getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(int collectCount) {
		CollectCount = collectCount;
	}

	public int getShareCount() {
		return ShareCount;
	}

	public void setShareCount(int shareCount) {
		ShareCount = shareCount;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	public int getTopicType() {
		return TopicType;
	}

	public void setTopicType(int topicType) {
		TopicType = topicType;
	}

	public String getCoverImage() {
		return CoverImage;
	}

	public void setCoverImage(String coverImage) {
		CoverImage = coverImage;
	}

	public String getPlayUrl() {
		return PlayUrl;
	}

	public void setPlayUrl(String playUrl) {
		PlayUrl = playUrl;
	}

	public boolean isIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(boolean isSelf) {
		IsSelf = isSelf;
	}

	public String getCouserTableId() {
		return CouserTableId;
	}

	public void setCouserTableId(String couserTableId) {
		CouserTableId = couserTableId;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getTermName() {
		return TermName;
	}

	public void setTermName(String termName) {
		TermName = termName;
	}
}
