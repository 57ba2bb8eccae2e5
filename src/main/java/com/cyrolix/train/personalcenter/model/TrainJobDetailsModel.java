/*
 * Holds a training job's name, id, intro, sum and term name as Strings, together with a list of
 * JTrainjobModel records, which are Parcelable though this class is not.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.ArrayList;

/**
 * <p>
 * 获取培训作业的参数
 * </p>
 */
public class TrainJobDetailsModel {
    private String dicName, id, intro, sum, termName;
    /**
     * Accessed through setJTrainjob and getJTrainjob; the list reference is stored, not copied,
     * and stays null until set.
     */
    private ArrayList<JTrainjobModel> jTrainjob;

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public String getDicName() {
        return dicName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setJTrainjob(ArrayList<JTrainjobModel> jTrainjob) {
        this.jTrainjob = jTrainjob;
    }

    public ArrayList<JTrainjobModel> getJTrainjob() {
        return jTrainjob;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSum() {
        return sum;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getTermName() {
        return termName;
    }
}
