/*
 * Pairs a batch with a class by id and name and adds a boolean isSel flag that is held only in
 * this object and is not part of any id.
 */
package com.cyrolix.train.lord.model;

public class BatchClassModel {

	private String BatchClassId;
	private String BatchId;
	private String BatchName;
	private String ClassId;
	private String ClassName;
	/**
	 * The explicit false matches the default for boolean fields; setSel is the only member here
	 * that changes it.
	 */
	private boolean isSel = false;
	
	public void setBatchClassId(String batchClassId){
		this.BatchClassId = batchClassId;
	}

	public String getBatchClassId(){
		return this.BatchClassId;
	}
	
	public void setBatchId(String batchId){
		this.BatchId = batchId;
	}

	public String getBatchId(){
		return this.BatchId;
	}
	
	public void setBatchName(String batchName){
		this.BatchName = batchName;
	}

	public String getBatchName(){
		return this.BatchName;
	}
	
	public void setClassId(String classId){
		this.ClassId = classId;
	}

	public String getClassId(){
		return this.ClassId;
	}
	
	public void setClassName(String className){
		this.ClassName = className;
	}

	public String getClassName(){
		return this.ClassName;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
	
}
