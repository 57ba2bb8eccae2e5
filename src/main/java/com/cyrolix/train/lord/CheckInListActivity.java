/*
 * Shows, for one course, which students have signed in, filtered by class. onCreate binds the
 * views, then initData reads the course id from the launching intent. Only when that id is present
 * and non-empty does it set up both lists and request the class list. The first class returned
 * becomes the selection held in selClassId, which drives the sign-in request. Picking another
 * class in the class list replaces selClassId and repeats that request. Both requests treat status
 * 1 as success and status 4 as a login prompt, and only log other statuses.
 */
package com.cyrolix.train.lord;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.customize.EmptyRecyclerView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.CourseCheckInListAdapter;
import com.cyrolix.train.lord.adapter.CoursePopWindowAdpater;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.ClassSignInModel;
import com.cyrolix.train.lord.model.SignInModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CheckInListActivity extends ToolBarRetrunActivity implements View.OnClickListener, CoursePopWindowAdpater.ItemClickCallBackListencer {

    private static final String TAG = CheckInListActivity.class.getName();

    /**
     * Intent extra key for the course id; initData does nothing when this extra is missing or
     * empty.
     */
    public static final String TYPE_COURSE_ID = "TYPE_COURSE_ID";

    private CourseCheckInListAdapter mCheckInListAdapter;
    private EmptyRecyclerView mRecyclerview;

    private CoursePopWindowAdpater mCoursePopWindowAdpater;
    private RecyclerView mRecyclerviewClass;
    private LinearLayout mLlSelCheckStudnetClass;
    /**
     * Course id from the intent, reused for every sign-in request, including those made after the
     * class changes.
     */
    private String mCourseId;

    private TextView mTxtSelClassName;
    private TextView mTxtCheckStudentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_list);
        // initView must run first, because initData configures mRecyclerviewClass and
        // mRecyclerview, which stay null until initView finds them.
        initView();
        initData();
    }

    /**
     * Without a course id, neither list gets a layout manager or adapter and no request is sent,
     * so the screen stays empty.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCourseId = bundle.getString(TYPE_COURSE_ID);
            if (mCourseId != null && !mCourseId.isEmpty()) {
                mRecyclerviewClass.setHasFixedSize(true);
                mRecyclerviewClass.addItemDecoration(new MyItemDecoration(0, 2));
                mRecyclerviewClass.setLayoutManager(new LinearLayoutManager(this));
                mCoursePopWindowAdpater = new CoursePopWindowAdpater();
                mCoursePopWindowAdpater.setListencer(this);
                mRecyclerviewClass.setAdapter(mCoursePopWindowAdpater);

                // Only the class request starts here; the sign-in request follows from its success
                // callback through initDicModels.
                getDicModels();

                mRecyclerview.setHasFixedSize(true);
                mRecyclerview.addItemDecoration(new MyItemDecoration(0, 2));
                mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
                mCheckInListAdapter = new CourseCheckInListAdapter();
                mRecyclerview.setAdapter(mCheckInListAdapter);

            }
        }
    }

    /**
     * 获取所属班级
     */
    private void getDicModels() {
        // The class list URL depends only on the course id; a null or empty URL means no request
        // is sent and both lists stay empty.
        String url = CourseMethod.getClassSignInList(mCourseId);
        if (url != null && !url.isEmpty()) {
            new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String result = responseInfo.result.trim();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
                        int statusCode = httpResultModel.getResponseStatus();
                        // Status 1 means the data holds a JSON array of classes. An empty array
                        // does nothing further, so selClassId stays empty and sign-ins are never
                        // requested.
                        if (statusCode == 1) {
                            Gson gson = new Gson();
                            ArrayList<ClassSignInModel> models = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<ClassSignInModel>>() {
                            }.getType());
                            if (models != null && models.size() > 0) {
                                initDicModels(models);
                            }
                        } else if (statusCode == 4) {
                            // Status 4 hands control to GrowingUtil to prompt for login instead of
                            // showing data.
                            GrowingUtil.getInstance().isPromptGoLogin(CheckInListActivity.this);
                        } else {
                            ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        ToastUtils.toastMsg("班级列表加载失败");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        ToastUtils.toastMsg("班级列表加载失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    // A network failure is only logged, with no toast, and the lists keep whatever
                    // they showed.
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + msg.toString());
                }
            });
        }
    }

    /**
     * The caller guarantees at least one model, so index 0 exists. For classes [A, B], A is
     * preselected, the label reads "A" plus two trailing spaces, and sign-ins for A are requested.
     */
    private void initDicModels(ArrayList<ClassSignInModel> models) {
        mCoursePopWindowAdpater.addModels(models);
        ClassSignInModel model = models.get(0);
        selClassId = model.getClassId();
        String className = model.getClassName();
        mTxtSelClassName.setText(className != null ? className + "  " : "");
        goCheckInList(mCourseId);
    }

    /**
     * Empty until the class list loads; it is sent with every sign-in request and replaced by
     * callBackListencer when another class is picked.
     */
    private String selClassId = "";

    /**
     * 获取签到列表
     */
    private void goCheckInList(String courseId) {
        // The URL combines the course id with whichever class is currently selected, so it changes
        // after each class pick.
        String url = CourseMethod.getSignInList(courseId, selClassId);
        if (url != null && !url.isEmpty()) {
            new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String result = responseInfo.result.trim();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
                        int statusCode = httpResultModel.getResponseStatus();
                        if (statusCode == 1) {
                            Gson gson = new Gson();
                            ArrayList<SignInModel> models = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<SignInModel>>() {
                            }.getType());
                            // An empty list (nobody of that class signed in) clears the list and
                            // shows a count of 0.
                            if (models != null) {
                                initSignInModels(models);
                            }
                        } else if (statusCode == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(CheckInListActivity.this);
                        } else {
                            // Other statuses are only logged here, whereas the class request also
                            // shows the server's error message as a toast.
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        ToastUtils.toastMsg("签到列表加载失败");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        ToastUtils.toastMsg("签到列表加载失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + msg.toString());
                }
            });
        }
    }

    /**
     * The count comes from the list size; for example, three models show "3人已签到". Nothing is
     * filled while the adapter is still null.
     */
    private void initSignInModels(ArrayList<SignInModel> models) {
        if (mCheckInListAdapter != null) {
            mCheckInListAdapter.addModels(models);
            mTxtCheckStudentNum.setText(models.size() + "人已签到");
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // mTxtTitle comes from the toolbar superclass; the fixed title is used when the activity
        // has no title.
        if (mTxtTitle != null) {
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "签到列表");
        }
        mRecyclerview = (EmptyRecyclerView) findViewById(R.id.recyclerview);

        mTxtSelClassName = (TextView) findViewById(R.id.txt_sel_class_name);
        // Tapping the class label opens or closes the class picker through isShowSelClass.
        mTxtSelClassName.setOnClickListener(this);

        mTxtCheckStudentNum = (TextView) findViewById(R.id.txt_check_student_num);

        mRecyclerviewClass = (RecyclerView) findViewById(R.id.recyclerview_class);

        mLlSelCheckStudnetClass = (LinearLayout) findViewById(R.id.ll_sel_check_studnet_class);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sel_class_name:
                isShowSelClass();
                break;

            default:
                break;
        }
    }

    /**
     * 是否显示
     */
    boolean isSel = false;

    /**
     * isSel records whether the picker should be open and flips on every call, while visibility
     * changes only when it agrees. Starting from GONE with isSel false, the first call shows the
     * picker and sets isSel true; the next call hides it and sets it back to false.
     */
    private void isShowSelClass() {
        if (!isSel && mLlSelCheckStudnetClass.getVisibility() == View.GONE) {
            mLlSelCheckStudnetClass.setVisibility(View.VISIBLE);
        } else if (isSel && mLlSelCheckStudnetClass.getVisibility() == View.VISIBLE) {
            mLlSelCheckStudnetClass.setVisibility(View.GONE);
        }
        isSel = !isSel;
    }

    /**
     * Called by the class adapter when a row is tapped. A null or empty name leaves the label
     * unchanged, and the "全部" entry shows the generic label "班级" instead of its own name.
     */
    @Override
    public void callBackListencer(ClassSignInModel model) {
        mCoursePopWindowAdpater.chengSel(model);
        selClassId = model.getClassId();
        String className = model.getClassName();
        if (className != null && !className.isEmpty()) {
            if (className.equals("全部")) {
                mTxtSelClassName.setText("班级");
            } else {
                mTxtSelClassName.setText(className);
            }
        }
        // Reloads sign-ins for the new selClassId, then closes the picker through the same toggle,
        // which returns isSel to false.
        goCheckInList(mCourseId);
        isShowSelClass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks GrowingUtil to close its dialog so that it does not outlive this activity.
        GrowingUtil.getInstance().closeDialog();
    }
}
