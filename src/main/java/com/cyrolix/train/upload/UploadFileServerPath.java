package com.cyrolix.train.upload;

import com.cyrolix.train.common.utils.DateUtil;

/**
 * @describe:文件对照
 */
public class UploadFileServerPath {
    //讨论文件路径
    public final static String topicCreateFilePath = "/ChildPlat/guopei/topic/" + DateUtil.getCurrDate("yyyyMM") + "/";
    //美文文件路径
    public final static String blogCreateFilePath = "/ChildPlat/guopei/blog/" + DateUtil.getCurrDate("yyyyMM") + "/";
    //动感影集文件路径
    public final static String dynamicAlbumCreateFilePath = "/ChildPlat/guopei/album/" + DateUtil.getCurrDate("yyyyMM") + "/";
    //培训作业
    public final static String trainJobPath = "/ChildPlat/guopei/trainjob/" + DateUtil.getCurrDate("yyyyMM") + "/";

    //图片
    public final static int UPLOAD_PIC = 0;
    //视频
    public final static int UPLOAD_VIDEO = 1;


}
