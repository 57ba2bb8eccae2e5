/*
 * Shows the comments on one article in a paged list and lets the student post on the article,
 * reply to a comment or to a reply, like or unlike a comment, and delete a comment or a reply.
 * onCreate wires the views, then initData reads the article id and comment count from the intent
 * extras, builds the list and loads page 0 through getTopicComments. The adapter calls back
 * through the TopicCommentListencer methods: comment and childItemClick store the reply target in
 * mCommentModel, mReplyModel and mCommentId, and postAddComment reads and clears them when it
 * builds the request. After a successful post or delete, the list is reloaded from the first page.
 * When the change was a top-level comment, the adjusted count is also posted on the default
 * EventBus as type 13 with the article id. Pull-to-refresh and load-more drive onPageNum, and
 * closeRefresh ends whichever animation is running.
 */
package com.cyrolix.train.studentBlog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.ccstextview.CSSTextView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.TopicCommentAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.AddCommentModel;
import com.cyrolix.train.lord.model.CommentModel;
import com.cyrolix.train.lord.model.ReplyModel;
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
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

/**
 * 文章详情评论
 */
public class BlogCommentActivity extends ToolBarRetrunActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, TopicCommentAdapter.TopicCommentListencer {
    private static final String TAG = BlogCommentActivity.class.getName();
    /**
     * Intent extra key for the article id; initData builds no list and loads nothing when it is
     * absent.
     */
    public static final String OBJECT_ID = "OBJECT_ID";
    /** The article's comment count, which the count events posted from here start from. */
    public static final String COMMENT_NUM = "COMMENT_NUM";
    /**
     * Article id from the OBJECT_ID extra, sent as the object id of new comments and in count
     * events; it stays null until initData reads it.
     */
    private String mBlogID;
    private RecyclerView mRecyclerviewComment;
    private EditText mEtArticleCommentContent;
    private Button mBtnArticleCommentSend;
    private LinearLayout mLlBottomEdit;
    private SmartRefreshLayout mSmartRefresh;
    private TopicCommentAdapter mCommentAdapter;
    /**
     * Comment chosen as the reply target by comment(); while it is set, the next post is a reply
     * to it, and postAddComment clears it after use.
     */
    private CommentModel mCommentModel;
    /**
     * Id of the top-level comment that holds the reply chosen in childItemClick; it is sent as the
     * parent id of a reply to that reply.
     */
    private String mCommentId;
    /**
     * Reply chosen as the target by childItemClick; postAddComment checks it only when
     * mCommentModel is null.
     */
    private ReplyModel mReplyModel;
    private boolean isShowInput;
    private TextView mClassCommentEmpty;
    /**
     * Zero-based page index sent with each list request; it is raised before a load-more and
     * lowered again if that request fails.
     */
    private int onPageNum = 0;
    /**
     * Page size sent as text; onLoadmore's threshold of 20 rows matches it.
     */
    private String count = "20";
    /**
     * Set by postAddComment before sending; the post callback reads it so that only a comment on
     * the article, not a reply, changes the count.
     */
    boolean isReply = false;
    /**
     * The article's comment count: given by the opening screen, one more for each top-level
     * comment added here and one less for each deleted.
     */
    private int commnetNum;
    /**
     * Set just before postDelComment: false from the comment long-press, true from the reply
     * long-press, so deleting a reply leaves the count unchanged.
     */
    private boolean isReplyDel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_comment);
        // initView must run first, because initData configures the RecyclerView that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        Bundle mExtras = getIntent().getExtras();
        if (mExtras != null) {
            mBlogID = mExtras.getString(OBJECT_ID);
            // getInt gives 0 when COMMENT_NUM is missing, so the count then starts from zero.
            commnetNum = mExtras.getInt(COMMENT_NUM);
            // Without an article id no adapter is created; onRefresh and onLoadmore then only end
            // their animations.
            if (mBlogID != null) {
                mRecyclerviewComment.setHasFixedSize(true);
                mRecyclerviewComment.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerviewComment.addItemDecoration(new MyItemDecoration(0, 2));
                mCommentAdapter = new TopicCommentAdapter(this);
                // The adapter's clicks come back to this activity through the listener methods
                // below.
                mCommentAdapter.setListencer(this);
                mRecyclerviewComment.setAdapter(mCommentAdapter);
                getTopicComments(mBlogID,false);
            }
        }
    }

    /**
     * 获取评论列表
     *
     * @param blogID
     * @param isLoadMore
     */
    private void getTopicComments(String blogID, final boolean isLoadMore) {
        if (!isLoadMore) onPageNum = 0; // every load but load-more starts from the first page
        if (blogID != null && !blogID.isEmpty()) {
            String studentId = LocalRescources.getInstance().getStduentId();
            if (studentId != null && !studentId.isEmpty()) {
                // Example: after the first page and two load-mores, the request carries page "2"
                // and count "20".
                String getCommentList = DiscussMethod.getCommentList(blogID, studentId, onPageNum + "", count);
                if (getCommentList != null && !getCommentList.isEmpty()) {
                    new HttpUtil().sendSignGetAsyncRequest(getCommentList, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // The animation is ended before parsing, so it stops even when
                                // parsing throws.
                                closeRefresh();
                                HttpResultModel mHttpResultModel = HttpResultInfo
                                        .strToHttpResultModel(responseInfo.result.trim());
                                // Status 1 carries the list as JSON in getData. Status 4 opens the
                                // login prompt, and any other status shows the server's error
                                // message.
                                if(mHttpResultModel.getResponseStatus()==1){
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the element type, so each array item
                                    // becomes a CommentModel; malformed JSON throws
                                    // JsonSyntaxException, which is caught below.
                                    ArrayList<CommentModel> commentModels = gson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<CommentModel>>() {}.getType());
                                    // isLoadMore true means a load-more page (append). False means a
                                    // first page or a reload after posting or deleting (replace).
                                    initCommentModels(commentModels, isLoadMore);
                                } else if(mHttpResultModel.getResponseStatus()==4){
                                    GrowingUtil.getInstance().isPromptGoLogin(BlogCommentActivity.this);
                                } else {
                                    ToastUtils.toastMsg(mHttpResultModel.getErrorMessage());
                                    Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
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
                            if (isLoadMore) onPageNum -= 1; // the same page is requested on the next load-more
                            closeRefresh();
                        }
                    });
                }
            } else {
                // Without a student id nothing is requested, so the running animation is ended
                // here instead of in a callback.
                closeRefresh();
            }
        }

    }
    /**
     * On a null or empty page, a toast says there is no more data for a load-more or no content
     * for a first load, and the result is still handed to the adapter.
     */
    private void initCommentModels(ArrayList<CommentModel> commentModels, boolean isLoadMore) {
        if (commentModels == null || commentModels.size() == 0) {
            if (isLoadMore) {
                ToastUtils.toastMsg("没有更多数据");
            } else {
                ToastUtils.toastMsg("暂无内容");
            }
        }
        if (mCommentAdapter != null) {
            if (isLoadMore) {
                mCommentAdapter.addModels(commentModels);
            } else {
                mCommentAdapter.initModels(commentModels);
            }
        }
    }

    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("评论");
        }
        mRecyclerviewComment = (RecyclerView) findViewById(R.id.recyclerview_comment);
        mClassCommentEmpty = (TextView) findViewById(R.id.class_comment_empty);
        mEtArticleCommentContent = (EditText) findViewById(R.id.et_article_comment_content);
        mBtnArticleCommentSend = (Button) findViewById(R.id.btn_article_comment_send);
        mBtnArticleCommentSend.setOnClickListener(this);
        mLlBottomEdit = (LinearLayout) findViewById(R.id.ll_bottom_edit);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        // Pull-to-refresh goes to onRefresh and load-more to onLoadmore.
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setOnLoadmoreListener(this);
        mEtArticleCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled and restyled while the box holds at least one character.
                // Whitespace counts here, but postAddComment trims it and refuses all-space text.
                if (s.length() > 0) {
                    mBtnArticleCommentSend.setBackgroundResource(R.drawable.shape_input_btn_bg);
                    mBtnArticleCommentSend.setEnabled(true);
                } else {
                    mBtnArticleCommentSend.setBackgroundResource( R.drawable.btn_no_send_article);
                    mBtnArticleCommentSend.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_article_comment_send:
                // Disabled until the post callback answers, so a second tap cannot send the same
                // comment twice. onSuccess, onFailure and the empty-text refusal re-enable it.
                mBtnArticleCommentSend.setEnabled(false);
                putAwayKeyboard();
                postAddComment();
                break;
        }
    }

    /**
     * 发布评论
     */
    private void postAddComment() {
        if (mEtArticleCommentContent != null) {
            // Surrounding spaces are dropped: "  hi " is sent as "hi".
            String commentContent = mEtArticleCommentContent.getText().toString().trim();
            if (commentContent == null || commentContent.isEmpty()) {
                ToastUtils.toastMsg("请输入内容");
                mBtnArticleCommentSend.setEnabled(true);
                return;
            }
            AddCommentModel mAddCommentModel = new AddCommentModel();
            // The new comment's id is a random UUID made on the client.
            mAddCommentModel.setId(UUID.randomUUID().toString());
            mAddCommentModel.setCommentContent(commentContent);
            mAddCommentModel.setStudentId(LocalRescources.getInstance().getStduentId());
            mAddCommentModel.setObjectId(mBlogID);
            //回复评论
            if (mCommentModel != null) {
                // A reply to a top-level comment uses that comment's id as both parent and reply
                // target, and sends its author as the student replied to.
                mAddCommentModel.setParentId(mCommentModel.getId());
                mAddCommentModel.setReplyId(mCommentModel.getId());
                mAddCommentModel.setReplyStudentId(mCommentModel.getStudentId());
                // The target is cleared right after use, so the next post goes to the article
                // unless a new target is chosen.
                mCommentModel = null;
                isReply = true;
            } else if (mReplyModel != null) {
                //回复回复
                mAddCommentModel.setParentId(((mCommentId == null) ? "" : mCommentId));
                mCommentId = null;
                mAddCommentModel.setReplyId(mReplyModel.getId());
                mAddCommentModel.setReplyStudentId(mReplyModel.getStudentId());
                mReplyModel = null;
                isReply = true;
            } else {
                // A comment on the article sends empty parent and reply-student ids and leaves the
                // reply id unset.
                mAddCommentModel.setReplyStudentId("");
                //回复文章
                mAddCommentModel.setParentId("");
                isReply = false;
            }

            putAwayKeyboard();
            Gson gson = new Gson();
            // The model is serialized to JSON and sent as the UTF-8 request body.
            String param = gson.toJson(mAddCommentModel);
            RequestParams params = new RequestParams();
            try {
                StringEntity entity = new StringEntity(param, "utf-8");
                params.setBodyEntity(entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String postAddComment = DiscussMethod.postAddComment();
            if (postAddComment != null && !postAddComment.isEmpty()) {
                new HttpUtil().sendSignPostAsyncRequest(postAddComment, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // The loading dialog opens when the request starts and is closed on both
                        // success and failure.
                        showLoadingDialog("正在提交请稍后");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            mBtnArticleCommentSend.setEnabled(true);
                            closeLoadingDialog();
                            HttpResultModel mHttpResultModel = HttpResultInfo
                                    .strToHttpResultModel(responseInfo.result.trim());
                            if(mHttpResultModel.getResponseStatus()==1){
                                // Success needs both status 1 and the data text "true"; any other
                                // data shows the failure toast but still clears the input below.
                                if(mHttpResultModel.getData().equals("true")){
                                    ToastUtils.toastMsg("评价成功！");
                                    if(!isReply){
                                        EventBusModel eventBusModel = new EventBusModel();
                                        eventBusModel.setId(mBlogID);
                                        // Pre-increment: with 5 comments the event carries 6, and
                                        // commnetNum stays at 6 for later events.
                                        eventBusModel.setNum(++commnetNum);
                                        eventBusModel.setType(13);
                                        EventBus.getDefault().post(eventBusModel);
                                    }
                                    // The keyboard is closed and the list is reloaded from page
                                    // 0.
                                    KeyBoardUtils.closeKeybord(mEtArticleCommentContent, BlogCommentActivity.this);
                                    if (mBlogID != null) {
                                        getTopicComments(mBlogID, false);
                                    }
                                }else{
                                    ToastUtils.toastMsg("评价失败");
                                }
                                // Runs after any status-1 answer. Setting empty text fires
                                // afterTextChanged, which disables and restyles the send button
                                // again.
                                if (mEtArticleCommentContent != null) {
                                    mEtArticleCommentContent.setText("");
                                    mEtArticleCommentContent.setHint("这一刻的想法…");
                                }
                            } else if(mHttpResultModel.getResponseStatus()==4){
                                // On status 4 the typed text stays in the box.
                                GrowingUtil.getInstance().isPromptGoLogin(BlogCommentActivity.this);
                            } else {
                                Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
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
                        mBtnArticleCommentSend.setEnabled(true);
                        Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                    }
                });
            }
        }
    }

    /**
     * 打开输入框
     */
    private void openKeyboard() {
        // Shows the keyboard for the comment input, whether or not it is already open.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first so that the keyboard attaches to this input.
        mEtArticleCommentContent.requestFocus();
        imm.showSoftInput(mEtArticleCommentContent, 0);
    }

    /**
     * 关闭输入框
     */
    private void putAwayKeyboard() {
        // Hides the keyboard; calling it while the keyboard is already closed has no effect.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtArticleCommentContent.getWindowToken(), 0);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (mBlogID != null) {
            onPageNum = 0;
            getTopicComments(mBlogID, false);
        } else {
            closeRefresh();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Loads more only while the list holds at least 20 rows. For example, 15 rows means all
        // comments are shown, so only the animation is ended.
        if (mCommentAdapter != null && mCommentAdapter.getItemCount()>= 20) {
            // The page is raised before the request, and onFailure lowers it back.
            onPageNum+=1;
            getTopicComments(mBlogID, true);
        } else {
            closeRefresh();
        }
    }

    /**
     * Called when a list request answers or fails, and when a refresh or load-more starts no
     * request.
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

    /**
     * 评论按钮点击
     *
     * @param mCommentModel
     */
    @Override
    public void comment(CommentModel mCommentModel) {
        // The comment becomes the reply target and the input bar is shown if hidden. The hint then
        // reads "@" plus the author's name, or is empty when there is no name.
        if (mCommentModel != null) {
            this.mCommentModel = mCommentModel;
            String mStudentName = mCommentModel.getStudentName();
            if (mLlBottomEdit != null && mLlBottomEdit.getVisibility() == View.GONE) {
                mLlBottomEdit.setVisibility(View.VISIBLE);
            }
            mEtArticleCommentContent.setHint((mStudentName != null) ? ("@" + mStudentName) : "");
            openKeyboard();
        }
    }

    @Override
    public void itemLongClick(final String t) {
        if (t != null) {
            // The first listener only dismisses; the second dismisses and starts the delete.
            MyAlertDialog.showAlertDialog(this,
                    "确认删除该条信息？",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Set before the call because the delete callback reads it to decide
                            // whether to post a count event.
                            isReplyDel = false;
                            postDelComment(t);
                        }
                    });

        }
    }

    @Override
    public void childItemClick(View mItemChild,String mCommentId) {
        // The reply is read from the view's tag, so only CSSTextView children are handled.
        if (mItemChild instanceof CSSTextView) {
            this.mCommentId = mCommentId;
            // The comment target is cleared because postAddComment checks it before the reply
            // target.
            this.mCommentModel = null;
            mReplyModel = (ReplyModel) mItemChild.getTag();
            String mStudentName = mReplyModel.getStudentName();
            if (mLlBottomEdit != null && mLlBottomEdit.getVisibility() == View.GONE) {
                mLlBottomEdit.setVisibility(View.VISIBLE);
            }
            mEtArticleCommentContent.setHint((mStudentName != null) ? ("@" + mStudentName) : "");
            openKeyboard();
        }
    }

    @Override
    public void childItemLogClick(View mItemChild) {
        if (mItemChild instanceof CSSTextView) {
            // This local copy shadows the field, so any reply target chosen for posting stays
            // unchanged.
            final ReplyModel mReplyModel = (ReplyModel) mItemChild.getTag();
            if (mReplyModel != null) {
                MyAlertDialog.showAlertDialog(this,
                        "确认删除该条信息",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // true so that deleting a reply leaves the article's count alone.
                                isReplyDel = true;
                                postDelComment(mReplyModel.getId());
                            }
                        });

            }
        }
    }

    /**
     * 评论  点赞
     *
     * @param commentID   评论ID
     * @param isCollected 是否点赞
     */
    @Override
    public void commentLikeItemClick(final String commentID, final boolean isCollected) {
        // isCollected is the current like state and is passed on unchanged; postCommentPraised
        // picks like or cancel from it.
        if (commentID != null) {
            postCommentPraised(isCollected, commentID);
        }
    }

    /**
     * 点赞
     *
     * @param isCollected   为true时取消点赞
     * @param collectItemID
     */
    private void postCommentPraised(final boolean isCollected, final String collectItemID) {
        String studentId = LocalRescources.getInstance().getStduentId();
        if (studentId != null && !studentId.isEmpty()) {
            if (collectItemID != null && !collectItemID.isEmpty()) {
                String postAddCollect = "";
                // true means the comment is already liked, so the cancel URL is used.
                if (isCollected) {
                    postAddCollect = DiscussMethod.postCancelPraise(studentId, collectItemID);
                } else {
                    postAddCollect = DiscussMethod.postPraise(studentId, collectItemID);
                }
                if (postAddCollect != null && !postAddCollect.isEmpty()) {
                    new HttpUtil().sendSignPostNoParamsAsyncRequest(postAddCollect, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                HttpResultModel mHttpResultModel = HttpResultInfo
                                        .strToHttpResultModel(responseInfo.result.trim());
                                if(mHttpResultModel.getResponseStatus()==1){
                                    if(mHttpResultModel.getData().equals("true")){
                                        if (mCommentAdapter != null) {
                                            // The adapter receives the new state, the opposite of
                                            // the one sent: unliking passes false. Nothing changes
                                            // unless the server answers "true".
                                            mCommentAdapter.changePraised(!isCollected, collectItemID);
                                        }
                                    }
                                } else if(mHttpResultModel.getResponseStatus()==4){
                                    GrowingUtil.getInstance().isPromptGoLogin(BlogCommentActivity.this);
                                } else {
                                    Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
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
        }
    }


    /**
     * 删除评论
     *
     * @param mId
     */
    private void postDelComment(String mId) {
        // A null or empty id sends nothing and shows no dialog.
        if (mId != null && !mId.isEmpty()) {
            String postDelComment = DiscussMethod.postDeleteComment(mId);
            if (postDelComment != null && !postDelComment.isEmpty()) {
                new HttpUtil().sendSignDeleteAsyncRequest(postDelComment, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("正在删除请稍后");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            closeLoadingDialog();
                            HttpResultModel mHttpResultModel = HttpResultInfo
                                    .strToHttpResultModel(responseInfo.result.trim());
                            if(mHttpResultModel.getResponseStatus()==1){
                                if(mHttpResultModel.getData().equals("true")){
                                    ToastUtils.toastMsg("删除成功！");
                                    // Only top-level deletions lower the count; for example, from
                                    // 6 the event carries 5.
                                    if(!isReplyDel){
                                        EventBusModel eventBusModel = new EventBusModel();
                                        eventBusModel.setId(mBlogID);
                                        eventBusModel.setNum(--commnetNum);
                                        eventBusModel.setType(13);
                                        EventBus.getDefault().post(eventBusModel);
                                    }
                                    // The list is reloaded from the first page so the removed row
                                    // disappears.
                                    if (mBlogID != null) {
                                        getTopicComments(mBlogID,false);
                                    }
                                }else{
                                    ToastUtils.toastMsg("删除失败");
                                }
                            } else if(mHttpResultModel.getResponseStatus()==4){
                                GrowingUtil.getInstance().isPromptGoLogin(BlogCommentActivity.this);
                            } else {
                                Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks GrowingUtil to close its dialog when the screen goes away; the status-4 branches
        // above call the same helper.
        GrowingUtil.getInstance().closeDialog();
    }
}
