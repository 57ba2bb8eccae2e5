/*
 * Holds the detail of one follow batch: batch and class names, an intro, a timespan text and a
 * list of FollowSignModel records, each with a plain setter and getter.
 */
package com.cyrolix.train.lord.model;

import java.util.ArrayList;

public class FollowBatchDetailModel {
	private String BatchName;
    private String ClassName;
    private String Intro;
    /**
     * FollowTimespan is a String, so no start or end time is parsed from it here.
     */
    private String FollowTimespan;
    /**
     * The sign list is stored by reference and is null until set.
     */
    private ArrayList<FollowSignModel> SignList;
    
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
    
    public void setIntro(String intro){
    	this.Intro = intro;
    }
    
    public String getIntro(){
    	return this.Intro;
    }
    
    public void setFollowTimespan(String followTimespan){
    	this.FollowTimespan = followTimespan;
    }
    
    public String getFollowTimespan(){
    	return this.FollowTimespan;
    }
    
    public void setSignList(ArrayList<FollowSignModel> signList){
    	this.SignList = signList;
    }
    
    public ArrayList<FollowSignModel> getSignList(){
    	return this.SignList;
    }
}
