/*
 * Lists today's courses in a RecyclerView. Row 0 is a header with the day label, date, weekday and
 * an empty notice; each later row binds one CourseTableModel at position minus one. For each
 * course, the class status and the sign-in status together pick the status text, the action icon
 * and label, the icon colours and the card background. A course that starts within 15 minutes gets
 * a per-row CountDownTimer that ticks the status text. Tapping the action icon either hands the
 * course id to the ScanCodeListencer set through setListencer, or opens CourseCommentActivity to
 * write or view an evaluation; tapping the card opens CourseInformationActivity with the whole
 * model.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.TimeTools;
import com.cyrolix.train.lord.model.CourseTableModel;
import com.cyrolix.train.lord.model.E_Paper_Type;
import com.cyrolix.train.lord.ui.CourseCommentActivity;
import com.cyrolix.train.lord.ui.CourseInformationActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 今日课程Adpater
 */
public class CoureseTheDayAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;
    private Context mContext;
    /**
     * The list passed to the constructor is kept by reference, so addModels appends into that same
     * list object.
     */
    private ArrayList<CourseTableModel> coureseTabeModels;
    /**
     * Optional; while null, a sign-in tap does nothing.
     */
    private ScanCodeListencer mListencer;
   public interface ScanCodeListencer{
       void scanCode(String id);
    }

    public CoureseTheDayAdpater(ArrayList<CourseTableModel> coureseTabeModels,Context context )
    {
        this.coureseTabeModels=coureseTabeModels;
        mContext=context;
    }

    /**
     * Appends rather than replaces: adding the same three courses twice yields six course rows
     * plus the header. Null or empty input returns without a redraw.
     */
    public void addModels(ArrayList<CourseTableModel> coureseTabeModels){
        if(coureseTabeModels==null||coureseTabeModels.size()==0)
            return;
        this.coureseTabeModels.addAll(coureseTabeModels);
        notifyDataSetChanged();

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

          // Header rows and course rows use different layouts; both are inflated with a null
          // parent.
          if(viewType==TYPE_ONE)
          {
              View headView=View.inflate(parent.getContext(), R.layout.courese_day_item,null);
              return new HeaderViewHolder(headView);
          }
        if(viewType==TYPE_TWO)
        {
            View itemView=View.inflate(parent.getContext(), R.layout.courese_the_day_item,null);

            return new ViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder)
        {
            HeaderViewHolder headerViewHolder=((HeaderViewHolder) holder);
            headerViewHolder.txtDayType.setText("今日课程");

            String date= DateUtil.getCurrDate("MM-dd");
            String week=DateUtil.getWeek();
            if(date!=null||week!=null)
                headerViewHolder.txtDayTime.setText(date+" "+week);

            // The no-course notice shows only while the list is empty.
            if(coureseTabeModels==null ||coureseTabeModels.size()==0)
            {
                headerViewHolder.reNoCourse.setVisibility(View.VISIBLE);
            }else
            {
                headerViewHolder.reNoCourse.setVisibility(View.GONE);
            }

        }else if(holder instanceof  ViewHolder){
            final ViewHolder viewHolder=(ViewHolder)holder;

            // Subtract one because position 0 is the header row.
            final CourseTableModel model=coureseTabeModels.get(position - 1);
            final String id=model.getId();
            String start_time=model.getStartTime();
            String end_time=model.getEndTime();
            String course_name=model.getCourseName();
             model.getCourseId();
             String course_place=model.getCoursePlace();
            String course_type=model.getCourseType();
            String lecturer_name=model.getLecturerName();
            final int status=model.getStatus();
            final int signInStatus=model.getSignInStatus();
           model.getSignInTime();
           final  boolean canAnswer=model.isCanAnswer();
            model.isIsPublicFile();
            boolean isContainFile=model.isIsContainFile();
           final  boolean allowSignIn = model.isAllowSignIn();
            // Holders are recycled, so a timer started for an earlier course must be stopped
            // first. Otherwise its ticks would keep overwriting this row's status text.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
                viewHolder.countDownTimer = null;
            }
            // Clears the icon and label so a branch that sets neither leaves the button blank
            // instead of showing the previous course's action.
            viewHolder.imgOperating.setImageDrawable(null);
            viewHolder.txtOperatingName.setText("");
            switch (status)
            {
                //未开始
                case 0:
                    viewHolder.txtCourseStatus.setText("未开始");

                    //是否允许签到出现扫码图标
                    if(allowSignIn ) {
                        //上课前1小时内显示扫码
                        try{
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Strict parsing rejects out-of-range fields instead of rolling them
                            // over. A failure is caught below and leaves only the not-started
                            // text.
                            f.setLenient(false);
                            // Start times carry a T between date and time, which is replaced here
                            // to match the pattern.
                            String formatTime = start_time.replaceAll("T", " ").toString();
                            Date date = f.parse(formatTime);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            long startMilliseconds = cal.getTimeInMillis();
                            long nowMilliseconds = System.currentTimeMillis();
                            // Milliseconds until class starts; nothing more is shown once this is
                            // zero or negative.
                            final long millisUntilFinished = startMilliseconds - nowMilliseconds;
                            if (millisUntilFinished > 0) {
                                // Within one hour (3,600,000 ms) the sign-in or signed-in icon
                                // appears. For a 10:00 start at 09:30 the gap is 1,800,000 ms, so
                                // the icon shows but no countdown starts.
                                if (millisUntilFinished <= 60 * 60 * 1000) {
                                    if (signInStatus == 0) {
                                        viewHolder.imgOperating.setImageResource(R.mipmap.scan);
                                        viewHolder.txtOperatingName.setText("扫码签到");
                                    } else if (signInStatus == 1) {
                                        viewHolder.imgOperating.setImageResource(R.mipmap.signed_in);
                                        viewHolder.txtOperatingName.setText("已签到");
                                    }
                                }
                                //上课前15分钟内显示倒计时
                                if(millisUntilFinished <= 15 * 60 * 1000) {
                                    if (viewHolder.countDownTimer != null) {
                                        viewHolder.countDownTimer.cancel();
                                    }
                                    // Within 15 minutes (900,000 ms), for example 600,000 ms at
                                    // 09:50, a timer counts down to the start. It rewrites the
                                    // status text every second and switches it to in-class when it
                                    // finishes.
                                    viewHolder.countDownTimer = new CountDownTimer(millisUntilFinished, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // The tick's own remaining-time argument, not the
                                            // bind-time value, drives the displayed countdown.
                                            viewHolder.txtCourseStatus.setText(TimeTools.getCountTimeByLong(millisUntilFinished));

                                        }

                                        @Override
                                        public void onFinish() {
                                            viewHolder.txtCourseStatus.setText("上课中");
                                        }
                                    }.start();
                                }
                            }
                        }catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 1:
                    // In class: the icon depends only on whether the user has signed in, and
                    // appears only when sign-in is allowed.
                    viewHolder.txtCourseStatus.setText("上课中");
                    if(allowSignIn) {
                        if(signInStatus ==0){
                            viewHolder.imgOperating.setImageResource(R.mipmap.scan);
                            viewHolder.txtOperatingName.setText("扫码签到");
                        }else if(signInStatus ==1){
                            viewHolder.imgOperating.setImageResource(R.mipmap.signed_in);
                            viewHolder.txtOperatingName.setText("已签到");
                        }
                    }

                    break;
                case 2:

                    // Ended: the text depends on whether an evaluation can still be submitted. A
                    // signed-in user who can answer gets the write-evaluation action, while leave
                    // or absence forces the ended text.
                    if (canAnswer) {
                        viewHolder.txtCourseStatus.setText("未评价");
                    } else {
                        viewHolder.txtCourseStatus.setText("已结束");
                    }

                    if(signInStatus ==1 && canAnswer) {
                          viewHolder.imgOperating.setImageResource(R.mipmap.evaluate);
                          viewHolder.txtOperatingName.setText("写评价");
                    }else  if(signInStatus ==2||signInStatus ==3){
                          viewHolder.txtCourseStatus.setText("已结束");
                          viewHolder.txtCourseStatus.setText( "已结束");
                    }
                    break;
                case 3:
                    // Evaluated: a signed-in user gets the view-my-evaluation action; leave or
                    // absence shows the ended text.
                    if(signInStatus ==1){
                        viewHolder.txtCourseStatus.setText("已评价");
                            viewHolder.imgOperating.setImageResource(R.mipmap.evaluated);
                            viewHolder.txtOperatingName.setText("我的评价");
                    }
                    else  if(signInStatus ==2||signInStatus ==3){
                        viewHolder.txtCourseStatus.setText("已结束");
                        viewHolder.txtCourseStatus.setText( "已结束");
                    }

                    break;
            }

            // Blue icons only for ended or evaluated courses where the user was on leave or
            // absent; every other combination gets red.
            if((status==2||status==3)&& (signInStatus==2||signInStatus==3)){
                viewHolder.imgUserType.setImageResource(R.mipmap.list_user_blue);
                viewHolder.imgAddressType.setImageResource(R.mipmap.list_place_blue);
            }else {
                viewHolder.imgUserType.setImageResource(R.mipmap.list_user_red);
                viewHolder.imgAddressType.setImageResource(R.mipmap.list_place_red);
            }


            // Runs after the switch, so when sign-in is allowed the leave and absence icons
            // replace whatever the switch set.
            if(allowSignIn){
                if(signInStatus==2){ //请假
                    viewHolder.imgOperating.setImageResource(R.mipmap.leave);
                    viewHolder.txtOperatingName.setText("请假");
                }
                else if(signInStatus==3)
                {
                    viewHolder.imgOperating.setImageResource(R.mipmap.absence);
                    viewHolder.txtOperatingName.setText("缺勤");

                }
            }

            // Red card for not-signed and signed-in, blue for leave and absence.
            if(signInStatus==0 ||signInStatus==1){
                viewHolder.llCourseItem.setBackgroundResource(R.mipmap.list_bg_red);
            }
            else if(signInStatus==2||signInStatus==3){
                viewHolder.llCourseItem.setBackgroundResource(R.mipmap.list_bg_blue);
            }


            // Shows only the hour and minute of each end. For example, start …T09:00:00 and end
            // …T10:30:00 give 上课时间：09:00-10:30. If either conversion yields null, or either time
            // is missing, the text is blank.
            if(start_time!=null&&end_time!=null) {
                String s_time=start_time.replace("T"," ");
                String e_time=end_time.replace("T"," ");
                Date sDate=  DateUtil.stringtoDate(s_time,"yyyy-MM-dd HH:mm:ss");
                String st= DateUtil.dateToString(sDate,"HH:mm");
                Date eDate=  DateUtil.stringtoDate(e_time,"yyyy-MM-dd HH:mm:ss");
                String et= DateUtil.dateToString(eDate,"HH:mm");
                if(st==null||et==null)
                    viewHolder.txtCourseTime.setText("");
                else
                    viewHolder.txtCourseTime.setText("上课时间："+st+"-"+et);
            }
            else{
                viewHolder.txtCourseTime.setText("");
            }

            //加载文件Icon
            if((model.getVideoUrl()!=null) && (!model.getVideoUrl().isEmpty())){
                viewHolder.llCourseFileItem.setVisibility(View.VISIBLE);
                viewHolder.imgVideoFile.setVisibility(View.VISIBLE);
            }else{
                viewHolder.llCourseFileItem.setVisibility(View.GONE);
                viewHolder.imgVideoFile.setVisibility(View.GONE);
            }
            // Document icon only after the course has ended and only when the model reports an
            // attached file.
            if((status==2||status==3)&&isContainFile){
                viewHolder.llCourseFileItem.setVisibility(View.VISIBLE);
                viewHolder.imgPPTFile.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imgPPTFile.setVisibility(View.GONE);
            }
            // Null fields show as empty text so a recycled row never keeps another course's
            // values.
            viewHolder.txtCourseName.setText(course_name != null ? course_name : "");
            viewHolder.txtLectureName.setText(lecturer_name != null ? lecturer_name : "");
            viewHolder.txtCoursePlace.setText(course_place != null ? course_place : "");
            viewHolder.txtCourseType.setText(course_type != null ? course_type : "");
            // Passes the whole model as a Serializable extra under TYPE_ALL_DAY_MODEL.
            viewHolder.llCourseInforItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent  intent = new Intent(mContext, CourseInformationActivity.class);
                    Bundle  bundle = new Bundle();
                    bundle.putSerializable("TYPE_ALL_DAY_MODEL", model);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });

            // Uses the status values captured at bind time, so the action matches what this bind
            // displayed.
            viewHolder.imgOperating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sign-in scan applies when the course is not started or in class, the user
                    // has not signed in, and sign-in is allowed.
                    if ((status == 0 || status == 1) && (signInStatus == 0) && allowSignIn) {
                        //扫码签到
                        if (mListencer != null) {
                            mListencer.scanCode(id);
                        }
                    } else {
                        //  课程评价或者课程查看评价
                        if (canAnswer && status == 3 && signInStatus == 1) {
                            //查看评价
                            Intent intent = new Intent(mContext, CourseCommentActivity.class);
                            Bundle bundle = new Bundle();
                            // The screen mode is sent as the enum ordinal, so its meaning depends
                            // on the declaration order of E_Paper_Type.
                            bundle.putInt("pager_type", E_Paper_Type.查看评价.ordinal());
                            bundle.putString("TYPE_COURSE_ID", id);//课程表主键
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mContext.startActivity(intent);
                        } else if (canAnswer && status == 2 && signInStatus == 1) {
                            //课程评价
                            Intent intent = new Intent(mContext, CourseCommentActivity.class);
                            Bundle bundle = new Bundle();
                            // Ended but not yet evaluated: opens the comment screen in write mode
                            // for this course id.
                            bundle.putInt("pager_type", E_Paper_Type.课程评价.ordinal());
                            bundle.putString("TYPE_COURSE_ID", id);//课程表主键
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mContext.startActivity(intent);
                        }
                    }

                }
            });

        }
    }

    /**
     * Replaces any earlier listener; passing null turns sign-in taps into no-ops.
     */
    public void setListencer(ScanCodeListencer mListencer)
    {
        this.mListencer=mListencer;
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still yields a single header row.
        return coureseTabeModels.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        if(position==0)
        {
            return  TYPE_ONE;
        }

       // Positions after 0 are course rows whenever the list has entries.
       if(coureseTabeModels.size()!=0)
           return  TYPE_TWO;

        return TYPE_ONE;
    }


    class  ViewHolder extends RecyclerView.ViewHolder{

        TextView txtCourseTime,txtCourseName,txtLectureName,txtCoursePlace,txtCourseStatus,txtOperatingName,txtCourseType;
        LinearLayout llCourseItem,llCourseInforItem,llCourseFileItem;
        ImageView imgOperating,imgPPTFile,imgVideoFile,imgUserType,imgAddressType;
        /**
         * Each holder owns at most one running timer, cancelled and cleared at the start of every
         * bind.
         */
        CountDownTimer countDownTimer;
        public ViewHolder(View view)
        {
            super(view);
            txtCourseTime=(TextView)view.findViewById(R.id.txt_courese_time);
            txtCourseName=(TextView)view.findViewById(R.id.txt_course_name);
            txtLectureName=(TextView)view.findViewById(R.id.txt_lecturer);
            txtCoursePlace=(TextView)view.findViewById(R.id.txt_address);
            llCourseItem=(LinearLayout)view.findViewById(R.id.ll_course_item);
            llCourseInforItem=(LinearLayout) view.findViewById(R.id.ll_course_infor_item);
            // The countdown view shows both the plain status text and the ticking countdown.
            txtCourseStatus=(TextView)view.findViewById(R.id.txt_countdown);
            txtOperatingName=(TextView)view.findViewById(R.id.txt_opereating_name);
            imgOperating=(ImageView)view.findViewById(R.id.img_scan_code);
            llCourseFileItem=(LinearLayout)view.findViewById(R.id.ll_course_is_file);
            imgPPTFile=(ImageView)view.findViewById(R.id.img_course_ppt_file);
            imgVideoFile=(ImageView)view.findViewById(R.id.img_course_video_file);
            imgUserType=(ImageView)view.findViewById(R.id.img_user_type);
            imgAddressType=(ImageView)view.findViewById(R.id.img_address_type);
            txtCourseType=(TextView)view.findViewById(R.id.txt_course_type);
        }
    }
    /**
     * Holds the header's label, date text and the no-course notice.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        TextView txtDayType,txtDayTime;
        RelativeLayout reNoCourse;
        public HeaderViewHolder(View view)
        {
            super(view);
            txtDayType=(TextView)view.findViewById(R.id.txt_day);
            txtDayTime=(TextView)view.findViewById(R.id.txt_day_time);
            reNoCourse=(RelativeLayout)view.findViewById(R.id.re_no_course);
        }
    }
}
