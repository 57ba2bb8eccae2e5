/*
 * Holds one student's course attendance tally (id, name, attended and absent counts) and is
 * Parcelable, so it can be passed between Android components or inside a parent parcel.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseAttendlistModel implements Parcelable {

    private String StudentId;
    private String StudentName;
    /**
     * Declared before AttendCount, but the parcel code writes and reads AttendCount first. What
     * matters is that the two methods agree with each other, so keep them paired rather than
     * matching the declaration order.
     */
    private int    AbsenceCount;
    private int    AttendCount;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in the Parcel constructor. Null strings are written and
        // come back as null.
        dest.writeString(this.StudentId);
        dest.writeString(this.StudentName);
        dest.writeInt(this.AttendCount);
        dest.writeInt(this.AbsenceCount);
    }

    public CourseAttendlistModel() {
    }

    protected CourseAttendlistModel(Parcel in) {
        this.StudentId = in.readString();
        this.StudentName = in.readString();
        this.AttendCount = in.readInt();
        this.AbsenceCount = in.readInt();
    }

    /**
     * Used by the platform to rebuild instances; it delegates to the Parcel constructor, so it
     * shares that constructor's read order.
     */
    public static final Creator<CourseAttendlistModel> CREATOR = new Creator<CourseAttendlistModel>() {
        @Override
        public CourseAttendlistModel createFromParcel(Parcel source) {
            return new CourseAttendlistModel(source);
        }

        @Override
        public CourseAttendlistModel[] newArray(int size) {
            return new CourseAttendlistModel[size];
        }
    };
}
