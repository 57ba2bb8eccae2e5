/*
 * Lets the user pick one value for a personal-info field and hands the choice back through
 * EventBus. The launching screen passes an E_Select_Type ordinal and the value already chosen.
 * onCreate calls initView before initData, because initData writes to the title TextView that
 * initView looks up. For most types the choices are a fixed local array. For 民族 they come from a
 * network request, and getStudentNation fills the same adapter when the reply arrives. Any entry
 * whose name equals the passed-in value is pre-marked as selected. A tap posts an event carrying
 * the model and mType, then closes the screen.
 */
package com.cyrolix.train.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.personalcenter.adapter.SelectPersonalInfoAdpater;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.E_Select_Type;
import com.cyrolix.train.personalcenter.model.SelectPersonalInfoModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择个人信息
 */
public class SelectPersonalInfoActivity extends ToolBarRetrunActivity implements SelectPersonalInfoAdpater.ItemClickListener {
    /**
     * Holds the fixed local choices; it stays null for the 民族 type, so the local list-building
     * step is skipped and only the network list fills the adapter.
     */
    private String[] names;
    private SelectPersonalInfoAdpater adpater;
    private RecyclerView mRecyclerView;

    /**
     * Intent extra key for the E_Select_Type ordinal. The caller must use the enum's ordinal,
     * because initData compares against ordinal() values.
     */
    public static final String SELECT_TYPE = "select_type";
    /**
     * Intent extra key for the value already chosen. initData compares it by exact string equality
     * to pre-mark a row.
     */
    public static final String SELECT_NAME = "select_name";


    private TextView mTvSelectTitle;

    /**
     * 选择类型
     */
    private int mType;
    /**
     * 选择的名字
     */
    private String selectName = "";

    /**
     * Runs the two setup steps in a fixed order. initData needs mRecyclerView and mTvSelectTitle,
     * which initView assigns first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_personal_info);

        initView();
        initData();
    }

    //初始化页面
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // mImgReturn comes from the ToolBarRetrunActivity base. Here its icon is swapped to a
        // close icon, since the screen is dismissed rather than navigated back from.
        mImgReturn.setImageResource(R.mipmap.icon_close);
        mTvSelectTitle = (TextView) findViewById(R.id.tv_select_title);
    }

    /**
     * Sets up the list and adapter before reading the extras. This way the asynchronous nation
     * request always finds adpater non-null when it delivers its rows.
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        adpater = new SelectPersonalInfoAdpater(this);
        mRecyclerView.setAdapter(adpater);
        adpater.setItemClickListener(this);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded, and mType stays 0, so the list remains empty.
        if (null != extras) {
            // Bundle.getInt returns 0 when the key is missing. That case is then treated as
            // whichever E_Select_Type constant has ordinal 0.
            mType = extras.getInt(SELECT_TYPE);
            // The empty-string default keeps selectName non-null, so the equals checks below never
            // dereference null.
            selectName = extras.getString(SELECT_NAME, "");
            if (mType == E_Select_Type.学历.ordinal()) {
                mTvSelectTitle.setText("选择学历");
                names = new String[]{"高中", "中专", "大专", "本科", "硕士", "博士", "其他"};
            } else if (mType == E_Select_Type.单位性质.ordinal()) {
                mTvSelectTitle.setText("选择单位性质");
                names = new String[]{"公办幼儿园", "民办幼儿园"};
            } else if (mType == E_Select_Type.职称.ordinal()) {
                mTvSelectTitle.setText("选择职称");
                names = new String[]{"未评职称", "小教三级", "小教二级", "小教一级", "小教高级", "副高", "正高", "其他"};
            } else if (mType == E_Select_Type.任教学段.ordinal()) {
                mTvSelectTitle.setText("选择任教学段");
                names = new String[]{"托班", "小班", "中班", "大班", "学前班", "小学", "中学"};
            } else if (mType == E_Select_Type.任教学科.ordinal()) {
                mTvSelectTitle.setText("选择任教学科");
                names = new String[]{"语言", "社会", "健康", "科学", "数学", "美术", "音乐"};
            } else if (mType == E_Select_Type.民族.ordinal()) {
                mTvSelectTitle.setText("选择民族");
                // Only starts the request; names remains null here, so the local loop below does
                // nothing for this type.
                getStudentNation();
            } else if (mType == E_Select_Type.职务.ordinal()) {
                mTvSelectTitle.setText("选择职务");
                names = new String[]{"园长", "副园长", "保教主任", "班主任", "其他", "后勤主任", "配班", "保育员"};
            }
            // The index stored on each model is its position in names. For example, with the
            // education list and selectName "本科", the row with index 3 is the only one marked
            // selected.
            if (null != names && names.length > 0) {
                ArrayList<SelectPersonalInfoModel> modelList = new ArrayList<>();
                for (int i = 0; i < names.length; i++) {
                    SelectPersonalInfoModel model = new SelectPersonalInfoModel();
                    model.setIndex(i);
                    model.setName(names[i]);
                    if (selectName.equals(names[i])) {
                        model.setSelect(true);
                    } else {
                        model.setSelect(false);
                    }
                    modelList.add(model);
                }
                adpater.addModels(modelList);
            }

        }
    }

    /**
     * Refreshes the adapter's selection by name before posting. The event type, the tapped model
     * and mType together tell the receiver which field changed and to what. finish() follows
     * immediately, so only one choice is ever delivered per screen.
     */
    @Override
    public void itemClick(SelectPersonalInfoModel model) {
        if (null != adpater) {
            adpater.changeModel(model.getName());
        }
        EventBusModel busModel = new EventBusModel();
        busModel.setType(E_Eventbus_Type.选择个人信息成功.ordinal());
        busModel.setPersonalInfoModel(model);
        busModel.setSelectType(mType);
        EventBus.getDefault().post(busModel);
        finish();
    }

