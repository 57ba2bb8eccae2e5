/*
 * Describes one follow class with its limit, joined and remaining counts, an intro and the list of
 * joined students, all stored as given.
 */
package com.cyrolix.train.lord.model;

import java.util.ArrayList;

public class FollowClassModel {
	private String ClassId;
    private String ClassName;
    private int LimitCount;
    private String Intro;
    private int JoinCount;
    /**
     * RemainCount is not computed from LimitCount and JoinCount. With a limit of 30 and 12 joined,
     * getRemainCount still returns whatever was last set, or 0 if nothing was, so callers changing
     * one count have to set the others themselves.
     */
    private int RemainCount;//剩余报名数
    /**
     * The student list is kept by reference and is null until set.
     */
    private ArrayList<JoinStudentModel> JoinStudentList;
    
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
    
    public void setRemainCount(int remainCount){
    	this.RemainCount = remainCount;
    }
    
    public int getRemainCount(){
    	return this.RemainCount;
    }
    
    public void setJoinStudentList(ArrayList<JoinStudentModel> joinStudentList){
    	this.JoinStudentList = joinStudentList;
    }
    
    public ArrayList<JoinStudentModel> getJoinStudentList(){
    	return this.JoinStudentList;
    }
}
