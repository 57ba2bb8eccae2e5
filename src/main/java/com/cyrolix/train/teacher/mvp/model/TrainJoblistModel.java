/*
 * Describes one training job in a list: its id, cover image, job type id and name, publish time,
 * score, completion value and file list, and makes it Parcelable. writeToParcel writes seven
 * scalar fields and then the file list. The Parcel constructor reads them back in exactly that
 * order, so any new field must be added at the same position in both.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrainJoblistModel implements Parcelable {
/// <summary>
    /// 作业Id
    /// </summary>
    private String TrainJobId;

    /// <summary>
    /// 封面
    /// </summary>
    private String CoverImg;

    /// <summary>
    /// 作业类型
    /// </summary>
    private String JobTypeId;

    /// <summary>
    /// 作业类型名
    /// </summary>
    private String JobTypeName;

    /// <summary>
    /// 发布时间
    /// </summary>
    private String PublishTime;

    /// <summary>
    /// 分数
    /// </summary>
    private int Score;

    /// <summary>
    /// 是否完成
    /// </summary>
    private int IsComplated;

    /**
     * The getter returns this same list and the setter stores the caller's list directly, so
     * changes the caller makes afterwards are visible here.
     */
    private List<String> FileList;


    public String getTrainJobId() {
        return TrainJobId;
    }

    public void setTrainJobId(String trainJobId) {
        TrainJobId = trainJobId;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getJobTypeId() {
        return JobTypeId;
    }

    public void setJobTypeId(String jobTypeId) {
        JobTypeId = jobTypeId;
    }

    public String getJobTypeName() {
        return JobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        JobTypeName = jobTypeName;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    /**
     * The completion value is an int, not a boolean, and is parcelled as an int. This class gives
     * its values no meaning.
     */
    public int getIsComplated() {
        return IsComplated;
    }

    public void setIsComplated(int isComplated) {
        IsComplated = isComplated;
    }

    public List<String> getFileList() {
        return FileList;
    }

    public void setFileList(List<String> fileList) {
        FileList = fileList;
    }

    public TrainJoblistModel() {
    }

    /**
     * createStringArrayList builds a new ArrayList from the parcelled strings, so the rebuilt
     * object does not share its list with the sender. A null list that was written comes back as
     * null.
     */
    protected TrainJoblistModel(Parcel in) {
        this.TrainJobId = in.readString();
        this.CoverImg = in.readString();
        this.JobTypeId = in.readString();
        this.JobTypeName = in.readString();
        this.PublishTime = in.readString();
        this.Score = in.readInt();
        this.IsComplated = in.readInt();
        this.FileList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TrainJobId);
        dest.writeString(this.CoverImg);
        dest.writeString(this.JobTypeId);
        dest.writeString(this.JobTypeName);
        dest.writeString(this.PublishTime);
        dest.writeInt(this.Score);
        dest.writeInt(this.IsComplated);
        // writeStringList writes the list length first and then each string, and
        // createStringArrayList in the constructor expects the data in that shape at this same
        // position.
        dest.writeStringList(this.FileList);
    }

    /**
     * The platform rebuilds instances through this CREATOR, and newArray returns an array whose
     * elements are all null.
     */
    public static final Creator<TrainJoblistModel> CREATOR = new Creator<TrainJoblistModel>() {
        @Override
        public TrainJoblistModel createFromParcel(Parcel source) {
            return new TrainJoblistModel(source);
        }

        @Override
        public TrainJoblistModel[] newArray(int size) {
            return new TrainJoblistModel[size];
        }
    };
}