    // 获取民族列表
    private void getStudentNation() {
        // Without a student id or a request URL, no request is sent, and the list stays empty with
        // only the title set.
        if (TextUtils.isEmpty(LocalRescources.getInstance().getStduentId())) return;
        String url = PersonalMethod.getStudentNation();
        if (null == url || url.isEmpty()) return;
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeLoadingDialog();
                    String result = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo
                            .strJToHttpResultModel(result);
                    // A response status of 1 means data is present. A status of 4 sends the user
                    // to the login prompt, and any other status shows a failure toast.
                    if (httpResultModel.getResponseStatus() == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray contactInfoArray = jsonObject
                                    .getJSONArray("data");
                            // The "data" array is read as plain strings. Each one becomes a row,
                            // with its array position as the index and the same selectName match
                            // used for the local lists.
                            if (contactInfoArray != null
                                    && contactInfoArray.length() > 0) {
                                ArrayList<SelectPersonalInfoModel> modelList = new ArrayList<>();
                                for (int i = 0; i < contactInfoArray.length(); i++) {
                                    SelectPersonalInfoModel model = new SelectPersonalInfoModel();
                                    model.setIndex(i);
                                    String name = (String) contactInfoArray.get(i);
                                    model.setName(name);
                                    if (selectName.equals(name)) {
                                        model.setSelect(true);
                                    } else {
                                        model.setSelect(false);
                                    }
                                    modelList.add(model);
                                }
                                adpater.addModels(modelList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.toastMsg(SelectPersonalInfoActivity.this, "获取数据失败");
                        }
                    } else if (httpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(SelectPersonalInfoActivity.this);
                    } else {
                        ToastUtils.toastMsg(SelectPersonalInfoActivity.this, "获取数据失败");
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsg(SelectPersonalInfoActivity.this, "获取数据失败");
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                    ToastUtils.toastMsg(SelectPersonalInfoActivity.this, "获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeLoadingDialog();
            }
        });
    }
}
