/*
 * Describes one student's row in a job completion list: student id and name, a completed count and
 * a job count, all held in plain accessors.
 */
package com.cyrolix.train.teacher.mvp.model;

public class TrainJobComplatedlistModel {
/// <summary>
    /// 学员Id
    /// </summary>
    private String StudentId;

    private String StudentName;

    /// <summary>
    /// 完成数
    /// </summary>
    private int ComplatedCount;

    /// <summary>
    /// 新增作业数
    /// </summary>
    private int JobCount;

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    /**
     * The two counts are independent ints that default to 0. Nothing here keeps the completed
     * count at or below the job count.
     */
    public int getComplatedCount() {
        return ComplatedCount;
    }

    public void setComplatedCount(int complatedCount) {
        ComplatedCount = complatedCount;
    }

    public int getJobCount() {
        return JobCount;
    }

    public void setJobCount(int jobCount) {
        JobCount = jobCount;
    }
}
