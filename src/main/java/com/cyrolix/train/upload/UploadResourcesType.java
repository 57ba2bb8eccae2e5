/*
 * Lists the upload resource kinds with fixed integer codes from 0 to 6, and maps three of their
 * display names back to constants.
 */
package com.cyrolix.train.upload;

public enum UploadResourcesType {
    话题讨论(0),
    美文(1),
    动感影集(2),
    培训作业 (3),
    返岗作业(4),
    编辑培训作业(5),
    编辑返岗作业(6);

    private int code;

    private UploadResourcesType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return this.code;
    }


    /**
     * Matches only the first three names exactly, so any other string gives null, and a null
     * argument throws NullPointerException.
     */
    public static UploadResourcesType fromString(String typeStr)
    {
        if (typeStr.equals("话题讨论"))
        {
            return 话题讨论;
        }
        else if (typeStr.equals("美文"))
        {
            return 美文;
        }
        else if (typeStr.equals("动感影集"))
        {
            return 动感影集;
        }
        return null;
    }
}
