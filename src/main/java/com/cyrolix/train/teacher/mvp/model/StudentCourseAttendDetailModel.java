/*
 * Holds one student's course attendance totals together with a per-course list of
 * StudentCourselistModel entries, and is Parcelable. The parcel carries the two counts first and
 * then the list. The list is written element by element and rebuilt through
 * StudentCourselistModel.CREATOR.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StudentCourseAttendDetailModel implements Parcelable {

    private int                            AttendCount;
    private int                            AbsenceCount;
    /**
     * Typed as List, but after a parcel round trip it is an ArrayList produced by
     * createTypedArrayList; a null list stays null.
     */
    private List<StudentCourselistModel>   StudentCourseList;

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

    public List<StudentCourselistModel> getStudentCourseList() {
        return StudentCourseList;
    }

    public void setStudentCourseList(List<StudentCourselistModel> StudentCourseList) {
        this.StudentCourseList = StudentCourseList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the constructor's reads: ints first, then the list. If the counts are
        // reordered on one side only, the attended count is read as the absent count, and the
        // reverse.
        dest.writeInt(this.AttendCount);
        dest.writeInt(this.AbsenceCount);
        dest.writeTypedList(this.StudentCourseList);
    }

    public StudentCourseAttendDetailModel() {
    }

    protected StudentCourseAttendDetailModel(Parcel in) {
        this.AttendCount = in.readInt();
        this.AbsenceCount = in.readInt();
        // Delegates each element to StudentCourselistModel's own parcel code, so a field change
        // there changes this parcel's layout too.
        this.StudentCourseList = in.createTypedArrayList(StudentCourselistModel.CREATOR);
    }

    public static final Creator<StudentCourseAttendDetailModel> CREATOR = new Creator<StudentCourseAttendDetailModel>() {
        @Override
        public StudentCourseAttendDetailModel createFromParcel(Parcel source) {
            return new StudentCourseAttendDetailModel(source);
        }

        @Override
        public StudentCourseAttendDetailModel[] newArray(int size) {
            return new StudentCourseAttendDetailModel[size];
        }
    };
}
