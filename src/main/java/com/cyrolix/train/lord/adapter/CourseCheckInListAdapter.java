/*
 * Lists the sign-in records of a class, one row per student, in a RecyclerView. addModels swaps in
 * a new list of SignInModel and triggers a full redraw. onBindViewHolder fills each
 * check_in_list_item row with a rounded avatar loaded through LoadImageUtils, the student's name,
 * work place and class, and the sign-in time shortened to month, day, hour and minute. Missing
 * text fields are shown as empty strings.
 */
package com.cyrolix.train.lord.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.SignInModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public class CourseCheckInListAdapter extends RecyclerView.Adapter<CourseCheckInListAdapter.ViewHolder> {

    /**
     * Backing list for every row. The adapter copies callers' elements into it, so only addModels
     * changes what is shown.
     */
    private ArrayList<SignInModel> mSignInModels = new ArrayList<SignInModel>();

    /**
     * Replaces the whole list rather than appending. A null argument is ignored; an empty one
     * clears the list (a class in which nobody signed in).
     */
    public void addModels(ArrayList<SignInModel> mSignInModels) {
        if (mSignInModels == null) {
            return;
        }
        this.mSignInModels.clear();
        this.mSignInModels.addAll(mSignInModels);
        notifyDataSetChanged();
    }

    @Override
    public CourseCheckInListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(parent.getContext(), R.layout.check_in_list_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    /**
     * Same avatar settings as the course check-in adapter: placeholder while loading, default
     * header for an empty or failed source, disk cache only, RGB_565, corner radius 90.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.image_load).showImageForEmptyUri(R.mipmap.icon_teacher_default_header_little)
            .showImageOnFail(R.mipmap.icon_teacher_default_header_little).cacheInMemory(false).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(90)).build();

    @Override
    public void onBindViewHolder(CourseCheckInListAdapter.ViewHolder holder, int position) {

        // The position is always below mSignInModels.size(), since getItemCount reports that size.
        SignInModel signInModel = mSignInModels.get(position);

        String headPhoto = signInModel.getHeadPhoto();
        String studentName = signInModel.getStudentName();
        signInModel.getStudentId();
        String workPlace = signInModel.getWorkPlace();
        String signInTime = signInModel.getSignInTime();
        String className = signInModel.getClassName();

        LoadImageUtils.getInstance().addFillet(holder.mImgCheckStduentAvatar, headPhoto, mOptions);

        // Every field is written on each bind, including empty text, because holders are recycled
        // and would otherwise keep the previous row's values.
        holder.mTxtCheckStudentName.setText(studentName == null ? "" : studentName);
        holder.mTxtStudentSchool.setText(workPlace == null ? "" : workPlace);
        holder.mtxtCheckStduentClass.setText(className == null ? "" : className);

        if (signInTime != null) {
            // Every literal "T" becomes a space, so a value shaped like yyyy-MM-ddTHH:mm:ss
            // matches the parse pattern below. It is then re-rendered as MM-dd HH:mm, dropping the
            // year and seconds.
            signInTime = signInTime.replaceAll("T", " ");
            Date date = DateUtil.stringtoDate(signInTime, "yyyy-MM-dd HH:mm:ss");
            String time = DateUtil.dateToString(date, "MM-dd HH:mm");
            // If formatting gives null, the row shows empty text instead.
            holder.mTxtCheckInTime.setText(time == null ? "" : time);
        } else {
            // This clears a time left over from a recycled row when this record has none.
            holder.mTxtCheckInTime.setText("");
        }


    }

    @Override
    public int getItemCount() {
        // This is the list size in both branches, and 0 after an empty list is added.
        return mSignInModels.size() != 0 ? mSignInModels.size() : 0;
    }

    /**
     * Static, so holders keep no reference to the adapter. It looks up each row's five views once
     * when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImgCheckStduentAvatar;
        TextView mTxtCheckStudentName;
        TextView mTxtStudentSchool;
        TextView mTxtCheckInTime;
        TextView mtxtCheckStduentClass;

        public ViewHolder(View itemView) {
            super(itemView);

            mImgCheckStduentAvatar = (ImageView) itemView.findViewById(R.id.img_check_stduent_avatar);
            mTxtCheckStudentName = (TextView) itemView.findViewById(R.id.txt_check_student_name);
            mTxtStudentSchool = (TextView) itemView.findViewById(R.id.txt_student_school);
            mTxtCheckInTime = (TextView) itemView.findViewById(R.id.txt_check_in_time);
            mtxtCheckStduentClass = (TextView) itemView.findViewById(R.id.txt_check_student_class);

        }
    }
}
