/*
 * Holds what a login returns: a temporary access token, a permanent id, an avatar address, an
 * openid, a name and a phone number, plus two int indicators for authentication and login status.
 * The fields are mutable, with plain accessors and no checks.
 */
package com.cyrolix.train.login.model;

public class LoginResultModel {
    /**
     accessToken : 临时token
     headPhoto : 头像地址
     id : 永久ID
     isAuthEntication : 是否认证
     loginStatus : 登录状态
     openid : openId
     studentName : 学生姓名
     phoneNumber : 手机号
     */
    private String accessToken;
    private String headPhoto;
    private String id;
    /**
     * isAuthEntication is an int, not a boolean, so the getter returns a number that callers must
     * compare as a number, and an unset value reads 0.
     */
    private int isAuthEntication;
    /**
     * loginStatus is likewise an int code, with 0 as its default.
     */
    private int loginStatus;
    private String openid;
    private String studentName;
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

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsAuthEntication(int isAuthEntication) {
        this.isAuthEntication = isAuthEntication;
    }

    public int getIsAuthEntication() {
        return isAuthEntication;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
