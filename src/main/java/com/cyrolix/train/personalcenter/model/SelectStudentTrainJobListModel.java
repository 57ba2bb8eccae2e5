/*
 * Describes one training job name entry with its completion status, intro, term id and a separate
 * trainJobId next to id. Every field is a String, completionStatus included. Accessors pass values
 * through without checks, so unset fields read as null.
 */
package com.cyrolix.train.personalcenter.model;

/**
 * <p>
 * 培训作业名称 Id, DicName, Intro
 * </p>
 */
public class SelectStudentTrainJobListModel {
    /**
     * A String, not an int or boolean, so comparisons against it must be string comparisons.
     */
    private String completionStatus;
    private String dicname;
    private String id;
    private String intro;
    private String termid;
    private String trainJobId;

    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }

    public String getCompletionStatus() {
        return completionStatus;
    }

    public void setDicname(String dicname) {
        this.dicname = dicname;
    }

    public String getDicname() {
        return dicname;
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

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getTermid() {
        return termid;
    }

    public void setTrainJobId(String trainJobId) {
        this.trainJobId = trainJobId;
    }

    public String getTrainJobId() {
        return trainJobId;
    }
}
