/*
 * Shows a two-column grid of album templates loaded page by page from the server, and opens
 * DynamicWebActivity for the template that is tapped. onCreate reads the album id, the template id
 * and the replace flag from the intent. getData then works out the page number, and
 * getDynamicAlbumTemplateList requests that page. Its callback fills the adapter, switches the
 * empty text and sets isOver when a page comes back shorter than ONCE_LOAD. Pull-to-refresh and
 * load-more both go through getData, and isRefresh tells getData and the callback which of the two
 * is running.
 */
package com.cyrolix.train.lord.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.ActivityCollector;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.DynamicWebActivity;
import com.cyrolix.train.lord.adapter.DynamicTemplateRecyclerAdapter;
import com.cyrolix.train.lord.method.DynamicAlbumMethod;
import com.cyrolix.train.lord.model.DynamicAlbumTemplateModel;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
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

public class DynamicAlbumTemplateListActivity extends ToolBarRetrunActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, DynamicTemplateRecyclerAdapter.onTempClickListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private TextView tvEmpty;
    private DynamicTemplateRecyclerAdapter mAdapter;
    /**
     * Page size sent with each request. A returned page with fewer items than this marks the list
     * as finished.
     */
    private final int ONCE_LOAD = 20;
    /**
     * Zero-based page index sent with the request. getData recomputes it before every call.
     */
    private int startNum = 0;
    /**
     * True until the first response has been handled. That response is treated like a refresh,
     * whatever isRefresh holds.
     */
    private boolean isFirst = true;
    /**
     * Set when the last page held fewer than ONCE_LOAD items, after which onLoadmore stops asking
     * the server. A null page leaves it false.
     */
    private boolean isOver = false;
    private boolean isReplace; //是否是更换模板
    private String templateId; //模板id
    private String albumId; //相册id
    /**
     * True for pull-to-refresh and false for load-more. getData reads it to choose the page, and
     * the callback reads it to choose between addModels(..., true) and addModels(..., false).
     */
    private boolean isRefresh;
    /**
     * Latest image models from a type-6 EventBus event. It stays null until such an event arrives
     * and is cleared again in onDestroy.
     */
    private ArrayList<PhoneImageModel> mImageModels;

    //数据传递key
    //相册模板数据传递
    public static final String ALBUM_ID="album_id";
    public static final String TEMPLATE_ID="template_id";
    /**
     * Intent key for the boolean that turns on replace mode. In that mode it is also put on the
     * intent sent to DynamicWebActivity.
     */
    public static final String FORM_REPLACE_TEMPLATE="form_replace_template";

    /**
     * Registers with EventBus before the views and the first request are set up. onDestroy
     * unregisters, so the two calls must stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dynamic_album_template_list);

        initViews();
        initSetListener();
        initData();
    }

    private void initData(){
        //获取传递的相册id和模板id
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            albumId=mBundle.getString(ALBUM_ID,"");
            templateId=mBundle.getString(TEMPLATE_ID,"");
            isReplace=mBundle.getBoolean(FORM_REPLACE_TEMPLATE,false);
        }

        // The adapter is built here rather than in initViews because getData reads its models to
        // choose the page.
        mAdapter = new DynamicTemplateRecyclerAdapter(this, ScreenUtils.getScreenWidth(DynamicAlbumTemplateListActivity.this));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        // The request starts before the dialog is shown. Both onSuccess and onFailure close the
        // dialog.
        getData();

        showLoadingDialog();
    }

    /**
     * Picks the page (0-based page number). Refresh or an empty adapter starts at 0. Otherwise it
     * is the page after those loaded, e.g. 20 loaded items give startNum 1.
     */
    private void getData() {
        ArrayList<DynamicAlbumTemplateModel> models=mAdapter.getModels();

        if (models != null && models.size() > 0) {
            if (isRefresh){
                startNum=0;
            }else{
                // Integer division, so for example 40 loaded items request page 2.
                startNum=models.size()/ONCE_LOAD;
            }
        }else {
            startNum=0;
        }
        getDynamicAlbumTemplateList(DynamicAlbumMethod.getDynamicAlbumTemplateList(startNum, ONCE_LOAD));
    }

    private void initViews() {
        if (mTxtTitle!=null){
            mTxtTitle.setText("选择模板");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_common);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.common_refresh);
        tvEmpty = (TextView) findViewById(R.id.tv_common_empty);
    }

    private void initSetListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Ends whichever header or footer animation is running. It is called after every response and
     * also when load-more is refused.
     */
    private void closeRefreshAndMore(){
        if (mRefreshLayout!=null){
            if (mRefreshLayout.isRefreshing()){
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout.isLoading()){
                mRefreshLayout.finishLoadmore();
            }
        }
    }

    //获取相册模板列表数据
    private void getDynamicAlbumTemplateList(String url) {
        // Uses the signed GET request. The same callback handles the first load, refreshes and
        // later pages.
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String resultData = responseInfo.result.trim().toString();
                HttpResultModel model = null;
                if (resultData != null) {
                    model = HttpResultInfo.strToHttpResultModel(resultData);
                    if (model != null) {
                        // Status 1 carries a JSON array of templates in its data, status 4 calls
                        // the login prompt, and any other status shows a failure toast. A null
                        // model skips all three, but the refresh is still closed below.
                        if (model.getResponseStatus() == 1) {
                            ArrayList<DynamicAlbumTemplateModel> templateModels = (ArrayList<DynamicAlbumTemplateModel>) new Gson().fromJson(model.getData(), new TypeToken<ArrayList<DynamicAlbumTemplateModel>>() {
                            }.getType());
                            // A non-empty list goes in with addModels(..., true) and hides the
                            // empty text. An empty or null list hides the grid and shows the empty
                            // text.
                            if (isFirst) {
                                isFirst = false;
                                if (templateModels != null && templateModels.size() > 0) {
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                    tvEmpty.setVisibility(View.GONE);
                                    mAdapter.addModels(templateModels,true);
                                } else {
                                    mRefreshLayout.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }else{
                                if (isRefresh){
                                    if (templateModels != null && templateModels.size() > 0) {
                                        mRefreshLayout.setVisibility(View.VISIBLE);
                                        tvEmpty.setVisibility(View.GONE);
                                        mAdapter.addModels(templateModels,true);
                                    } else {
                                        mRefreshLayout.setVisibility(View.GONE);
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    // A load-more that returns no items leaves the adapter and the
                                    // views unchanged.
                                    if (templateModels != null && templateModels.size() > 0) {
                                        mAdapter.addModels(templateModels,false);
                                    }
                                }
                            }

                            // For example, 20 items keep isOver false and 7 items set it true. A
                            // null list sets it false.
                            if (templateModels != null && templateModels.size() < ONCE_LOAD) {
                                isOver = true;
                            } else {
                                isOver = false;
                            }
                        } else if (model.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(DynamicAlbumTemplateListActivity.this);
                        } else {
                            ToastUtils.toastMsg("加载数据失败");
                        }

                    }
                }

                closeRefreshAndMore();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeRefreshAndMore();
                closeLoadingDialog();
            }
        });
    }

    //相册模板item点击事件
    @Override
    public void onItemClick(DynamicAlbumTemplateModel templateModel) {
        // In replace mode the album id, the template id and the replace flag are passed on.
        // Otherwise the image models are sent instead, and they may still be null. Both branches
        // use FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of the stack is reused.
        if (isReplace){
            Intent intent = new Intent(this, DynamicWebActivity.class);
            intent.putExtra("dynamic_id", templateModel.getId());
            intent.putExtra("link_url", templateModel.getLinkUrl());
            intent.putExtra(ALBUM_ID,albumId);
            intent.putExtra(TEMPLATE_ID,templateId);
            intent.putExtra("template_name",templateModel.getTemplateName());
            intent.putExtra(FORM_REPLACE_TEMPLATE,true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, DynamicWebActivity.class);
            intent.putExtra("dynamic_id", templateModel.getId());
            intent.putExtra("link_url", templateModel.getLinkUrl());
            intent.putExtra("template_name",templateModel.getTemplateName());
            intent.putExtra("image_models",mImageModels);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Only type-6 events are used and all others are ignored. The handler runs on the main thread,
     * like onItemClick, which reads the same field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel eventModel) {
        //主线程取最新图片
        if (eventModel.getType() == 6) {
            mImageModels = eventModel.getModels();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the image list and unregisters from EventBus so that no later event reaches this
        // finished activity.
        mImageModels=null;
        EventBus.getDefault().unregister(this);

        // Asks GrowingUtil to close its dialog so it does not outlive this activity.
        GrowingUtil.getInstance().closeDialog();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Setting isRefresh first makes getData request page 0.
        isRefresh=true;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        isRefresh=false;
        // Once isOver is set, load-more only shows a toast and stops the footer without sending a
        // request.
        if (isOver){
            ToastUtils.toastMsg("没有更多数据了");
            closeRefreshAndMore();
        }else{
            getData();
        }
    }
}
