/*
 * Holds a student's login data in plain getters and setters: access token, head photo, an
 * authentication value, login status, open id, student id, name and phone number. Unlike the other
 * models here, it uses lowercase field names and is not Parcelable.
 */
package com.cyrolix.train.teacher.mvp.model;

public class WXStudentModel {
    private String accessToken;
    private String headPhoto;
    /**
     * Kept as a String, not a boolean, so callers must compare its text. Nothing here parses or
     * checks it.
     */
    private String isAuthEntication;
    private int loginStatus;
    private String openId;
    private String studentId;
    private String studentName;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Declared after its accessors. Like the other string fields, it stays null until set.
     */
    private String phoneNumber;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setIsAuthEntication(String isAuthEntication) {
        this.isAuthEntication = isAuthEntication;
    }

    public String getIsAuthEntication() {
        return isAuthEntication;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

}
