/*
 * Holds one photo or video record in public fields with no accessors. Some values have a matching
 * *Specified flag beside them.
 */
package com.cyrolix.train.studentBlog.model;

import java.io.Serializable;

public class MyPhotoModel implements Serializable {
    public String   id;//照片Id

    public int      isFavorite;//是否点赞

    public boolean  isFavoriteSpecified;

    public int      isManage;//是否替换

    public boolean  isManageSpecified;

    public String   addDate; // 添加日期

    public boolean  addDateSpecified;

    public String   dynamicId;

    public String   photoPath;

    public String   thumbnail;

    public String   resId;

    public int      type;

    public String   photoName;

    public String   adderId;//上传者

    public String   des;

    /**
     * A fixed id, so serialized objects keep matching the class as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 8758647012098541625L;
    /**
     * These two flags start false on each new object.
     */
    public boolean isBookCover = false;//是否是封面

    public boolean isFormEdit = false;//是否是来源于编辑

    public int isFileType;//是图片 还是视频 //0是图片，1是视频

}
