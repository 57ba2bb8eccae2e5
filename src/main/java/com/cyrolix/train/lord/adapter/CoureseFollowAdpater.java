/*
 * Shows a follow-along practice timetable in a RecyclerView. Row 0 is a header with a label,
 * today's date and weekday, and a no-course notice; each later row shows one TodayBatchlistModel.
 * Rows map to list entries at position minus one, because getItemCount adds one for the header.
 * Each model's sign status picks the action icon and label, and decides whether tapping it passes
 * the model to the ScanFollowCodeListencer set through setFollowListencer. Tapping the row body
 * opens FollowBatchDetailActivity with the batch class id.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.TodayBatchlistModel;
import com.cyrolix.train.lord.ui.FollowBatchDetailActivity;

import java.util.ArrayList;

/**
 * 跟岗课程表Adpater
 */
public class CoureseFollowAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row at position 0; TYPE_TWO marks course rows.
     */
    private static final int TYPE_ONE = 0;
    private static final int TYPE_TWO = 1;
    private Context mContext;
    /**
     * Backing list owned by the adapter; addModels copies entries into it instead of keeping the
     * caller's list.
     */
    private ArrayList<TodayBatchlistModel> todayBatchlistModels;
   /**
    * Optional; while null, taps on an allowed scan button do nothing.
    */
   private ScanFollowCodeListencer mListencer;
    /**
     * Receives the tapped row's model, but only when that row's scan button is in an allowed
     * state.
     */
    public interface ScanFollowCodeListencer{
        void scanFollowCode(TodayBatchlistModel model);
    }

    public CoureseFollowAdpater(Context context )
    {
        mContext=context;
        todayBatchlistModels=new ArrayList<>();
    }

    /**
     * Replaces all rows with the given entries and redraws. A null or empty list returns early, so
     * the existing rows stay and this method cannot clear the list.
     */
    public void addModels(ArrayList<TodayBatchlistModel> todayBatchlistModels1){
        if(todayBatchlistModels1==null||todayBatchlistModels1.size()==0)
            return;
        this.todayBatchlistModels.clear();
        this.todayBatchlistModels.addAll(todayBatchlistModels1);
        notifyDataSetChanged();

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both layouts are inflated with a null parent, so layout params declared on their XML
        // roots are not resolved against the RecyclerView.
        if(viewType==TYPE_ONE)
        {
            View headView=View.inflate(parent.getContext(), R.layout.courese_follow_item,null);
            return new HeaderViewHolder(headView);
        }
        if(viewType==TYPE_TWO)
        {
            View itemView=View.inflate(parent.getContext(), R.layout.courese_day_follow_item,null);

            return new ViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder)
        {
            HeaderViewHolder headerViewHolder=((HeaderViewHolder) holder);
            headerViewHolder.txtDayType.setText("跟岗实践");

            String date= DateUtil.getCurrDate("MM-dd");
            String week=DateUtil.getWeek();
            if(date!=null||week!=null)
            headerViewHolder.txtDayTime.setText(date+" "+week);

            // The no-course notice shows only while the list is empty, which is also the only case
            // where the header is the sole row.
            if(todayBatchlistModels==null ||todayBatchlistModels.size()==0)
            {
                headerViewHolder.reNoCourse.setVisibility(View.VISIBLE);
            }else
            {
                headerViewHolder.reNoCourse.setVisibility(View.GONE);
            }

        }else if(holder instanceof  ViewHolder){
            ViewHolder viewHolder=(ViewHolder)holder;
            // Subtract one because position 0 is the header; for example, position 3 reads the
            // model at index 2.
            final TodayBatchlistModel model=todayBatchlistModels.get(position - 1);
            viewHolder.txtCourseTime.setText(model.getFollowTimespan());
            viewHolder.txtCourseName.setText(model.getBatchName());
            viewHolder.txtCourseType.setText(model.getClassName());
            viewHolder.txtCourseIntro.setText(model.getIntro());
            //未签到
            if(model.getSignStatus()==0){
                //允许展示签到布局
                viewHolder.llScan.setVisibility(View.VISIBLE);
                viewHolder.imgOperating.setImageResource(R.mipmap.scan);
                viewHolder.txtOperatingName.setText("扫码签到");

                //允许签到
                setScanClick(viewHolder,model,true);

            }else if(model.getSignStatus()==1){    //已签到
                viewHolder.llScan.setVisibility(View.VISIBLE);
                // Signed in: the value DateUtil.timeSub gives for sign-in time versus now decides
                // the action. At 1800 or more the button becomes a clickable sign-out; at 1799 it
                // still reads signed-in and taps are ignored.
                String now_time= DateUtil.getNow();
                long minute=DateUtil.timeSub(model.getSigninTime(),now_time);
                //超过半小时,显示扫码签退
                if(minute>=1800){
                    viewHolder.imgOperating.setImageResource(R.mipmap.scan);
                    viewHolder.txtOperatingName.setText("扫码签退");
                    setScanClick(viewHolder,model,true);

                }else{//没有超过半小时,显示已签到
                    viewHolder.imgOperating.setImageResource(R.mipmap.signed_in);
                    viewHolder.txtOperatingName.setText("已签到");

                    setScanClick(viewHolder,model,false);

                }

            }
            else if(model.getSignStatus()==2){    //已签退
                // Signed out: a completed label with the signed-in icon, and taps are ignored.
                viewHolder.imgOperating.setImageResource(R.mipmap.signed_in);
                viewHolder.llScan.setVisibility(View.VISIBLE);
                viewHolder.txtOperatingName.setText("已完成");

                setScanClick(viewHolder,model,false);

            }
            // Reassigned on every bind so a recycled holder opens the detail for its current
            // model, not an earlier one.
            viewHolder.llCourseInforItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FollowBatchDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("batch_class_id", model.getBatchClassId());
                    intent.putExtras(bundle);
                    // SINGLE_TOP reuses the detail screen if it is already on top of the task
                    // instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    //设置签到Click
    private void setScanClick(ViewHolder viewHolder,final TodayBatchlistModel model,final boolean isAllowScan){
        // Replaces the listener on each bind so the captured model and permission match this row.
        // When isAllowScan is false the tap is swallowed.
        viewHolder.imgOperating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllowScan) {
                    if (mListencer != null) {
                        mListencer.scanFollowCode(model);
                    }
                }
            }
        });
    }


    public void setFollowListencer(ScanFollowCodeListencer mListencer)
    {
        this.mListencer=mListencer;
    }

    @Override
    public int getItemCount() {
        // One extra for the header, so an empty list still yields a single header row.
        return todayBatchlistModels.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        if(position==0)
        {
            return  TYPE_ONE;
        }

        // Any position after 0 is a course row while the list has entries. The final TYPE_ONE
        // applies only to an empty list, where no such position exists.
        if(todayBatchlistModels.size()!=0)
            return  TYPE_TWO;

        return TYPE_ONE;
    }


    /**
     * Holds a course row's views, looked up once at creation so binding does not search the view
     * tree each time.
     */
    class  ViewHolder extends RecyclerView.ViewHolder{

        TextView txtCourseTime,txtCourseName,txtCourseType,txtOperatingName,txtCourseIntro;
        LinearLayout llCourseInforItem,llScan;
        ImageView imgOperating;
        public ViewHolder(View view)
        {
            super(view);
            txtCourseTime=(TextView)view.findViewById(R.id.txt_courese_time);
            txtCourseName=(TextView)view.findViewById(R.id.txt_course_name);
            llCourseInforItem=(LinearLayout) view.findViewById(R.id.ll_course_infor_item);
            txtOperatingName=(TextView)view.findViewById(R.id.txt_opereating_name);
            imgOperating=(ImageView)view.findViewById(R.id.img_scan_code);
            txtCourseType=(TextView)view.findViewById(R.id.txt_course_type);
            txtCourseIntro=(TextView)view.findViewById(R.id.txt_course_Intro);
            llScan=(LinearLayout)view.findViewById(R.id.ll_courese_no_start);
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
