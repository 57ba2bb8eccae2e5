/*
 * Holds the three strings of a course sign-in request (the course table entry, the QR code value
 * and the student), each unchecked and null until set.
 */
package com.cyrolix.train.lord.model;

public class AddSignInModel {

	private String CourseTableId;
	private String QrCode;
	private String StudentId;

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getCourseTableId() {
		return CourseTableId;
	}

	public void setCourseTableId(String courseTableId) {
		CourseTableId = courseTableId;
	}

	public String getQrCode() {
		return QrCode;
	}

	public void setQrCode(String qrCode) {
		QrCode = qrCode;
	}

}
