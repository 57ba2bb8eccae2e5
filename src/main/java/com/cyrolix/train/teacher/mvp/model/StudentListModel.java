/*
 * Holds one student's roster record (id, identity card number, phone, name, student number,
 * workplace and an int authentication flag) and is Parcelable so that ClassManagementModel can
 * carry a list of them. writeToParcel and the Parcel constructor handle six strings and then one
 * int in the same order.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentListModel implements Parcelable {

    private String id;
    private String idcard;
    private String phonenumber;
    private String studentname;
    private String studentno;
    private String workplace;
    /**
     * An int flag, not a boolean; nothing here limits its values.
     */
    private int isauthentication;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentno(String studentno) {
        this.studentno = studentno;
    }

    public String getStudentno() {
        return studentno;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getWorkplace() {
        return workplace;
    }

    public int getIsauthentication() {
        return isauthentication;
    }

    public void setIsauthentication(int isauthentication) {
        this.isauthentication = isauthentication;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Matches the Parcel constructor read for read. A new field must be added at the same
        // position in both; otherwise every later field, and every later student in the roster
        // list, reads shifted data.
        dest.writeString(this.id);
        dest.writeString(this.idcard);
        dest.writeString(this.phonenumber);
        dest.writeString(this.studentname);
        dest.writeString(this.studentno);
        dest.writeString(this.workplace);
        dest.writeInt(this.isauthentication);
    }

    public StudentListModel() {
    }

    /**
     * Null strings written above come back as null, so getters may return null after a round trip.
     */
    protected StudentListModel(Parcel in) {
        this.id = in.readString();
        this.idcard = in.readString();
        this.phonenumber = in.readString();
        this.studentname = in.readString();
        this.studentno = in.readString();
        this.workplace = in.readString();
        this.isauthentication = in.readInt();
    }

    public static final Creator<StudentListModel> CREATOR = new Creator<StudentListModel>() {
        @Override
        public StudentListModel createFromParcel(Parcel source) {
            return new StudentListModel(source);
        }

        @Override
        public StudentListModel[] newArray(int size) {
            // Returns an empty array of the requested size for the platform to fill.
            return new StudentListModel[size];
        }
    };
}
