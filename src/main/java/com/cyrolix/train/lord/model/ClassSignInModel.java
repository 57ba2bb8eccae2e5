package com.cyrolix.train.lord.model;

/**
 * A class of a course's sign-in list (the class filter of the check-in screen). Field names are
 * the JSON keys.
 */
public class ClassSignInModel {
	/**
	 * "ClassId": 班级ID
	 * "ClassName": 班级名称
	 */
	private String ClassId;
	private String ClassName;
	/**
	 * Selection state of the filter popup; not sent by the server, so it starts false.
	 */
	private boolean isSel = false;

	public String getClassId() {
		return ClassId;
	}

	public String getClassName() {
		return ClassName;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
}
