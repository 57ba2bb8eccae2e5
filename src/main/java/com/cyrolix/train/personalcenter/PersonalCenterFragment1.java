/*
 * Shows the signed-in student's personal center: published, collected and joined counts, head
 * photo and name, score and level, and a horizontal strip of top-ranked students. When the view is
 * built, and on pull-to-refresh, four independent asynchronous GET requests are started. Their
 * callbacks write straight into the views. Each request reads its ids from LocalRescources and is
 * skipped when an id it needs is empty. EventBus messages re-run chosen subsets of these requests,
 * so the fragment stays registered from onCreate to onDestroy. Taps on rows, counts and the
 * ranking strip open other screens, and the statistics reply triggers a follow-up request that
 * stores the return-job record in mJobModel.
 */
package com.cyrolix.train.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LoadImageUtils;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.lord.ui.FollowBatchDetailActivity;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.JobModel;
import com.cyrolix.train.personalcenter.model.MyStatisticsModel;
import com.cyrolix.train.personalcenter.model.StudentScoreModel;
import com.cyrolix.train.studentBlog.PhotoView;
import com.cyrolix.train.teacher.adapter.TrainRankingTopAdapter;
import com.cyrolix.train.teacher.mvp.method.TeacherMethod;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, pull-to-refresh listener and ranking-item listener, so
 * every user action in this screen is routed to a method of this class.
 */
public class PersonalCenterFragment1 extends Fragment implements View.OnClickListener, OnRefreshListener, TrainRankingTopAdapter.OnItemClickListener {
    private LinearLayout mLlPublishCount, mLlCollectCount, mLlJoinCount, mLlEdit;
    private TextView mTvPublishCount, mTvCollectCount, mTvJoinCount, mTvPersonName, mTvLevel, mTvNoSourceHint, mTvSeeRankingCheck;
    private RelativeLayout mRtHeadName, mRtIntegralTask, mRtPeiXun, mRtGenGang, mRtFanGang, rlRanking;
    private MyCircleImageView mImgHead;
    private RelativeLayout mReSetting;
    /**
     * Filled only by a successful getContact reply; it is passed to EditActivity as-is, so it is
     * still null if the edit row is tapped before that reply arrives.
     */
    private ContactModel mContactModel;
    private View view;
    private SmartRefreshLayout mSmartRefresh;
    private TextView tvIntegralTask;
    private TextView tvIntegralPersonTask;
    /**
     * Latest return-job record from getReturnJobFileList; stays null until that request returns a
     * non-null body, and is read only by showImageFile.
     */
    private JobModel mJobModel;
    private RecyclerView mRecyclerRankingView;
    private TrainRankingTopAdapter rankingTopAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment lifetime, not the view lifetime, and is paired
        // with the single unregister in onDestroy; registering twice would make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // initView must run before initData because the request callbacks write into the view
        // fields and the adapter that initView creates.
        initView(view);
        initData();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        mReSetting = (RelativeLayout) view.findViewById(R.id.re_setting);
        mImgHead = (MyCircleImageView) view.findViewById(R.id.img_head);
        mTvPersonName = (TextView) view.findViewById(R.id.tv_person_name);
        mRtHeadName = (RelativeLayout) view.findViewById(R.id.rt_head_name);
        mTvPublishCount = (TextView) view.findViewById(R.id.tv_publish_count);
        mLlPublishCount = (LinearLayout) view.findViewById(R.id.ll_publish_count);
        mTvCollectCount = (TextView) view.findViewById(R.id.tv_collect_count);
        mLlCollectCount = (LinearLayout) view.findViewById(R.id.ll_collect_count);
        mTvJoinCount = (TextView) view.findViewById(R.id.tv_join_count);
        mLlJoinCount = (LinearLayout) view.findViewById(R.id.ll_join_count);
        mLlEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
        mRtIntegralTask = (RelativeLayout) view.findViewById(R.id.rt_integral_task);
        mRtPeiXun = (RelativeLayout) view.findViewById(R.id.rt_pei_xun);
        mRtFanGang = (RelativeLayout) view.findViewById(R.id.rt_fan_gang);
        mRtGenGang = (RelativeLayout) view.findViewById(R.id.rt_gen_gang);
        mSmartRefresh = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        tvIntegralTask = (TextView) view.findViewById(R.id.tv_integral_task);
        tvIntegralPersonTask = (TextView) view.findViewById(R.id.tv_person_integral_task);
        mTvLevel = (TextView) view.findViewById(R.id.tv_level);

