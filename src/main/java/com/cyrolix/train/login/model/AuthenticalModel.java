/*
 * Carries the data a student submits to be authenticated: personal details (name, ID card number,
 * phone number and duty) plus device and app identifiers. It is a mutable bean in which every
 * setter stores its argument as given, with no validation, and every getter returns the stored
 * value.
 */
package com.cyrolix.train.login.model;

public class AuthenticalModel {

    /**
     * The name accessors sit above the field declarations, but Java resolves fields regardless of
     * their order, so moving them changes nothing.
     */
    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getStudentName() {
        return StudentName;
    }

    private String StudentName;//学生姓名
    private String IDCard;//学生身份证号
    private String PhoneNumber;//学生手机号
    /**
     * Duty is an int code, so an unset duty reads 0, and OtherDuty below pairs with it for the
     * case that its own comment names.
     */
    private int StudentDuty;//学生职务
    private String OtherDuty;//学生为其他人员时的职务说明
    private String DeviceId;//用户设备标识
    private String AppId;//应用ID
    private String TokenId;//Token标识
    /**
     * DeviceType is a primitive int, so it defaults to 0 rather than null when the caller never
     * sets it.
     */
    private int DeviceType;//设备类型
    private String DeviceName;//设备名称
    private String OsName;//操作系统版本名称
    private String VersionName;//版本名称

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setStudentDuty(int studentDuty) {
        StudentDuty = studentDuty;
    }

    public int getStudentDuty() {
        return StudentDuty;
    }

    public void setOtherDuty(String otherDuty) {
        OtherDuty = otherDuty;
    }

    public String getOtherDuty() {
        return OtherDuty;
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
