package com.cyrolix.train.lord.model;

/**
 * A class the student (or teacher) belongs to, with its term. Parsed from the class lists
 * (e.g. api/CourseTable/GetClassListByStudent), so the field names are the JSON keys.
 */
public class ClassModel {
	/**
	 * "Id": 班级ID
	 * "ClassName": 班级名称
	 * "TermId": 学期ID
	 * "TermName": 学期名称
	 * "OrganizerId": 主办方ID
	 */
	private String Id;
	private String ClassName;
	private String TermId;
	private String TermName;
	private String OrganizerId;
	/**
	 * Selection state of the pickers; not sent by the server, so it starts false.
	 */
	private boolean isSel = false;

	public String getId() {
		return Id;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getTermId() {
		return TermId;
	}

	public String getTermName() {
		return TermName;
	}

	public void setTermName(String termName) {
		TermName = termName;
	}

	public String getOrganizerId() {
		return OrganizerId;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
}
