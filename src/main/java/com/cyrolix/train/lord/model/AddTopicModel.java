/*
 * Gathers a new topic post: string identifiers, the text content and a list of TopicPictureModel
 * entries, with plain accessors and no checks.
 */
package com.cyrolix.train.lord.model;

import java.util.List;

public class AddTopicModel {

	private String Id;
	private String CourseTableId;
	private String TermId;
	private String TopicContent;
	private String StudentId;
	/**
	 * The picture list is kept by reference and starts null rather than empty, so iterating it
	 * without a null check throws NullPointerException if it was never set.
	 */
	private List<TopicPictureModel> TopicPictures;
	private String TypeId;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCourseTableId() {
		return CourseTableId;
	}

	public void setCourseTableId(String courseTableId) {
		CourseTableId = courseTableId;
	}

	public String getTermId() {
		return TermId;
	}

	public void setTermId(String termId) {
		TermId = termId;
	}

	public String getTopicContent() {
		return TopicContent;
	}

	public void setTopicContent(String topicContent) {
		TopicContent = topicContent;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public List<TopicPictureModel> getTopicPictures() {
		return TopicPictures;
	}

	public void setTopicPictures(List<TopicPictureModel> topicPictures) {
		TopicPictures = topicPictures;
	}

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

}
