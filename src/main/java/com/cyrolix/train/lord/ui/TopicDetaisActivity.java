/*
 * Shows one discussion post with its author, cover, pictures, counts, a few liker names and a
 * paged comment list, and lets the user comment, reply, like, collect and delete. The post comes
 * in the intent as a serialized TopicModel or is fetched by id. Either way initTopicModel paints
 * the header, getPartPraiseList fills the liker row and getTopicComments loads comment pages into
 * a TopicCommentAdapter, which calls back into this activity. mTopicModel is the shared state:
 * each successful action changes its counts locally, repaints, and posts an EventBusModel keyed by
 * mBlogID. The activity subscribes to those events as well and re-fetches the post on several
 * types. initView must run before any data method, because those methods write into the views it
 * looks up.
 */
package com.cyrolix.train.lord.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.cyrolix.train.common.ccstextview.CSSTextView;
import com.cyrolix.train.common.customize.EmptyRecyclerView;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.DynamicAlbumInfoActivity;
import com.cyrolix.train.lord.adapter.TopicCommentAdapter;
import com.cyrolix.train.lord.adapter.TopicFileAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.AddCommentModel;
import com.cyrolix.train.lord.model.CommentModel;
import com.cyrolix.train.lord.model.PraiseModel;
import com.cyrolix.train.lord.model.ReplyModel;
import com.cyrolix.train.lord.model.TopicModel;
import com.cyrolix.train.lord.model.TopicPictureModel;
import com.cyrolix.train.studentBlog.ClassBlogInfoActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 此页面实现评论点赞
 * 评论说说功能
 */
