/*
 * Lets the user pick a course to associate with the current term, and lets them switch terms
 * before picking. Startup runs two independent async GET requests. One loads the student's
 * term/class list into mClassModel, which feeds the PeriodDialog opened from the semester row. The
 * other loads the term's course list into the adapter, with an extra first entry. A term picked in
 * the dialog comes back as a TYPE_SEL_REROID EventBus event, which updates the label and mthremId
 * and reloads the courses. Tapping a course stores it in GlobalModel and finishes with RESULT_OK
 * and the term id.
 */
package com.cyrolix.train.lord.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.PeriodDialog;
import com.cyrolix.train.lord.adapter.AssociationCourseAdapter;
import com.cyrolix.train.lord.common.GlobalModel;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.DicModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssociationCourseActivity extends BaseActivity implements View.OnClickListener, AssociationCourseAdapter.SelCourseItemInterface {
    private static final String TAG = AssociationCourseActivity.class.getName();
    private ImageView mImgReturn;
    private TextView mTxtSemesterInformation;
    private LinearLayout mLlSemesterInformation;
    private LinearLayout mLlRetrun;
    private RecyclerView mRecyclerviewAssociation;
    private PeriodDialog mCourseDialog;
    /**
     * Term/class list for the period dialog; stays null until the class request returns a
     * non-empty list.
     */
    private ArrayList<ClassModel> mClassModel;
    /**
     * Term last picked in the period dialog; null until the first pick, and it then decides which
     * dialog entry is flagged as selected.
     */
    private ClassModel mSelClassModel;
    private AssociationCourseAdapter mCourseAdapter;
    /**
     * Term whose courses are listed and returned to the caller; starts as the stored selected term
     * and is replaced by each dialog pick.
     */
    private String mthremId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_course);
        // Registering here and unregistering in onDestroy keeps the activity subscribed for its
        // whole lifetime, so selection events from the period dialog reach onEventRefreshTitle.
        EventBus.getDefault().register(this);
        initView();

        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        GrowingUtil.getInstance().closeDialog();
    }

    private void initData() {


        String termName = LocalRescources.getInstance().getTerName();
        // A missing stored term name shows as an empty label instead of failing in setText.
        if (termName == null)
            termName = "";
        mTxtSemesterInformation.setText(termName);

        mRecyclerviewAssociation.setHasFixedSize(true);
        mRecyclerviewAssociation.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerviewAssociation.addItemDecoration(new MyItemDecoration(0, 2));//设置分隔线
        mCourseAdapter = new AssociationCourseAdapter();
        // The adapter reports a tapped course through selCourseItemCallBack.
        mCourseAdapter.setInterface(this);
        mRecyclerviewAssociation.setAdapter(mCourseAdapter);

        // The two requests run in parallel and may answer in either order; the class list is only
        // needed when the semester row is tapped, and that tap does nothing until the list has
        // arrived.
        getDicModels();

        mthremId = LocalRescources.getInstance().getSelTermId();
        getTremCourseList(mthremId);
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_retrun);
        mTxtSemesterInformation = (TextView) findViewById(R.id.txt_semester_information);
        mLlSemesterInformation = (LinearLayout) findViewById(R.id.ll_semester_information);
        mRecyclerviewAssociation = (RecyclerView) findViewById(R.id.recyclerview_association);
        mLlSemesterInformation.setOnClickListener(this);
        mLlRetrun.setOnClickListener(this);
    }


    /**
     * Runs on the main thread because it updates views; any event type other than TYPE_SEL_REROID
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshTitle(EventData<ClassModel> info) {
        if (info != null) {
            switch (info.getEventType()) {
                case "TYPE_SEL_REROID":
                    mSelClassModel = info.getT();
                    if (mSelClassModel != null) {
                        mTxtSemesterInformation.setText(mSelClassModel.getTermName() != null ? mSelClassModel.getTermName() : "");
                        mthremId = mSelClassModel.getTermId();
                        getTremCourseList(mthremId);
                    }
                    // Dropping the reference means the next tap builds a fresh dialog that
                    // reflects the new selection flags.
                    mCourseDialog = null;
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_retrun:
                finish();
                break;
            case R.id.ll_semester_information:
                // Class list not loaded yet, or the server returned none: the tap is ignored.
                if (mClassModel == null || mClassModel.size() <= 0)
                    return;
                // Flags only the entries whose term id matches the last picked term. For example,
                // with terms A, B and C and B picked, only B gets setSel(true). Before any pick,
                // the stored selected term is used instead.
                if (mSelClassModel != null) {
                    for (ClassModel temp : mClassModel) {
                        if (mSelClassModel.getTermId().equals(temp.getTermId())) {
                            temp.setSel(true);
                        } else
                            temp.setSel(false);
                    }
                }else{
                    for (ClassModel temp : mClassModel) {
                        if (LocalRescources.getInstance().getSelTermId().equals(temp.getTermId())) {
                            temp.setSel(true);
                        } else
                            temp.setSel(false);
                    }
                }
                // Prevents stacking a second dialog while one is still visible.
                if (mCourseDialog != null && mCourseDialog.isShowing()) {
                    return;
                }
                if (mClassModel != null && mClassModel.size() > 0) {
                    mCourseDialog = new PeriodDialog(AssociationCourseActivity.this, R.style.MyDialogStyle, mClassModel);
                    mCourseDialog.show();
                    mCourseDialog.setCanceledOnTouchOutside(true);// 设置可以点击屏幕区域消失
                }

                break;
            default:
                break;
        }
    }


    /**
     * 根据学期获取某个学生整个学期的课程表
     */
    public void getTremCourseList(String termId) {
        // With no term there is nothing to request, so the list keeps its current contents.
        if (termId == null || termId.isEmpty()) {
            return;
        }
        String url = DiscussMethod.getCourseTableList(termId);
        if (url == null || url.isEmpty())
            return;
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Status 1 means success, 4 asks the user to log in again, and any other
                    // status shows the server's error message.
                    if (resultModel.getResponseStatus() == 1) {//成功的标识
                        //Gson解析
                        ArrayList<DicModel> models = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<DicModel>>() {
                        }.getType());

                        initDicModels(models);
                    } else if (resultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(AssociationCourseActivity.this);
                    } else {
                        ToastUtils.toastMsg(resultModel.getErrorMessage());
                        Log.d(TAG, "onSuccess: " + "错误回调" + resultModel.getData().toString());
                    }


                } catch (JsonSyntaxException e) {
                    // Malformed JSON or a null field in the response only logs a stack trace; the
                    // course list is left as it was.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures are only logged and give the user no feedback.
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
            }
        });
    }

    private void initDicModels(ArrayList<DicModel> models) {
        // An empty or null server list adds nothing, not even the placeholder entry.
        if (models == null || models.size() == 0 || mCourseAdapter == null)
            return;
        // Inserts a placeholder entry with display name 不关联 at index 0, so it shows first and is
        // chosen through the same callback as a real course.
        DicModel dicM = new DicModel();
        dicM.setDisplayName("不关联");
        models.add(0, dicM);
        mCourseAdapter.addModels(models);
    }

    /**
     * 获取班级
     */
    private void getDicModels() {
        String stduentId = LocalRescources.getInstance().getStduentId();
        if (stduentId == null || stduentId.isEmpty()) {
            return;
        }
        String url = CourseMethod.getClassListByStudent(stduentId);
        if (url == null || url.isEmpty())
            return;
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {//成功的标识
                        //Gson解析
                        ArrayList<ClassModel> models = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<ClassModel>>() {
                        }.getType());
                        // An empty list leaves mClassModel null, so the semester row stays inert.
                        if (models != null && models.size() > 0)
                            initClassModels(models);

                    } else if (resultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(AssociationCourseActivity.this);
                    } else {
                        ToastUtils.toastMsg(resultModel.getErrorMessage());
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

    private void initClassModels(ArrayList<ClassModel> models) {
        mClassModel = models;
    }


    @Override
    public void selCourseItemCallBack(DicModel model) {

        if (model != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // mthremId is null only when no stored term existed at startup and no dialog pick has
            // happened, so the stored term is read again as the fallback.
            if(mthremId ==null){

                bundle.putString("SEL_TREMID", LocalRescources.getInstance().getSelTermId());
            }else{
                bundle.putString("SEL_TREMID", mthremId);
            }
            // The chosen course goes to the caller through the GlobalModel singleton; the result
            // intent carries only the term id under SEL_TREMID.
            GlobalModel.getInstance().setDicModel(model);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);// 设置要返回的结果码和结果数据
            finish();
        }

    }

}
