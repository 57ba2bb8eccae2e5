/*
 * Carries one class's management data (names, invite link, login counts and its student roster)
 * and can travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the nine fields in the same order. The roster is written as a typed list of
 * StudentListModel entries and rebuilt through that type's CREATOR, and CREATOR is what the
 * platform calls to recreate the object.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClassManagementModel implements Parcelable {

    private String      className;
    /**
     * hasLoginNumber and notLoginNumber are stored as given; nothing here checks that they add up
     * to studentsNumber.
     */
    private int         hasLoginNumber;
    private String      inviteLink;
    private int         notLoginNumber;
    private String      organizername;
    /**
     * Declared as ArrayList so that createTypedArrayList can fill it when the object is read back;
     * it may be null.
     */
    private ArrayList<StudentListModel> sStudentList;
    private int         studentsNumber;
    private String      teachername;
    private String      termname;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getHasLoginNumber() {
        return hasLoginNumber;
    }

    public void setHasLoginNumber(int hasLoginNumber) {
        this.hasLoginNumber = hasLoginNumber;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }

    public int getNotLoginNumber() {
        return notLoginNumber;
    }

    public void setNotLoginNumber(int notLoginNumber) {
        this.notLoginNumber = notLoginNumber;
    }

    public String getOrganizername() {
        return organizername;
    }

    public void setOrganizername(String organizername) {
        this.organizername = organizername;
    }

    public ArrayList<StudentListModel> getsStudentList() {
        return sStudentList;
    }

    public void setsStudentList(ArrayList<StudentListModel> sStudentList) {
        this.sStudentList = sStudentList;
    }

    public int getStudentsNumber() {
        return studentsNumber;
    }

    public void setStudentsNumber(int studentsNumber) {
        this.studentsNumber = studentsNumber;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getTermname() {
        return termname;
    }

    public void setTermname(String termname) {
        this.termname = termname;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor. Adding, removing or
        // reordering a field here without the same change there shifts every later read; for
        // example, swapping the two writeInt calls for the login counts would silently swap their
        // values.
        dest.writeString(this.className);
        dest.writeInt(this.hasLoginNumber);
        dest.writeString(this.inviteLink);
        dest.writeInt(this.notLoginNumber);
        dest.writeString(this.organizername);
        // A null roster is written as a marker and comes back as null, not as an empty list.
        dest.writeTypedList(this.sStudentList);
        dest.writeInt(this.studentsNumber);
        dest.writeString(this.teachername);
        dest.writeString(this.termname);
    }

    /**
     * Lets the object be built empty and filled through setters, alongside the Parcel constructor.
     */
    public ClassManagementModel() {
    }

    protected ClassManagementModel(Parcel in) {
        this.className = in.readString();
        this.hasLoginNumber = in.readInt();
        this.inviteLink = in.readString();
        this.notLoginNumber = in.readInt();
        this.organizername = in.readString();
        // Each element is rebuilt by StudentListModel.CREATOR, so that class's own write and read
        // order must also stay aligned.
        this.sStudentList = in.createTypedArrayList(StudentListModel.CREATOR);
        this.studentsNumber = in.readInt();
        this.teachername = in.readString();
        this.termname = in.readString();
    }

    public static final Creator<ClassManagementModel> CREATOR = new Creator<ClassManagementModel>() {
        @Override
        public ClassManagementModel createFromParcel(Parcel source) {
            return new ClassManagementModel(source);
        }

        @Override
        public ClassManagementModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ClassManagementModel[size];
        }
    };
}