public class TopicDetaisActivity extends ToolBarRetrunActivity implements View.OnClickListener, TopicCommentAdapter.TopicCommentListencer,
        OnRefreshListener, OnLoadmoreListener, MyActionSheet.ActionSheetListener {

    /**
     * Header views for the author. They are filled by initTopicModel from the current mTopicModel.
     */
    private ImageView mImgTopicStudentAvatar; // 头像
    private TextView mTxtTopicStudentName; // 姓名
    private TextView mTxtTopicReleaseTime;
    private LinearLayout mLlTopicEdit; // 编辑

    /**
     * Cover container, shown only when the post has a cover image. initView sets its height to a
     * 16:9 ratio of mWidth, and a tap opens the album or blog screen, depending on the topic type.
     */
    private RelativeLayout mRePlayItem;
    private ImageView mImgPlayVideo; // 是否是视频
    private ImageView mImgPlayItem; // 封面
    private TextView mTxtTrainName; // 课程名称

    /**
     * Wraps the term and course line, which is hidden when the term name is empty.
     */
    private LinearLayout mLlLick;
    private EmptyRecyclerView mRecyclerviewTopic; // 评论列表
    private SmartRefreshLayout mSmartRefresh;

    /**
     * Empty-state view for the comment list. initView sets its icon and text, and initRecyclerview
     * hands it to the list.
     */
    private RelativeLayout mReNull; // 空数据
    /**
     * mReOne, mReTwo and mReThree are the tap targets for collect, comment and like. mReOne and
     * mReThree stay disabled while their request is in flight.
     */
    private RelativeLayout mReOne;
    private ImageView mImgCollect; // collection
    private TextView mTxtCollect;
    private RelativeLayout mReTwo;
    private ImageView mImgComment; // comment
    private TextView mTxtComment;
    private RelativeLayout mReThree;
    private ImageView mImgLike; // like
    private TextView mTxtLike;

    /**
     * Holds one TextView per liker. createChildTxt rebuilds it, and tapping it opens the full
     * liker list.
     */
    private LinearLayout mLlLikeAvatar; // 点赞的人
    /**
     * Shows the post's total comment count followed by "个回答", or nothing when the count is zero.
     */
    private TextView mTxtCommentNum; // 评论数
    private TextView mTxtCourseInformation; // 课程信息

    /**
     * Picture grid. Its column count and cell size are worked out in initTopicModel from the
     * number of pictures.
     */
    private RecyclerView mRecyclerviewTopicFile; // 课程附件

    private LinearLayout.LayoutParams mParams;

    /**
     * Comment input bar. It is toggled by keyBoardManagement, opened by the reply callbacks and
     * closed by the back key.
     */
    private LinearLayout mLlInputEdit;
    private EditText mEditInputComment; // 输入框
    private Button mBtnSubmit; // 提交
    /**
     * Screen width minus 60. It is used only to give the cover its 16:9 height.
     */
    private int mWidth;
    private NestedScrollView mScrollView; // 滑动框
    /**
     * Set from the model id in initTopicModel. delTopicItem and onLoadmore read it.
     */
    private String mTopicId; // 课程id
    /**
     * Chooses which delete endpoint delTopicItem calls: 0, 1 or 2.
     */
    private int mTopicType; // 课程类型

    /**
     * A tap here only sends a like when the post is not liked yet. It never sends an unlike.
     */
    private ImageView mImgItemLike;

    /**
     * Reply target when a top-level comment is tapped. postAddComment checks it before
     * mReplyModel, and commentAdd clears both after a successful submit.
     */
    private CommentModel mCommentModel;
    private ReplyModel mReplyModel;
    private TopicModel mTopicModel; // 讨论element
    /**
     * Parent comment id kept for a reply to a reply. postAddComment sends it as the parent id and
     * then clears it.
     */
    private String mCommentId;
    /**
     * Read from the intent: 0 means the model was passed in, 1 means only an id was passed. Any
     * other value loads nothing.
     */
    private int fromType = 0;

    private TopicCommentAdapter mCommentAdapter;
    /**
     * Page size sent with each comment request. onLoadmore compares the adapter's row count with
     * the same number, 20.
     */
    private static String PAGE_CONET = "20"; // 一页二十条数据

    private TextView tvComment;
    /**
     * Tracks whether the input bar was last opened (true) or closed (false). keyBoardManagement
     * reads it to decide what to do, so it must stay in step with the bar's real visibility.
     */
    private boolean isShowInput; // 是否显示键盘
    /**
     * Zero-based comment page index. A first load resets it to 0, and each load-more first
     * increments it.
     */
    private int onPageNum = 0; // 分页
    private final static String onePageCount = "20";
    private static final String TAG = TopicDetaisActivity.class.getName();

    public static final String TYPE_FROM = "PAGER_TYPE";
    public static final String TYPE_TOPIC_MODEL = "TYPE_TOPIC_MODEL"; // 课程信息
    /**
     * Id of the shown post. It is sent with the TYPE_TOPIC_INFOR_DEL event after a successful
     * delete.
     */
    private String mModelId; // 外面传进数据的id

    public static final String TYPE_TOPIC_ID = "TYPE_TOPIC_ID";

    /**
     * Number of likers that getPartPraiseList asks the server for.
     */
    private String count = "3";
    /**
     * Liker list from the last non-empty response. The likers row opens the full list only when
     * this holds at least one entry.
     */
    private ArrayList<PraiseModel> mPraiseModels;
    /**
     * True when a reply, rather than a top-level comment, is being deleted. In that case
     * postDelComment leaves the comment count unchanged and posts no event.
     */
    private boolean isReplyDel; // 区分是否是回复删除
    /**
     * Post id that every EventBusModel sent from this screen carries, so other screens can tell
     * which post changed.
     */
    private String mBlogID; // 核心id
    /**
     * Set true when a refresh starts from an EventBus event, and false by pull-to-refresh and by a
     * successful post fetch. initCommentModels reads it on an empty first page.
     */
    private boolean isEventRefresh; // 是否刷新数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens here, and onDestroy undoes it. From now on the activity also
        // receives the events it posts itself.
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_topic_detais);
        // initView comes first: initData and its callbacks write into the views that initView
        // looks up.
        initView();
        initData();
    }

    /**
     * 初始化numModel数据
     * PAGER_TYPE 0 话题列表跳转，直接传、  1 再次刷一次model
     * 根据id刷课程model数据
     * 根据id刷 评论列表数据
     */
    private void initData() {
        // With no extras, nothing is loaded and the screen keeps its empty layout.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fromType = extras.getInt(TopicDetaisActivity.TYPE_FROM, 0);
            // initTopicModel runs before the id check, so the header is painted even for a model
            // without an id. Comments and likers are then not loaded.
            if (fromType == 0) { // 直接传model
                mTopicModel = (TopicModel) extras.getSerializable(TYPE_TOPIC_MODEL);
                initTopicModel(); // 初始化课程信息
                if (mTopicModel.getId() != null) {
                    mBlogID = mTopicModel.getId();
                    // The adapter must exist before getTopicComments answers, because
                    // initCommentModels drops the page when mCommentAdapter is null.
                    initRecyclerview();
                    getPartPraiseList(mTopicModel.getId()); // 刷新上部分点赞数据
                    // 获取课程评论列表
                    getTopicComments(mTopicModel.getId(), false); // 第一次刷新
                }
            } else if (fromType == 1) { // id查询课程元素
                // Only the id is known here. getOneTopicModel fetches the model, and its callback
                // repeats the same setup steps that the fromType 0 branch runs directly.
                mTopicId = extras.getString(TYPE_TOPIC_ID);
                mBlogID = mTopicId;
                if (mTopicId != null) {
                    // 获取到id 查询一次课程元素
                    getOneTopicModel(mTopicId);
                }
            }
        }
    }


    /**
     * 根据Id 获取一个课程element数据
     *
     * @param topicId
     */
    private void getOneTopicModel(String topicId) {
        // Returns without a request when the topic id, the stored student id or the built URL is
        // missing or empty.
        if (topicId == null || topicId.isEmpty()) return;
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) return;
        String getOneTopicUrl = DiscussMethod.getOneTopic(topicId, studentId);
        if (getOneTopicUrl == null || getOneTopicUrl.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(getOneTopicUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before the comment reload below, so that reload handles an empty first
                // page as a normal load and re-assigns the empty view.
                isEventRefresh = false;
                try {
                    closeRefresh(); // 关闭刷新
                    // Each response is parsed into an HttpResultModel. Status 1 carries the data
                    // JSON, status 4 leads to the login prompt, and any other status shows the
                    // server's error message. A JsonSyntaxException or NullPointerException is
                    // caught and logged, leaving the screen as it was.
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        Gson gson = new Gson();
                        // Replaces the whole model, so counts changed locally are overwritten by
                        // the server's values.
                        mTopicModel = gson.fromJson(httpResultModel.getData(), TopicModel.class);
                        // initTopicModel itself returns on a null model, so it can run before the
                        // null check below.
                        initTopicModel();
                        if (mTopicModel == null || mTopicModel.getId() == null)
                            return;
                        // A fresh adapter is built on every fetch. The comment list therefore
                        // starts empty again, and getTopicComments fills it from page 0.
                        initRecyclerview();
                        getPartPraiseList(mTopicModel.getId()); // 刷新上部分点赞数据
                        // 获取课程评论列表
                        getTopicComments(mTopicModel.getId(), false); // 第一次刷新
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed fetch still ends the pull-to-refresh indicator. Otherwise it would keep
                // spinning.
                closeRefresh(); // 出现异常关闭刷新
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 初始化评论列表
     */
    private void initRecyclerview() {
        // The adapter gets this activity as its listener. Taps, long presses and comment likes in
        // the list come back to comment, itemLongClick, childItemClick, childItemLogClick and
        // commentLikeItemClick.
        mRecyclerviewTopic.setHasFixedSize(true);
        mRecyclerviewTopic.setEmptyView(mReNull);
        mRecyclerviewTopic.setLayoutManager(new LinearLayoutManager(TopicDetaisActivity.this));
        mCommentAdapter = new TopicCommentAdapter(TopicDetaisActivity.this);
        mCommentAdapter.setListencer(TopicDetaisActivity.this);
        mRecyclerviewTopic.setAdapter(mCommentAdapter);
    }

    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        // Ends whichever of refresh or load-more is running and does nothing when neither is. One
        // pull-to-refresh starts several requests that each call this, and the first one to answer
        // stops the indicator.
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

    /**
     * 获取课程的评论列表
     *
     * @param topicId id
     * @param isReset isReset 是否是上拉加载
     */
    private void getTopicComments(String topicId, final boolean isReset) {
        // isReset is true only for load-more, where the page is appended. False means a first load
        // or reload that replaces the list from page 0.
        if (topicId == null || topicId.isEmpty()) return;
        if (!isReset) onPageNum = 0; // every load but load-more starts from the first page
        String stduentId = LocalRescources.getInstance().getStduentId();
        if (stduentId == null || stduentId.isEmpty()) {
            return;
        }
        // 获取二级评论
        String getCommentList = DiscussMethod.getCommentList(topicId, stduentId, onPageNum + "", PAGE_CONET);
        if (getCommentList == null || getCommentList.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(getCommentList, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeRefresh();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        Gson gson = new Gson();
                        // TypeToken keeps the generic element type, so Gson builds CommentModel
                        // objects rather than plain maps.
                        ArrayList<CommentModel> commentModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<CommentModel>>() {
                        }.getType());
                        initCommentModels(commentModels, isReset);
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    if (isReset) onPageNum--; // the same page is requested on the next load-more
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    if (isReset) onPageNum--; // the same page is requested on the next load-more
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                if (isReset) onPageNum--; // the same page is requested on the next load-more
                closeRefresh();
            }
        });
    }

    /**
     * 初始化评论列表数据源
     *
     * @param commentModels 课程评论列表
     */
    private void initCommentModels(ArrayList<CommentModel> commentModels, boolean isReset) {
        // On an empty or null page: a load-more only shows "no more data" and keeps the rows
        // already shown. A first load re-assigns the empty view unless the refresh came from an
        // event.
        if (commentModels == null || commentModels.size() == 0) {
            if (isReset) {
                ToastUtils.toastMsg("没有更多数据");
            } else if (!isEventRefresh) {
                if (mRecyclerviewTopic != null && mReNull != null)
                    mRecyclerviewTopic.setEmptyView(mReNull);
            }
            return;
        }

        if (mTxtCommentNum != null) {
            // The text shows the topic's comment count, not the size of the page just received.
            int count = mTopicModel.getCommentCount();
            // Example: a count of 0 clears the text, and a count of 5 shows "5个回答".
            String num = count == 0 ? "" : (count + "个回答");
            mTxtCommentNum.setText(num);
        }

        // Drops the page when initRecyclerview has not run yet.
        if (mCommentAdapter == null) return;

        // Load-more appends to the existing rows. Any other load replaces them with this page.
        if (isReset) {
            mCommentAdapter.addModels(commentModels);
        } else {
            mCommentAdapter.initModels(commentModels);
        }
    }

    /**
     * 初始化课程信息数据源
     */
    private void initTopicModel() {
        // All views set below are looked up in initView, which must have run already.
        if (mTopicModel == null) return;
        // Both ids come from the model. The delete event names the topic by mModelId.
        mTopicId = mModelId = mTopicModel.getId(); // id
        String headPhoto = mTopicModel.getHeadPhoto(); // 头像
        String studentId = mTopicModel.getStudentId(); // StudentId
        String topicTitle = mTopicModel.getStudentName(); // StudentName
        String addTime = mTopicModel.getAddTime(); // AddTime
        String title = mTopicModel.getTitle(); // 课程名称
        int collectCount = mTopicModel.getCollectCount(); // 收藏数量
        int commentCount = mTopicModel.getCommentCount(); // 评论数量
        int praiseCount = mTopicModel.getPraiseCount(); // 喜欢数量
        int topicType = mTopicModel.getTopicType(); // 课程类型
        String coverImage = mTopicModel.getCoverImage(); // 封面地址
        String termName = mTopicModel.getTermName(); // 学期名
        String courseName = mTopicModel.getCourseName(); // classModel name
        boolean topicSef = mTopicModel.isIsSelf();
        List<TopicPictureModel> topicPictureModels = mTopicModel.getTopicPictures();
        boolean isPraised = mTopicModel.isIsPraised();
        boolean isCollected = mTopicModel.isIsCollected();
        mTopicType = mTopicModel.getTopicType();
        // 设置课程信息
        LoadImageUtils.getInstance().onLoadingHeaderAvatar(headPhoto, mImgTopicStudentAvatar, 90);
        mTxtTopicStudentName.setText(topicTitle == null ? "" : topicTitle);
        // The "T" between date and time is replaced by a space before DateUtil turns the add time
        // into a text relative to the current time.
        addTime = addTime.replaceAll("T", " ");
        String lastUpdateTime = DateUtil.getLastUpdateTime(System.currentTimeMillis(), addTime);
        mTxtTopicReleaseTime.setText(lastUpdateTime == null ? "" : lastUpdateTime);
        // Hidden only when the title is null. An empty title keeps the view visible with no text.
        mTxtCourseInformation.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mTxtCourseInformation.setText(title == null ? "" : title);
        mLlLick.setVisibility(TextUtils.isEmpty(termName) ? View.GONE : View.VISIBLE);
        // Shows the term alone, or the term and the course joined by two spaces. It is blank when
        // there is no term.
        mTxtTrainName.setText(termName == null ? "" : (courseName == null ? termName : termName + "  " + courseName));
        // 设置课程数字信息
        mImgCollect.setImageResource(isCollected ? R.mipmap.collect_pre : R.mipmap.collect);
        mTxtCollect.setText(collectCount > 0 ? "" + collectCount : "");
        mImgLike.setImageResource(isPraised ? R.mipmap.like_pre : R.mipmap.like);
        mTxtLike.setText(praiseCount > 0 ? "" + praiseCount : "");
        mTxtComment.setText(commentCount > 0 ? "" + commentCount : ""); // 评论数量
        // The cover shows only for a non-empty image URL. The play icon is shown for type 1 and
        // hidden for type 2; for any other type its visibility is left as it was.
        if (coverImage != null && !coverImage.isEmpty()) { // 有封面图片
            mRePlayItem.setVisibility(View.VISIBLE);
            LoadImageUtils.getInstance().addImage(mImgPlayItem, coverImage);
            if (topicType == 1) {
                mImgPlayVideo.setVisibility(View.VISIBLE);
            } else if (topicType == 2) { // 文章
                mImgPlayVideo.setVisibility(View.GONE);
            }
        } else {
            mRePlayItem.setVisibility(View.GONE);
        }
        // 设置照片列表信息
        mRecyclerviewTopicFile.setVisibility(topicPictureModels == null || topicPictureModels.size() <= 0 ? View.GONE : View.VISIBLE);
        if (topicPictureModels != null && topicPictureModels.size() > 0) {
            int size = topicPictureModels.size();
            int columnCount = 2; // 默认两列照片
            // The picture count is capped at 9 for the column choice. 1 picture gives 1 column,
            // and 2 or 4 pictures give 2. Every other count gives 3, because 8 % 8 == 0 and 3, 5,
            // 6, 7 and 9 are not multiples of 4.
            if (size >= 9) size = 9;
            if (size == 1) columnCount = 1;
            else if (size == 2) {
            } else if (size % 8 == 0) columnCount = 3;
            else if (size % 4 != 0) columnCount = 3;
            // Cells are square: width and height both equal the grid width divided by the columns.
            // Example: a 1080 px screen gives 1060, and 1060 / 3 = 353 px with integer division.
            int cellWidth = getWindowsWidth(this) / columnCount;
            int HcellWidth = cellWidth;
            mRecyclerviewTopicFile.setHasFixedSize(true);
            mRecyclerviewTopicFile.setLayoutManager(new GridLayoutManager(this, columnCount));
            // The adapter receives the whole picture list. The cap of 9 above only affects the
            // column count.
            TopicFileAdapter topicFileAdapter = new TopicFileAdapter(this, topicPictureModels, cellWidth, HcellWidth);
            mRecyclerviewTopicFile.setAdapter(topicFileAdapter);
        }
    }

    private int getWindowsWidth(Context context) {
        // Usable width for the picture grid: the screen width minus 20 px.
        return ScreenUtils.getScreenWidth(context) - 20;
    }

    private void initView() {
        // Example: a 1080 px screen gives 1020, which sets the cover height further down.
        mWidth = ScreenUtils.getScreenWidth(this) - 60;
        // mTxtTitle comes from the toolbar base class. When the activity has no title, "讨论详情" is
        // shown instead.
        if (mTxtTitle != null) {
            CharSequence title = getTitle();
            mTxtTitle.setText(title != null ? getTitle().toString() : "讨论详情");
        }

        // Adds a "more" icon to the base toolbar's mLlEdit. A tap reaches onClick as ll_edit and
        // opens the delete sheet.
        ImageView imgMore = new ImageView(this);
        imgMore.setImageResource(R.mipmap.item_more);
        mLlEdit.addView(imgMore);
        mLlEdit.setGravity(Gravity.CENTER);
        mLlEdit.setOnClickListener(this);
        mLlEdit.setVisibility(View.VISIBLE);

        mImgTopicStudentAvatar = (ImageView) findViewById(R.id.img_topic_student_avatar);// 头像
        mTxtTopicStudentName = (TextView) findViewById(R.id.txt_topic_student_name); // 姓名
        mTxtTopicReleaseTime = (TextView) findViewById(R.id.txt_topic_release_time); // 发布时间
        mLlTopicEdit = (LinearLayout) findViewById(R.id.ll_topic_edit); // 编辑
        mImgPlayItem = (ImageView) findViewById(R.id.img_play_item); // 封面
        mImgPlayVideo = (ImageView) findViewById(R.id.img_play_video);
        mRePlayItem = (RelativeLayout) findViewById(R.id.re_play_item); // 播放按钮容器
        mRePlayItem.setOnClickListener(this);
        mTxtTrainName = (TextView) findViewById(R.id.txt_train_name); // 课程名称
        mLlLick = (LinearLayout) findViewById(R.id.ll_lick); // 课程名称容器
        mRecyclerviewTopic = (EmptyRecyclerView) findViewById(R.id.recyclerview_topic); // 评论列表
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setOnLoadmoreListener(this);
        mImgCollect = (ImageView) findViewById(R.id.img_collect); // collection
        mTxtCollect = (TextView) findViewById(R.id.txt_collect);
        mReOne = (RelativeLayout) findViewById(R.id.re_one); // 收藏容器
        mReOne.setOnClickListener(this);
        mImgComment = (ImageView) findViewById(R.id.img_comment); // comment
        mTxtComment = (TextView) findViewById(R.id.txt_comment);
        mReTwo = (RelativeLayout) findViewById(R.id.re_two); // 评论容器
        mReTwo.setOnClickListener(this);
        mImgLike = (ImageView) findViewById(R.id.img_like); // like
        mTxtLike = (TextView) findViewById(R.id.txt_like);
        mReThree = (RelativeLayout) findViewById(R.id.re_three); // 点赞容器
        mReThree.setOnClickListener(this);
        mTxtCourseInformation = (TextView) findViewById(R.id.txt_course_information); // 课程信息
        mLlLikeAvatar = (LinearLayout) findViewById(R.id.ll_like_avatar); // 点赞的人容器
        mLlLikeAvatar.setOnClickListener(this);
        mTxtCommentNum = (TextView) findViewById(R.id.txt_comment_num); // 评论数量
        mLlInputEdit = (LinearLayout) findViewById(R.id.ll_input_edit); // 输入框
        mBtnSubmit = (Button) findViewById(R.id.btn_submit); // 提交
        mBtnSubmit.setOnClickListener(this);
        mEditInputComment = (EditText) findViewById(R.id.edit_input_comment); // 输入框
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(this);
        mImgItemLike = (ImageView) findViewById(R.id.img_item_like);
        mImgItemLike.setOnClickListener(this);
        mRecyclerviewTopic.setOnClickListener(this);
        mRecyclerviewTopicFile = (RecyclerView) findViewById(R.id.recyclerview_topic_file); // 课程 file
        mLlTopicEdit.setOnClickListener(this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView); // 滑动框
        // Starts the page at the top.
        mScrollView.smoothScrollTo(0, 0);
        mReNull = (RelativeLayout) findViewById(R.id.re_null); // 空数据
        ImageView imgNull = (ImageView) findViewById(R.id.img_null);
        imgNull.setImageResource(R.mipmap.notice);
        TextView txtNull = (TextView) findViewById(R.id.txt_null);
        txtNull.setText("还没有人评论");
        // 设置16:9
        ViewGroup.LayoutParams layoutParams = mRePlayItem.getLayoutParams();
        layoutParams.height = mWidth * 9 / 16;
        mRePlayItem.setLayoutParams(layoutParams);
    }

    /**
     * 点赞列表接口
     */
    public void getPartPraiseList(String id) {
        // Asks for the first `count` likers of the post, and initPraiseModels shows them. Besides
        // the data-loading paths, postPraised calls it after every successful like or unlike.
        if (id == null || id.isEmpty()) return;
        String url = DiscussMethod.getPartPraiseList(id, count);
        if (url == null || url.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeRefresh(); // 关闭刷新
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        Gson gson = new Gson();
                        ArrayList<PraiseModel> praiseModels = gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<PraiseModel>>() {
                                }.getType());
                        initPraiseModels(praiseModels);
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeRefresh(); // 出现异常关闭刷新
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 初始化点赞数据
     *
     * @param praiseModels
     */
    private void initPraiseModels(ArrayList<PraiseModel> praiseModels) {
        // An empty answer clears the row but leaves mPraiseModels at its last non-empty value.
        if (praiseModels == null || praiseModels.size() == 0) {
            mLlLikeAvatar.removeAllViews();
            return;
        }
        mPraiseModels = praiseModels;
        createChildTxt(praiseModels);
    }

    private void createChildTxt(ArrayList<PraiseModel> objects) {
        // The row is rebuilt from scratch each time, so views from an older answer never pile up.
        if (mLlLikeAvatar == null) return;
        mLlLikeAvatar.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            TextView txtItem = new TextView(TopicDetaisActivity.this);
            txtItem.setLayoutParams(params);
            txtItem.setTextColor(Color.parseColor("#50a1f2"));
            txtItem.setTextSize(14f);
            txtItem.setMaxLines(1);
            txtItem.setSingleLine(true);
            txtItem.setEllipsize(TextUtils.TruncateAt.END);
            txtItem.setGravity(Gravity.CENTER);
            // Example with likers A, B and C: the row reads "A、 ", "B、 ", "C觉得赞", and only the
            // last name gets the suffix.
            if (i == size - 1) {
                txtItem.setText(objects.get(i).getStudentName() + "觉得赞");
            } else {
                txtItem.setText(objects.get(i).getStudentName() + "、 ");
            }
            mLlLikeAvatar.addView(txtItem, params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // This icon only sends a like when the post is not liked yet. A tap on an already
            // liked post does nothing.
            case R.id.img_item_like:  // 点赞
                if (mTopicModel != null) {
                    if (!mTopicModel.isIsPraised()) {
                        // 提交服务器
                        postPraised(mTopicModel.isIsPraised(), mTopicModel.getId());
                    }
                }
                break;
            // ll_edit is the toolbar container that initView fills with the "more" icon.
            case R.id.ll_edit:
                showActionSheet();
                break;
            // Opens the same delete sheet as showActionSheet. Its choice reaches
            // onOtherButtonClick.
            case R.id.ll_topic_edit:
                MyActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(MenuDal.getDeleteItemLog())
                        .setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                setTheme(R.style.ActionSheetStyleIOS7);
                break;
            // Sends the opposite of the current collected state: a collected post is un-collected,
            // otherwise collected.
            case R.id.re_one: // 收藏
                if (mTopicModel != null) {
                    postCollected(mTopicModel.isIsCollected(), mTopicModel.getId());
                }
                break;
            // No break here: re_two falls through to tv_comment, so both toggle the input bar.
            case R.id.re_two: // 评论

            case R.id.tv_comment:
                keyBoardManagement();
                break;
            // Unlike img_item_like, this target toggles: a liked post is unliked.
            case R.id.re_three: // 点赞
                if (mTopicModel != null) {
                    postPraised(mTopicModel.isIsPraised(), mTopicModel.getId());
                }
                break;
            case R.id.btn_submit: // 提交addComment
                // Disabled before the request to block double submits. postAddComment enables it
                // again on empty input, on a missing model and in both request callbacks.
                mBtnSubmit.setEnabled(false);
                KeyBoardUtils.closeKeybord(mEditInputComment, this);
                postAddComment();
                break;
            case R.id.re_play_item: // 播放video
                if (mTopicModel != null) {
                    int topicType = mTopicModel.getTopicType();
                    // Type 1 opens the album screen with album_id, and type 2 opens the blog
                    // screen with blog_id, is_myself and the model. Any other type does nothing.
                    switch (topicType) {
                        case 1: // 跳转动态相册
                            Intent mIntent = new Intent(this, DynamicAlbumInfoActivity.class);
                            mIntent.putExtra("album_id", mTopicModel.getId());
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mIntent);
                            break;
                        case 2: // 跳转智慧博客
                            mIntent = new Intent(this, ClassBlogInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("blog_id", mTopicModel.getId());
                            boolean isSelf = mTopicModel.isIsSelf();
                            bundle.putBoolean("is_myself", isSelf);
                            bundle.putSerializable("TYPE_TOPIC_MODEL", mTopicModel);
                            mIntent.putExtras(bundle);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mIntent);
                            break;
                    }
                }
                break;
            case R.id.ll_like_avatar:
                // Opens the full liker list only after at least one liker has been loaded.
                if (mPraiseModels != null && mPraiseModels.size() > 0) {
                    Intent intent = new Intent(this, TopicPraiseListActivity.class);
                    intent.putExtra("TYPE_TOPIC_OBJECT_ID", mTopicModel.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 键盘操作
     */
    private void keyBoardManagement() {
        // Chooses show or hide from isShowInput, not from the bar's visibility. Showing also opens
        // the keyboard. Hiding only hides the bar and does not close the soft keyboard here.
        if (isShowInput) { // 隐藏
            if (mLlInputEdit != null && mLlInputEdit.getVisibility() == View.VISIBLE) {
                mLlInputEdit.setVisibility(View.GONE);
            }
        } else {
            if (mLlInputEdit != null && mLlInputEdit.getVisibility() == View.GONE) {
                mLlInputEdit.setVisibility(View.VISIBLE);
                KeyBoardUtils.openKeybord(mEditInputComment, TopicDetaisActivity.this);
            }
        }
        mEditInputComment.setFocusableInTouchMode(true);
        mEditInputComment.requestFocus();
        mEditInputComment.setHintTextColor(Color.parseColor("#919191"));
        // Flipped on every call, even when the visibility checks above changed nothing.
        isShowInput = !isShowInput;

    }

    /**
     * Set by postAddComment for replies and read in its success callback. Only a top-level comment
     * posts the comment-count event.
     */
    boolean isReply = false;

    /**
     * 评论课程
     */
    private void postAddComment() {
        if (mEditInputComment == null) return;
        String commentContent = mEditInputComment.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (commentContent == null || commentContent.isEmpty()) {
            ToastUtils.toastMsg("请输入内容");
            mBtnSubmit.setEnabled(true);
            return;
        }
        if (mTopicModel == null) {
            mBtnSubmit.setEnabled(true);
            return;
        }
        AddCommentModel commentModel = new AddCommentModel();
        // Each new comment gets a random UUID as its id on the client side.
        commentModel.setId(UUID.randomUUID().toString());
        commentModel.setCommentContent(commentContent);
        commentModel.setStudentId(LocalRescources.getInstance().getStduentId());
        commentModel.setObjectId(mTopicModel.getId());
        // Reply to a top-level comment: the comment is both the parent and the reply target.
        if (mCommentModel != null) {
            commentModel.setParentId(mCommentModel.getId());
            commentModel.setReplyId(mCommentModel.getId());
            commentModel.setReplyStudentId(mCommentModel.getStudentId());
            isReply = true;
        } else if (mReplyModel != null) {
            commentModel.setParentId(mCommentId == null ? "" : mCommentId);
            commentModel.setReplyId(mReplyModel.getId());
            mCommentId = null;
            commentModel.setReplyStudentId(mReplyModel.getStudentId());
            isReply = true;
        } else {
            commentModel.setReplyStudentId("");
            commentModel.setParentId("");
            isReply = false;
        }

        Gson gson = new Gson();
        String modelJson = gson.toJson(commentModel);
        RequestParams params = new RequestParams();
        try {
            // The model is sent as a UTF-8 JSON body. Java always supports UTF-8, so the catch
            // below does not run in practice.
            StringEntity stringEntity = new StringEntity(modelJson, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String addCommentUrl = DiscussMethod.postAddComment();
        if (addCommentUrl == null || addCommentUrl.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(addCommentUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在提交请稍后");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    mBtnSubmit.setEnabled(true);
                    closeLoadingDialog();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        String isSuccess = httpResultModel.getData();
                        // The server's data string must be exactly "true" to count as success.
                        if (isSuccess.equals("true")) {
                            ToastUtils.toastMsg("评价成功！");
                            // isShowInput is true while the bar is open, so this call closes the
                            // bar.
                            keyBoardManagement();
                            // commentAdd runs before the reload: it updates the count and clears
                            // the reply targets, so the count shown with the new page already
                            // includes the new comment.
                            commentAdd();
                            getTopicComments(mTopicModel.getId(), false);
                            if (mEditInputComment != null) {
                                mEditInputComment.setText("");
                                mEditInputComment.setHint("这一刻的想法…");
                            }
                            // A reply does not change the post's comment count, so only top-level
                            // comments post a type 13 event with the new count.
                            if (!isReply) { // 刷新课程列表
                                EventBusModel eventBusModel = new EventBusModel();
                                eventBusModel.setId(mBlogID);
                                eventBusModel.setNum(mTopicModel.getCommentCount());
                                eventBusModel.setType(13);
                                EventBus.getDefault().post(eventBusModel);
                            }
                        } else {
                            ToastUtils.toastMsg("评价失败");
                        }
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                mBtnSubmit.setEnabled(true);
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });

    }

    /**
     * 评论数相加
     */
    private void commentAdd() {
        // Only top-level comments raise the count, and commentAdd must run before the targets are
        // cleared. Example: a count of 4 becomes 5 for a new comment and stays 4 for a reply.
        mTopicModel.setCommentCount((mCommentModel != null || mReplyModel != null) ? mTopicModel.getCommentCount() : mTopicModel.getCommentCount() + 1);
        mCommentModel = null;
        mReplyModel = null;
        // Repaints the whole header, including the comment count.
        initTopicModel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the input bar is open, Back closes it, resets the hint and is consumed. Otherwise
        // Back works as usual.
        if (KeyEvent.KEYCODE_BACK == keyCode) { // 键盘取消
            if (mLlInputEdit != null && mLlInputEdit.getVisibility() == View.VISIBLE) {
                mEditInputComment.setHint("这一刻的想法...");
                mLlInputEdit.setVisibility(View.GONE);
                isShowInput = !isShowInput;
                return true;
            }
            return super.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收藏接口
     *
     * @param b
     */
    private void postCollected(final boolean b, String id) {
        // b is the post's current collected flag: true sends the cancel request, false sends the
        // collect request.
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) return;
        if (id == null || id.isEmpty()) return;
        String addCollectUrl = "";
        if (b) { // 返回为true  取消收藏
            addCollectUrl = DiscussMethod.postCancelCollect(studentId, id);
        } else {
            addCollectUrl = DiscussMethod.postCollect(studentId, id);
        }
        if (addCollectUrl == null || addCollectUrl.isEmpty()) return;
        // Collect stays disabled until the success or failure callback turns it on again, so a
        // second tap cannot send a second request meanwhile.
        mReOne.setEnabled(false);
        mReOne.setClickable(false);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(addCollectUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    mReOne.setEnabled(true);
                    mReOne.setClickable(true);
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        String isSuccess = httpResultModel.getData();
                        // On success the local model changes first. A collect adds 1; a cancel
                        // subtracts 1 but never goes below 0, so a count of 0 stays 0. A type 9
                        // event then carries the new count and direction.
                        if (isSuccess.equals("true")) {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setId(mBlogID);
                            eventBusModel.setType(9);
                            if (!b) { // false
                                mTopicModel.setIsCollected(true);
                                mTopicModel.setCollectCount(mTopicModel.getCollectCount() + 1);
                                eventBusModel.setNum(mTopicModel.getCollectCount());
                                eventBusModel.setGoodOrCollect(true);
                                Log.d("iscollected", mTopicModel.getCollectCount() + " " + "收藏");

                            } else {
                                mTopicModel.setIsCollected(false);
                                int collectCount = mTopicModel.getCollectCount();
                                collectCount = collectCount == 0 ? 0 : collectCount - 1;
                                mTopicModel.setCollectCount(collectCount);
                                eventBusModel.setNum(mTopicModel.getCollectCount());
                                eventBusModel.setGoodOrCollect(false);
                                Log.d("iscollected", mTopicModel.getCollectCount() + " " + "取消收藏");
                            }
                            // 刷新课程列表
                            EventBus.getDefault().post(eventBusModel);
                            // Repaints only the collect icon and count.
                            changeCollected(mTopicModel); // 从新赋值
                        }
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mReOne.setEnabled(true);
                mReOne.setClickable(true);
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 重新渲染课程收藏
     */
    private void changeCollected(TopicModel topicModel) {
        if (topicModel == null) return;
        mImgCollect.setImageResource(topicModel.isIsCollected() ? R.mipmap.collect_pre : R.mipmap.collect);
        mTxtCollect.setText(topicModel.getCollectCount() > 0 ? "" + topicModel.getCollectCount() : "");
    }

    /**
     * 评论点赞接口
     */
    private void postCommentPraised(final boolean b, final String id) {
        // b is the comment's current liked state. Nothing is disabled while this request runs, and
        // only the adapter row changes; the post's counts do not.
        String stduentId = LocalRescources.getInstance().getStduentId();
        if (stduentId == null || stduentId.isEmpty()) return;
        if (id == null || id.isEmpty()) return;

        String addPraiseUrl = "";
        if (b) {
            addPraiseUrl = DiscussMethod.postCancelPraise(stduentId, id);
        } else {
            addPraiseUrl = DiscussMethod.postPraise(stduentId, id);
        }
        if (addPraiseUrl == null || addPraiseUrl.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(addPraiseUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        String isSuccess = httpResultModel.getData();
                        if (isSuccess.equals("true")) {
                            if (mCommentAdapter != null) {
                                // Sets the row for this comment id to the opposite of b.
                                mCommentAdapter.changePraised(b ? false : true, id);
                            }
                        }
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 课程点赞接口
     *
     * @param b 是否已经点过
     */
    private void postPraised(final boolean b, String id) {
        // b is the post's current liked state: true sends an unlike, false sends a like. mReThree
        // is disabled until the request answers.
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) return;
        if (id == null || id.isEmpty()) return;
        String addPraiseUrl = "";
        if (b) {
            addPraiseUrl = DiscussMethod.postCancelPraise(studentId, id);
        } else {
            addPraiseUrl = DiscussMethod.postPraise(studentId, id);
        }
        if (addPraiseUrl == null || addPraiseUrl.isEmpty()) return;
        // Re-enabled in the success or failure callback.
        mReThree.setEnabled(false);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(addPraiseUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    mReThree.setEnabled(true);
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // 刷新数据
                    final EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setId(mBlogID);
                    eventBusModel.setType(10);
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        String isSuccess = httpResultModel.getData();
                        if (isSuccess.equals("true")) {
                            // A like adds 1 to the count. An unlike subtracts 1, floored at 0. The
                            // new count goes out with the type 10 event, which this activity also
                            // receives.
                            if (!b) {
                                mTopicModel.setIsPraised(true);
                                mTopicModel.setPraiseCount(mTopicModel.getPraiseCount() + 1);
                                eventBusModel.setGoodOrCollect(true);
                                eventBusModel.setNum(mTopicModel.getPraiseCount());
                            } else {
                                mTopicModel.setIsPraised(false);
                                int praiseCount = mTopicModel.getPraiseCount();
                                praiseCount = praiseCount == 0 ? 0 : praiseCount - 1;
                                mTopicModel.setPraiseCount(praiseCount);
                                eventBusModel.setGoodOrCollect(false);
                                eventBusModel.setNum(mTopicModel.getPraiseCount());
                            }
                            // 刷新课程列表
                            EventBus.getDefault().post(eventBusModel);
                            changePraised(mTopicModel);

                            if (mTopicModel != null) {
                                if (mTopicModel.getId() != null) {
                                    // Reloads the liker names so the row shows the change.
                                    getPartPraiseList(mTopicModel.getId()); // 刷新上部分点赞数据
                                }
                            } else {
                                closeRefresh(); // 关闭刷新
                            }
                        }
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mReThree.setEnabled(true);
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 重新渲染课程点赞
     *
     * @param topicModel
     */
    private void changePraised(TopicModel topicModel) {
        // Repaints only the like icon and count, which are blank at zero.
        if (topicModel == null) return;
        mImgLike.setImageResource(topicModel.isIsPraised() ? R.mipmap.like_pre : R.mipmap.like);
        mTxtLike.setText(topicModel.getPraiseCount() > 0 ? "" + topicModel.getPraiseCount() : "");
    }

    /**
     * 更改打开键盘评论
     *
     * @param model
     */
    @Override
    public void comment(CommentModel model) {
        // Called by the adapter when a top-level comment is tapped. mReplyModel is left as it was,
        // but postAddComment checks mCommentModel first, so this target wins.
        if (model == null) return;
        mCommentModel = model;
        String studentName = model.getStudentName();
        // 打开键盘
        isShowInput = true;
        if (mLlInputEdit != null && mLlInputEdit.getVisibility() == View.GONE) {
            mLlInputEdit.setVisibility(View.VISIBLE);
        }
        mEditInputComment.setFocusableInTouchMode(true);
        mEditInputComment.requestFocus();
        mEditInputComment.setHintTextColor(Color.parseColor("#919191"));
        mEditInputComment.setHint(studentName == null ? "" : ("@" + studentName));
        openKeyboard();
    }

    /**
     * 评论长按删除
     *
     * @param commentId
     */
    @Override
    public void itemLongClick(final String commentId) {
        // Asks for confirmation. The first listener only closes the dialog; the second deletes the
        // comment as a top-level one, which lowers the count.
        if (commentId == null) return;
        MyAlertDialog.showAlertDialog(TopicDetaisActivity.this, "确认删除该条信息",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isReplyDel = false;
                        postDelComment(commentId);
                    }
                });
    }


    /*
     * 更改打开键盘评价回复
     * @param v
     * */
    @Override
    public void childItemClick(View v, String id) {
        // Only rows shown as CSSTextView count as replies, and their tag must hold the ReplyModel.
        // The id is kept in mCommentId and later sent as the parent id.
        if (v instanceof CSSTextView) {
            mCommentId = id;
            // Clearing the comment target lets postAddComment reach the reply branch.
            mCommentModel = null;
            mReplyModel = (ReplyModel) v.getTag();
            String studentName = mReplyModel.getStudentName();
            // 打开键盘
            isShowInput = true;
            if (mLlInputEdit != null && mLlInputEdit.getVisibility() == View.GONE) {
                mLlInputEdit.setVisibility(View.VISIBLE);
            }
            // As in comment(), isShowInput stays true while the bar is shown. The next
            // keyBoardManagement() call reads this value to choose between showing and hiding.
            mEditInputComment.setHint(studentName == null ? "" : ("@" + studentName));
            mEditInputComment.setFocusableInTouchMode(true);
            mEditInputComment.requestFocus();
            mEditInputComment.setHintTextColor(Color.parseColor("#919191"));
            openKeyboard();
        }
    }

    /**
     * 问题答案长点击
     *
     * @param v
     */
    @Override
    public void childItemLogClick(View v) {
        // Long press on a reply: after confirmation it is deleted with isReplyDel true, which
        // leaves the post's comment count unchanged.
        if (v instanceof CSSTextView) {
            final ReplyModel replyModel = (ReplyModel) v.getTag();
            if (replyModel == null) return;
            MyAlertDialog.showAlertDialog(TopicDetaisActivity.this, "确认删除该条信息",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isReplyDel = true;
                            postDelComment(replyModel.getId());
                        }
                    });
        }
    }

    /**
     * 如果已经被赞 取消
     *
     * @param id
     */
    @Override
    public void commentLikeItemClick(String id, boolean praised) {
        // praised is passed through as is: true sends an unlike, false sends a like.
        if (id == null) return;
        // 提交服务器赞接口   变色
        postCommentPraised(praised, id);
    }

    /**
     * 删除评论接口
     *
     * @param commentId CommentId
     */
    private void postDelComment(String commentId) {
        // Sends a DELETE request for the comment or reply id. isReplyDel must be set before the
        // call, because the callback reads it.
        if (commentId == null || commentId.isEmpty()) return;
        String delCommentModelurl = DiscussMethod.postDeleteComment(commentId);
        if (delCommentModelurl == null || delCommentModelurl.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenDelAsyncRequest(delCommentModelurl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在删除请稍后");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeLoadingDialog();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int responseStatus = httpResultModel.getResponseStatus();
                    if (responseStatus == 1) {
                        String isSuccess = httpResultModel.getData();
                        if (isSuccess.equals("true")) {
                            ToastUtils.toastMsg("删除成功！");
                            // Reloads page 0 and replaces the list, so the deleted row disappears.
                            getTopicComments(mTopicModel.getId(), false);
                            if (!isReplyDel) {
                                // Example: a count of 3 becomes 2, and 0 stays 0.
                                mTopicModel.setCommentCount(mTopicModel.getCommentCount() == 0 ? 0 : mTopicModel.getCommentCount() - 1);
                                initTopicModel();
                                // Posted after the decrement, so it carries the new count.
                                EventBusModel eventBusModel = new EventBusModel();
                                eventBusModel.setId(mBlogID);
                                eventBusModel.setNum(mTopicModel.getCommentCount());
                                eventBusModel.setType(13);
                                EventBus.getDefault().post(eventBusModel);
                            }
                        } else {
                            ToastUtils.toastMsg("删除失败");
                        }
                    } else if (responseStatus == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                    } else { // 错误的回调
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });

    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Shows the keyboard for the input field whether or not it is already open.
        imm.showSoftInput(mEditInputComment, 0);
    }

    private void putAwayKeyboard() { //收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 下拉进行刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh clears the event flag and re-fetches the post. On success the fetch
        // rebuilds the adapter and reloads the likers and comment page 0.
        isEventRefresh = false;
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Without a model the refresh indicator is closed at once. A model without an id starts no
        // request.
        if (mTopicModel != null) {
            if (mTopicModel.getId() != null) {
                getOneTopicModel(mTopicModel.getId()); // 刷新课程信息
            }
        } else {
            closeRefresh();
        }
    }

    /**
     * 弹出框点击事件
     *
     * @param actionSheet
     * @param menuModel
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // MenuIcon 0 from the delete menu asks for confirmation before delTopicItem runs. Other
        // values are ignored.
        switch (menuModel.MenuIcon) { // 这里的ID是菜单定义的ID
            case 0:  // 删除
                MyAlertDialog.showAlertDialog(TopicDetaisActivity.this, "确定删除该条信息?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                delTopicItem();
                            }
                        });
                break;
        }
    }

    /**
     * 删除课程修改课程信息
     */
    private void delTopicItem() {
        // Returns without a request when the post id or student id is missing.
        if (mTopicId == null || mTopicId.isEmpty()) return;
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId == null || studentId.isEmpty()) return;
        String delTopicUrl = "";
        // Type 0 uses deleteTopic, 1 delDynamicAlbum and 2 deleteBlog. Any other type leaves the
        // URL empty, and the method returns below.
        if (mTopicType == 0) { // 讨论
            delTopicUrl = DiscussMethod.deleteTopic(mTopicId, studentId);
        } else if (mTopicType == 1) { // 动态相册
            delTopicUrl = DiscussMethod.delDynamicAlbum(mTopicId, studentId);
        } else if (mTopicType == 2) { // 学生博客
            delTopicUrl = DiscussMethod.deleteBlog(mTopicId, studentId);
        }
        if (delTopicUrl == null || delTopicUrl.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        // The album delete goes out as POST; the others go out as DELETE. Both handle the answer
        // the same way.
        if (mTopicType == 1) {
            httpUtil.sendToKenPostAsyncRequest(delTopicUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        int responseStatus = httpResultModel.getResponseStatus();
                        if (responseStatus == 1) {
                            String isSuccess = httpResultModel.getData();
                            if (isSuccess.equals("true")) {
                                // Tells other screens that the post with mModelId is gone, then
                                // closes this screen.
                                EventBus.getDefault().post(new EventData<String>("TYPE_TOPIC_INFOR_DEL", mModelId));
                                finish();
                                ToastUtils.toastMsg("删除成功");
                            } else {
                                ToastUtils.toastMsg("删除失败");
                            }
                        } else if (responseStatus == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                        } else { // 错误的回调
                            ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());

                }
            });
        } else {
            httpUtil.sendToKenDelAsyncRequest(delTopicUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        int responseStatus = httpResultModel.getResponseStatus();
                        if (responseStatus == 1) {
                            String isSuccess = httpResultModel.getData();
                            if (isSuccess.equals("true")) {
                                EventBus.getDefault().post(new EventData<String>("TYPE_TOPIC_INFOR_DEL", mModelId));
                                finish();
                                ToastUtils.toastMsg("删除成功");
                            } else {
                                ToastUtils.toastMsg("删除失败");
                            }
                        } else if (responseStatus == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(TopicDetaisActivity.this);
                        } else { // 错误的回调
                            ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());

                }
            });
        }
    }

    /**
     * Required by ActionSheetListener. Only the item click in onOtherButtonClick does anything.
     */
    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the finished activity.
        GrowingUtil.getInstance().closeDialog();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 上拉加载
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The indicator closes right away, before the next page arrives.
        closeRefresh(); // 关闭刷新
        if (mCommentAdapter != null) {
            int BlogSize = mCommentAdapter.getItemCount();
            // Fewer than 20 rows means the pages already loaded were not full, so no request is
            // sent. Example: 15 rows stop here, while 20 or 40 rows go on to request the next
            // page.
            if (BlogSize < 20) // 如果小于20条数据 不刷新
                return;
        }
        // Incremented before the request. getTopicComments moves it back by one when that request
        // fails.
        onPageNum++;
        String topicId = null;
        if (mTopicModel != null && mTopicModel.getId() != null) {
            // mTopicId is preferred because it is set from the model in initTopicModel. Without
            // a loaded model topicId stays null and no page is requested.
            topicId = mTopicId == null ? mTopicModel.getId() : mTopicId;
        }
        getTopicComments(topicId, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel eventBusModel) {
        // Types 7, 9, 10, 13, 14, 15 and 18 mark the refresh as event-driven and re-fetch the
        // post. Types 11 and 12 close the screen, and others are ignored. This activity posts
        // types 9, 10 and 13 itself, so its own actions also land here.
        int type = eventBusModel.getType();
        switch (type) {
            case 7:
                isEventRefresh = true;
                refreshData();
                break;
            case 18:
                isEventRefresh = true;
                refreshData();
                break;
            case 9: // 刷新 收藏数
                isEventRefresh = true;
                refreshData();
                break;
            case 10: // 刷新 点赞状态
                isEventRefresh = true;
                refreshData();
                break;
            case 11:
                finish();
                break;
            case 12:
                finish();
                break;
            case 13: // 刷新评论数
                isEventRefresh = true;
                refreshData();
                break;
            case 14:
                isEventRefresh = true;
                refreshData();
                break;
            case 15:
                isEventRefresh = true;
                refreshData();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBlogTask(EventData<String> eventData) {
        // The TYPE_SEL_BLOG_TEMPLATE event triggers the same refresh as the model events above.
        String eventType = eventData.getEventType();
        if (eventType == "TYPE_SEL_BLOG_TEMPLATE") {
            isEventRefresh = true;
            refreshData();
        }
    }

    /**
     * 弹出框事件
     */
    public void showActionSheet() {
        // Opens the delete sheet with this activity as listener, so the choice reaches
        // onOtherButtonClick. The theme is set after show, as in the ll_topic_edit case.
        ArrayList<MenuModel> deleteItemLog = MenuDal.getDeleteItemLog();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(deleteItemLog)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }
}
