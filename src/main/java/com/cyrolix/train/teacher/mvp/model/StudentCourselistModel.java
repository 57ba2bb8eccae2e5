/*
 * Describes one course session in a student's attendance record: table id, course name, time span
 * text, an int attendance flag and sign-in time text. It is Parcelable so that
 * StudentCourseAttendDetailModel can write a list of these inside its own parcel.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentCourselistModel implements Parcelable {

    private String CourseTableId;
    private String CourseName;
    private String CourseTimespan;
    /**
     * An int flag, not a boolean; the class assigns no meaning to its values. SigninTime is kept
     * as text and is not parsed.
     */
    private int    IsAttend;
    private String SigninTime;

    public String getCourseTableId() {
        return CourseTableId;
    }

    public void setCourseTableId(String CourseTableId) {
        this.CourseTableId = CourseTableId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getCourseTimespan() {
        return CourseTimespan;
    }

    public void setCourseTimespan(String CourseTimespan) {
        this.CourseTimespan = CourseTimespan;
    }

    public int getIsAttend() {
        return IsAttend;
    }

    /**
     * The parameter is lower-case, so the plain assignment reaches the field without this.
     */
    public void setIsAttend(int isAttend) {
        IsAttend = isAttend;
    }

    public String getSigninTime() {
        return SigninTime;
    }

    public void setSigninTime(String signinTime) {
        SigninTime = signinTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five writes in field order, and the constructor reads the same five in the same order.
        // Because this object sits inside a parent parcel, a mismatch would also misalign every
        // list element after it.
        dest.writeString(this.CourseTableId);
        dest.writeString(this.CourseName);
        dest.writeString(this.CourseTimespan);
        dest.writeInt(this.IsAttend);
        dest.writeString(this.SigninTime);
    }

    public StudentCourselistModel() {
    }

    protected StudentCourselistModel(Parcel in) {
        this.CourseTableId = in.readString();
        this.CourseName = in.readString();
        this.CourseTimespan = in.readString();
        this.IsAttend = in.readInt();
        this.SigninTime = in.readString();
    }

    public static final Creator<StudentCourselistModel> CREATOR = new Creator<StudentCourselistModel>() {
        @Override
        public StudentCourselistModel createFromParcel(Parcel source) {
            return new StudentCourselistModel(source);
        }

        @Override
        public StudentCourselistModel[] newArray(int size) {
            return new StudentCourselistModel[size];
        }
    };
}
