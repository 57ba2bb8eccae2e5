/*
 * Bundles the four strings sent for a follow sign-in (student, batch, follow class and QR code)
 * with plain setters and getters and no validation, leaving unset fields null.
 */
package com.cyrolix.train.lord.model;

public class AddFollowSignInModel {
	private String StudentId;
	private String BatchId;
	private String FollowClassId;
	private String QrCode;

	
	
	
	public void setStudentId(String studentId){
		this.StudentId = studentId;
	}

	public String getStudentId(){
		return this.StudentId;
	}
	
	public void setBatchId(String batchId){
		this.BatchId = batchId;
	}

	public String getBatchId(){
		return this.BatchId;
	}
	
	public void setFollowClassId(String followClassId){
		this.FollowClassId = followClassId;
	}

	public String getFollowClassId(){
		return this.FollowClassId;
	}
	
	public void setQrCode(String qrCode){
		this.QrCode = qrCode;
	}

	public String getQrCode(){
		return this.QrCode;
	}
}
