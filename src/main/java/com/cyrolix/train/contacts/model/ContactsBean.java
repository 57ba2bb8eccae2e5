package com.cyrolix.train.contacts.model;

import java.io.Serializable;

/**
 * One row of the A-Z address book (a student or a teacher), built from a ContactModel or a
 * TeacherlistModel. pinyinFirst is the index letter the list is grouped by. matchType and the
 * highlighted range mark what a search matched: with matchType 1 the list highlights the name from
 * highlightedStart (inclusive) to highlightedEnd (exclusive); other values show the plain name.
 */
public class ContactsBean implements Serializable {
	private String contactId;
	private String name;
	private String number;
	private String headPhoto;
	private String className;
	private String workPlace;
	private String cityName;
	private String pinyinFirst;
	private int matchType;
	private int highlightedStart;
	private int highlightedEnd;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinyinFirst() {
		return pinyinFirst;
	}

	public void setPinyinFirst(String pinyinFirst) {
		this.pinyinFirst = pinyinFirst;
	}

	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public int getHighlightedStart() {
		return highlightedStart;
	}

	public void setHighlightedStart(int highlightedStart) {
		this.highlightedStart = highlightedStart;
	}

	public int getHighlightedEnd() {
		return highlightedEnd;
	}

	public void setHighlightedEnd(int highlightedEnd) {
		this.highlightedEnd = highlightedEnd;
	}
}
