/*
 * Shows one student's job record for a term and lets the user add, edit or delete it. initData
 * reads the term id from the intent, and selectReturnJobDetails posts a request. On success it
 * fills the header, the student info, the score badge and a grid of attached files, or it switches
 * to an empty state with an add button. The last parsed model is kept in returnjobModel, which the
 * more menu, edit and delete all read. A matching EventBus event or a successful delete refetches
 * the record.
 */
package com.cyrolix.train.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.StatusBarUtils;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.cyrolix.train.common.eyes.Eyes;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.PopupWorkDialogUtil;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.DetailsFileAdapter;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.JReturnjobModel;
import com.cyrolix.train.personalcenter.model.JTrainjobFileModel;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReturnJobDetailsActivity extends BaseActivity implements View.OnClickListener, PopupWorkDialogUtil.ItemClickListener {


    /**
     * Intent extra key read by initData; when the key is absent the term id becomes an empty
     * string.
     */
    public static final String TERM_ID = "term_id";

    /**
     * Set on the first onStart and never reset, so only the first fetch shows the loading dialog;
     * refetches after events or a delete run without it.
     */
    private boolean isRefresh;

    private LinearLayout llItem;

    private AppBarLayout mFollowAppbar;
    private Toolbar mFollowToolbar;

    private LinearLayout mLlEmpty;
    private RecyclerView mRecyclerView;

    private TextView mTvTitleTypeName;

    private TextView mTvPeriodName;

    private TextView mTvCompletionNumber;


    private MyCircleImageView mImgHead;

    private TextView mTvStudentName;

    private TextView mTvDate;

    private TextView mTvTypeName;

    private ImageView mImgScore;

    private LinearLayout mLlMore;

    /**
     * Stays null when the intent carries no extras, and is passed to PersonalMethod as is.
     */
    private String termId;
    private ImageView mImgReturn;
    private ImageView mImgAdd;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Null until a fetch succeeds; onClick and deleteStudentJobId check it before opening the menu
     * or sending a delete request.
     */
    private JReturnjobModel returnjobModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the activity still gets events while another
        // activity is on top and can refetch when it returns.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_return_job_details);


        // initView must run first because the fetch callbacks write into the views it binds.
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Attached only while resumed and removed again in onPause, so offset callbacks stop while
        // the activity is not in front.
        mFollowAppbar.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFollowAppbar.removeOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    /**
     * Changes the back icon by app bar offset: a magnitude of 140 or more sets back, exactly 0
     * sets return_white, and values from 1 to 139 change nothing. For example, scrolling to -150
     * switches the icon once, -50 keeps it, and 0 restores white.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        private static final int EXPANDED = 0;
        private static final int COLLAPSED = 1;

        private int appBarLayoutState;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (Math.abs(i) >= 140) {
                // appBarLayoutState starts at 0, which equals EXPANDED, so the first collapse
                // always sets the icon; later collapses are skipped until an expand happens.
                if (appBarLayoutState != COLLAPSED) {
                    appBarLayoutState = COLLAPSED;

                    mImgReturn.setImageResource(R.mipmap.back);
                }
            } else if (Math.abs(i) == 0) {
                if (appBarLayoutState != EXPANDED) {
                    appBarLayoutState = EXPANDED;
                }
                mImgReturn.setImageResource(R.mipmap.return_white);
            }

        }
    };

    private void initView() {

        mTvTitleTypeName = (TextView) findViewById(R.id.tv_title_type_name);
        mTvPeriodName = (TextView) findViewById(R.id.tv_period_name);
        mTvCompletionNumber = (TextView) findViewById(R.id.tv_completion_number);
        mImgHead = (MyCircleImageView) findViewById(R.id.img_head);
        mTvStudentName = (TextView) findViewById(R.id.tv_student_name);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mImgScore = (ImageView) findViewById(R.id.img_score);
        mLlMore = (LinearLayout) findViewById(R.id.ll_more);
        mTvTypeName = (TextView) findViewById(R.id.tv_type_name);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mFollowToolbar = (Toolbar) findViewById(R.id.follow_toolbar);
        mFollowAppbar = (AppBarLayout) findViewById(R.id.follow_appbar);

        collapsingToolbarLayout = (CollapsingToolbarLayout) this.findViewById(R.id.collapsing_toolbar_layout);
        Eyes.setStatusBarColorForCollapsingToolbar(this, mFollowAppbar, collapsingToolbarLayout, mFollowToolbar, 0xFFFFFFFF);

        // Turns off the grid's own nested scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);

        llItem = (LinearLayout) findViewById(R.id.ll_item);
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mImgAdd = (ImageView) findViewById(R.id.img_add);

        // Both stay hidden until the first response decides between the item view and the empty
        // state.
        mLlEmpty.setVisibility(View.GONE);
        mLlMore.setVisibility(View.GONE);
        mLlMore.setOnClickListener(this);
        mImgAdd.setOnClickListener(this);
        mImgReturn.setOnClickListener(this);

        StatusBarUtils.with(this).init();
    }

    private void initData() {
        Bundle exteas = getIntent().getExtras();
        if (exteas != null) {
            termId = exteas.getString(TERM_ID, "");
        }


        selectReturnJobDetails();
    }

    public void selectReturnJobDetails() {

        String userID = LocalRescources.getInstance().getStduentId();

        String url = PersonalMethod.selectReturnJobDetails(termId, userID);
        // A null or empty URL returns before any request is made or dialog is shown.
        if (url == null || url.isEmpty()) {
            return;
        }

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isRefresh) {
                    isRefresh = true;
                    showLoadingDialog("正在加载");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The dialog is closed before parsing, so a parse exception caught below still
                    // leaves it dismissed.
                    closeLoadingDialog();
                    closeRefresh();
                    String str = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo.strJToHttpResultModel(str);
                    // Status 1 is parsed, status 4 triggers the login prompt, and any other status
                    // shows a failure toast.
                    if (httpResultModel.getResponseStatus() == 1) {


                        // This local variable shadows the field; the next step copies it into the
                        // field for later use by the menu and delete.
                        JReturnjobModel returnjobModel = (new Gson()).fromJson(httpResultModel.getData(), new TypeToken<JReturnjobModel>() {
                        }.getType());

                        if (returnjobModel != null) {
                            ReturnJobDetailsActivity.this.returnjobModel = returnjobModel;
                            // The attached files decide between the filled item view and the empty
                            // state with the add button. The header text and the more-menu
                            // visibility below are set in both cases.
                            if (returnjobModel.getJbFile() != null && returnjobModel.getJbFile().size() > 0) {
                                mLlEmpty.setVisibility(View.GONE);
                                llItem.setVisibility(View.VISIBLE);
                                mImgAdd.setVisibility(View.GONE);

                                setModel(returnjobModel);
                            } else {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                llItem.setVisibility(View.GONE);
                                mImgAdd.setVisibility(View.VISIBLE);

                            }


                            mTvTitleTypeName.setText("# 返岗培训方案设计");
                            mTvCompletionNumber.setText(returnjobModel.getQuantityNumber() + "人完成");
                            mTvPeriodName.setText(returnjobModel.getTermName());

                            // The menu is shown only when getIsscore() is 0, so edit and delete
                            // are offered only in that case.
                            if (returnjobModel.getIsscore() == 0) {
                                mLlMore.setVisibility(View.VISIBLE);
                            } else {

                                mLlMore.setVisibility(View.GONE);
                            }


                        }


                    } else if (httpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(ReturnJobDetailsActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("获取数据失败");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg("获取数据失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // isRefresh is not reset here, so a retry still skips the loading dialog.
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
                closeRefresh();
            }
        });

    }

    private void closeRefresh() {
    }


    private void setModel(JReturnjobModel returnjobModel) {
        // Called only when the file list is non-empty.
        ImageLoader.getInstance().displayImage(returnjobModel.getHeadPhoto(), mImgHead);
        mTvStudentName.setText(returnjobModel.getStudentName());

        mTvDate.setText(returnjobModel.getAddtime());
        if (!TextUtils.isEmpty(returnjobModel.getJobname())) {
            mTvTypeName.setText(returnjobModel.getJobname());
            mTvTypeName.setVisibility(View.VISIBLE);

        } else {
            mTvTypeName.setVisibility(View.GONE);
        }

        // When getIsscore() is 1, score 0, 1 or 2 picks the badge icon. Any other score leaves the
        // previous image but still makes the view visible.
        if (returnjobModel.getIsscore() == 1) {

            if (returnjobModel.getScore() == 0) {
                mImgScore.setImageResource(R.mipmap.icon_youxiu);
            } else if (returnjobModel.getScore() == 1) {
                mImgScore.setImageResource(R.mipmap.icon_lianghao);
            } else if (returnjobModel.getScore() == 2) {
                mImgScore.setImageResource(R.mipmap.icon_hege);
            }
            mImgScore.setVisibility(View.VISIBLE);
        } else {
            mImgScore.setVisibility(View.GONE);
        }


        ArrayList<JTrainjobFileModel> list = returnjobModel.getJbFile();
        if (list == null || list.size() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (list != null && list.size() > 0) {
            // Grid column count depends on the number of files (at most 9 counted)
            int num = list.size() > 9 ? 9 : list.size();

            // For example: 1 file gives 1 column, 2 or 4 give 2 columns, and 3 or 5 through 9 give
            // 3 columns. Ten or more files are capped at 9 here, so they also get 3 columns. This
            // default of 2 is always overwritten by the switch.
            int spanCount = 2;

            switch (num) {
                case 1:
                    spanCount = 1;
                    break;

                case 2:
                    spanCount = 2;
                    break;
                default:

                    if (num % 8 == 0) {
                        spanCount = 3;
                    } else if (num % 4 == 0) {
                        spanCount = 2;
                    } else if (num % 2 == 0) {
                        if (num % 3 == 0) {
                            spanCount = 3;
                        } else {
                            spanCount = 2;
                        }

                    } else if (num % 4 != 0) {
                        spanCount = 3;
                    }
                    break;
            }

            // Square cell size in pixels. The screen width minus 32 is divided by the column
            // count; for example, 1080 with 3 columns gives 1048 / 3 = 349 after integer division.
            int layoutSize = (ScreenUtils.getScreenWidth(this) - 16 * 2) / spanCount;

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
            // The same value is passed for width and height, so every cell is square.
            mRecyclerView.setAdapter(new DetailsFileAdapter(this, list, layoutSize, layoutSize));

        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.ll_more:
                // The menu opens only after a record has loaded; the popup singleton is shown,
                // then given the photo, the name and this activity as the listener.
                if (returnjobModel != null) {
                    PopupWorkDialogUtil.getInstance()._show(this, mLlMore);
                    PopupWorkDialogUtil.getInstance().setModel(returnjobModel.getHeadPhoto(), returnjobModel.getStudentName());
                    PopupWorkDialogUtil.getInstance().setOnItemClickListener(this);
                }

                break;

            case R.id.img_add:
                Intent intent = new Intent(this, AddReturnJobActivity.class);
                // SINGLE_TOP reuses AddReturnJobActivity when it is already at the top of the task
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the EventBus, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MessageEvent event) {
        // Compares the event type with the ordinals of the two named constants; any other event
        // type is ignored.
        if (event.getType() == E_Eventbus_Type.上传返岗作业完成.ordinal() || event.getType() == E_Eventbus_Type.编辑返岗作业完成.ordinal()) {
            selectReturnJobDetails();
        }
    }

    @Override
    public void itemDelClick() {

        // The popup is closed before the confirm dialog opens so the two do not overlap.
        PopupWorkDialogUtil.getInstance()._close();

        showDelDialog();
    }

    @Override
    public void itemEditClick() {
        PopupWorkDialogUtil.getInstance()._close();

        Intent intent = new Intent(this, AddReturnJobActivity.class);
        Bundle bundle = new Bundle();
        // Passes the loaded model as a Parcelable together with is_edit set to true. The add path
        // from img_add sends neither extra.
        bundle.putParcelable("j_train_job_model", returnjobModel);
        bundle.putBoolean("is_edit", true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void showDelDialog() {
        // deleteStudentJobId runs only when the positive button is pressed.
        new MyAlertDialog().showAlertDialog(this, "", "确认要删除该作业吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteStudentJobId();

            }
        }).show();
    }

    public void deleteStudentJobId() {
        // Without a loaded record there is no id to delete, so nothing is sent.
        if (returnjobModel == null) {
            return;
        }


        // The record is deleted by its model id, using a GET request, while the details are
        // fetched with POST.
        String url = PersonalMethod.deleteReturnJob(returnjobModel.getId());
        if (url == null || url.isEmpty()) {
            return;
        }

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog("正在删除");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeLoadingDialog();
                    String str = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo.strJToHttpResultModel(str);
                    if (httpResultModel.getResponseStatus() == 1) {


                        MsgModel msgModel = new Gson().fromJson(httpResultModel.getData(), new TypeToken<MsgModel>() {
                        }.getType());

                        // A null msgModel throws NullPointerException, which the catch below
                        // reports before reloading the details.
                        if (msgModel.isB()) {

                            ToastUtils.toastMsg("删除成功");

                            // The refetch replaces the model when the server returns one; if it
                            // returns no files, the page switches to the empty state and shows the
                            // add button.
                            selectReturnJobDetails();
                        } else {
                            ToastUtils.toastMsg(msgModel.getMsg());
                        }


                    } else if (httpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(ReturnJobDetailsActivity.this);
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    // On a parse error the page still refetches, so it shows the server's current
                    // state whether or not the delete went through.
                    e.printStackTrace();
                    ToastUtils.toastErrorMsg();
                    selectReturnJobDetails();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    ToastUtils.toastErrorMsg();
                    selectReturnJobDetails();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only reports the error; there is no refetch, so the page keeps
                // showing the record.
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
            }
        });
    }

}
