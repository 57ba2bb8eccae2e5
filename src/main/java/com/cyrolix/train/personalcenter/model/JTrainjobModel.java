/*
 * Holds one training job record with its attached files and makes it Parcelable, so Android can
 * hand it between components; TrainJobDetailsModel also keeps a list of these. writeToParcel
 * writes thirteen strings and one typed list of JTrainjobFileModel in a fixed order. The protected
 * constructor reads them back in that same order, and CREATOR is the hook Android uses to call it.
 * Setters and the public no-argument constructor build records by hand.
 */
package com.cyrolix.train.personalcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>
 * 培训作业
 * </p>
 */
public class JTrainjobModel implements Parcelable {
    private String addtime;
    private String dicName;
    private String headPhoto;
    private String id;
    private String intro;
    /**
     * Unlike JReturnjobModel, isscore, score and sum are all kept as Strings here, so they are
     * parceled with writeString and any arithmetic on them needs parsing first.
     */
    private String isscore;
    /**
     * Reached through setJTrainjobFile and getJTrainjobFile rather than under the name jobFile.
     */
    private ArrayList<JTrainjobFileModel> jobFile;
    private String jobtypeid;
    private String score;
    private String studentName;
    private String studentid;
    private String sum;
    private String termName;
    private String termid;

    /**
     * Leaves every field null until setters run, since all fields here are references.
     */
    public JTrainjobModel() {

    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public String getDicName() {
        return dicName;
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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setIsscore(String isscore) {
        this.isscore = isscore;
    }

    public String getIsscore() {
        return isscore;
    }

    public void setJTrainjobFile(ArrayList<JTrainjobFileModel> jTrainjobFiliModel) {
        this.jobFile = jTrainjobFiliModel;
    }

    public ArrayList<JTrainjobFileModel> getJTrainjobFile() {
        return jobFile;
    }

    public void setJobtypeid(String jobtypeid) {
        this.jobtypeid = jobtypeid;
    }

    public String getJobtypeid() {
        return jobtypeid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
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

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSum() {
        return sum;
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
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The 14 writes below form the parcel layout; the constructor's reads must match them one
        // for one, because the parcel stores values without names.
        dest.writeString(this.addtime);
        dest.writeString(this.dicName);
        dest.writeString(this.headPhoto);
        dest.writeString(this.id);
        dest.writeString(this.intro);
        dest.writeString(this.isscore);
        // Each element is flattened by JTrainjobFileModel.writeToParcel, so that class's order is
        // nested inside this one.
        dest.writeTypedList(this.jobFile);
        dest.writeString(this.jobtypeid);
        dest.writeString(this.score);
        dest.writeString(this.studentName);
        dest.writeString(this.studentid);
        dest.writeString(this.sum);
        dest.writeString(this.termName);
        dest.writeString(this.termid);
    }

    /**
     * Mirrors writeToParcel step by step. If the reads for headPhoto and intro were swapped, for
     * example, the two values would trade fields with no error raised.
     */
    protected JTrainjobModel(Parcel in) {
        this.addtime = in.readString();
        this.dicName = in.readString();
        this.headPhoto = in.readString();
        this.id = in.readString();
        this.intro = in.readString();
        this.isscore = in.readString();
        this.jobFile = in.createTypedArrayList(JTrainjobFileModel.CREATOR);
        this.jobtypeid = in.readString();
        this.score = in.readString();
        this.studentName = in.readString();
        this.studentid = in.readString();
        this.sum = in.readString();
        this.termName = in.readString();
        this.termid = in.readString();
    }

    /**
     * Android finds this field by name when unparceling; newArray returns an array of nulls for
     * the caller to fill.
     */
    public static final Parcelable.Creator<JTrainjobModel> CREATOR = new Parcelable.Creator<JTrainjobModel>() {
        public JTrainjobModel createFromParcel(Parcel source) {
            return new JTrainjobModel(source);
        }

        public JTrainjobModel[] newArray(int size) {
            return new JTrainjobModel[size];
        }
    };
}
