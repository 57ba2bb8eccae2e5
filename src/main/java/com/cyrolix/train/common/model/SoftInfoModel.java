/*
 * Holds the software-info result: details of the newest version plus base addresses for the shared
 * API, file transfer and messaging. Every field is a plain getter/setter pair with no validation,
 * so any of them may be null or, for the version number, 0 until it is set.
 */
package com.cyrolix.train.common.model;

public class SoftInfoModel {

    /**
     * Stays null until setNewVersion is called, so callers must check it before reading version
     * details.
     */
    private NewVersionBean NewVersion;
    /**
     * 接口地址（公用）
     */
    private String ApiUrl;
    /**
     * 文件上传下载地址
     */
    private String FileUrl;

    /**
     * 消息接口地址
     */
    private String MsgApiUrl;

    public String getApiUrl() {
        return ApiUrl;
    }

    public void setApiUrl(String ApiUrl) {
        this.ApiUrl = ApiUrl;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public NewVersionBean getNewVersion() {
        return NewVersion;
    }

    public void setNewVersion(NewVersionBean NewVersion) {
        this.NewVersion = NewVersion;
    }

    public String getMsgApiUrl() {
        return MsgApiUrl;
    }

    /**
     * The parameter name differs from the field in case only, so plain assignment reaches the
     * field without this.
     */
    public void setMsgApiUrl(String msgApiUrl) {
        MsgApiUrl = msgApiUrl;
    }

    /**
     * Static nested class, so it can be created without a SoftInfoModel instance.
     */
    public static class NewVersionBean {

        //当前版本号
        private int VersionNum;
        //版本名称
        private String VersionName;
        //下载地址
        private String DownloadPath;
        //更新内容
        private String UploadLog;

        public int getVersionNum() {
            return VersionNum;
        }

        public void setVersionNum(int VersionNum) {
            this.VersionNum = VersionNum;
        }

        public String getVersionName() {
            return VersionName;
        }

        public void setVersionName(String VersionName) {
            this.VersionName = VersionName;
        }

        public String getDownloadPath() {
            return DownloadPath;
        }

        public void setDownloadPath(String DownloadPath) {
            this.DownloadPath = DownloadPath;
        }

        public String getUploadLog() {
            return UploadLog;
        }

        public void setUploadLog(String UploadLog) {
            this.UploadLog = UploadLog;
        }
    }
}
