/*
 * Save-path prefixes for photos, each ending in a yyyyMMdd folder that is computed once at class
 * initialization and then fixed.
 */
package com.cyrolix.train.common.upload;

import com.cyrolix.train.common.utils.DateUtil;

public class UploadFileServerPath {
    public static final String studentphoto = "/ChildPlat/guopei/studentphoto/" + DateUtil.getCurrDate("yyyyMMdd") + "/";
    public static final String TEACHER_PHOTO = "/ChildPlat/guopei/teacherphoto/" + DateUtil.getCurrDate("yyyyMMdd") + "/";
}
