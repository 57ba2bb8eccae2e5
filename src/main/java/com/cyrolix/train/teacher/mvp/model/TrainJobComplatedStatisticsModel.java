/*
 * Holds completion statistics for a training job, namely a completion rate plus counts of
 * completed and uncompleted, and makes them Parcelable. writeToParcel writes a double followed by
 * two ints, and the Parcel constructor reads them back in that same order.
 */
package com.cyrolix.train.teacher.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainJobComplatedStatisticsModel implements Parcelable {
    /// <summary>
    /// 完成率
    /// </summary>
    private double ComplatedRate;
    /// <summary>
    /// 完成人数
    /// </summary>
    private int ComplatedCount;
    /// <summary>
    /// 未完成数
    /// </summary>
    private int UnComplatedCount;

    /**
     * The rate is stored as given. Nothing here derives it from the two counts or keeps them
     * consistent, so a rate of 0.5 next to counts of 3 and 1 is accepted.
     */
    public double getComplatedRate() {
        return ComplatedRate;
    }

    public void setComplatedRate(double complatedRate) {
        ComplatedRate = complatedRate;
    }

    public int getComplatedCount() {
        return ComplatedCount;
    }

    public void setComplatedCount(int complatedCount) {
        ComplatedCount = complatedCount;
    }

    public int getUnComplatedCount() {
        return UnComplatedCount;
    }

    public void setUnComplatedCount(int unComplatedCount) {
        UnComplatedCount = unComplatedCount;
    }

    public TrainJobComplatedStatisticsModel() {
    }

    /**
     * Both counts are ints, so swapping these two reads would raise no error; the completed and
     * uncompleted values would just trade places.
     */
    protected TrainJobComplatedStatisticsModel(Parcel in) {
        this.ComplatedRate = in.readDouble();
        this.ComplatedCount = in.readInt();
        this.UnComplatedCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.ComplatedRate);
        dest.writeInt(this.ComplatedCount);
        dest.writeInt(this.UnComplatedCount);
    }

    /**
     * CREATOR is how the platform rebuilds this object from a Parcel, which is why it keeps this
     * exact name and stays public static final.
     */
    public static final Creator<TrainJobComplatedStatisticsModel> CREATOR = new Creator<TrainJobComplatedStatisticsModel>() {
        @Override
        public TrainJobComplatedStatisticsModel createFromParcel(Parcel source) {
            return new TrainJobComplatedStatisticsModel(source);
        }

        @Override
        public TrainJobComplatedStatisticsModel[] newArray(int size) {
            return new TrainJobComplatedStatisticsModel[size];
        }
    };
}
