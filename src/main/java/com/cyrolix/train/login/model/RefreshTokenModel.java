/*
 * Holds what a token refresh request needs: the old access token, a user id, an app id and an int
 * user type, each set through an accessor that does no checks.
 */
package com.cyrolix.train.login.model;

public class RefreshTokenModel {

    /**
     * OldToken : 旧的AccessToken
     * UserId : 用户ID
     * AppId : 应用ID
     * UserType : 用户类型
     */

    private String OldToken;
    private String UserId;
    private String AppId;
    /**
     * UserType is an int, and E_UserType.getType() yields the ints 0 and 1, but nothing in this
     * class ties the two together.
     */
    private int UserType;

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public void setOldToken(String oldToken) {
        OldToken = oldToken;
    }

    public String getOldToken() {
        return OldToken;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getAppId() {
        return AppId;
    }
}
