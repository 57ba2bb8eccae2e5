/*
 * Runs a student's course page: it loads the student's classes, picks the one saved as selected
 * (or the first one), and fills the notices, today's courses, the date-grouped schedule and the
 * follow-post batches from separate asynchronous requests. onCreateView calls initView and then
 * initData, and initData ends in getDicModels. getDicModels lists the classes and passes the
 * result to initDicModels. initDicModels saves the chosen term and class ids and then starts the
 * detail requests, which read those ids back through LocalRescources. Pull-to-refresh, EventBus
 * events and a check-in with result "0" or "1" all rerun getDicModels(false). A scan button stores
 * its target ids and mType, asks for camera permission, starts CaptureActivity for a result, and
 * onActivityResult posts the scanned text as a check-in.
 */
package com.cyrolix.train.lord;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.NaturalDeserializer;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.dialog.EvaluateTipsDialog;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.CoureseAllDayAdpater;
import com.cyrolix.train.lord.adapter.CoureseFollowAdpater;
import com.cyrolix.train.lord.adapter.CoureseTheDayAdpater;
import com.cyrolix.train.lord.adapter.CourseNoReadNewsAdpater;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.AddFollowSignInModel;
import com.cyrolix.train.lord.model.AddSignInModel;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.CourseTableModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.E_Message_Type;
import com.cyrolix.train.lord.model.E_Paper_Type;
import com.cyrolix.train.lord.model.MessageModel;
import com.cyrolix.train.lord.model.TodayBatchlistModel;
import com.cyrolix.train.lord.ui.CourseCommentActivity;
import com.cyrolix.train.lord.ui.CourseInformationActivity;
import com.cyrolix.train.lord.ui.CoursePromptActivity;
import com.cyrolix.train.lord.ui.FollowSignUpActivity;
import com.cyrolix.train.scancode.CaptureActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * overview:课程
 */

