/*
 * Carries the input for adding a training job: training job, term, student and job type ids as
 * strings, plus a list of AddJobFileModel entries. Accessors only copy values in and out; nothing
 * checks for null, empty or duplicate entries.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

/**
 * <p>
 * 添加培训作业 培训作业模型 TrainJobId(培训作业ID), TermId(过程ID), StudentId(学员ID), JobTypeId(名称ID),
 * FileList（文件列表）
 * </p>
 */
public class AddTrainJobModel {
    private String TrainJobId;
    private String TermId;
    private String StudentId;
    private String JobTypeId;
    private ArrayList<AddJobFileModel> FileList;

    public void setTrainJobId(String id) {
        TrainJobId = id;
    }

    public String getTrainJobId() {
        return TrainJobId;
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

    public void setJobTypeId(String jobTypeId) {
        JobTypeId = jobTypeId;
    }

    public String getJobTypeId() {
        return JobTypeId;
    }

    /**
     * The list is stored by reference, so the caller and this model share it; a null list is kept
     * as null.
     */
    public void setFileList(ArrayList<AddJobFileModel> fileList) {
        FileList = fileList;
    }

    public ArrayList<AddJobFileModel> getFileList() {
        return FileList;
    }
}
