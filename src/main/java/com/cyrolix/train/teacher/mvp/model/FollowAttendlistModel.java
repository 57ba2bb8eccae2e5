/*
 * Holds one student's follow-attendance entry: id, name, an int attendance flag and a batch id.
 * Unlike the course list model, it is not Parcelable.
 */
package com.cyrolix.train.teacher.mvp.model;

public class FollowAttendlistModel {

    private String StudentId;
    private String StudentName;
    /**
     * Stored as an int, not a boolean; this class gives no meaning to particular values.
     */
    private int    IsAttend;
    private String BatchId;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public int getIsAttend() {
        return IsAttend;
    }

    public void setIsAttend(int IsAttend) {
        this.IsAttend = IsAttend;
    }

    public String getBatchId() {
        return BatchId;
    }

    public void setBatchId(String BatchId) {
        this.BatchId = BatchId;
    }
}
