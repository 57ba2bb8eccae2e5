/*
 * Gathers what is sent when adding a return job: four id and name strings plus a list of
 * AddJobFileModel file entries. Every accessor stores or returns its field as is, with no
 * validation, so any field never set reads as null.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

/**
 * <p>
 * 添加 返校作业模型 ReturnJobId(返校作业Id), TermId(过程Id), StudentId(学生Id), JobName, FileList(文件信息)
 * </p>
 */
public class AddReturnJobModel {
    private String ReturnJobId;
    private String TermId;
    private String StudentId;
    private String JobName;
    private ArrayList<AddJobFileModel> FileList;

    public void setReturnJobId(String returnJobId) {
        ReturnJobId = returnJobId;
    }

    public String getReturnJobId() {
        return ReturnJobId;
    }

    public void setTermId(String termId) {
        TermId = termId;
    }

    public String getTermId() {
        return TermId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    public String getJobName() {
        return JobName;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getFileList.
     */
    public void setFileList(ArrayList<AddJobFileModel> fileList) {
        FileList = fileList;
    }

    public ArrayList<AddJobFileModel> getFileList() {
        return FileList;
    }
}
