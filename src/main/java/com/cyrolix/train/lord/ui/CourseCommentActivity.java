/*
 * Shows an evaluation questionnaire for a course and submits the student's answers. The PAGER_TYPE
 * and TYPE_COURSE_ID extras, plus the stored term and student ids, decide the title, the adapter
 * mode and which question list is fetched. The questions load through a signed GET into
 * CourseCommentAdapter, which collects answers. Submit validates them, posts them as a JSON body,
 * and on success broadcasts a refresh event and closes the page. The back key and the toolbar
 * return both route through one check, which asks for confirmation before answers already entered
 * are discarded.
 */
package com.cyrolix.train.lord.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.customize.EmptyRecyclerView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.CourseCommentAdapter;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.CourseTableModel;
import com.cyrolix.train.lord.model.E_Paper_Type;
import com.cyrolix.train.lord.model.StudentAnswerModel;
import com.cyrolix.train.lord.model.StudentPaperModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

public class CourseCommentActivity extends ToolBarRetrunActivity implements View.OnClickListener {

    private static final String TAG = CourseCommentActivity.class.getName();
    private EmptyRecyclerView mRecyclerviewComment;
    private CourseCommentAdapter mCourseCommentAdapter;
    private RelativeLayout mReSubmit;
    private TextView mTxtSubmit;
    /**
     * Read from the PAGER_TYPE extra, -1 when absent; it picks the title, the adapter flags, the
     * request type and whether the submit bar appears.
     */
    private int mPagerType;
    /**
     * Intent extra keys that callers must set when starting this activity.
     */
    public static final String PAGER_TYPE = "pager_type";
    public static final String TYPE_COURSE_ID = "TYPE_COURSE_ID";
    private String mCourseId;
    private CourseTableModel mCourseTableModel;
    private String mTermId;
    private String mStudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_comment);

        initView();

        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra this stays -1, which no switch case handles.
            mPagerType = bundle.getInt(PAGER_TYPE, -1);
            mCourseId = bundle.getString(TYPE_COURSE_ID);
            // Any missing id returns before getData. No adapter is then created, so back simply
            // finishes and submit does nothing.
            if (mCourseId == null || mCourseId.isEmpty())
                return;
            mTermId = LocalRescources.getInstance().getSelTermId();
            if (mTermId == null || mTermId.isEmpty())
                return;
            mStudentId = LocalRescources.getInstance().getStduentId();
            if (mStudentId == null || mStudentId.isEmpty()) {
                return;
            }
            // Values 0 to 4 each set a title and load questions; any other value, including the
            // default -1, leaves the page empty.
            switch (mPagerType) {
                case 0://期次评价
                    if (mTxtTitle != null)
                        mTxtTitle.setText("期次评价");
                    getData();

                    break;
                case 1://课程评价
                    if (mTxtTitle != null)
                        mTxtTitle.setText("课程评价");
                    getData();
                    break;
                case 2:
                    if (mTxtTitle != null)
                        mTxtTitle.setText("跟岗班级评价");
                    getData();
                    break;
                case 3:
                    if (mTxtTitle != null)
                        mTxtTitle.setText("返岗问卷");
                    getData();
                    break;
                case 4:
                    if (mTxtTitle != null)
                        mTxtTitle.setText("课程评价");
                    getData();
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * The adapter must exist before the request is sent, because the response handler fills it.
     */
    private void getData() {
        initRecycler();
        getCourseCommetQuestions(mTermId, mStudentId, mCourseId, mPagerType);
    }

    @Override
    public void clickRetrun(LinearLayout llRetrun) {

        llRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCloseComment();

            }
        });
    }

    //    拦截返回键，判断是否是查看评价
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the page can only close through isCloseComment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isCloseComment();
            return true; // the dialog, or isCloseComment itself, closes the page
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断是否有添加答案
    private void isCloseComment() {
        KeyBoardUtils.closeKeybord(CourseCommentActivity.this);
        // Confirmation is needed only when an adapter exists, at least one answer has been
        // recorded, and the page is not in view-only mode; otherwise the page closes at once.
        if (mCourseCommentAdapter != null && mCourseCommentAdapter.getAnswerModelHashMap().size() > 0 && mPagerType != E_Paper_Type.查看评价.ordinal()) {
            // The 否 button only dismisses the dialog and keeps the page; the 是 button dismisses it
            // and finishes.
            MyAlertDialog.showAlertDialog(CourseCommentActivity.this, "是否放弃评价?", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void initRecycler() {
        mRecyclerviewComment.setHasFixedSize(true);
        mRecyclerviewComment.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerviewComment.addItemDecoration(new MyItemDecoration(0, 2));//设置分隔线

        // The adapter's two boolean flags are chosen per page type: both false for the view-only
        // type, both true for the overall-evaluation type, and true then false for all others.
        if (mPagerType == E_Paper_Type.查看评价.ordinal()) {
            mCourseCommentAdapter = new CourseCommentAdapter(this, false, false, mPagerType);
        } else if (mPagerType == E_Paper_Type.整体评价.ordinal()) {
            mCourseCommentAdapter = new CourseCommentAdapter(this, true, true, mPagerType);
        } else
            mCourseCommentAdapter = new CourseCommentAdapter(this, true, false, mPagerType);
        mRecyclerviewComment.setAdapter(mCourseCommentAdapter);
    }

    /**
     * @param termId     期次号
     * @param studentId  学生编号
     * @param courseId   课程编号
     * @param pagerType  试卷类型
     */
    private void getCourseCommetQuestions(String termId, String studentId, String courseId, int pagerType) {
        // The view-only type fetches questions as the course-evaluation type. For example, if
        // pagerType equals 查看评价's ordinal, type becomes 课程评价's ordinal; any other value is sent
        // unchanged.
        int type = pagerType;
        if (pagerType == E_Paper_Type.查看评价.ordinal())
            type = E_Paper_Type.课程评价.ordinal();
        String url = CourseMethod.getStudentQuestionList(termId, studentId, courseId, type);
        if (url == null || url.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Same status convention as the submit response: 1 is success and 4 means the
                    // login has expired.
                    if (resultModel.getResponseStatus() == 1) {//成功的标识
                        //Gson解析
                        StudentPaperModel models = new Gson().fromJson(resultModel.getData(), new TypeToken<StudentPaperModel>() {
                        }.getType());
                        // A null parse result leaves the list empty and the submit bar hidden.
                        if (models != null)
                            initStudentQuestionModels(models);
                    } else if (resultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(CourseCommentActivity.this);
                    } else {
                        Log.d(TAG, "onSuccess: " + "错误回调" + resultModel.getData().toString());
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
            }
        });

    }

    private void initStudentQuestionModels(StudentPaperModel models) {
        // The submit bar appears only after questions arrive, and never in view-only mode.
        if (mPagerType != E_Paper_Type.查看评价.ordinal()) {
            mReSubmit.setVisibility(View.VISIBLE);
        }
        if (mCourseCommentAdapter != null)
            mCourseCommentAdapter.addModels(models, mCourseId);
    }

    private void initView() {
        if (mTxtTitle != null)
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "课程评价");
        mRecyclerviewComment = (EmptyRecyclerView) findViewById(R.id.recyclerview_comment);
        mReSubmit = (RelativeLayout) findViewById(R.id.re_submit);
        mTxtSubmit = (TextView) findViewById(R.id.txt_submit);
        mTxtSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_submit:
                //如果学生提交了一切问题
                if (mCourseCommentAdapter == null)
                    return;
                KeyBoardUtils.closeKeybord(this);
                // Checks run in order: first that every question has an answer, then that
                // subjective answers meet the minimum length. The toast below names that minimum
                // as 2 characters.
                if (mCourseCommentAdapter.verificationQuestionNum()) {
                    //提交之前验证主观试题的长度
                    if (mCourseCommentAdapter.getShortAnswerLength()) {
                        //  验证了 没有选择或者题目没有做的现象，可以开始提交了
                        ArrayList<StudentAnswerModel> answerModels = mCourseCommentAdapter.getAnswerModels();
                        String ansQeustionUrl = CourseMethod.answerQuestion();
                        if (ansQeustionUrl == null || ansQeustionUrl.isEmpty())
                            return;
                        Gson gson = new Gson();
                        // All collected answers are serialized as one JSON array and sent as the
                        // request body.
                        String parm = gson.toJson(answerModels);
                        RequestParams requestParams = new RequestParams();
                        try {
                            requestParams.setBodyEntity(new StringEntity(parm, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // is not expected to run.
                            e.printStackTrace();
                        }
                        HttpUtil httpUtil = new HttpUtil();
                        httpUtil.sendSignPostAsyncRequest(ansQeustionUrl, requestParams, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                // The loading dialog shown here is closed in both onSuccess and
                                // onFailure.
                                showLoadingDialog("正在提交请稍后");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                try {
                                    // Closed before parsing, so the dialog disappears even if
                                    // parsing throws.
                                    closeLoadingDialog();
                                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                                    if (resultModel.getResponseStatus() == 1) {//成功的标识
                                        // Only a payload equal to the text true counts as saved.
                                        // Anything else shows 评价失败 and keeps the page open so the
                                        // user can retry.
                                        if (resultModel.getData().equals("true")) {
                                            ToastUtils.toastMsg("评价成功！");
                                            //刷下课程界面
                                            EventBus.getDefault().post(new EventData<>("TYPE_COURSE_FRAGMENT_REFRESH"));
                                            finish();
                                        } else {
                                            ToastUtils.toastMsg("评价失败");
                                        }

                                    } else if (resultModel.getResponseStatus() == 4) {
                                        GrowingUtil.getInstance().isPromptGoLogin(CourseCommentActivity.this);
                                    } else {
                                        Log.d(TAG, "onSuccess: " + "错误回调" + resultModel.getData().toString());
                                    }


                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Failure only hides the loading dialog and logs; the answers stay
                                // on screen for another attempt.
                                closeLoadingDialog();


                                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());

                            }
                        });
                    } else {
                        ToastUtils.toastMsg("评价不能少于2个字");
                    }


                } else {
                    ToastUtils.toastMsg("还有题没有完成");
                    // Scrolls to the index the adapter reports for the unfinished question; -1
                    // means it has no position to show.
                    if (mCourseCommentAdapter != null && mCourseCommentAdapter.getLocationIndex() != -1) {
                        mRecyclerviewComment.scrollToPosition(mCourseCommentAdapter.getLocationIndex());
                    }
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any dialog GrowingUtil still holds, such as the re-login prompt, so it does not
        // outlive the activity.
        GrowingUtil.getInstance().closeDialog();
    }
}
