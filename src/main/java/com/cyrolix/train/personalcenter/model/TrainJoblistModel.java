/*
 * Bean for one row of a job list that Android can pass between components as a Parcelable. It
 * holds five String fields, two ints and a boolean isSel flag. writeToParcel writes them in a
 * fixed order, and the protected Parcel constructor reads them back in that same order. CREATOR is
 * how the framework rebuilds a single instance or an array of them.
 */
package com.cyrolix.train.personalcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainJoblistModel implements Parcelable {
    private String TrainJobId;
    private String CoverImg;
    private String JobTypeId;
    private String JobTypeName;
    private String PublishTime;
    private int Score;
    private int IsComplated;
    /**
     * Plain boolean that has no counterpart among the String and int fields. It is still
     * parcelled, so its value survives a round trip through a Parcel.
     */
    private boolean isSel;

    public void setTrainJobId(String TrainJobId) {
        this.TrainJobId = TrainJobId;
    }

    public String getTrainJobId() {
        return TrainJobId;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setJobTypeId(String JobTypeId) {
        this.JobTypeId = JobTypeId;
    }

    public String getJobTypeId() {
        return JobTypeId;
    }

    public void setJobTypeName(String JobTypeName) {
        this.JobTypeName = JobTypeName;
    }

    public String getJobTypeName() {
        return JobTypeName;
    }

    public void setPublishTime(String PublishTime) {
        this.PublishTime = PublishTime;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setScore(int Score) {
        this.Score = Score;
    }

    public int getScore() {
        return Score;
    }

    public void setIsComplated(int IsComplated) {
        this.IsComplated = IsComplated;
    }

    public int getIsComplated() {
        return IsComplated;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * No-arg constructor for code that builds an instance and then fills it through the setters; a
     * no-arg constructor has to be written out here because the class also declares the Parcel
     * constructor.
     */
    public TrainJoblistModel() {

    }

    /**
     * The framework uses CREATOR to rebuild instances. createFromParcel hands off to the Parcel
     * constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Parcelable.Creator<TrainJoblistModel> CREATOR = new Parcelable.Creator<TrainJoblistModel>() {
        @Override
        public TrainJoblistModel createFromParcel(Parcel source) {
            return new TrainJoblistModel(source);
        }

        @Override
        public TrainJoblistModel[] newArray(int size) {
            return new TrainJoblistModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the wire format: five strings, then Score and IsComplated as
        // ints, then isSel as one byte. Any reorder or added field must be mirrored in the Parcel
        // constructor, or every later field is read from the wrong position.
        dest.writeString(this.TrainJobId);
        dest.writeString(this.CoverImg);
        dest.writeString(this.JobTypeId);
        dest.writeString(this.JobTypeName);
        dest.writeString(this.PublishTime);
        dest.writeInt(this.Score);
        dest.writeInt(this.IsComplated);
        // A Parcel has no boolean-write call here, so the flag goes out as byte 1 for true and 0
        // for false.
        dest.writeByte(isSel ? (byte) 1 : (byte) 0);
    }

    protected TrainJoblistModel(Parcel in) {
        this.TrainJobId = in.readString();
        this.CoverImg = in.readString();
        this.JobTypeId = in.readString();
        this.JobTypeName = in.readString();
        this.PublishTime = in.readString();
        this.Score = in.readInt();
        this.IsComplated = in.readInt();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true and the 0
        // comes back as false.
        this.isSel = in.readByte() != 0;
    }
}
