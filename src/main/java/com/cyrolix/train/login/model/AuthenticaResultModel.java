/*
 * Holds the result of an identity check for one student: a permanent id, a temporary access token,
 * an avatar address, a name and an int status. Each field has a plain getter and setter with no
 * checks, so null or empty values pass through unchanged.
 */
package com.cyrolix.train.login.model;

public class AuthenticaResultModel {
    /**
     * "StudentId": "永久id",
     "AccessToken": "临时token",
     "HeadPhoto": "头像地址",
     "AuthenticationStatus": 0,
     "StudentName": "姓名"
     */
    private String StudentId;
    /**
     * The sample value in the doc comment is 0, and as a primitive int this field also reads 0
     * when it is never set, so an unset status can't be told apart from that value.
     */
    private int AuthenticationStatus;
    private String HeadPhoto;
    private String AccessToken;
    private String StudentName;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public int getAuthenticationStatus() {
        return AuthenticationStatus;
    }

    public void setAuthenticationStatus(int authenticationStatus) {
        AuthenticationStatus = authenticationStatus;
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
