/*
 * Holds the data for creating an album: string identifiers, a title and an ordered list of photo
 * entries. It is Serializable, and every field is a String or a list of the Serializable
 * AddPhotoModel, so a whole album with its photos can go through Java serialization together as
 * long as the list implementation is serializable too.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;
import java.util.List;

public class AddDynamicAlbumModel implements Serializable {

	private String Id;
	private String Title;	
	private String TemplateId;	
	private String StudentId;	
	private String TermId;	
	private String TypeId;

	private List<AddPhotoModel> PhotoList;

	public AddDynamicAlbumModel() {

	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getId() {
		return this.Id;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getTitle() {
		return this.Title;
	}

	public void setTemplateId(String templateId) {
		this.TemplateId = templateId;
	}

	public String getTemplateId() {
		return this.TemplateId;
	}

	public void setStudentId(String studentId) {
		this.StudentId = studentId;
	}

	public String getStudentId() {
		return this.StudentId;
	}

	public void setTermId(String termId) {
		this.TermId = termId;
	}

	public String getTermId() {
		return this.TermId;
	}

	/**
	 * The list is stored by reference, not copied, so later changes the caller makes to it show
	 * through getPhotoList.
	 */
	public void setPhotoList(List<AddPhotoModel> photoList) {
		this.PhotoList = photoList;
	}

	public List<AddPhotoModel> getPhotoList() {
		return this.PhotoList;
	}

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

}
