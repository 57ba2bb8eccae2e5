/*
 * Describes one file attached to a training or return job and implements Parcelable, so it can
 * travel inside the JTrainjobModel and JReturnjobModel file lists. writeToParcel emits five
 * strings and one int in a fixed order, and the protected constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.cyrolix.train.personalcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 培训作业文件对象
 * </p>
 */
public class JTrainjobFileModel implements Parcelable {
    private String filepath;
    private String id;
    private int ordernum;
    private String trainjobid;
    private String thumbnailPath;
    private String returnjobid;

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public int getOrdernum() {
        return this.ordernum;
    }

    public void setTrainjobid(String trainjobid) {
        this.trainjobid = trainjobid;
    }

    public String getTrainjobid() {
        return this.trainjobid;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getReturnjobid() {
        return returnjobid;
    }

    public void setReturnjobid(String returnjobid) {
        this.returnjobid = returnjobid;
    }

    /**
     * Needed for building instances by hand, since the class also declares the Parcel constructor;
     * all fields start null or zero.
     */
    public JTrainjobFileModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is filepath, id, ordernum, trainjobid, thumbnailPath, returnjobid; adding a field
        // means adding it at the same position in both this method and the constructor.
        dest.writeString(this.filepath);
        dest.writeString(this.id);
        dest.writeInt(this.ordernum);
        dest.writeString(this.trainjobid);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.returnjobid);
    }

    protected JTrainjobFileModel(Parcel in) {
        this.filepath = in.readString();
        this.id = in.readString();
        this.ordernum = in.readInt();
        this.trainjobid = in.readString();
        this.thumbnailPath = in.readString();
        this.returnjobid = in.readString();
    }

    /**
     * Used directly by the list-reading calls in the enclosing job models to rebuild each element.
     */
    public static final Parcelable.Creator<JTrainjobFileModel> CREATOR = new Parcelable.Creator<JTrainjobFileModel>() {
        public JTrainjobFileModel createFromParcel(Parcel source) {
            return new JTrainjobFileModel(source);
        }

        public JTrainjobFileModel[] newArray(int size) {
            return new JTrainjobFileModel[size];
        }
    };
}
