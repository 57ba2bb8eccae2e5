/*
 * Shows another student's profile and the topics they posted, loaded by two chained signed GET
 * requests: the contact details come first, and only a parsed contact reply starts the first topic
 * page. Pull-to-refresh restarts that chain, while load-more asks for the next 20-topic page,
 * worked out from how many topics are already held. Deleting a topic goes through an action sheet.
 * The chosen position, topic id and type are kept in fields until the server answers, then the
 * topic is removed from the adapter by position. EventBus messages, subscribed between onCreate
 * and onDestroy, update like, collect, comment and delete state in the adapter or reload the list.
 */
package com.cyrolix.train.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuDal;
import com.cyrolix.train.common.base.MyActionSheet;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.lord.adapter.TopicPictureAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.TopicModel;
import com.cyrolix.train.personalcenter.listener.AppBarStateChangeListener;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseActivity implements View.OnClickListener,
        TopicPictureAdapter.ItemClickBacklisttener,MyActionSheet.ActionSheetListener,OnRefreshListener, OnLoadmoreListener {

    /**
     * Intent extra key read in initData; its value is the id of the student whose profile is
     * shown, and without it no request is ever sent.
     */
    public static final String STUDENT_ID = "student_id";
    private TextView mTvPersonalName;
    private TextView mTvPersonalPhone;
    private TextView mTvPersonalCity;
    private TextView mTvPersonalWorkPlace;
    private MyCircleImageView mImgPersonalHeader;
    private ImageView imgSet;//返回菜单
    private ImageView imgPhone;//点击拨打电话
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefresh;//刷新Layout
    private NestedScrollView mScrollViewEmpty;
    private AppBarLayout mBarLayout;
    private Toolbar mToolbar;
    private TextView tvTitle;
    private TopicPictureAdapter mAdapter;
    private ArrayList<TopicModel> mTopicModels;
    /**
     * Hidden in initView and not made visible anywhere in this class.
     */
    private RelativeLayout rtMore;
    private String studentId;
    /**
     * Set from the contact reply. When the reply has no number it becomes a placeholder text, and
     * the phone icon is made invisible without getting a click listener, so dialPhone is only
     * reachable after a non-empty number arrived.
     */
    private String phoneNum;
    /**
     * Hidden until the first topic reply arrives, which shows it whatever its status.
     */
    private LinearLayout llTitle;
    private View topline;
    /**
     * Adapter position of the topic picked in removeItem, read later when the delete reply
     * arrives.
     */
    private int mPositon;
    /**
     * Filled by removeItem and set back to null as soon as a delete request answers, success or
     * failure; onOtherButtonClick does nothing while it is null or empty.
     */
    private String mTopicId;//话题id
    /**
     * 0 friend topic, 1 dynamic album, 2 blog; it picks both the delete URL and whether POST or
     * DELETE is used.
     */
    private int topicType;
    /**
     * Page size sent with every topic request and the divisor that turns the loaded count into the
     * next page index.
     */
    private final int ONE_ITEM_NUM = 20;//一页数目20个


    /**
     * Page index passed to getOthersTopicList; 0 for any load that is not a load-more.
     */
    private int mIndex = 0;//索引

    /**
     * While true, the next topic reply replaces the list instead of being appended; refresh and
     * reload events set it, and the first reply handled clears it.
     */
    private boolean isFirst = true;//是否是首次进入
    /**
     * Checked by onLoadmore: once true, pulling for more only shows a toast instead of requesting.
     */
    private boolean isOver = false;//是否加载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can be delivered and unregistered in onDestroy, so the bus
        // does not keep delivering to a finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.personal_info);
        // initView must run first because initData configures mRecyclerView and the adapter
        // callbacks that initView looked up.
        initView();
        initData();
    }

    private void initView() {

        mTvPersonalName = (TextView) this.findViewById(R.id.tv_personal_name);
        mTvPersonalPhone = (TextView) this.findViewById(R.id.tv_personal_phone);
        mTvPersonalCity = (TextView) this.findViewById(R.id.tv_personal_city);
        mTvPersonalWorkPlace = (TextView) this.findViewById(R.id.tv_personal_work_place);
        mImgPersonalHeader = (MyCircleImageView) this.findViewById(R.id.img_personal_header);
        imgSet = (ImageView) findViewById(R.id.img_personal_center_set);
        // Starts with the icon used for the expanded header state, matching the listener below.
        imgSet.setImageResource(R.mipmap.nav_back);

        mBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mSmartRefresh = (SmartRefreshLayout) this.findViewById(R.id.personal_swipe_refresh);
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setOnLoadmoreListener(this);

        mToolbar = (Toolbar) findViewById(R.id.main_tb_toolbar);
        topline = findViewById(R.id.view_top_line);
        imgPhone = (ImageView) findViewById(R.id.img_personal_phone_set);
        tvTitle = (TextView) findViewById(R.id.personal_title);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview_personal_frgment_list);
        mScrollViewEmpty = (NestedScrollView) findViewById(R.id.personal_fragment_scrollView);
        rtMore = (RelativeLayout) this.findViewById(R.id.ll_add_more);
        llTitle = (LinearLayout)findViewById(R.id.ll_personal_title);

        imgSet.setOnClickListener(this);
        // The topic title row and the more button stay hidden until data arrives.
        llTitle.setVisibility(View.GONE);
        rtMore.setVisibility(View.GONE);


        // Over the expanded header the toolbar is transparent with a white title and no divider;
        // collapsed it turns white with a dark title and a divider line. Any in-between state uses
        // the collapsed colours but keeps the divider hidden.
        mBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                int color;
                if(state == State.EXPANDED){
                    imgSet.setImageResource(R.mipmap.nav_back);
                    color = Color.parseColor("#00000000");
                    mToolbar.setBackgroundColor(color);
                    tvTitle.setTextColor(Color.parseColor("#ffffff"));
                    topline.setVisibility(View.GONE);
                }else if(state == State.COLLAPSED){
                    imgSet.setImageResource(R.mipmap.back);
                    color = Color.parseColor("#ffffff");
                    mToolbar.setBackgroundColor(color);
                    tvTitle.setTextColor(Color.parseColor("#333333"));
                    topline.setVisibility(View.VISIBLE);
                }else{
                    topline.setVisibility(View.GONE);
                    imgSet.setImageResource(R.mipmap.back);
                    color = Color.parseColor("#ffffff");
                    mToolbar.setBackgroundColor(color);
                    tvTitle.setTextColor(Color.parseColor("#333333"));
                }

            }
        });
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new TopicPictureAdapter(this);
        MyItemDecoration decoration = new MyItemDecoration(0,10);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setBacklisttener(this);
        // This list is owned by the activity and handed to the adapter whole through initModels;
        // its size also gives the load-more page index.
        mTopicModels = new ArrayList<TopicModel>();

        Bundle mBundle = getIntent().getExtras();
        // Without extras studentId stays null, and both getContact and getMyTopicList return
        // early, so the screen stays empty.
        if(mBundle != null){
            // A missing extra gives "", which getContact treats like null.
            studentId = mBundle.getString(STUDENT_ID,"");
            getContact(studentId);
        }

    }
    /**
     * Fetches the profile and fills the header views, then starts the first topic page. It also
     * runs on pull-to-refresh, so each error path here closes the spinner; on success the chained
     * topic request closes it instead. Status 4 hands over to GrowingUtil's login prompt, and
     * other statuses show a failure toast.
     */
    private void getContact(String studentId) {

        if(studentId == null || studentId.isEmpty())
            return;
        String url = PersonalMethod.getContact(studentId);
        if(url == null || url.isEmpty())
            return;

        HttpUtil mUtil = new HttpUtil();

        mUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A null body or missing field throws NullPointerException inside this try and
                    // only ends in closeRefresh below.
                    HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if(data.getResponseStatus() == 1) {
                        ContactModel contactModel = new Gson().fromJson(data.getData(), new TypeToken<ContactModel>() {}.getType());
                        if(contactModel != null){
                            String province = contactModel.getProvinceName();
                            String city = contactModel.getCityName();
                            String county = contactModel.getCountyName();
                            if (province == null)
                                province = "";
                            if (city == null)
                                city = "";
                            if (county == null)
                                county = "";
                            // Parts are joined without separators. For example, province "A", city
                            // null and county "C" give "AC"; all three null give the placeholder
                            // "无".
                            String testCity = province + city + county;
                            if (testCity.isEmpty())
                                testCity = "无";
                            mTvPersonalCity.setText("地区："+testCity);
                            mTvPersonalName.setText(contactModel.getStudentName());
                            phoneNum = contactModel.getPhoneNumber();
                            if(phoneNum!=null&&phoneNum.length()>0){
                                imgPhone.setVisibility(View.VISIBLE);
                                imgPhone.setOnClickListener(PersonalActivity.this);
                            }else{
                                imgPhone.setVisibility(View.INVISIBLE);
                                phoneNum = "无";
                            }
                            mTvPersonalPhone.setText("手机："+phoneNum);


                            String workPlace = contactModel.getWorkPlace();
                            if (workPlace == null)
                                workPlace = "无";
                            mTvPersonalWorkPlace.setText("工作单位："+workPlace);

                            String headPhoto = contactModel.getHeadPhoto();
                            // An empty or null URL shows the bundled default head image instead of
                            // starting a load.
                            if(headPhoto != null && !headPhoto.isEmpty())
                            {
                                LoadImageUtils.getInstance().addImage(mImgPersonalHeader, contactModel.getHeadPhoto());
                            }else
                            {
                                mImgPersonalHeader.setImageResource(R.mipmap.head);
                            }

                            tvTitle.setText(contactModel.getStudentName());
                            // Topics are requested only after the profile parsed, and with
                            // isLoadMore false, so mIndex restarts at 0.
                            getMyTopicList(false);
                        }
                    }
                    else if(data.getResponseStatus() == 4) {
                        closeRefresh();
                        GrowingUtil.getInstance().isPromptGoLogin(PersonalActivity.this);
                    }
                    else {
                        ToastUtils.toastMsg("获取数据失败");
                        closeRefresh();
                    }

                } catch (JsonSyntaxException JsonSyntaxException) {
                    // Parse failures only stop the spinner; no toast is shown.
                    JsonSyntaxException.printStackTrace();
                    closeRefresh();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    closeRefresh();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the generic error toast and stops the spinner.
                ToastUtils.toastErrorMsg();
                closeRefresh();
            }
        });
    }



    /**
     * 获取动态相册：好友、本人
     */
    private void getMyTopicList(boolean isLoadMore) {
        if (isLoadMore) {
            // mIndex is the 0-based page: with 20 topics loaded, the next request asks for page 1.
            mIndex = mTopicModels.size() / ONE_ITEM_NUM;
        } else
            mIndex = 0;
        // The page index has already been set above, so a missing id changes mIndex without
        // sending anything.
        if (studentId == null || studentId.isEmpty())
            return;
        // Sends the viewer's own id from LocalRescources and the profile owner's id, plus page
        // index and page size.
        String urlTemp = DiscussMethod.getOthersTopicList(LocalRescources.getInstance().getStduentId(),studentId,mIndex, ONE_ITEM_NUM);
        if (urlTemp == null || urlTemp.isEmpty())
            return;
        HttpUtil mUtil = new HttpUtil();
        mUtil.sendSignGetAsyncRequest(urlTemp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                llTitle.setVisibility(View.VISIBLE);
                // Closed before parsing, so both the refresh and load-more spinners stop whatever
                // status or parse error follows.
                closeRefresh();
                try {
                    HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (data.getResponseStatus() == 1) {
                        ArrayList<TopicModel> models = new Gson().fromJson(data.getData(), new TypeToken<ArrayList<TopicModel>>() {}.getType());
                        //首次进入时重置列表
                        if (isFirst) {
                            isFirst = false;
                            mTopicModels.clear();
                            // An empty first page swaps the list for the empty-state scroll view.
                            if (models != null && models.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mScrollViewEmpty.setVisibility(View.GONE);

                                mTopicModels.addAll(models);
                                mAdapter.initModels(mTopicModels);//初始化数据
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mScrollViewEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On the append path the adapter is given the whole accumulated list
                            // again, not only the new page.
                            if (models != null && models.size()>0)
                                mTopicModels.addAll(models);
                            mAdapter.initModels(mTopicModels);
                        }
                        // A null or empty page sets isOver, after which onLoadmore only toasts and
                        // closes the spinner until a refresh or reload resets the list.
                        if (models != null && models.size() > 0) {
                            if (models.size() <= ONE_ITEM_NUM)
                                isOver = false;
                            else
                                isOver = true;
                        } else {
                            isOver = true;
                        }
                        mRecyclerView.smoothScrollBy(0, 0);
                    } else if (data.getResponseStatus() == 4)//被踢下线
                    {
                        GrowingUtil.getInstance().isPromptGoLogin(PersonalActivity.this);
                    } else {
                        ToastUtils.toastMsg(data.getErrorMessage());
                    }
                } catch (JsonSyntaxException JsonSyntaxException) {
                    JsonSyntaxException.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed page only stops the spinner; the topics already shown are kept.
                closeRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the phone icon, which gets this listener only when a
        // number exists, opens the dialer.
        switch (v.getId())
        {
            case R.id.img_personal_center_set:
                finish();
                break;
            case R.id.img_personal_phone_set:
                dialPhone(phoneNum);
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    private void dialPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user,
        // so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 点击显示删除actionsheet
     */
    @Override
    public void removeItem(int positon,String topicId,int topicType) {
        // Saved because the sheet answers later in onOtherButtonClick, which needs all three
        // values to build and apply the delete.
        this.mPositon = positon;
        this.mTopicId = topicId;
        this.topicType = topicType;
        // The sheet shows a cancel button plus the rows from MenuDal, with this activity as the
        // listener for both callbacks.
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(MenuDal.getDeleteItemLog())
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        this.setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 点击删除item
     * @param actionSheet
     * @param menuModel
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // MenuIcon 0 is taken as the delete row; any other row does nothing.
        if(menuModel.MenuIcon == 0) {//删除
            if(mTopicId == null || mTopicId.isEmpty())
                return ;
            String mStudentId = LocalRescources.getInstance().getStduentId();
            if(mStudentId==null || mStudentId.isEmpty())
                    return;
            // A topicType other than 0, 1 or 2 leaves url empty, and the check below returns
            // without a request.
            String  url = "";
            if(topicType == 0) {//0-好友话题，1-动态相册，2－我的日志
                url = DiscussMethod.deleteTopic(mTopicId, mStudentId);
            } else if(topicType == 1) {
                url = DiscussMethod.delDynamicAlbum(mTopicId, mStudentId);
            } else if(topicType == 2) {
                url = DiscussMethod.deleteBlog(mTopicId, mStudentId);
            }

            if(url == null || url.isEmpty())
                return;
            HttpUtil httpUtil = new HttpUtil();
            // Type 1 is sent as a POST without parameters; types 0 and 2 use a DELETE request.
            if(topicType == 1)//动态相册使用post请求
            {
                httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Cleared first, so a following action sheet needs a fresh removeItem
                            // even if parsing below fails.
                            mTopicId = null;
                            HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if(data.getResponseStatus() == 1) {
                                String isTrue = data.getData();
                                // Success is the data text "true"; null data throws
                                // NullPointerException, which the catch below only logs.
                                if(isTrue.equals("true")) {
                                    if(mAdapter != null)
                                        mAdapter.deleteItem(mPositon);
                                    ToastUtils.toastMsg("删除成功");
                                }
                                else {
                                    ToastUtils.toastMsg("删除失败");
                                }
                            }
                            else if(data.getResponseStatus() == 4)
                            {
                                GrowingUtil.getInstance().isPromptGoLogin(PersonalActivity.this);
                            }
                            else {
                                ToastUtils.toastMsg(data.getErrorMessage());
                            }

                        } catch (JsonSyntaxException JsonSyntaxException) {
                            JsonSyntaxException.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mTopicId = null;
                    }
                });

            }else
            {
                // Same reply handling as the POST branch above, only the HTTP method differs.
                httpUtil.sendSignDeleteAsyncRequest(url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            mTopicId = null;
                            HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if(data.getResponseStatus() == 1) {
                                String isTrue = data.getData();
                                if(isTrue.equals("true")) {
                                    if(mAdapter != null)
                                        mAdapter.deleteItem(mPositon);
                                    ToastUtils.toastMsg("删除成功");
                                }
                                else {
                                    ToastUtils.toastMsg("删除失败");
                                }
                            }
                            else if(data.getResponseStatus() == 4)
                            {
                                GrowingUtil.getInstance().isPromptGoLogin(PersonalActivity.this);
                            }
                            else {
                                ToastUtils.toastMsg(data.getErrorMessage());
                            }

                        } catch (JsonSyntaxException JsonSyntaxException) {
                            JsonSyntaxException.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mTopicId = null;
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GrowingUtil.getInstance().closeDialog();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once isOver is set, no more pages are requested; the spinner is closed here because no
        // reply will close it.
        if (isOver) {
            ToastUtils.toastMsg("全部加载完成");
            closeRefresh();
        } else {
            // Cleared so the coming reply is appended, and with isLoadMore true the page index
            // comes from the list size.
            isFirst = false;
            getMyTopicList(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Set so that the topic reply which follows the reloaded contact replaces the list rather
        // than appending to it.
        isFirst = true;
        getContact(studentId);
    }

    /**
     * Finishes whichever of the refresh and load-more animations is running and does nothing when
     * neither is.
     */
    private void closeRefresh() {
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel model) {
        // Types 9 and 15 update collect counts, 10 and 14 like counts, 11 and 12 remove a topic by
        // id, 13 updates a comment count and 18 reloads the first page. Any other type is ignored.
        int index = model.getType();
        switch (index) {
            case 9:{//收藏文章
                mAdapter.changeCoolectModel(model.getId(), model.getNum(), model.isGoodOrCollect());
            }
            break ;
            case 10:{//点赞话题
                mAdapter.changeGoodModel(model.getId(), model.getNum(), model.isGoodOrCollect());
            }
            break ;
            case 11:{//删除日志
                mAdapter.delDynamicOrBlogModel(model.getId());
            }
            break ;
            case 12:{//删除相册
                mAdapter.delDynamicOrBlogModel(model.getId());
            }
            break ;
            case 13:{//好友话题增加评论数
                mAdapter.changeCommentModel(model.getId(), model.getNum());
            }
            break ;
            case 14:{//好友或动态相册点赞或取消赞
                mAdapter.changeGoodModel(model.getId(), model.getNum(), model.isGoodOrCollect());
            }
            break ;
            case 15:{//好友或动态相册模块中收藏
                mAdapter.changeCoolectModel(model.getId(), model.getNum(), model.isGoodOrCollect());
            }
            break ;

            case 18:{//刷新动态
                // Reloads page 0 and replaces the list without fetching the contact again.
                isFirst = true;
                getMyTopicList(false);
            }
            break ;
        }
    }

    /**
     * TYPE_SEL_BLOG_TEMPLATE 刷新好友话题
     * @param eventData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBlogTask(EventData<String> eventData) {
        if (eventData.getEventType() == "TYPE_SEL_BLOG_TEMPLATE") {
            // Same reload as event type 18: first page, list replaced.
            isFirst = true;
            getMyTopicList(false);
        } else if (eventData.getEventType() == "TYPE_TOPIC_INFOR_DEL") {
            // The payload is a topic id, so the adapter removes by id rather than by position.
            String topicId = eventData.getT();
            if (topicId != null && mAdapter != null) {
                mAdapter.delDynamicOrBlogModel(topicId);
            }
        }
    }
}
