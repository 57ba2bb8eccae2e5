/*
 * Carries a phone-number login request: the number, the SMS code and its id, and the same device
 * and app-version fields that AuthenticalModel holds. It is a mutable bean whose setters store
 * values without checks.
 */
package com.cyrolix.train.login.model;

public class PhoneLoginModel {

    /**
     * PhoneNumber : 手机号
     * MsgCode : 短信验证码
     * MsgCodeId : 短信验证码Id
     * DeviceId : 用户设备标识
     * AppId : 应用ID
     * TokenId : Token标识
     * DeviceType : 设备类型
     * DeviceName : 设备名称
     * OsName : 操作系统版本名称
     * VersionName : 版本名称
     */

    private String PhoneNumber;
    private String MsgCode;
    /**
     * MsgCodeId is a String like CodeId in MsgCodeModel, so a value from that result can be passed
     * in unchanged, though nothing in the code links the two fields.
     */
    private String MsgCodeId;
    private String DeviceId;
    private String AppId;
    private String TokenId;
    /**
     * DeviceType is the only primitive field here, so it defaults to 0 while every String field
     * defaults to null.
     */
    private int DeviceType;
    private String DeviceName;
    private String OsName;
    private String VersionName;

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    /**
     * setMsgCode keeps the code exactly as typed, with no trimming or length check.
     */
    public void setMsgCode(String msgCode) {
        MsgCode = msgCode;
    }

    public String getMsgCode() {
        return MsgCode;
    }

    public void setMsgCodeId(String msgCodeId) {
        MsgCodeId = msgCodeId;
    }

    public String getMsgCodeId() {
        return MsgCodeId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getAppId() {
        return AppId;
    }

    public void setTokenId(String tokenId) {
        TokenId = tokenId;
    }

    public String getTokenId() {
        return TokenId;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setOsName(String osName) {
        OsName = osName;
    }

    public String getOsName() {
        return OsName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getVersionName() {
        return VersionName;
    }
}
