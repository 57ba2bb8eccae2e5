/*
 * Holds the data for adding a student's training job: four id strings and a list of
 * JTrainjobFileModel entries, each set and read directly with no checks.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

public class AddStudentTrainJob {
    private ArrayList<JTrainjobFileModel> jTrainJobFile;
    /**
     * All four ids start as null and stay so until their setters run.
     */
    private String jobId, jobTypeId, studentId, termId;

    /**
     * Stores the given list reference itself; the accessor pair spells the field as JTrainJobFile.
     */
    public void setJTrainJobFile(ArrayList<JTrainjobFileModel> jTrainjobfile) {
        jTrainJobFile = jTrainjobfile;
    }

    public ArrayList<JTrainjobFileModel> getJTrainJobFile() {
        return jTrainJobFile;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobTypeId(String jobTypeId) {
        this.jobTypeId = jobTypeId;
    }

    public String getJobTypeId() {
        return jobTypeId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTermId() {
        return termId;
    }
}
