/*
 * Describes one class within a batch for a listing: names and ids, an intro text, and int counters
 * and flags, all stored as given with no cross-checks between them.
 */
package com.cyrolix.train.lord.model;

public class BatchClasslistModel {
	private String ClassId;
    /**
     * LimitCount and JoinCount are independent ints; nothing here compares them, so a JoinCount of
     * 35 with a LimitCount of 30 is stored without complaint.
     */
    private int LimitCount;
    private String Intro;
    private int JoinCount;
    /**
     * IsStart and IsJoin are int values rather than booleans and default to 0 when never set; this
     * class attaches no meaning to any number.
     */
    private int IsStart;
    private int IsJoin;

	private String BatchClassId;
	private String BatchId;
	private String BatchName;
	private String ClassName;
	
	public void setClassId(String classId){
		this.ClassId = classId;
	}

	public String getClassId(){
		return this.ClassId;
	}
	
	public void setLimitCount(int limitCount){
		this.LimitCount = limitCount;
	}

	public int getLimitCount(){
		return this.LimitCount;
	}
	
	public void setIntro(String intro){
		this.Intro = intro;
	}

	public String getIntro(){
		return this.Intro;
	}
	
	public void setJoinCount(int joinCount){
		this.JoinCount = joinCount;
	}

	public int getJoinCount(){
		return this.JoinCount;
	}
	
	public void setIsStart(int isStart){
		this.IsStart = isStart;
	}

	public int getIsStart(){
		return this.IsStart;
	}
	
	public void setIsJoin(int isJoin){
		this.IsJoin = isJoin;
	}

	public int getIsJoin(){
		return this.IsJoin;
	}
	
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
	
	public void setClassName(String className){
		this.ClassName = className;
	}

	public String getClassName(){
		return this.ClassName;
	}
}
