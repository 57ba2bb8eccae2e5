/*
 * Lists the student's training assignments for the term selected in LocalRescources and opens the
 * files of a completed assignment in PhotoView. The list loads in several cases: once from
 * onCreate, again on pull-to-refresh, and again whenever one of three MessageEvent types arrives
 * on the main thread. The isRefresh flag is shared by onRefresh, the request's onStart and
 * closeRefresh, and it decides whether a loading dialog appears. Tapping an item only starts the
 * second request, which fetches file paths, when that item is marked complete. Paths that come
 * back are wrapped with the assignment's score and handed to PhotoView in a Bundle.
 */
package com.cyrolix.train.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.personalcenter.adapter.TrainJobAdpater;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.JobModel;
import com.cyrolix.train.personalcenter.model.SelectStudentTrainJobListModel;
import com.cyrolix.train.personalcenter.model.TrainJobModel;
import com.cyrolix.train.personalcenter.model.TrainJoblistModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh listener and adapter item listener, so pulls and taps both come back to
 * methods of this activity.
 */
public class TrainJobActivity extends ToolBarRetrunActivity implements OnRefreshListener, TrainJobAdpater.ItemClickListener {
    private RecyclerView mRecyclerviewTrainJob;
    private SmartRefreshLayout mSmartRefresh;
    private TrainJobAdpater adpater;
    /**
     * Set true only by onRefresh, so the list request's onStart skips the loading dialog while the
     * pull animation is showing. closeRefresh sets it back to false after every response, failure,
     * or missing-id exit.
     */
    private boolean isRefresh;
    private LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; without the unregister, EventBus would
        // keep delivering to this finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_train_job);
        // initView must run before initData, because the first request's callbacks touch llEmpty,
        // the RecyclerView and mSmartRefresh.
        initView();
        initData();
    }


    private void initView() {
        mRecyclerviewTrainJob = findViewById(R.id.recyclerview_train_job);
        mSmartRefresh = findViewById(R.id.smart_refresh);
        llEmpty = findViewById(R.id.ll_empty);
        mSmartRefresh.setOnRefreshListener(this);
        mTxtTitle.setText("培训作业");
    }

    private void initData() {
        mRecyclerviewTrainJob.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerviewTrainJob.setLayoutManager(manager);
        adpater = new TrainJobAdpater(this);
        mRecyclerviewTrainJob.setAdapter(adpater);
        adpater.setItemClickListener(this);
        // The first load runs with isRefresh false, so it shows the loading dialog.
        getTrainJobList();
    }

    /**
     * Needs both the student id and the selected term id. If either is null, it stops any running
     * refresh animation and sends nothing. A response status of 1 fills or empties the list, 4
     * prompts for login, and any other status shows a toast.
     */
    public void getTrainJobList() {
        String studentId = LocalRescources.getInstance().getStduentId();
        String selTermId = LocalRescources.getInstance().getSelTermId();
        if (studentId == null || selTermId == null) {
            closeRefresh();
            return;
        }
        String url = PersonalMethod.getTrainJobList(selTermId, studentId);
        if (url == null || url.isEmpty()) {
            return;
        }
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isRefresh) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The dialog and refresh animation are closed before parsing, so they end even
                    // when parsing throws and the exception is caught below.
                    closeLoadingDialog();
                    closeRefresh();
                    HttpResultModel result = HttpResultInfo.strJToHttpResultModel(responseInfo.result.trim());
                    if (result.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        TrainJobModel model = gson.fromJson(result.getData(), new TypeToken<TrainJobModel>() {
                        }.getType());
                        if (model != null) {
                            // A non-empty list shows the RecyclerView and hides llEmpty; an empty
                            // list does the reverse. A null model leaves both views as they were.
                            if (model.getSelectStudentTrainJobList().size() > 0) {
                                llEmpty.setVisibility(View.GONE);
                                mRecyclerviewTrainJob.setVisibility(View.VISIBLE);
                                setData(model);
                            } else {
                                llEmpty.setVisibility(View.VISIBLE);
                                mRecyclerviewTrainJob.setVisibility(View.GONE);
                            }
                        }
                    } else if (result.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TrainJobActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
                closeRefresh();
            }
        });
    }

    /**
     * Puts one blank SelectStudentTrainJobListModel at index 0 ahead of the server entries. For
     * example, three server entries become a four-item list, with the server's entries at indices
     * 1 to 3. The whole TrainJobModel is also passed to the adapter.
     */
    private void setData(TrainJobModel model) {
        if (adpater != null) {
            ArrayList<SelectStudentTrainJobListModel> list = new ArrayList<>();
            list.add(new SelectStudentTrainJobListModel());
            list.addAll(model.getSelectStudentTrainJobList());
            adpater.addModels(list);
            adpater.setTrainJobModel(model);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        getTrainJobList();
    }

    /**
     * Finishes the refresh and load-more animations only if each is running, and always clears
     * isRefresh so the next non-pull load shows the dialog again.
     */
    private void closeRefresh() {
        isRefresh = false;
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MessageEvent messageEvent) {
        // Each of the three event types, 上传培训作业完成, 编辑培训作业完成 and 删除作业成功, triggers the same reload
        // of the list.
        if (messageEvent.getType() == E_Eventbus_Type.上传培训作业完成.ordinal()
                || messageEvent.getType() == E_Eventbus_Type.编辑培训作业完成.ordinal()) {
            getTrainJobList();
        } else if (messageEvent.getType() == E_Eventbus_Type.删除作业成功.ordinal())
            getTrainJobList();
    }

    @Override
    public void itemClick(TrainJoblistModel itemModel) {
        // Items whose getIsComplated() is not 1 are ignored on tap.
        if (itemModel.getIsComplated() == 1)
            getTrainJobList(itemModel.getTrainJobId());
    }

    /**
     * Overload that fetches the file list of one assignment with a GET request. Unlike the list
     * load, it always shows the loading dialog. A null trainJobId or an empty URL sends nothing.
     */
    public void getTrainJobList(String trainJobId) {
        if (trainJobId == null)
            return;
        String url = PersonalMethod.getTrainJobFileList(trainJobId);
        if (url == null || url.isEmpty()) {
            return;
        }
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closed before the try block, so the dialog goes away even when parsing fails.
                closeLoadingDialog();
                try {
                    HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (result.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        JobModel model = gson.fromJson(result.getData(), new TypeToken<JobModel>() {
                        }.getType());
                        if (model != null)
                            showImageFile(model);
                    } else if (result.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(TrainJobActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
            }
        });

    }


    /**
     * Builds one MyPhotoModel per file path, and every model carries the same assignment score.
     * For example, 3 paths with a score of 90 give 3 models, each with a score of 90. A null or
     * empty file list returns without opening the viewer.
     */
    private void showImageFile(JobModel model) {
        ArrayList<String> fileList = model.getFileList();
        if (fileList == null || fileList.size() <= 0)
            return;
        ArrayList<MyPhotoModel> models = new ArrayList<>();
        for (String s : fileList) {
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            myPhotoModel.photoPath = s;
            myPhotoModel.score = model.getScore();
            models.add(myPhotoModel);
        }
        Intent intent = new Intent(TrainJobActivity.this, PhotoView.class);
        Bundle bundle = new Bundle();
        // PhotoView reads the list and flags under these Bundle keys, so the key strings must
        // match what it reads.
        bundle.putSerializable("photo_list_model", models);
        //是否显收藏和下载
        bundle.putBoolean("is_show_collection_download", false);
        //是否显示评语，和得分
        bundle.putBoolean("is_show_score", true);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
