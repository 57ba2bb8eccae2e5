/*
 * Holds a student login result: a name, an avatar address, an int login status, a temporary access
 * token and the student id. Its getters and setters are plain and do no checks.
 */
package com.cyrolix.train.login.model;

public class StudentLoginResultModel {
    /**
     * "StudentName": "姓名",
     * "HeadPhoto": "头像地址",
     * "LoginStatus": 0,
     * "AccessToken": "临时token",
     * "StudentId": ""
     */
    private String StudentName;
    private String HeadPhoto;
    /**
     * LoginStatus is an int code that reads 0 both when it is unset and when the sample value 0 is
     * stored, so the two cases can't be told apart.
     */
    private int LoginStatus;
    private String AccessToken;
    private String StudentId;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public int getLoginStatus() {
        return LoginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        LoginStatus = loginStatus;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }
}
