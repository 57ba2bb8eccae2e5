/*
 * Plain holder for a job task: two int counts and a list of SelectStudentTrainJobListModel. The
 * setter keeps the list reference it is given and the getter returns that same reference, so a
 * caller that changes the returned list changes this model's list too.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

/**
 * 作业任务
 */
public class TrainJobModel {
    private int alreadyNumber;
    private int number;
    private ArrayList<SelectStudentTrainJobListModel> selectStudentTrainJobList;

    public void setAlreadyNumber(int alreadyNumber) {
        this.alreadyNumber = alreadyNumber;
    }

    public int getAlreadyNumber() {
        return alreadyNumber;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }


    public void setSelectStudentTrainJobList(ArrayList<SelectStudentTrainJobListModel> selectStudentTrainJobList) {
        this.selectStudentTrainJobList = selectStudentTrainJobList;
    }

    public ArrayList<SelectStudentTrainJobListModel> getSelectStudentTrainJobList() {
        return selectStudentTrainJobList;
    }

}
