/*
 * Shows the current class's student roster to a teacher. On creation it asks a presenter for the
 * list, and the presenter's callbacks fill the header counts and show either the list or an empty
 * panel. Pull-to-refresh, a successful delete and the add/edit events that arrive over EventBus
 * all reload through getData, which reads the class and teacher ids from the GlobalTeacherRes
 * singleton each time. Each row's more button opens a shared popup whose edit and delete entries
 * act on the student kept in mStudentModel. The loaded ClassManagementModel is kept so the
 * QR-code, WeChat and QQ invite actions can build their cards and links from it.
 */
package com.cyrolix.train.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.cyrolix.train.R;
import com.cyrolix.train.common.onekeyshare.CommonShare;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.PopupWorkDialogUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.teacher.adapter.ClassStudentAdapter;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.ClassManagementModel;
import com.cyrolix.train.teacher.mvp.model.E_Tea_Eventbus_Type;
import com.cyrolix.train.teacher.mvp.model.StudentListModel;
import com.cyrolix.train.teacher.mvp.model.TEventBusModel;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassManageActivity extends ToolBarRetrunActivity implements OnRefreshListener,ClassStudentAdapter.OnItemClickListener, PopupWorkDialogUtil.ItemClickListener,View.OnClickListener{
    private ClassStudentAdapter adapter;
    private TrainTeacherPresenter teacherPresenter;
    /**
     * Limits the loading dialog to the first request. onRefresh clears it, so reloads started by a
     * pull show only the refresh header.
     */
    private boolean isFirst=true;
    private TextView mTvClassName,mTvNum,mTvEmptyTips;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * Student whose more button was tapped last. The popup's edit and delete handlers read it, so
     * it has to be set before either one runs.
     */
    private StudentListModel mStudentModel;
    private LinearLayout mLlEmpty;
    private TextView mTvCodeInvite,mTvWechatInvite,mTvQqInvite,mTvInput;
    /**
     * Last non-null model delivered by the presenter. It stays null until the first load succeeds;
     * until then the share actions send params with no title or link, and the code invite passes
     * null.
     */
    private ClassManagementModel classModel;
    /**
     * Appended to the storage directory chosen in initImagePath; the leading slash supplies the
     * path separator.
     */
    private String FILE_NAME = "/log.jpeg";
    /**
     * Local JPEG of the app logo used as the QQ share image. It is null if the file could not be
     * prepared.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life so that add and edit results from the student
        // screen trigger a reload. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_manage);
        initView();
        initData();
        // Has to run before getData, because getData calls the presenter this creates.
        initApiCallBack();
        getData();
    }

    private void initView() {
        mTvClassName=(TextView)findViewById(R.id.tv_class_name);
        mTvNum=(TextView)findViewById(R.id.tv_num);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        mSmartRefresh=(SmartRefreshLayout)findViewById(R.id.smart_refresh);
        mTxtTitle.setText("班级管理");
        mTvEmptyTips=(TextView)findViewById(R.id.tv_empty_tips);
        mLlEmpty=(LinearLayout)findViewById(R.id.ll_empty);
        mRecyclerView.setNestedScrollingEnabled(false);
        mTvCodeInvite=(TextView)findViewById(R.id.tv_code_invite);
        mTvWechatInvite=(TextView)findViewById(R.id.tv_wechat_invite);
        mTvQqInvite=(TextView)findViewById(R.id.tv_qq_invite);
        mTvInput=(TextView)findViewById(R.id.tv_input);

    }

    private void initData() {
        LinearLayoutManager manager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        adapter=new ClassStudentAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        mSmartRefresh.setOnRefreshListener(this);

        mTvCodeInvite.setOnClickListener(this);
        mTvWechatInvite.setOnClickListener(this);
        mTvQqInvite.setOnClickListener(this);
        mTvInput.setOnClickListener(this);
        // Prepares the logo file once per creation, so goToQQ can pass its path without doing file
        // work on click.
        initImagePath();
    }
    /**
     * Reloads the whole roster. The ids are read from the singleton on every call, so a changed
     * class or teacher there is used by the next reload.
     */
    private void getData(){
        String classId= GlobalTeacherRes.getInstance().getClassId();
        String teacherId= GlobalTeacherRes.getInstance().getTeacherId();
        teacherPresenter.selectStudentList(teacherId,classId);
    }
    private void initApiCallBack() {
        teacherPresenter=new TrainTeacherPresenter(this, new TeacherView() {

            @Override
            public void showLoadingProgressDialog() {
                if(isFirst){
                    isFirst=false;
                    showLoadingDialog();
                }
            }

            @Override
            public void hideLoadingProgressDialog() {
                closeLoadingDialog();
                closeRefresh();
            }

            @Override
            public void onError(String errorMsg) {
                closeLoadingDialog();
                ToastUtils.toastMsg(errorMsg);
                closeRefresh();
            }

            @Override
            public void selectStudentList(ClassManagementModel model) {
                closeLoadingDialog();
                closeRefresh();
                setData(model);

            }

            @Override
            public void deleteStudent(MsgModel model, String id) {
                // On success it refetches the list instead of removing the row locally, so the
                // header counts come from the server again. On failure it shows the server's
                // message and leaves the list as it was.
                if(model.isB()){
                    ToastUtils.toastMsg("删除成功");
                    getData();
                }else {
                    ToastUtils.toastMsg(model.getMsg());
                }
            }
        });
    }

    private void setData(ClassManagementModel model) {
        // A null model is ignored, which leaves the previous content and classModel in place.
        if(model!=null){
            classModel=model;
            mTvClassName.setText(model.getClassName());
            // Builds the summary line from the three counts, e.g. 30 students with 25 logged in
            // and 5 not gives "30位学员，25位已登录，5位未登录".
            mTvNum.setText(model.getStudentsNumber()+"位学员，"+model.getHasLoginNumber()+"位已登录，"+model.getNotLoginNumber()+"位未登录");
            // A null or empty student list shows the empty panel. The adapter keeps its earlier
            // rows but is hidden.
            if(model.getsStudentList()!=null&&model.getsStudentList().size()>0){
                adapter.initMDatas(model.getsStudentList());
                mRecyclerView.setVisibility(View.VISIBLE);
                mLlEmpty.setVisibility(View.GONE);
            }else {
                mRecyclerView.setVisibility(View.GONE);
                mLlEmpty.setVisibility(View.VISIBLE);
                mTvEmptyTips.setText("还没有学生哦");
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isFirst=false;
        getData();
    }
    /**
     * Ends whichever SmartRefreshLayout animation is running. Each one is checked first, so
     * finishing is requested only for an active refresh or load-more.
     */
    private void closeRefresh(){
        if(mSmartRefresh!=null){
            if(mSmartRefresh.isRefreshing()){
                mSmartRefresh.finishRefresh();
            }
            if(mSmartRefresh.isLoading()){
                mSmartRefresh.finishLoadmore();

            }
        }
    }

    @Override
    public void itemClickMoreCallBack(StudentListModel model, LinearLayout more) {
        // Stored before the popup opens, because the popup's callbacks do not carry the student.
        mStudentModel=model;
        // The popup is a singleton, so its content and listener are set again on every open to
        // point at this row and this activity.
        PopupWorkDialogUtil.getInstance()._show(this,more);
        PopupWorkDialogUtil.getInstance().setModel(model.getStudentno(),model.getStudentname());
        PopupWorkDialogUtil.getInstance().setMoreName("编辑学员信息","删除学员信息");
        PopupWorkDialogUtil.getInstance().setOnItemClickListener(this);
    }

    @Override
    public void itemDelClick() {
        PopupWorkDialogUtil.getInstance()._close();
        // Closes the popup before asking for confirmation; the deletion itself runs only from the
        // dialog's confirm button.
        showDelDialog();
    }

    @Override
    public void itemEditClick() {
        PopupWorkDialogUtil.getInstance()._close();
        Intent intent=new Intent(this,AddOrEditStudentActivity.class);
        Bundle bundle=new Bundle();
        // Passes the whole student as a Parcelable with is_edit true. The add path sends is_edit
        // false and no model.
        bundle.putParcelable("student_model",mStudentModel);
        bundle.putBoolean("is_edit",true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    private void showDelDialog(){
        new MyAlertDialog().showAlertDialog(this, "", "确认要删除该学生吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request is keyed on the term id, the class id and the chosen
                // student's id. Its result arrives in the deleteStudent callback, which reloads on
                // success.
                String tearmId= GlobalTeacherRes.getInstance().getTermId();
                String classId= GlobalTeacherRes.getInstance().getClassId();
                teacherPresenter.deleteStudent(tearmId,classId,mStudentModel.getId());
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(final TEventBusModel model){
        // Event types are compared by enum ordinal. Both the student-added and student-edited
        // events just reload the roster, and they are delivered on the main thread.
        if(model.getType()==E_Tea_Eventbus_Type.添加学员成功.ordinal()){
            //添加学员
            getData();
        }else if(model.getType()==E_Tea_Eventbus_Type.编辑学员成功.ordinal()){
            //编辑学员
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_code_invite:
                goToCodeActivity();
                break;
            case R.id.tv_wechat_invite:
                goToWechat();
                break;
            case R.id.tv_qq_invite:
                goToQQ();
                break;
            case R.id.tv_input:
                gotoAddStudentActivity();
                break;
        }
    }

    private void gotoAddStudentActivity() {
        Intent intent=new Intent(this,AddOrEditStudentActivity.class);
        intent.putExtra("is_edit",false);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void goToWechat() {
        // The WeChat card uses the teacher name in the title and text, the decoded logo bitmap as
        // image data, and the invite link with the class and teacher ids as its url.
        Platform.ShareParams sp = new Platform.ShareParams();
        if(classModel!=null){
            sp.setTitle(classModel.getTeachername()+"老师邀请你填写入班登记表");
            sp.setText("点击卡片填写入班登记表，即可加入"+classModel.getTeachername()+"老师的班级，进行全面的学习和培训");
            Bitmap c = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            sp.setImageData(c);
            // String.valueOf turns a null link into the text "null" instead of throwing.
            String uri=String.valueOf(classModel.getInviteLink()).replace("%","%%");
            // The link is used as a format string. Any '%' already in the invite link is doubled
            // so that it stays literal.
            uri+="?classId=%s&teacherId=%s";
            // Both ids are URI-encoded before being inserted, e.g. an id "a b" becomes "a%20b".
            // Because they are format arguments, their '%' signs are not read as format
            // specifiers.
            String url=String.format(uri, Uri.encode(GlobalTeacherRes.getInstance().getClassId()),Uri.encode(GlobalTeacherRes.getInstance().getTeacherId()));
            sp.setUrl(url);
        }
        // Runs even when classModel is null, in which case sp carries none of the fields above.
        CommonShare.getInstance(this).init(sp).share_WxFriend();
    }
    /**
     * 分享到QQ
     */
    private void goToQQ() {
        // The QQ version of the share uses the logo file path instead of bitmap data, passes share
        // type 2, and sets the invite url as the title url.
        Platform.ShareParams sp = new Platform.ShareParams();
        if(classModel!=null){
            sp.setTitle(classModel.getTeachername()+"老师邀请你填写入班登记表");
            sp.setText("点击卡片填写入班登记表，即可加入"+classModel.getTeachername()+"老师的班级，进行全面的学习和培训");
            String uri=String.valueOf(classModel.getInviteLink()).replace("%","%%");
            uri+="?classId=%s&teacherId=%s";
            String url=String.format(uri, Uri.encode(GlobalTeacherRes.getInstance().getClassId()),Uri.encode(GlobalTeacherRes.getInstance().getTeacherId()));
            // imagePath is null if initImagePath failed.
            sp.setImagePath(imagePath);
            sp.setShareType(2);
            sp.setTitleUrl(url);
        }
        CommonShare.getInstance(this).init(sp).share_QQFriend();
    }

    private void goToCodeActivity() {
        Intent intent=new Intent(this,CodeInviteActivity.class);
        Bundle bundle=new Bundle();
        // Hands the loaded model to the QR screen under the key CodeInviteActivity reads. If no
        // load has succeeded yet, the extra is null and that screen draws nothing.
        bundle.putParcelable("class_management_model",classModel);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Uses external storage when it is mounted and present, otherwise the app's private files
     * directory. The logo is written there as a JPEG at quality 100 only when no file exists yet,
     * so later creations reuse it. Any failure is caught below and leaves imagePath null.
     */
    private void initImagePath() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
                imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
            } else {
                imagePath = this.getApplicationContext().getFilesDir().getAbsolutePath() + FILE_NAME;
            }
            File appIcon = new File(imagePath);
            if (!appIcon.exists()) {
                appIcon.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo);
                FileOutputStream fos = new FileOutputStream(appIcon);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closed in finally so the stream is released even if compress or flush
                    // throws.
                    fos.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            imagePath = null;
        }

    }
}
