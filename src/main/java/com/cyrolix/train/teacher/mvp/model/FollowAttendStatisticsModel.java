/*
 * Holds a class's follow-attendance totals: a double rate plus attended and absent int counts. It
 * is stored as given, with no rate derived from the counts, and it is a separate type from the
 * course statistics model even though the fields match.
 */
package com.cyrolix.train.teacher.mvp.model;

public class FollowAttendStatisticsModel {

    private double AttendRate;
    private int    AttendCount;
    private int    AbsenceCount;

    public double getAttendRate() {
        return AttendRate;
    }

    public void setAttendRate(double AttendRate) {
        this.AttendRate = AttendRate;
    }

    public int getAttendCount() {
        return AttendCount;
    }

    public void setAttendCount(int AttendCount) {
        this.AttendCount = AttendCount;
    }

    public int getAbsenceCount() {
        return AbsenceCount;
    }

    public void setAbsenceCount(int AbsenceCount) {
        this.AbsenceCount = AbsenceCount;
    }
}
