/*
 * Holds one entry of a teacher's course timetable in plain fields with getters and setters, and
 * lets Android pass it between components as a Parcelable. The Parcel constructor and
 * writeToParcel handle all sixteen fields in one fixed order, and CREATOR is what the platform
 * calls to rebuild an instance from a Parcel. Booleans travel as single bytes, 1 for true and 0
 * for false.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherCourseTableModel implements Parcelable {
    private String Id;

    /**
     * An int, so it reads as 0 until set or unparcelled.
     */
    private int Period;

    /**
     * Start and end times stay as strings; nothing in this class parses them or checks that the
     * start comes before the end.
     */
    private String StartTime;

    private String EndTime;

    private String CourseId;

    private String CourseType;

    private String CourseName;

    private String LecturerName;

    private String CoursePlace;

    /**
     * This and the other boolean flags default to false and are parcelled as one byte each.
     */
    private boolean CanAnswer;

    private boolean IsPublicFile;

    /// <summary>
    /// 当前课程的状态
    /// </summary>
    private int Status;

    /**
     * Video thumbnail and URL are stored as given, with no format check.
     */
    private String VideoThumbnail;

    private String VideoUrl;

    private boolean IsContainFile;

    /// <summary>
    /// 是否可以签到
    /// </summary>
    private boolean AllowSignIn;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getPeriod() {
        return Period;
    }

    public void setPeriod(int period) {
        Period = period;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getLecturerName() {
        return LecturerName;
    }

    public void setLecturerName(String lecturerName) {
        LecturerName = lecturerName;
    }

    public String getCoursePlace() {
        return CoursePlace;
    }

    public void setCoursePlace(String coursePlace) {
        CoursePlace = coursePlace;
    }

    public boolean isCanAnswer() {
        return CanAnswer;
    }

    public void setCanAnswer(boolean canAnswer) {
        CanAnswer = canAnswer;
    }

    public boolean isIsPublicFile() {
        return IsPublicFile;
    }

    public void setIsPublicFile(boolean isPublicFile) {
        IsPublicFile = isPublicFile;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVideoThumbnail() {
        return VideoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        VideoThumbnail = videoThumbnail;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public boolean isIsContainFile() {
        return IsContainFile;
    }

    public void setIsContainFile(boolean isContainFile) {
        IsContainFile = isContainFile;
    }

    public boolean isAllowSignIn() {
        return AllowSignIn;
    }

    public void setAllowSignIn(boolean allowSignIn) {
        AllowSignIn = allowSignIn;
    }

    /**
     * Leaves every string null, both ints 0 and every flag false, so an instance can be built
     * empty and filled through the setters.
     */
    public TeacherCourseTableModel() {
    }

    /**
     * The reads must follow exactly the order of the writes in writeToParcel. A Parcel holds no
     * field names, so a read added, dropped or moved here without the same change there shifts
     * every later value into the wrong field.
     */
    protected TeacherCourseTableModel(Parcel in) {
        this.Id = in.readString();
        this.Period = in.readInt();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        this.CourseId = in.readString();
        this.CourseType = in.readString();
        this.CourseName = in.readString();
        this.LecturerName = in.readString();
        this.CoursePlace = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 or 0 written for this flag in
        // writeToParcel.
        this.CanAnswer = in.readByte() != 0;
        this.IsPublicFile = in.readByte() != 0;
        this.Status = in.readInt();
        this.VideoThumbnail = in.readString();
        this.VideoUrl = in.readString();
        this.IsContainFile = in.readByte() != 0;
        this.AllowSignIn = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null string, and readString hands null back, so unset text fields
        // survive the round trip as null.
        dest.writeString(this.Id);
        dest.writeInt(this.Period);
        dest.writeString(this.StartTime);
        dest.writeString(this.EndTime);
        dest.writeString(this.CourseId);
        dest.writeString(this.CourseType);
        dest.writeString(this.CourseName);
        dest.writeString(this.LecturerName);
        dest.writeString(this.CoursePlace);
        dest.writeByte(this.CanAnswer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsPublicFile ? (byte) 1 : (byte) 0);
        dest.writeInt(this.Status);
        dest.writeString(this.VideoThumbnail);
        dest.writeString(this.VideoUrl);
        dest.writeByte(this.IsContainFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AllowSignIn ? (byte) 1 : (byte) 0);
    }

    /**
     * The platform finds this object by the name CREATOR, so it must stay public, static and
     * final. newArray only allocates the array, and every element starts as null.
     */
    public static final Creator<TeacherCourseTableModel> CREATOR = new Creator<TeacherCourseTableModel>() {
        @Override
        public TeacherCourseTableModel createFromParcel(Parcel source) {
            return new TeacherCourseTableModel(source);
        }

        @Override
        public TeacherCourseTableModel[] newArray(int size) {
            return new TeacherCourseTableModel[size];
        }
    };
}
