/*
 * Holds one return job record and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The attached files travel as a
 * typed list of JTrainjobFileModel, which parcels itself the same way. The public no-argument
 * constructor and setters build instances by hand.
 */
package com.cyrolix.train.personalcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>
 * 返校作业
 * </p>
 */
public class JReturnjobModel implements Parcelable {
    private String addtime;
    private String headPhoto;
    private String id;
    private int isscore;
    /**
     * Exposed through getJbFile and setJbFile, not under the field's own name.
     */
    private ArrayList<JTrainjobFileModel> jobFile;

    private String jobname;
    private int quantityNumber;
    private int score;
    private String studentName;
    private String studentid;
    private String termName;
    private String termid;

    /**
     * Leaves every String and the list null and every int zero until setters run.
     */
    public JReturnjobModel() {

    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsscore(int isscore) {
        this.isscore = isscore;
    }

    public int getIsscore() {
        return isscore;
    }

    public ArrayList<JTrainjobFileModel> getJbFile() {
        return jobFile;
    }

    public void setJbFile(ArrayList<JTrainjobFileModel> jbFile) {
        jobFile = jbFile;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getJobname() {
        return jobname;
    }

    public void setQuantityNumber(int quantityNumber) {
        this.quantityNumber = quantityNumber;
    }

    public int getQuantityNumber() {
        return quantityNumber;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public String getTermid() {
        return termid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: 12 entries, eight strings, three ints and one
        // list. The constructor below must read them in exactly this order, because a Parcel
        // carries no field names.
        dest.writeString(this.addtime);
        dest.writeString(this.headPhoto);
        dest.writeString(this.id);
        dest.writeInt(this.isscore);
        dest.writeTypedList(this.jobFile);
        dest.writeString(this.jobname);
        dest.writeInt(this.quantityNumber);
        dest.writeInt(this.score);
        dest.writeString(this.studentName);
        dest.writeString(this.studentid);
        dest.writeString(this.termName);
        dest.writeString(this.termid);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Swapping, say, the readInt for isscore
     * with the readString for id would shift every later value onto the wrong field.
     */
    protected JReturnjobModel(Parcel in) {
        this.addtime = in.readString();
        this.headPhoto = in.readString();
        this.id = in.readString();
        this.isscore = in.readInt();
        // Each list element is rebuilt by JTrainjobFileModel.CREATOR, so any change to that
        // class's parcel layout also changes this one.
        this.jobFile = in.createTypedArrayList(JTrainjobFileModel.CREATOR);
        this.jobname = in.readString();
        this.quantityNumber = in.readInt();
        this.score = in.readInt();
        this.studentName = in.readString();
        this.studentid = in.readString();
        this.termName = in.readString();
        this.termid = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels the class; newArray only
     * allocates an array whose slots start null.
     */
    public static final Parcelable.Creator<JReturnjobModel> CREATOR = new Parcelable.Creator<JReturnjobModel>() {
        public JReturnjobModel createFromParcel(Parcel source) {
            return new JReturnjobModel(source);
        }

        public JReturnjobModel[] newArray(int size) {
            return new JReturnjobModel[size];
        }
    };
}
