/*
 * Student job update carrying an id, an isScore String and a list of JTrainjobFileModel. Unlike
 * UpdateReturnJobModel it keeps isScore as a String, and the list sits in the jTrainJobFile field,
 * exposed as getJTrainJobFile/setJTrainJobFile.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

/**
 * 学生作业
 */
public class UpdateStudentJob {
    private String id;
    private String isScore;
    private ArrayList<JTrainjobFileModel> jTrainJobFile;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsScore(String isScore) {
        this.isScore = isScore;
    }

    public String getIsScore() {
        return isScore;
    }

    public void setJTrainJobFile(ArrayList<JTrainjobFileModel> jTrainJobFile) {
        this.jTrainJobFile = jTrainJobFile;
    }

    public ArrayList<JTrainjobFileModel> getJTrainJobFile() {
        return jTrainJobFile;
    }


}