        mRecyclerRankingView = (RecyclerView) view.findViewById(R.id.recycler_ranking_view);
        mTvNoSourceHint = (TextView) view.findViewById(R.id.tv_no_source_hint);
        mTvSeeRankingCheck = (TextView) view.findViewById(R.id.tv_see_ranking_check);
        rlRanking = (RelativeLayout) view.findViewById(R.id.rl_ranking);
        // Despite the variable name this is a linear manager turned horizontal, so the top
        // students are laid out in one scrolling row; the fragment is set as item listener so taps
        // reach itemClickCallBack.
        mRecyclerRankingView.setHasFixedSize(true);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerRankingView.setLayoutManager(gridLayoutManager);
        rankingTopAdapter = new TrainRankingTopAdapter(getActivity());
        rankingTopAdapter.setItemClickListener(this);
        mRecyclerRankingView.setAdapter(rankingTopAdapter);

        mSmartRefresh.setOnRefreshListener(this);
        mLlEdit.setOnClickListener(this);
        mReSetting.setOnClickListener(this);
        mRtHeadName.setOnClickListener(this);
        mLlPublishCount.setOnClickListener(this);
        mLlCollectCount.setOnClickListener(this);
        mLlJoinCount.setOnClickListener(this);
        mRtGenGang.setOnClickListener(this);
        mRtPeiXun.setOnClickListener(this);
        mRtFanGang.setOnClickListener(this);
        mRtIntegralTask.setOnClickListener(this);
        tvIntegralPersonTask.setOnClickListener(this);
        tvIntegralTask.setOnClickListener(this);
        mTvSeeRankingCheck.setOnClickListener(this);
        rlRanking.setOnClickListener(this);
    }


    /**
     * The four requests run in parallel and may finish in any order; each callback updates its own
     * views, so no request waits for another.
     */
    private void initData() {
        getMyStatistics();
        getContact();
        getStudentScoreDetail();
        getTopStudentList();
    }

    /**
     * 获取我的数据统计
     */
    private void getMyStatistics() {
        // Only the student id is required here; an empty term id is still passed on to the URL
        // builder.
        String studentId = LocalRescources.getInstance().getStduentId();
        String termId = LocalRescources.getInstance().getSelTermId();
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        String url = PersonalMethod.getMyStatistics(termId, studentId);
        if (url != null && !url.isEmpty()) {
            new HttpUtil()
                    .sendTokenGetAsyncRequest(
                            url,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> response) {
                                    try {
                                        // The indicator is stopped before parsing, so it stops
                                        // even when the parsing below throws.
                                        closeRefresh();
                                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response.result.trim());
                                        // Status 1 means data is present and parsed; 4 hands off
                                        // to GrowingUtil's login prompt; any other value shows a
                                        // failure toast.
                                        if (httpResultModel.getResponseStatus() == 1) {
                                            MyStatisticsModel model = new Gson().fromJson(httpResultModel.getData(), new TypeToken<MyStatisticsModel>() {
                                            }.getType());
                                            if (model != null) {
                                                setMyStatistics(model);
                                            }
                                        } else if (httpResultModel.getResponseStatus() == 4) {
                                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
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
                                    closeRefresh();
                                }
                            });
        }
    }

    /**
     * 初次返岗作业
     */
    private void getReturnJobFileList(String returnJobId) {
        // Called from setMyStatistics with the id from the statistics reply; an empty id means
        // there is no record to load.
        if (TextUtils.isEmpty(returnJobId)) {
            return;
        }
        String url = PersonalMethod.getReturnJobFileList(returnJobId);
        if (url != null && !url.isEmpty()) {
            new HttpUtil()
                    .sendTokenGetAsyncRequest(
                            url,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> response) {
                                    try {
                                        closeRefresh();
                                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response.result.trim());
                                        if (httpResultModel.getResponseStatus() == 1) {
                                            JobModel jobModel = new Gson().fromJson(httpResultModel.getData(), new TypeToken<JobModel>() {
                                            }.getType());
                                            // Only a non-null body replaces mJobModel, so an empty
                                            // or failed reply keeps the previously stored record.
                                            if (jobModel != null) {
                                                mJobModel = jobModel;
                                            }
                                        } else if (httpResultModel.getResponseStatus() == 4) {
                                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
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
                                    closeRefresh();
                                }
                            });
        }
    }


    /**
     * 获取联系人
     */
    private void getContact() {
        String studentId = LocalRescources.getInstance().getStduentId();
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        String url = PersonalMethod.getContact(studentId);
        if (url != null && !url.isEmpty()) {
            new HttpUtil()
                    .sendTokenGetAsyncRequest(
                            url,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> response) {
                                    try {
                                        closeRefresh();
                                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response.result.trim());
                                        if (httpResultModel.getResponseStatus() == 1) {
                                            ContactModel model = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ContactModel>() {
                                            }.getType());
                                            if (model != null) {

                                                mContactModel  = model;
                                                // The head photo URL is saved in shared preferences
                                                // under the student key, then loaded into mImgHead;
                                                // setMyStatistics also writes mImgHead, so whichever
                                                // reply is handled last decides the picture shown.
                                                ApiHttpSPUtils.put(BaseAppliaction.context,BaseAppliaction.context.getResources().getString(R.string.key_student),
                                                        BaseAppliaction.context.getResources().getString(R.string.key_value_student_head_photo),mContactModel.getHeadPhoto());
                                                LoadImageUtils.getInstance().onLoadingHeaderAvatar(mContactModel.getHeadPhoto(), mImgHead, 90);
                                            }
                                        } else if (httpResultModel.getResponseStatus() == 4) {
                                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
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
                                    closeRefresh();
                                }
                            });
        }
    }


    /**
     * The return-job request is chained here, so it runs only after a successful statistics reply
     * and uses that reply's returnJobId.
     */
    private void setMyStatistics(MyStatisticsModel model) {
        getReturnJobFileList(model.getReturnJobId());
        mTvPublishCount.setText(model.getMyPublishCount() + "");
        mTvCollectCount.setText(model.getMyCollectCount() + "");
        mTvJoinCount.setText(model.getMyJoinCount() + "");
        String headPhoto = LocalRescources.getInstance().getStudentHeaderPhot();

        // An empty stored photo path falls back to the bundled default_head image instead of
        // leaving the previous picture.
        if (!TextUtils.isEmpty(headPhoto)) {
            ImageLoader.getInstance().displayImage(headPhoto, mImgHead);
        } else {
            mImgHead.setImageResource(R.mipmap.default_head);
        }
        String studentName = LocalRescources.getInstance().getStudentName();
        mTvPersonName.setText(studentName);
    }


    @Override
    public void onClick(View v) {
        // Branches are chosen by view id; several ids share a branch, for example the header row
        // and the publish count both open tab 0.
        switch (v.getId()) {
            case R.id.re_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                settingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(settingIntent);
                break;
            // Tab indexes passed to goToMyHome: 0 for published and the header, 1 for collected, 2
            // for joined.
            case R.id.ll_collect_count:
                goToMyHome(1);
                break;
            case R.id.ll_join_count:
                goToMyHome(2);
                break;
            case R.id.rt_head_name:
            case R.id.ll_publish_count:
                goToMyHome(0);
                break;
            case R.id.rt_gen_gang:
                Intent intent = new Intent(getActivity(), FollowBatchDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
                break;
            case R.id.rt_pei_xun:
                Intent intent1 = new Intent(getActivity(), TrainJobActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent1);
                break;
            case R.id.rt_fan_gang:
                //              初次返岗作业
                goToFanGang();
                break;
            case R.id.ll_edit:
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                Bundle bundle = new Bundle();
                // The contact model travels in the bundle under "contact_model"; it may be null if
                // getContact has not succeeded yet.
                bundle.putSerializable("contact_model", mContactModel);
                editIntent.putExtras(bundle);
                editIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(editIntent);
                break;
            // Both the integral row and the two integral text views open IntegralActivity with the
            // same single-top flag.
            case R.id.rt_integral_task:
                startActivity(
                        new Intent(getActivity(), IntegralActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                );
                break;
            case R.id.tv_person_integral_task:
            case R.id.tv_integral_task:
                startActivity(
                        new Intent(getActivity(), IntegralActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                );
                break;
            case R.id.tv_see_ranking_check:
            case R.id.rl_ranking:
                //查看排行榜
                startActivity(new Intent(getActivity(),StudentRankingListActivity.class));
                break;
            default:
                break;
        }
    }

    private void goToMyHome(int selectedIndex) {
        Intent intent = new Intent(getActivity(), PersonalCenterFragment.class);
        // The tab index and the stored student id travel as extras, so the opened screen knows
        // which list to select and whose data to load.
        intent.putExtra("tab_index", selectedIndex);
        intent.putExtra("student_id", LocalRescources.getInstance().getStduentId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 跳转返岗作业（详情）
     */
    private void goToFanGang() {
        Intent intent = new Intent(getActivity(), ReturnJobDetailsActivity.class);
        // The selected term id is passed without an emptiness check.
        intent.putExtra("term_id", LocalRescources.getInstance().getSelTermId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Event types are compared against enum ordinals, so reordering the E_Eventbus_Type
        // constants would change which branch runs. Profile edits reload only the contact; a
        // finished return-job upload reloads statistics, score and ranking; switching class
        // reloads all four.
        if (event.getType() == E_Eventbus_Type.更改头像成功.ordinal() || event.getType() == E_Eventbus_Type.更改工作地址成功.ordinal() ||
                event.getType() == E_Eventbus_Type.更改地区成功.ordinal() || event.getType() == E_Eventbus_Type.更改职务成功.ordinal()) {
            getContact();
        } else if (event.getType() == E_Eventbus_Type.上传返岗作业完成.ordinal()) {
            getMyStatistics();
            getStudentScoreDetail();
            getTopStudentList();
        } else if (event.getType() == E_Eventbus_Type.首页切换班级.ordinal()) {
            getMyStatistics();
            getContact();
            getStudentScoreDetail();
            getTopStudentList();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The indicator is stopped by the first callback of getMyStatistics or getContact that
        // calls closeRefresh, or at once when no student id is stored. The score and ranking
        // requests never stop it.
        if (TextUtils.isEmpty(LocalRescources.getInstance().getStduentId())) {
            closeRefresh();
        }
        getMyStatistics();
        getContact();
        getStudentScoreDetail();
        getTopStudentList();
    }


    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        // The null check covers calls made before initView has run; finishing only the state that
        // is active makes the call harmless when nothing is refreshing or loading more.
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
     * 展示返岗作业图片
     */
    private void showImageFile() {
        // Callers must make sure mJobModel is set. Each file URL becomes one MyPhotoModel carrying
        // the same job score; for example 3 URLs with score 80 give 3 photos, each marked 80. No
        // screen opens when the list is empty.
        if (mJobModel.getFileList() != null && mJobModel.getFileList().size() > 0) {
            ArrayList<MyPhotoModel> mPhotoList = new ArrayList<>();
            for (String url : mJobModel.getFileList()) {
                MyPhotoModel photoModel = new MyPhotoModel();
                photoModel.photoPath = url;
                photoModel.score = mJobModel.getScore();
                mPhotoList.add(photoModel);
            }
            Intent intent = new Intent(getActivity(), PhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", mPhotoList);
            bundle.putBoolean("is_show_collection_download", false);
            // The viewer receives the photo list with collection and download hidden and an origin
            // flag of 0.
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 获取学生积分详情
     */
    private void getStudentScoreDetail() {
        String orginazerId = LocalRescources.getInstance().getOrginazerId();
        String studengId = LocalRescources.getInstance().getStduentId();
        String selTermId = LocalRescources.getInstance().getSelTermId();
        // All three ids are required; if any is empty no request is sent and the score views keep
        // their old text.
        if (TextUtils.isEmpty(orginazerId)) return;
        if (TextUtils.isEmpty(selTermId)) return;
        if (TextUtils.isEmpty(studengId)) return;
        String url = PersonalMethod.getStudentScoreDetail(orginazerId, selTermId, studengId);
        if (TextUtils.isEmpty(url)) return;
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An empty body, a null result model or a status other than 1 is ignored silently,
                // and a network failure does nothing either.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    if (httpResultModel != null) {
                        if (httpResultModel.getResponseStatus() == 1) {
                            StudentScoreModel model;
                            try {
                                // Only JsonSyntaxException is caught here; a bad body leaves model
                                // null and the views unchanged.
                                model = (new Gson()).fromJson(httpResultModel.getData(), StudentScoreModel.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                model = null;
                            }
                            if (model != null) {
                                // The same total is shown in two places; for example a total of
                                // 120 and level 3 give "积分：120" twice and "Lv3".
                                tvIntegralPersonTask.setText("积分：" + model.getTotalScore());
                                tvIntegralTask.setText("积分：" + model.getTotalScore());
                                mTvLevel.setText("Lv" + model.getLevel());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * 获取专业班级下前三名学生信息
     */
    private void getTopStudentList() {
        String termId = LocalRescources.getInstance().getSelTermId();
        if (TextUtils.isEmpty(termId)) return;
        String url = TeacherMethod.getTopStudentList(termId);
        if (TextUtils.isEmpty(url)) return;
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    if (httpResultModel != null) {
                        if (httpResultModel.getResponseStatus() == 1) {
                            // This is the teacher-package StudentScoreModel, a different type from
                            // the personal-center one imported above; the TypeToken keeps the
                            // list's element type for Gson.
                            ArrayList<com.cyrolix.train.teacher.mvp.model.StudentScoreModel> models = (new Gson()).fromJson(httpResultModel.getData(), new TypeToken<ArrayList<com.cyrolix.train.teacher.mvp.model.StudentScoreModel>>() {
                            }.getType());
                            initStudentScoreModel(models);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    private void initStudentScoreModel(ArrayList<com.cyrolix.train.teacher.mvp.model.StudentScoreModel> arrayList) {
        if (rankingTopAdapter != null) {
            // The empty hint is shown for a null or empty list and hidden otherwise.
            mTvNoSourceHint.setVisibility(arrayList == null || arrayList.size() == 0 ? View.VISIBLE : View.GONE);
            if (arrayList != null && arrayList.size() > 0) {
                Collections.sort(arrayList, new Comparator<com.cyrolix.train.teacher.mvp.model.StudentScoreModel>() {
                    @Override
                    public int compare(com.cyrolix.train.teacher.mvp.model.StudentScoreModel o1, com.cyrolix.train.teacher.mvp.model.StudentScoreModel o2) {
                        return o1.getRank() == 2 ? -1 : 1;
                    }
                });
                // A list of one or two entries gets one blank model appended, so 2 entries become
                // 3 items and 1 entry becomes 2.
                if (arrayList.size() <= 2) {
                    com.cyrolix.train.teacher.mvp.model.StudentScoreModel studentScoreModel = new com.cyrolix.train.teacher.mvp.model.StudentScoreModel();
                    arrayList.add(studentScoreModel);
                }
                // The adapter receives the sorted and padded list, and the strip and its "see
                // ranking" link are shown only when there was data.
                rankingTopAdapter.initMDatas(arrayList);
                mRecyclerRankingView.setVisibility(View.VISIBLE);
                mTvSeeRankingCheck.setVisibility(View.VISIBLE);
            } else {
                // With no data both the strip and the link are hidden, leaving only the hint
                // visible.
                mRecyclerRankingView.setVisibility(View.GONE);
                mTvSeeRankingCheck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void itemClickCallBack() {
        // Building the Intent needs a Context, and getActivity returns null while the fragment is
        // not attached, so a late adapter callback opens nothing.
        if(getActivity() != null){
            //查看排行榜
            startActivity(new Intent(getActivity(),StudentRankingListActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

    }
}
