/*
 * Carries the result of a teacher login: a teacher id, a head photo, a login status code and an
 * access token, each stored and returned unchanged by plain accessors.
 */
package com.cyrolix.train.teacher.mvp.model;

public class TeacherLoginResultModel {
    private String TeacherId;
    private String HeadPhoto;

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }

    public int getLoginStatus() {
        return LoginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        LoginStatus = loginStatus;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    /**
     * Declared after the accessors that use them; LoginStatus reads as 0 and AccessToken as null
     * until set.
     */
    private int LoginStatus;
    private String AccessToken;

}