public class CourseFragment extends Fragment implements
                                    OnRefreshListener,
                                    View.OnClickListener,
                                    CoureseTheDayAdpater.ScanCodeListencer,//当天签到
                                    CoureseFollowAdpater.ScanFollowCodeListencer,//跟岗签到
                                   EasyPermissions.PermissionCallbacks//动态权限
{

    /**
     * Log tag for every failure and error-status line written by the request callbacks below; it
     * is the fully qualified class name.
     */
    private static  final String TAG=CourseFragment.class.getName();

    /**
     * Title text showing the selected class name. initDicModels, onEventRefreshTitle and the
     * no-class branch write it, using an empty string when the name is null.
     */
    private   TextView  mTxtSemesterInformation;
    /**
     * Clicking this header goes to onClick, which opens the class picker dialog.
     */
    private   LinearLayout  mLlSemesterInformation;//半个月课程表，期次选择框
    private   RecyclerView  mRecyclerviewNews;//通知公告
    private   RecyclerView  mRecyclerviewTheDayCourese;//当天的课程
    private   RecyclerView  mRecyclerviewAllDayCourese;//范围内的课程

    private   SmartRefreshLayout mSmartRefresh;//刷新
    private   CourseNoReadNewsAdpater  mNewsAdpater;//未读信息
    private   CoureseTheDayAdpater     mTheDayAdpater;//当天课程
    private   CoureseAllDayAdpater     mCoureseAllDayAdpater;//整个的排课信息
    /**
     * Set only by initDicModels, and only from a non-empty class list. onClick reads it to fill
     * the picker, so the picker cannot open until one class-list load has succeeded.
     */
    private   ArrayList<ClassModel>    mClassModels;//学生所有期次
    private   RelativeLayout           mReNoClass;//没有课程的提示
    private   RelativeLayout           mReInformationPrompt;//信息更新提示
    /**
     * Built again on each click while it is not showing. A title refresh sets it to null, so the
     * next click builds it from the current class list.
     */
    private   CourseDialog             mCourseDialog;//半个月课程期次选择
    private   EvaluateTipsDialog       mEvaluateTipsDialog;//未读评价消息
    private   ImageView                mImgMasked,mImgInfromationPrompt,mImgNoClass;
    /**
     * Set by the title-refresh event and used once by initDicModels. That method posts the 首页切换班级
     * message and clears the flag, so one event produces one message.
     */
    private   boolean                  isRefreshTitle;//是否更新了title
    private   View                     view;
    private   CoureseFollowAdpater         followAdpater;
    private   RecyclerView                 mRecyclerviewFollowCourese;
    private   LinearLayout                 mLlFollow;

    //extras
    private  static final int RESULT_TYPE_SCAN_CODE = 100;
    /**
     * Intent extra key under which CaptureActivity receives the course table id.
     */
    private  static final String COURSE_TABLE_ID = "TYPE_COURSE_ID";
    /**
     * Course table id of the today-course row whose scan button was pressed last. scanCode writes
     * it; setTodayScan and postCheckIn read it, and postCheckIn stops when it is still null or
     * empty.
     */
    private String courseId = null;

    private static final int RESULT_TYPE_FOOLOW_SCAN_CODE = 101;
    /**
     * batchId and followClassId hold the follow-post batch chosen through scanFollowCode. They are
     * copied into the follow check-in request body as they are.
     */
    private String batchId;
    private String followClassId;


    /**
     * Loading spinner shared by both check-in requests. showLoadingDialog creates it on first use,
     * and onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog mDialog;

    /**
     * Maps a permission name to a granted flag and is filled by onPermissionsGranted. Nothing ever
     * removes entries, so they stay across permission requests for the life of the fragment.
     */
    private HashMap<String,Boolean> map = new HashMap<>();

    /**
     * Result code the scanner activity must return. onActivityResult ignores any other result code
     * and only passes the call to the superclass.
     */
    public static final int RESULT_CODE_QR_SCAN = 0xA1;

    /**
     * Tells which scan the pending camera permission is for: 1 means a today-course check-in and 2
     * a follow-post check-in. It is set before postPermissions and read again after an
     * asynchronous grant.
     */
    private int mType;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Both @Subscribe methods therefore receive
        // events for the whole life of the fragment, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        // initView must run before initData, because initData attaches adapters to the
        // RecyclerViews that initView looks up.
        initView(view);
        initData();
        // Detaches the view if it already has a parent, because Android throws when a view that
        // still has a parent is added to another container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 数据初始化
     */
    private void initData(){
         //未读信息
        mRecyclerviewNews.setHasFixedSize(true);
        // This method runs at creation and again on every title-refresh event. Each run builds new
        // adapters, so the lists show empty until the new requests answer.
        mRecyclerviewNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNewsAdpater=new CourseNoReadNewsAdpater(getActivity(),mImgMasked);
        mRecyclerviewNews.setAdapter(mNewsAdpater);
        //范围的排课信息
        mRecyclerviewAllDayCourese.setHasFixedSize(true);
        mRecyclerviewAllDayCourese.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCoureseAllDayAdpater=new CoureseAllDayAdpater(getActivity());
        mRecyclerviewAllDayCourese.setAdapter(mCoureseAllDayAdpater);
        //跟岗课程
        mRecyclerviewFollowCourese.setHasFixedSize(true);
        mRecyclerviewFollowCourese.setLayoutManager(new LinearLayoutManager(getActivity()));
        followAdpater = new CoureseFollowAdpater(getActivity());
        mRecyclerviewFollowCourese.setAdapter(followAdpater);
        // Rows of the follow adapter report their scan button to scanFollowCode on this fragment.
        followAdpater.setFollowListencer(this);

        // true marks a first load, which lets initNoReadNews open the evaluation tips dialog.
        // Pull-to-refresh, events and check-ins pass false.
        getDicModels(true);
    }

    /**
     * 获得学生所有期次
     */
    private void  getDicModels(final boolean  isFirst){
        // Every full reload starts here. Without a stored student id nothing is requested, and the
        // page keeps its previous content.
        String studentId=LocalRescources.getInstance().getStduentId();
        if (studentId==null||studentId.isEmpty()){
            return;
        }
        String  urlAddress=CourseMethod.getClassListByStudent(studentId);//得到请求地址
        if (urlAddress==null||urlAddress.isEmpty()){
            return;
        }
        HttpUtil http=new HttpUtil();
        http.sendTokenGetAsyncRequest(urlAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body is parsed into a result model. Status 1 carries the data, status 4
                    // is passed to GrowingUtil.isPromptGoLogin, and any other status is only
                    // logged.
                    HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus()==1){
                        Gson gson=new Gson();
                        ArrayList<ClassModel> dicModelList=gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<ClassModel>>(){}.getType());
                        // A non-empty list shows the refreshable content and goes to
                        // initDicModels, which picks the class and starts the detail requests.
                        if (dicModelList!=null&&dicModelList.size()>0){
                            mReNoClass.setVisibility(View.GONE);
                            mSmartRefresh.setVisibility(View.VISIBLE);//刷新
                            initDicModels(dicModelList,isFirst);
                        }else{
                            // With no classes the empty-state view is shown, but the three detail
                            // requests still run with whatever class id LocalRescources already
                            // holds. Each of them returns early when that id is null.
                            mReNoClass.setVisibility(View.VISIBLE);
                            mSmartRefresh.setVisibility(View.GONE);//不刷新
                            getNoReadNews(isFirst);//获得未读大字报
                            getTheDayCourese();//获得当天的排课信息
                            getAllDayCourse();//获得整个的排课信息
                        }
                    }else if (httpResultModel.getResponseStatus()==4){
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    }else{
                        Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException exception){exception.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only writes a log line; no view changes and no retry is made.
                Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());
            }
        });
    }

    /**
     * 跟岗课程
     * @param termId 期次id
     */
    private void  getNoStartFollowBatchList(String termId){
        // A null or empty term id sends no request, so the follow section keeps its last state.
        if (TextUtils.isEmpty(termId)){
            return;
        }
        String  urlAddress=CourseMethod.getNoStartFollowBatchList(termId);//得到请求地址
        if (urlAddress==null||urlAddress.isEmpty()){
            return;
        }
        HttpUtil http=new HttpUtil();
        http.sendTokenGetAsyncRequest(urlAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Any status other than 1 is dropped without logging or a login prompt.
                    if (httpResultModel.getResponseStatus()==1){
                        Gson gson=new Gson();
                        ArrayList<DicModel> dicModelList=gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<DicModel>>(){}.getType());
                        // A non-empty list rebuilds the follow rows. An empty list hides the whole
                        // section, but a null list is not hidden here because the check treats it
                        // like an empty list only for the first branch.
                        if (dicModelList!=null&&dicModelList.size()>0){
                            addItemFollowCourse(dicModelList);
                        }else{
                            mLlFollow.setVisibility(View.GONE);
                        }
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException exception){exception.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());
            }
        });
    }

    /**
     * 显示未开始的跟岗期次
     * @param models 跟岗期次列表
     */
    private void addItemFollowCourse(ArrayList<DicModel> models) {
        // removeAllViews runs before adding, so repeated refreshes do not stack up rows. For
        // example, two batches returned on each of two refreshes still show two rows.
        mLlFollow.setVisibility(View.VISIBLE);
        mLlFollow.removeAllViews();
        for (final DicModel dicModel:models){
            // Inflated with mLlFollow as parent but not attached, so the layout params come from
            // mLlFollow. addView then attaches the row.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.follow_course_item, mLlFollow, false);
            TextView   tv_display_name = (TextView) view.findViewById(R.id.tv_display_name);
            TextView   tv_see_follow_course = (TextView) view.findViewById(R.id.tv_see_follow_course);
            tv_display_name.setText(dicModel.getDisplayName());
            tv_see_follow_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),FollowSignUpActivity.class);
                    // The row's batch id goes to FollowSignUpActivity under the key batch_id.
                    // dicModel is final, so each listener keeps its own row.
                    intent.putExtra("batch_id",dicModel.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            mLlFollow.addView(view);
        }
    }

    /**
     * 显示选中的班级并加载其数据
     * @param dicModels 学生所有班级
     */
    private void initDicModels(ArrayList<ClassModel> dicModels,boolean isFirst) {
        // The list replaces mClassModels, and that list then feeds the class picker.
        if (dicModels!=null&&dicModels.size()!=0){
            mClassModels=dicModels;
            // For example, if the stored class id equals the id of the second element, selIndex
            // becomes 1. If the id is missing or matches nothing, selIndex stays 0 and the first
            // class is shown.
            int selIndex=0;
            String selIdClass=LocalRescources.getInstance().getSelClassId();//存在本地的班级id
            if (selIdClass!=null&&!selIdClass.isEmpty()){
                int  modelSize=dicModels.size();
                for (int i=0;i<modelSize;i++){
                    if (selIdClass.equals(dicModels.get(i).getId())){
                        selIndex=i;
                        break;
                    }
                }
            }
            ClassModel selClassModel= dicModels.get(selIndex);//有则显示选中那条，无则显示第一条
            String  selTerm=selClassModel.getTermName();
            String  selClass=selClassModel.getId();
            String  selTermId=selClassModel.getTermId();
            String  className=selClassModel.getClassName();
            if (className==null){
                className="";
            }
            mTxtSemesterInformation.setText(className);//班级名字

            // The term id and organizer id are stored in LocalRescources before the detail
            // requests below read the selected ids.
            LocalRescources.getInstance().setAddTopicSelTermId(selTermId);

            LocalRescources.getInstance().setOrginazerId(selClassModel.getOrganizerId());//设置学生主办方

            // The term id, term name and class id are each written to the student preference file
            // only when non-null, so a null value leaves the earlier entry in place.
            if (selTermId!=null){
                ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student),
                        BaseAppliaction.context.getResources().getString(R.string.key_value_termId),selTermId);
            }

            if (selTerm!=null){//期次名字
                ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student),
                        BaseAppliaction.context.getResources().getString(R.string.key_value_termname),selTerm);
            }
            if (selClass!=null){//班级id
                ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student),
                        BaseAppliaction.context.getResources().getString(R.string.key_value_sel_class_Id),selClass);
            }else{
                // A selected class without an id shows the empty state and the title 课程安排, yet the
                // detail requests below still run.
                mReNoClass.setVisibility(View.VISIBLE);
                mSmartRefresh.setVisibility(View.GONE);
                mTxtSemesterInformation.setText("课程安排");
            }
            // Fires only after a title-refresh event, telling other subscribers that the class
            // switched.
            if (isRefreshTitle){
                isRefreshTitle=false;
                MessageEvent messageEvent=new MessageEvent();
                messageEvent.setType(E_Eventbus_Type.首页切换班级.ordinal());
                EventBus.getDefault().post(messageEvent);
            }
            // These five requests are independent and asynchronous. Their responses can arrive in
            // any order, and each one updates only its own part of the page.
            getNoStartFollowBatchList(selTermId);
            getNoReadNews(isFirst);//未读大字报
            getTheDayCourese();//当天排课信息
            getAllDayCourse();//整个的排课信息
            getMyTodayBatchList();
        }
    }

    /**
     * 控件初始化
     * @param view 根布局
     */
    private  void  initView(View view){
        mTxtSemesterInformation=(TextView) view.findViewById(R.id.txt_semester_information);
        mLlSemesterInformation=(LinearLayout) view.findViewById(R.id.ll_semester_information);
        // Clicks on the class header and on the information prompt both go to onClick.
        mLlSemesterInformation.setOnClickListener(this);

        mImgInfromationPrompt=(ImageView) view.findViewById(R.id.img_infromation_prompt);
        mReInformationPrompt=(RelativeLayout) view.findViewById(R.id.re_information_prompt);
        mReInformationPrompt.setOnClickListener(this);

        mImgNoClass=(ImageView) view.findViewById(R.id.img_no_class);
        mReNoClass=(RelativeLayout) view.findViewById(R.id.re_no_class);

        mSmartRefresh=(SmartRefreshLayout) view.findViewById(R.id.smart_refresh);//刷新
        mRecyclerviewNews=(RecyclerView) view.findViewById(R.id.recyclerview_news);
        // Pull-to-refresh calls onRefresh on this fragment.
        mSmartRefresh.setOnRefreshListener(this);//刷新
        mRecyclerviewTheDayCourese=(RecyclerView) view.findViewById(R.id.recyclerview_the_day_courese);
        mRecyclerviewAllDayCourese=(RecyclerView) view.findViewById(R.id.recyclerview_all_day_courese);
        // The cover image is passed to CourseNoReadNewsAdpater in initData.
        mImgMasked= (ImageView) view.findViewById(R.id.img_masked);//遮盖
        mLlFollow = (LinearLayout) view.findViewById(R.id.ll_follow);//跟岗课程
        mRecyclerviewFollowCourese = (RecyclerView) view.findViewById(R.id.recyclerview_follow_courese);//跟岗课程
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Passes false so a pull-to-refresh does not open the evaluation tips dialog again.
        getDicModels(false);//刷新所有数据
        // This runs as soon as the requests are sent, so the refresh indicator stops before the
        // data arrives.
        closeRefresh();
    }

    /**
     * 刷新完成
     */
    private void   closeRefresh(){
        // Ends whichever of refresh or load-more is running. Before initView has set mSmartRefresh
        // it does nothing.
        if (mSmartRefresh!=null){
            if (mSmartRefresh.isRefreshing()){
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()){
                mSmartRefresh.finishLoadmore();
            }
        }
    }
    /**
     * 获得学生未读大字报信息
     */

    public void getNoReadNews( boolean isFirst){
        String selIdClass=LocalRescources.getInstance().getSelClassId();//存在本地的班级id
        String studentId=LocalRescources.getInstance().getStduentId();
        // Only null ids stop the request; an empty string is still passed to CourseMethod.
        if (selIdClass==null||studentId==null){
            return;
        }
        String  urlAddress=CourseMethod.getUnReadMessageList(selIdClass,studentId);//得到请求地址
        if (urlAddress==null||urlAddress.isEmpty()){
            return;
        }
        HttpUtil http=new HttpUtil();
        http.sendTokenGetAsyncRequest(urlAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus()==1){
                        Gson gson=new Gson();
                        ArrayList<MessageModel> dicModelList=gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<MessageModel>>(){}.getType());
                        if (dicModelList!=null&&dicModelList.size()>0){
                            // A non-empty list goes to initNoReadNews together with the first-load
                            // flag.
                            initNoReadNews(dicModelList,isFirst);
                        }else{
                            // An empty unread list clears any unread items shown before, and
                            // with them the notice red dot.
                            if (mNewsAdpater!=null){
                                mNewsAdpater.delItemModels();
                            }
                            mImgInfromationPrompt.setVisibility(View.GONE);
                        }
                    }else if (httpResultModel.getResponseStatus()==4){
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    }else{
                        Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException exception){exception.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());
            }
        });
    }

    /**
     * 初始化大字报信息列表
     * @param messageModels 未读信息
     */
    private void initNoReadNews(ArrayList<MessageModel>  messageModels,boolean isFirst) {
        // Without an adapter nothing happens: no list update, no red dot change and no dialog.
        if (mNewsAdpater!=null){
            mNewsAdpater.addModels(messageModels);
            boolean isEvluate=false;
            for (MessageModel messageModel:messageModels){
                // Any message whose type value is 2 turns on the header red dot; a list with none
                // turns it off.
                if (messageModel.getMessageType()==2){//有评价未读
                    isEvluate=true;
                }
            }
            if (isEvluate){
                mImgInfromationPrompt.setVisibility(View.VISIBLE);//头部带有红点
            }else{
                mImgInfromationPrompt.setVisibility(View.GONE);
            }
            MessageModel messageModel=null;
            /**
             * 有未读证明信息，评价和通知2种
             */
            for (MessageModel messageModel1:messageModels){
                if (messageModel1.getMessageType()!= E_Message_Type.通知公告.ordinal()){//如果不是通知公告
                    messageModel=messageModel1;
                    break;
                }
            }
            // The dialog appears only on a first load, so refreshes and events that pass false do
            // not show it again.
            if (messageModel!=null&&isFirst){//有未读证明信息
                mEvaluateTipsDialog=new EvaluateTipsDialog(getActivity(),R.style.dialogP,messageModel,
                        new EvaluateTipsDialog.onEvaluateTipsListener() {
                    @Override
                    public void evaluateTips(MessageModel messageModel) {
                        // The dialog is closed before the evaluation page opens, so it is not left
                        // behind when the user returns.
                        mEvaluateTipsDialog.dismiss();
                        goEvaluateTips(messageModel);
                    }
                });
                mEvaluateTipsDialog.show();
            }
        }
    }

    /**
     * 点击下去,进入评价页面
     * @param messageModel 未读消息
     */
    private   void  goEvaluateTips(MessageModel messageModel){
        if (messageModel==null){return;}
        // Notices cause no navigation; only the other message types open the evaluation page.
        if (messageModel.getMessageType()!= E_Message_Type.通知公告.ordinal()) {//如果不是通知公告
            Intent intent=new Intent(getActivity(),CourseCommentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle=new Bundle();
            // Maps the message type to a page type. For example, 期次评价 becomes 整体评价, 跟岗评价 stays
            // 跟岗评价, 返岗评价 becomes 返岗问卷, and any unmatched type falls back to 课程评价.
            bundle.putInt("pager_type",messageModel.getMessageType()== E_Message_Type.期次评价.ordinal()?
                    E_Paper_Type.整体评价.ordinal():
                    messageModel.getMessageType()== E_Message_Type.课程评价.ordinal()?
                            E_Paper_Type.课程评价.ordinal():
                            messageModel.getMessageType()== E_Message_Type.跟岗评价.ordinal()?
                                    E_Paper_Type.跟岗评价.ordinal():
                                    messageModel.getMessageType()== E_Message_Type.返岗评价.ordinal()?
                                            E_Paper_Type.返岗问卷.ordinal():E_Paper_Type.课程评价.ordinal());//课程评价
            // The message id goes under TYPE_COURSE_ID, the same key string as COURSE_TABLE_ID.
            bundle.putString("TYPE_COURSE_ID",messageModel.getMessageId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * 获得当天的排课信息
     */

    public void   getTheDayCourese(){
        String   selIdClass=LocalRescources.getInstance().getSelClassId();//存在本地的班级id
        String   studentId=LocalRescources.getInstance().getStduentId();
        // Needs the stored class id and student id; without either of them today's list is left as
        // it is.
        if (selIdClass==null||studentId==null){
            return;
        }
        String  urlAddress=CourseMethod.getTodayCourseList(selIdClass,studentId);//得到请求地址
        if (urlAddress==null||urlAddress.isEmpty()){
            return;
        }
        HttpUtil http=new HttpUtil();
        http.sendTokenGetAsyncRequest(urlAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus()==1){
                        Gson gson=new Gson();
                        ArrayList<CourseTableModel> dicModelList=gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<CourseTableModel>>(){}.getType());
                        // An empty but non-null list still reaches initCoureseTableModel, which
                        // replaces today's list with an empty one.
                        if (dicModelList!=null){
                            initCoureseTableModel(dicModelList);
                        }
                    }else if (httpResultModel.getResponseStatus()==4){
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    }else{
                        Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException exception){exception.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());
            }
        });
    }

    /**获得学生当天跟岗
     *
     */

    public void getMyTodayBatchList(){
        // Unlike the other detail requests, this one is keyed by the selected term id rather than
        // the class id.
        String   selTermId=LocalRescources.getInstance().getSelTermId();
        String   studentId=LocalRescources.getInstance().getStduentId();
        if (selTermId==null||studentId==null){
            return;
        }
        String  urlAddress=CourseMethod.getMyTodayBatchList(selTermId,studentId);//得到请求地址
        if (urlAddress==null||urlAddress.isEmpty()){
            return;
        }
        HttpUtil http=new HttpUtil();
        http.sendTokenGetAsyncRequest(urlAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus()==1){
                        Gson gson=new Gson();
                        ArrayList<TodayBatchlistModel> dicModelList=gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<TodayBatchlistModel>>(){}.getType());
                        if (dicModelList!=null){
                            // A non-empty list fills the follow adapter and shows its
                            // RecyclerView, while an empty or null list hides it. If followAdpater
                            // is null, the visibility is left unchanged.
                            if (dicModelList.size()>0){
                                if (followAdpater!=null){
                                    followAdpater.addModels(dicModelList);
                                    mRecyclerviewFollowCourese.setVisibility(View.VISIBLE);
                                }
                            }else{
                                mRecyclerviewFollowCourese.setVisibility(View.GONE);
                            }
                        }else{
                            mRecyclerviewFollowCourese.setVisibility(View.GONE);
                        }
                    }else if (httpResultModel.getResponseStatus()==4){
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    }else{
                        Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException exception){exception.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());
            }
        });
    }

    /**
     * 初始化当天课程的数据
     * @param dicModelList 当天课程
     */
    private void initCoureseTableModel(ArrayList<CourseTableModel> dicModelList) {
        // Each call sets a new layout manager and a new adapter built from this list. The listener
        // must be set again so the new rows' scan buttons reach scanCode.
        mRecyclerviewTheDayCourese.setHasFixedSize(true);
        mRecyclerviewTheDayCourese.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTheDayAdpater=new CoureseTheDayAdpater(dicModelList,getActivity());
        mTheDayAdpater.setListencer(this);
        mRecyclerviewTheDayCourese.setAdapter(mTheDayAdpater);
    }

    /**获得一定签到时间内的排课信息
     *
     */
    public void    getAllDayCourse(){
        String   selIdClass=LocalRescources.getInstance().getSelClassId();//存在本地的班级id
        String   studentId=LocalRescources.getInstance().getStduentId();
        if (selIdClass==null||studentId==null){
            return;
        }
        String  urlAddress=CourseMethod.getCourseListByClass(selIdClass,studentId);//得到请求地址
        if (urlAddress==null||urlAddress.isEmpty()){
            return;
        }
        HttpUtil http=new HttpUtil();
        http.sendTokenGetAsyncRequest(urlAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus()==1){
                        // Unlike the other requests, this parse uses a Gson built with
                        // NaturalDeserializer registered for Map.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Map.class, new NaturalDeserializer())
                                .create();
                        // Each key is a date-time string and each value is the list of courses for
                        // that key.
                        HashMap<String,ArrayList<CourseTableModel>> dicModelListMap=gson.fromJson(httpResultModel.getData(),
                                new TypeToken<HashMap<String,ArrayList<CourseTableModel>>>(){}.getType());
                        // A null or empty map skips the update, so the adapter keeps the schedule
                        // it showed before.
                        if (dicModelListMap!=null&&dicModelListMap.size()>0){
                            initAllCoureseTableModel(dicModelListMap);
                        }
                    }else if (httpResultModel.getResponseStatus()==4){
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    }else{
                        Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }catch (NullPointerException exception){exception.printStackTrace();}
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());
            }
        });
    }

    /**
     * 按日期排序后显示所有的排课信息
     * @param dicModelList 日期到课程列表的映射
     */
    private void  initAllCoureseTableModel(HashMap<String,ArrayList<CourseTableModel>> dicModelList){
        // A HashMap has no defined order, so its entries are copied into a list and sorted before
        // display.
        List<Map.Entry<String, ArrayList<CourseTableModel>>> infoIds = new ArrayList<Map.Entry<String, ArrayList<CourseTableModel>>>(dicModelList.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, ArrayList<CourseTableModel>>>() {
            @Override
            public int compare(Map.Entry<String, ArrayList<CourseTableModel>> stringCourseTableModelEntry, Map.Entry<String, ArrayList<CourseTableModel>> t1) {
                // Replacing T with a space makes a key in the form yyyy-MM-ddTHH:mm:ss match the
                // pattern that stringtoDate is given below.
                String  date1=stringCourseTableModelEntry.getKey().replaceAll("T"," ");
                String  date2=t1.getKey().replaceAll("T"," ");
                long   diffSecond=DateUtil.dayDiff(DateUtil.stringtoDate(date1,"yyyy-MM-dd HH:mm:ss"),
                        DateUtil.stringtoDate(date2,"yyyy-MM-dd HH:mm:ss"));
                // If dayDiff of the first key against the second is positive, the first entry is
                // placed first; in every other case it is placed after. The comparator never
                // returns 0.
                if (diffSecond>0){
                    return -1;
                }
                return 1;
            }
        });
        // Flattens the sorted entries into header rows of type 0 and course rows of type 1. For
        // example, keys with two courses and with none give header, course, course, header: four
        // rows in all.
        ArrayList<RecycleViewItemData> recycleViewItemData=new ArrayList<>();
        for (Map.Entry<String, ArrayList<CourseTableModel>> stringCourseTableModelEntry:infoIds){
            String  key=stringCourseTableModelEntry.getKey();
            recycleViewItemData.add(new RecycleViewItemData(key,0));
            ArrayList<CourseTableModel> courseTableModels=stringCourseTableModelEntry.getValue();
            if (courseTableModels!=null&&courseTableModels.size()>0){
                for (CourseTableModel courseTableModel:courseTableModels){
                    recycleViewItemData.add(new RecycleViewItemData(courseTableModel,1));
                }
            }
        }
        if (mCoureseAllDayAdpater!=null){
            // The flattened rows are given to the adapter in one call.
            mCoureseAllDayAdpater.addModels(recycleViewItemData);
        }
    }

    @Override
    public void onClick(View view) {
        int  id=view.getId();
        switch (id){
            case R.id.ll_semester_information:
                // A click while the picker is already showing is ignored.
                if (mCourseDialog!=null&&mCourseDialog.isShowing()){

                }else{
                    // Without a loaded class list no dialog is created and the click does nothing.
                    if (mClassModels!=null&&mClassModels.size()>0){
                        mCourseDialog=new CourseDialog(getActivity(),R.style.MyDialogStyle,mClassModels);
                        mCourseDialog.show();
                        mCourseDialog.setCanceledOnTouchOutside(true);
                    }
                }
                break;
            case R.id.re_information_prompt://信息更新提示
                goPrompt();
                break;
        }
    }

    /**
     * 进入信息更新提示界面
     */
    private void  goPrompt(){
        // Opening the prompt page clears the header red dot first.
        if (mImgInfromationPrompt.getVisibility()== View.VISIBLE){
            mImgInfromationPrompt.setVisibility(View.GONE);
        }
        Intent intent= new Intent(getContext(), CoursePromptActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 收到刷新事件时重新加载课程数据
     * @param eventData 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onEventChange(EventData eventData){
        // Both subscriber methods accept EventData, so each post reaches both. Only the type
        // string decides which one acts.
        if (eventData!=null){
            switch (eventData.getEventType()){
                case "TYPE_COURSE_FRAGMENT_REFRESH":
                case "TYPE_CHANGE_DATE":
                case "TYPE_COURSE_CHECK_IN_SUCCESS"://课程 签到成功
                    // Reload, check-in success and date change events all reload everything
                    // without the evaluation dialog.
                    getDicModels(false);
                    closeRefresh();
                    break;
            }
        }
    }

    /**
     * 刷新标题
     * @param eventData 带班级名字的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onEventRefreshTitle( EventData<String>  eventData){
        if (eventData!=null){
            switch (eventData.getEventType()){
                case "TYPE_COURSE_FRAGMENT_TITLE_REFRESH"://刷新标题
                    // Makes the next initDicModels post the class-switch message.
                    isRefreshTitle=true;
                    String  classNname=eventData.getT();
                    if (classNname==null){
                        classNname="";
                    }
                    mTxtSemesterInformation.setText(classNname);
                    // Dropping the old dialog makes the next click build it from the reloaded
                    // class list.
                    mCourseDialog=null;
                    // initData rebuilds all adapters and calls getDicModels(true), so the
                    // evaluation tips dialog may appear again after a class switch.
                    initData();
                    closeRefresh();
                    break;
            }
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so no events are delivered
        // after destruction.
        EventBus.getDefault().unregister(this);
        if(mDialog!=null&&mDialog.isShowing())
        {
            mDialog.dismiss();
        }
        // Also closes any dialog GrowingUtil is holding, such as a login prompt opened by a
        // status-4 response.
        GrowingUtil.getInstance().closeDialog();
    }

    //==============================================签到===========================================

    @Override
    public void scanCode(String courseTableId) {
        // The id is stored before the permission check because the grant may arrive later in a
        // separate callback that only reads fields.
        courseId = courseTableId;
        mType = 1;
        postPermissions();
    }

    private void setTodayScan() {
        // Started for a result with RESULT_TYPE_SCAN_CODE, so onActivityResult routes the scanned
        // text to postCheckIn.
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        intent.putExtra(COURSE_TABLE_ID,courseId);
        startActivityForResult(intent,RESULT_TYPE_SCAN_CODE);
    }

    //跟岗
    @Override
    public void scanFollowCode(TodayBatchlistModel batchlistModel) {
        // The batch ids are kept for postFollowCheckIn, and mType 2 sends the permission path to
        // setFollowScan.
        batchId = batchlistModel.getBatchId();
        followClassId = batchlistModel.getBatchClassId();
        mType = 2;
        postPermissions();
    }

    private void setFollowScan(){
        // Same extra key as the today scan, filled with courseId. The request code routes the scan
        // result to postFollowCheckIn.
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        intent.putExtra(COURSE_TABLE_ID,courseId);
        startActivityForResult(intent,RESULT_TYPE_FOOLOW_SCAN_CODE);
    }


    //扫码结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the scanner's own result code are handled; a cancelled or other
        // result falls through to the superclass.
        if(resultCode == RESULT_CODE_QR_SCAN ) {
            String result = null;
            switch (requestCode) {
                case RESULT_TYPE_SCAN_CODE:
                    // Reads the scanned text under the key CourseInformationActivity defines; a
                    // null or empty result sends nothing.
                    result = data.getExtras().getString(CourseInformationActivity.INTENT_EXTRA_KEY_QR_SCAN);
                    if(result == null || result.isEmpty()){
                        return;
                    }else{
                        postCheckIn(result);
                    }
                    break;

                case RESULT_TYPE_FOOLOW_SCAN_CODE:
                    result = data.getExtras().getString(CourseInformationActivity.INTENT_EXTRA_KEY_QR_SCAN);
                    if(result == null || result.isEmpty()){
                        return;
                    }else{
                        postFollowCheckIn(result);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //-------课程签到-------
    private void postCheckIn(String qrcode) {
        try {
            String studentId=LocalRescources.getInstance().getStduentId();
            // Without a student id or a course id the check-in is dropped silently, with no
            // message to the user.
            if (studentId==null||studentId.isEmpty()||
                    courseId==null||courseId.isEmpty()){
                return;
            }
            String qrCode = null;
            //把新增参数转成json
            AddSignInModel addSignInModel = new AddSignInModel();
            // The body is the JSON of AddSignInModel: course table id, student id and the scanned
            // text, encoded below as UTF-8.
            addSignInModel.setCourseTableId(courseId);
            addSignInModel.setStudentId(studentId);
            addSignInModel.setQrCode(qrcode);
            Gson gson = new Gson();
            qrCode = gson.toJson(addSignInModel);
            RequestParams params = new RequestParams();
            StringEntity stringEntity = new StringEntity(qrCode, "UTF-8");
            params.setBodyEntity(stringEntity);

            // If CourseMethod returns no address, no request is sent and no spinner appears.
            String urlAddress= CourseMethod.postAddSignIn();//得到请求地址
            if (urlAddress==null||urlAddress.isEmpty()){
                return;
            }
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignPostAsyncRequest(urlAddress, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // The spinner shows when the request starts and is closed in both onSuccess
                    // and onFailure.
                    showLoadingDialog("加载中");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The spinner is closed before parsing, so it does not stay open when the
                        // parse throws.
                        closeLoadingDialog();
                        HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (httpResultModel.getResponseStatus()==1) {
                            // Only the codes "0" and "1" reload the page. The other listed codes
                            // just show a toast, and unknown strings are ignored.
                            switch (httpResultModel.getData()) {
                                case "0"://"0":已经签到
                                    ToastUtils.toastMsg("已签到");
                                    getDicModels(false);//刷新所有数据
                                    closeRefresh();
                                    break;
                                case "1"://"1":签到成功
                                    ToastUtils.toastMsg("签到成功");
                                    getDicModels(false);//刷新所有数据
                                    closeRefresh();
                                    break;
                                case "2"://"2":签到失败
                                    ToastUtils.toastMsg("签到失败");
                                    break;

                                case "3"://"3":不能识别的课程码
                                    ToastUtils.toastMsg("不能识别的课程码");
                                    break;

                                case "4"://"4":课程码与课程不匹配
                                    ToastUtils.toastMsg("课程码与课程不匹配");
                                    break;

                                case "5"://"5":课程码已过期
                                    ToastUtils.toastMsg("课程码已过期");
                                    break;
                                default:
                                    break;
                            }
                        }else if (httpResultModel.getResponseStatus()==4){
                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                        }else{
                            Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                        }
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }catch (NullPointerException exception){exception.printStackTrace();}
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoadingDialog();
                    Log.d(TAG, "onFailure: Error"+e.toString() +"  "+s.toString());

                }
            });
        } catch (UnsupportedEncodingException e) {
            // StringEntity throws this for an unknown encoding; when that happens the method ends
            // before any request is sent.
            e.printStackTrace();
        }
    }

    //-------跟岗签到-------
    private void postFollowCheckIn(String qrcode) {
        try {
            String studentId = LocalRescources.getInstance().getStduentId();
            // Only the student id is checked here; batchId and followClassId are sent as stored,
            // even when null.
            if (studentId == null || studentId.isEmpty()) {
                return;
            }
            AddFollowSignInModel addFollowSignInModel = new AddFollowSignInModel();
            addFollowSignInModel.setBatchId(batchId);
            addFollowSignInModel.setFollowClassId(followClassId);
            addFollowSignInModel.setStudentId(studentId);
            addFollowSignInModel.setQrCode(qrcode);
            Gson gson = new Gson();
            String qrCode = gson.toJson(addFollowSignInModel);
            RequestParams requestParams = new RequestParams();
            StringEntity stringEntity = new StringEntity(qrCode, "UTF-8");
            requestParams.setBodyEntity(stringEntity);


            // The follow check-in posts to CourseMethod.addSignIn, while the course check-in uses
            // postAddSignIn.
            String urlAddress = CourseMethod.addSignIn();//得到请求地址
            if (urlAddress == null || urlAddress.isEmpty()) {
                return;
            }

            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignPostAsyncRequest(urlAddress, requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    showLoadingDialog("加载中");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        closeLoadingDialog();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (httpResultModel.getResponseStatus() == 1) {
                            // Uses the same result codes and handling as the course check-in: only
                            // "0" and "1" reload the page.
                            switch (httpResultModel.getData()) {
                                case "0"://"0":已经签到
                                    ToastUtils.toastMsg("已签到");
                                    getDicModels(false);//刷新所有数据
                                    closeRefresh();
                                    break;
                                case "1"://"1":签到成功
                                    ToastUtils.toastMsg("签到成功");
                                    getDicModels(false);//刷新所有数据
                                    closeRefresh();
                                    break;
                                case "2"://"2":签到失败
                                    ToastUtils.toastMsg("签到失败");
                                    break;
                                case "3"://"3":不能识别的课程码
                                    ToastUtils.toastMsg("不能识别的课程码");
                                    break;
                                case "4"://"4":课程码与课程不匹配
                                    ToastUtils.toastMsg("课程码与课程不匹配");
                                    break;
                                case "5"://"5":课程码已过期
                                    ToastUtils.toastMsg("课程码已过期");
                                    break;
                                default:
                                    break;
                            }
                        } else if (httpResultModel.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                        } else {
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoadingDialog();
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    //=============================================权限请求============================================


    // Camera相关
    private  static final String [] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA
    };


    /**
     * 加载进度框
     * @param message 提示文字
     */
    public void showLoadingDialog(@NonNull String message) {
        // Created on first use and reused afterwards; the style, message and cancel settings are
        // applied again on each show.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
        }
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);//点击其他部分不消失
        mDialog.setMessage(message);
        // The back key can cancel the spinner, but a touch outside it cannot.
        mDialog.setCancelable(true);
        mDialog.show();
    }
    /**
     * 关闭加载进度框
     */
    public void closeLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
    /**
     * 动态获取权限
     */
    private void postPermissions() {
        //动态申请摄像头权限
        String [] permissionsCAMERA = PERMISSION_CAMERA;

        // If the camera is already granted, the scan starts at once based on mType; a value other
        // than 1 or 2 starts nothing.
        if (EasyPermissions.hasPermissions(getActivity(),permissionsCAMERA)){
            if(mType == 1){
                setTodayScan();
            }
            else if(mType == 2){
                setFollowScan();
            }
        }else{
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA )) {
                // Request code 0 here matches case 0 in the grant and denial callbacks below.
                requestPermissions(permissionsCAMERA, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);//交给EasyPermissions处理
    }

    /*
    * 请求成功的调用回调成功方法
    */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        switch (requestCode){
            case 0://相机权限

                // Every granted permission is recorded as true.
                if (perms.size() > 0) {
                    for(String s:perms){
                        map.put(s,true);
                    }
                }

                // The scan starts only when the map holds exactly one entry and that entry is
                // true. For example, a camera grant gives {CAMERA: true}, size 1, and the scan
                // then starts based on mType.
                if(map!=null && map.size() == 1){
                    boolean b = false;
                    for(boolean isGranted:map.values()){
                        if(!isGranted){
                            b = isGranted;
                            break;
                        }
                        b = isGranted;
                    }
                    //判断权限是否跟期望的权限一样
                    if(b){
                        if(mType == 1){
                            setTodayScan();
                        }
                        else if(mType == 2){
                            setFollowScan();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }




    /*
    * 请求失败一次时候回调
    */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode){
            case 0://相机权限
                // The settings prompt appears only when the camera is among the denied
                // permissions; the cancel button just closes the alert.
                if (perms.size() > 0) {
                    String tipTest = "";
                    for(String permissionTest:perms){
                        if(permissionTest.equals(Manifest.permission.CAMERA)){
                            tipTest = getString(R.string.go_please_permissions_camera);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(tipTest)) {
                        MyAlertDialog myAlertDialog = new MyAlertDialog();
                        myAlertDialog.showAlertDialog(getActivity(),
                                "提示：",tipTest, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 去设置 opens the system details page for this app, using a package
                                // Uri built from the activity's package name.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }).show();
                    }
                }
                break;
            default:
                break;
        }

    }
    //=============================================权限请求============================================



}
