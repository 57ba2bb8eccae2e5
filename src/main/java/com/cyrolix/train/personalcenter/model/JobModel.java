/*
 * Holds a job's score and its file list as plain strings, and implements Parcelable by writing the
 * int score first and the string list second. The protected constructor reads them back in that
 * order through CREATOR.
 */
package com.cyrolix.train.personalcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 作业
 */
public class JobModel implements Parcelable {
    private int Score; // 评价分数
    private ArrayList<String> FileList;// 文件信息

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public ArrayList<String> getFileList() {
        return FileList;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.FileList = fileList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Score);
        // writeStringList and createStringArrayList form a matched pair, so the list comes back as
        // a new ArrayList of Strings.
        dest.writeStringList(this.FileList);
    }

    public JobModel() {
    }

    protected JobModel(Parcel in) {
        this.Score = in.readInt();
        this.FileList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<JobModel> CREATOR = new Parcelable.Creator<JobModel>() {
        public JobModel createFromParcel(Parcel source) {
            return new JobModel(source);
        }

        public JobModel[] newArray(int size) {
            return new JobModel[size];
        }
    };
}
