/*
 * Builds the request URLs for sign-in, phone verification, session and push-token endpoints. Most
 * methods append a path to API_URL, the base URL read once from LocalRescources. getStudentPhone
 * and login use a second host built by getJavaApiUrl instead. Query values pass through
 * Uri.encode, and the methods without parameters return the endpoint with no query string.
 */
package com.cyrolix.train.login;

import android.net.Uri;
import android.text.TextUtils;

import com.cyrolix.train.common.base.LocalRescources;

/**
 * 用户认证、注册
 */

public class LoginMethod {

    private static String getJavaApiUrl() {

        String apiUrl = LocalRescources.getInstance().getApiUrl();
        String javaApi = "";
        if (TextUtils.isEmpty(apiUrl))
            throw new NullPointerException();
        if (apiUrl.contains("http://")) {
            javaApi = "http://java." + apiUrl.replace("http://", "");
        } else if (apiUrl.contains("https://")) {
            javaApi = "https://java." + apiUrl.replace("https://", "");
        }
        return javaApi;
    }

    public static String getMsgPhoneCode(String phone, int userType) {
        // userType is an int, so %s prints its decimal digits and no encoding is needed.
        return String.format(API_URL + "/api/Login/GetMsgPhoneCode?phone=%s&userType=%s", Uri.encode(phone), userType);
    }

    public static String getVoicePhoneCode(String codeId) {
        return String.format(API_URL + "/api/Login/GetVoicePhoneCode?codeId=%s", Uri.encode(codeId));
    }

    public static String postValidatePhoneNumber(String phoneNumber, String msgCodeId, String msgCode) {
        return String.format(API_URL + "/api/Login/ValidatePhoneNumber?phoneNumber=%s&msgCodeId=%s&msgCode=%s",
                Uri.encode(phoneNumber), Uri.encode(msgCodeId), Uri.encode(msgCode));
    }

    public static String getSessionKey(String studentId, String deviceId, String deviceName,
                                       String osName, String versionName, String clientAppId) {
        // The query key is spelled clienAppId, as the code writes it, while the parameter is named
        // clientAppId.
        return String.format(API_URL + "/api/Login/GetSessionKey?studentId=%s&deviceId=%s&deviceName=%s&osName=%s&versionName=%s&clienAppId=%s",
                Uri.encode(studentId), Uri.encode(deviceId), Uri.encode(deviceName),
                Uri.encode(osName), Uri.encode(versionName), Uri.encode(clientAppId));
    }

    public static String postCheckSession(String studentId, String sessionKey) {
        return String.format(API_URL + "/api/Login/CheckSession?studentId=%s&sessionKey=%s",
                Uri.encode(studentId), Uri.encode(sessionKey));
    }

    public static String postSignOut(String studentId) {
        return String.format(API_URL + "/api/Login/SignOut?studentId=%s", Uri.encode(studentId));
    }

    public static String postAddPushToken(String studentId, String tokenId, String deviceType, String deviceId,
                                          String deviceName, String osName, String versionName) {
        return String.format(API_URL + "/api/Login/AddPushToken?studentId=%s&tokenId=%s&deviceType=%s&deviceId=%s&deviceName=%s&osName=%s&versionName=%s",
                Uri.encode(studentId), Uri.encode(tokenId), Uri.encode(deviceType), Uri.encode(deviceId), Uri.encode(deviceName), Uri.encode(osName), Uri.encode(versionName));
    }

    public static String postAuthentication(String studentName, String idCard, String phoneNumber) {
        return String.format(API_URL + "/api/Login/Authentication?studentName=%s&idCard=%s&phoneNumber=%s", Uri.encode(studentName), Uri.encode(idCard), Uri.encode(phoneNumber));
    }

    /**
     * Overload with no arguments that returns only the endpoint path on API_URL.
     */
    public static String postAuthentication() {
        return API_URL + "/api/Login/Authentication";
    }

    public static String loginForStudent() {
        return API_URL + "/api/Login/LoginForStudent";
    }

    public static String postLoginForTeacher() {
        return API_URL + "/api/Login/LoginForTeacher";
    }

    public static String refreshToken() {
        return API_URL + "/api/Login/RefreshToken";
    }

    public static String updatePhoneMessage(String openId, String phoneNumber) {
        // Built on API_URL, not on the host from getJavaApiUrl.
        return String.format(API_URL + "/jStudent/updatePhoneMessage?openId=%s&phoneNumber=%s",
                Uri.encode(openId), Uri.encode(phoneNumber));
    }

    public static String getStudentPhone(String encryptPhone, String appName, String appType, String template, String phoneNumber) {
        // getJavaApiUrl runs on every call, so unlike API_URL it reads the current LocalRescources
        // value. It throws NullPointerException when that value is empty.
        return String.format(getJavaApiUrl() + "/NotToken/getStudentPhone?encryptPhone=%s&appName=%s&appType=%s&template=%s&phoneNumber=%s",
                Uri.encode(encryptPhone), Uri.encode(appName), Uri.encode(appType), Uri.encode(template), Uri.encode(phoneNumber));
    }

    public static String login() {
        return getJavaApiUrl() + "/NotToken/login";
    }

    /**
     * Set when the class is initialized, so every API_URL-based method sees that one value even if
     * the configured URL changes later.
     */
    private static final String API_URL = LocalRescources.getInstance().getApiUrl();
}
