/*
 * Bundles every field a login request can carry: app identity, third-party login details (code,
 * codeId, openid and a binding flag), a security code, a phone number, and a description of the
 * device and app version. All members are plain get/set pairs with no validation, so the caller
 * must fill whichever fields a given login path needs.
 */
package com.cyrolix.train.login.model;

public class LoginModel {
    /**
     appId : 应用Id
     appName : 应用标识
     appType : 应用类型
     binding : 是否需要绑定
     code : 第三方平台临时code
     codeId : 第三方登录Id
     deviceId : 用户设备标识
     deviceName : 设备名称
     deviceType : 设备类型
     inSecurityCode : 安全码
     openid : openid
     osName : 操作系统版本名称
     phoneNumber : 用户手机号
     tokenId : Token标识
     versionName : 版本名称
     */

    private String appId;
    /**
     * appName is an int despite its name, so callers pass a numeric code and not text, and an
     * unset value reads 0.
     */
    private int appName;
    private int appType;
    /**
     * binding is an int flag rather than a boolean, so any number can be stored, and an unset
     * value reads 0.
     */
    private int binding;
    /**
     * The setters don't check that code and codeId are set together, so keeping them consistent is
     * left to the caller.
     */
    private String code;
    private String codeId;
    private String deviceId;
    private String deviceName;
    /**
     * deviceType is a primitive int, unlike the String device fields around it, so it can't be
     * null and it defaults to 0.
     */
    private int deviceType;
    /**
     * inSecurityCode is stored and returned exactly as given, and nothing here trims or checks it.
     */
    private String inSecurityCode;
    private String openid;
    private String osName;
    private String phoneNumber;
    private String tokenId;
    private String versionName;

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getAppId() {
        return appId;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }
    public int getAppName() {
        return appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
    public int getAppType() {
        return appType;
    }

    public void setBinding(int binding) {
        this.binding = binding;
    }
    public int getBinding() {
        return binding;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
    public String getCodeId() {
        return codeId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public int getDeviceType() {
        return deviceType;
    }

    public void setInSecurityCode(String inSecurityCode) {
        this.inSecurityCode = inSecurityCode;
    }
    public String getInSecurityCode() {
        return inSecurityCode;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
    public String getOpenid() {
        return openid;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }
    public String getOsName() {
        return osName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
    public String getTokenId() {
        return tokenId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getVersionName() {
        return versionName;
    }

}
