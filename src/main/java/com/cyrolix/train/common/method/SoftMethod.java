/*
 * Builds GET URLs for the version-check and server-time endpoints by appending query strings to a
 * fixed base address. Each argument is percent-encoded with Uri.encode.
 */
package com.cyrolix.train.common.method;

import android.net.Uri;
import android.support.annotation.NonNull;

//服务器
public class SoftMethod {
    public static final String SOFT_URL = "http://api.service.example/";

    /**
     * 获取软件版本信息
     *
     * @param appId       应用ID
     * @param versionNum  当前版本号
     * @param userId      当前用户的ID
     * @param userVerType 当前用户的类型
     * @return url
     */
    public static String getSoftInfoById(@NonNull String appId, @NonNull String versionNum, String userId, String userVerType) {
        // SOFT_URL is joined into the format string itself, so it must never contain a percent
        // sign. Encoding keeps characters such as & or spaces in the values from splitting the
        // query.
        return String.format(SOFT_URL + "api/Soft/GetSoftInfoById?appId=%s&versionNum=%s&userId=%s&userType=%s",
                Uri.encode(appId), Uri.encode(versionNum), Uri.encode(userId), Uri.encode(userVerType));
    }

    /**
     * 获取系统时间
     */
    public static String getServerTime(@NonNull String appId) {
        return String.format(SOFT_URL + "api/Time/GetServerTime?appId=%s", Uri.encode(appId));
    }

}
