/*
 * Carries one file entry for an added job: a file id, a file path and an int sort number. Each is
 * written and read through plain accessors with no checks, so unset fields stay null or zero.
 */
package com.cyrolix.train.personalcenter.model;

/**
 * <p>
 * 添加培训作业 返校作业文件模型
 * FileId, FilePath, OrderNum
 * </p>
 */
public class AddJobFileModel {
    private String FileId;// 文件id
    private String FilePath;//  文件路径
    private int OrderNum;// 排序

    public void setFileId(String id) {
        FileId = id;
    }
    public String getFileId() {
        return FileId;
    }
    public void setFilePath(String filePath) {
        FilePath = filePath;
    }
    public String getFilePath() {
        return FilePath;
    }
    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }
    public int getOrderNum() {
        return OrderNum;
    }
}
