/*
 * Lists the upload and conversion states a file can be in, each with a numeric code that matches
 * its declaration order from 0 to 12.
 */
package com.melvelor.common;

public enum UploadState {
    准备上传(0),
    文件不存在(1),
    开始上传(2),
    正在上传(3),
    上传完成(4),
    上传失败(5),
    等待网络连接(6),
    连接超时(7),
    等待WIFI连接(8),
    取消上传(9),
    正在转换(10),
    转换成功(11),
    转换失败(12);


    private int code;

    private UploadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Maps a state's exact Chinese name to its constant and returns null for any other text. A
     * null argument throws NullPointerException, because equals is called on it.
     */
    public static UploadState fromString(String state) {

        if (state.equals("准备上传")) {
            return 准备上传;
        }
        else if (state.equals("文件不存在")) {
            return 文件不存在;
        }
        else if (state.equals("开始上传")) {
            return 开始上传;
        }
        else if (state.equals("正在上传")) {
            return 正在上传;
        }
        else if (state.equals("上传完成")) {
            return 上传完成;
        }
        else if (state.equals("上传失败")) {
            return 上传失败;
        }
        else if (state.equals("等待网络连接") ) {
            return 等待网络连接;
        }
        else if (state.equals("连接超时") ) {
            return 连接超时;
        }
        else if (state.equals("等待WIFI连接") ) {
            return 等待WIFI连接;
        }
        else if (state.equals("取消上传") ) {
            return 取消上传;
        }
        else if (state.equals("正在转换")) {
            return 正在转换;
        }
        else if (state.equals("转换成功")) {
            return 转换成功;
        }
        else if (state.equals("转换失败")) {
            return 转换失败;
        }

        return null;
    }
}
