/*
 * Records one follow attendance entry: the date and the sign-in and sign-out times as unparsed
 * strings, plus an int IsAttend value.
 */
package com.cyrolix.train.lord.model;

public class FollowSignModel {
	private String SignDate;
    private String SignInTime;
    private String SignOutTime;
    /**
     * IsAttend is an int that defaults to 0 when unset; the class does not define what its values
     * mean.
     */
    private int IsAttend;
   
    public int getIsAttend() {
		return IsAttend;
	}

	public void setIsAttend(int isAttend) {
		IsAttend = isAttend;
	}

	public void setSignDate(String signDate){
    	this.SignDate = signDate;
    }
    
    public String getSignDate(){
    	return this.SignDate;
    }
    
    public void setSignInTime(String signInTime){
    	this.SignInTime = signInTime;
    }
    
    public String getSignInTime(){
    	return this.SignInTime;
    }
    
    public void setSignOutTime(String signOutTime){
    	this.SignOutTime = signOutTime;
    }
    
    public String getSignOutTime(){
    	return this.SignOutTime;
    }
}
