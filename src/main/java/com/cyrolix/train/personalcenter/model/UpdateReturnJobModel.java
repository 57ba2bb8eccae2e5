/*
 * Carries an id, an int isScore and a list of JTrainjobFileModel. UpdateStudentJob holds the same
 * kinds of data, but its isScore is a String and its list has a different field name, so the two
 * types cannot replace each other.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

public class UpdateReturnJobModel {
    private String id;
    private int isScore;
    private ArrayList<JTrainjobFileModel> jobFileList;


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setJobFileList(ArrayList<JTrainjobFileModel> jobFileList) {
        this.jobFileList = jobFileList;
    }

    public ArrayList<JTrainjobFileModel> getJobFileList() {
        return jobFileList;
    }


}
