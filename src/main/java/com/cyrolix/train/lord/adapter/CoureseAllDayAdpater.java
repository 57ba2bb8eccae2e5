/*
 * Shows a day-by-day course schedule built from RecycleViewItemData wrappers. Each wrapper is
 * either a day header (item type 0, a date-time String payload) or a course row (item type 1, a
 * CourseTableModel payload). getItemViewType maps the item type to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the payload for that holder. A course
 * row's status label, background, icon colours, time range and attachment icons come from the
 * course status together with the sign-in status. Tapping a row opens CourseInformationActivity
 * with the model. The operation icon opens CourseCommentActivity only when an evaluation is
 * allowed.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.CourseTableModel;
import com.cyrolix.train.lord.model.E_Paper_Type;
import com.cyrolix.train.lord.ui.CourseCommentActivity;
import com.cyrolix.train.lord.ui.CourseInformationActivity;

import java.util.ArrayList;

public class CoureseAllDayAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for header rows, which getItemViewType returns for item type 0.
     */
    private static final int TYPE_ONE=0;
    /**
     * View type for course rows, which getItemViewType returns for item type 1.
     */
    private static final int TYPE_TWO=1;
    private Context mContext;
    private ArrayList<RecycleViewItemData> coureseTabeModels;
    public CoureseAllDayAdpater(Context context) {
        mContext=context;
        coureseTabeModels = new ArrayList<RecycleViewItemData>();
    }

    /**
     * Null or empty input is ignored, so the shown schedule stays as it was; otherwise the list is
     * replaced.
     */
    public void addModels(ArrayList<RecycleViewItemData> models){
        if(models == null || models.size() == 0)
            return;

        this.coureseTabeModels.clear();
        this.coureseTabeModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ONE){
            View view=View.inflate(parent.getContext(), R.layout.courese_all_day_header_item,null);
            return  new HeaderViewHolder(view);
        }else  if(viewType == TYPE_TWO){
            View view=View.inflate(parent.getContext(), R.layout.courese_all_day_item,null);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder mHeaderViewHolder=(HeaderViewHolder)holder;
            // Only the header at position 0 shows the mReAllDayTime block; later day headers hide
            // it.
            if(position==0){
                mHeaderViewHolder.mReAllDayTime.setVisibility(View.VISIBLE);
            }
            else {
                mHeaderViewHolder.mReAllDayTime.setVisibility(View.GONE);
            }
            // A header item's payload must be a date-time String, in the same form that course
            // times use.
            String startTime=(String)coureseTabeModels.get(position).getT();
            String mTempTime=startTime.replace("T"," ");

            // The header text is the month-day followed by a space and the weekday from
            // DateUtil.getWeek, both parsed from the same value.
            String day=DateUtil.dateToString(DateUtil.stringtoDate(mTempTime, "yyyy-MM-dd HH:mm:ss"),"MM-dd");
            String week=DateUtil.getWeek(DateUtil.stringtoDate(mTempTime, "yyyy-MM-dd HH:mm:ss"));

            if(day != null || week!=null){
                mHeaderViewHolder.txtDayTime.setText(day+" "+week);

            }
        }

        else if(holder instanceof ViewHolder){
            ViewHolder mViewHolder=(ViewHolder)holder;

            // A course row's payload must be a CourseTableModel. TypeId, mStatus, mStatisStatus
            // and canAnswer are final so the click listeners below can capture them.
            final CourseTableModel model =(CourseTableModel) coureseTabeModels.get(position).getT();
                final String TypeId = model.getId();
            model.getPeriod();
                String startTime = model.getStartTime();
                String endTime = model.getEndTime();
                String courseName = model.getCourseName();
                model.getCourseId();
                String coursePlace = model.getCoursePlace();
                String mLecturerName = model.getLecturerName();
                final int mStatus = model.getStatus();
                final int mStatisStatus = model.getSignInStatus();
                model.getSignInTime();
                final boolean canAnswer = model.isCanAnswer();
                boolean isContainFile = model.isIsContainFile();
                String courseType = model.getCourseType();
                // Holders are reused, so the operation icon and label are first reset to the
                // layout defaults saved in the ViewHolder constructor. Otherwise an evaluate state
                // from an earlier row would stay visible.
                mViewHolder.imgOperating.setImageDrawable(mViewHolder.defaultOperatingImage);
                mViewHolder.txtOperatingName.setText(mViewHolder.defaultOperatingName);

                // Sets the status label. For status 2 with canAnswer and sign-in 1, the evaluate
                // action is offered; sign-in 2 or 3 changes the label to ended. Status 3 gets a
                // label only for sign-in 1, 2 or 3, and a status outside 0 to 3 sets no label, so
                // the recycled text remains.
                switch (mStatus) {
                    case 0://未开始
                        mViewHolder.txtCourseStatus.setText("未开始");
                        break;

                    case 1://上课中
                        mViewHolder.txtCourseStatus.setText("上课中");
                        break;
                    case 2://未评价
                        mViewHolder.txtCourseStatus.setText("未评价");
                        if (canAnswer && mStatisStatus == 1) {
                            mViewHolder.imgOperating.setImageResource(R.mipmap.evaluate);
                            mViewHolder.txtOperatingName.setText("去评价");

                        } else if (mStatisStatus == 2 || mStatisStatus == 3) {
                            mViewHolder.txtCourseStatus.setText("已结束");
                        }
                        break;
                    case 3://已评价
                        if (mStatisStatus == 1) {
                            mViewHolder.txtCourseStatus.setText("已评价");

                        } else if (mStatisStatus == 2 || mStatisStatus == 3) {
                            mViewHolder.txtCourseStatus.setText("已结束");

                        }
                break;
        }
            // Sign-in 0 or 1 gives the red background and 2 or 3 the blue one; any other value
            // leaves the recycled background.
            switch (mStatisStatus) {

                case 0:
                case 1:
                    mViewHolder.llCourseItem.setBackgroundResource(R.mipmap.all_red_bg);
                    break;

            case 2:
            case 3:
                mViewHolder.llCourseItem.setBackgroundResource(R.mipmap.all_blue_bg);
                break;

            default:

                break;
            }

            // Blue icons need both values in 2..3. For example, status 3 with sign-in 1 fails the
            // second test and gets red icons.
            if ((mStatus == 2 || mStatus == 3) && (mStatisStatus == 2 || mStatisStatus == 3)){
                    mViewHolder.imgUserType.setImageResource(R.mipmap.list_user_blue);
                    mViewHolder.imgAddressType.setImageResource(R.mipmap.list_place_blue);
            }
            else{
                mViewHolder.imgUserType.setImageResource(R.mipmap.list_user_red);
                mViewHolder.imgAddressType.setImageResource(R.mipmap.list_place_red);
            }


                // Each time is normalised from "T" to a space, parsed and cut down to HH:mm:ss. If
                // either is missing or comes back null after formatting, the time text is cleared.
                if (startTime == null || endTime == null) {
                mViewHolder.txtCourseTime.setText("");
                }
                else{
                    startTime = startTime.replace("T", " ");
                    endTime = endTime.replace("T", " ");
                    startTime = DateUtil.dateToString(DateUtil.stringtoDate(startTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss");
                    endTime = DateUtil.dateToString(DateUtil.stringtoDate(endTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss");
                    if (startTime != null && endTime != null)
                    mViewHolder.txtCourseTime.setText("上课时间：" + startTime + "-" + endTime);
                    else
                    mViewHolder.txtCourseTime.setText("");
                }


            // A null or empty video URL hides both the file row and the video icon; a non-empty
            // one shows both.
            if(model.getVideoUrl() == null || model.getVideoUrl().isEmpty()){
                mViewHolder.llCourseFileItem.setVisibility(View.GONE);
                mViewHolder.imgVideoFile.setVisibility(View.GONE);
            }else{
                mViewHolder.llCourseFileItem.setVisibility(View.VISIBLE);
                mViewHolder.imgVideoFile.setVisibility(View.VISIBLE);
            }


            // This check runs after the video check. It only shows the file row, never hides it, so
            // the row shows when either a video or a file is present, each with its own icon.
            if((mStatus == 2 || mStatus== 3) && isContainFile){
                mViewHolder.llCourseFileItem.setVisibility(View.VISIBLE);
                mViewHolder.imgPPTFile.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.imgPPTFile.setVisibility(View.GONE);
            }

                // Null text fields are shown as empty strings.
                mViewHolder.txtCourseName.setText(courseName == null ? "" : courseName);
                mViewHolder.txtLectureName.setText(mLecturerName == null ? "" : mLecturerName);
                mViewHolder.txtCoursePlace.setText(coursePlace == null ? "" : coursePlace);
                mViewHolder.txtCourseType.setText(courseType == null ? "" : courseType);

                // Sends the whole model, serialised under "TYPE_ALL_DAY_MODEL", to the detail
                // screen, using FLAG_ACTIVITY_SINGLE_TOP.
                mViewHolder.llCourseInforItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, CourseInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TYPE_ALL_DAY_MODEL", model);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
                });


                // The listener is set on every row but acts only when canAnswer is true, the
                // status is 2 and sign-in is 1. That is the same case that shows the evaluate
                // icon. It then passes the course-evaluation pager type ordinal and the course id.
                mViewHolder.imgOperating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canAnswer && mStatus == 2 && mStatisStatus == 1) {
                    Intent intent = new Intent(mContext, CourseCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("pager_type", E_Paper_Type.课程评价.ordinal());
                    bundle.putString("TYPE_COURSE_ID", TypeId);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
         }
                }
                });
    }
        }


    @Override
    public int getItemCount() {
        return coureseTabeModels.size();
    }

    /**
     * An empty list or an item type other than 0 or 1 returns 0, which creates a header holder.
     * onBindViewHolder then casts that item's payload to String.
     */
    @Override
    public int getItemViewType(int position) {
        if (coureseTabeModels.size() > 0) {
            if(coureseTabeModels.get(position).getItemType() == 0 ){
                return TYPE_ONE;
            }else if(coureseTabeModels.get(position).getItemType() == 1 ){
                return TYPE_TWO;
            }
        }
        return 0;
    }


    /**
     * Holds the header's date text and the block that only the first header shows.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView txtDayTime;
        RelativeLayout mReAllDayTime;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mReAllDayTime=(RelativeLayout) itemView.findViewById(R.id.re_all_day_item);
            txtDayTime=(TextView) itemView.findViewById(R.id.txt_day_time);
        }
    }

    /**
     * Holds the views of a course row together with the operation icon's and label's defaults from
     * the freshly inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView txtCourseTime, txtCourseName, txtLectureName, txtCoursePlace;
        LinearLayout llCourseItem, llCourseInforItem;
        TextView txtCourseStatus, txtOperatingName;
        ImageView imgOperating;
        LinearLayout llCourseFileItem;
        ImageView imgPPTFile, imgVideoFile;
        ImageView imgUserType, imgAddressType;
        TextView  txtCourseType;
        Drawable defaultOperatingImage;
        CharSequence defaultOperatingName;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCourseTime=(TextView)itemView.findViewById(R.id.txt_courese_time);
            txtCourseName=(TextView) itemView.findViewById(R.id.txt_course_name);
            txtLectureName=(TextView) itemView.findViewById(R.id.txt_lecturer);
            txtCoursePlace=(TextView) itemView.findViewById(R.id.txt_address);
            llCourseItem=(LinearLayout) itemView.findViewById(R.id.ll_course_item);
            llCourseInforItem=(LinearLayout) itemView.findViewById(R.id.ll_course_infor_item);
            txtCourseStatus=(TextView) itemView.findViewById(R.id.txt_countdown);
            txtOperatingName=(TextView) itemView.findViewById(R.id.txt_opereating_name);
            imgOperating=(ImageView) itemView.findViewById(R.id.img_scan_code);
            llCourseFileItem=(LinearLayout) itemView.findViewById(R.id.ll_course_is_file);
            imgPPTFile=(ImageView) itemView.findViewById(R.id.img_course_ppt_file);
            imgVideoFile=(ImageView) itemView.findViewById(R.id.img_course_video_file);
            imgUserType=(ImageView) itemView.findViewById(R.id.img_user_type);
            imgAddressType=(ImageView) itemView.findViewById(R.id.img_address_type);
            txtCourseType=(TextView) itemView.findViewById(R.id.txt_course_type);
            // Captured once here from the inflated layout, before any bind changes them, so each
            // bind can restore them.
            defaultOperatingImage=imgOperating.getDrawable();
            defaultOperatingName=txtOperatingName.getText();
        }
    }
}
