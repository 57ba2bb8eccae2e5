/*
 * Shows a QR code for the class invite link, with the class and teacher ids appended, above the
 * organiser, teacher and class names taken from the ClassManagementModel passed in the intent. If
 * the extras or the model are missing, no code is drawn and the save button gets no listener.
 * Saving captures the info layout as an image under a random UUID name.
 */
package com.cyrolix.train.teacher;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.DowloadUtils;
import com.cyrolix.train.common.QRCodeUtil;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.ConvertDpAndPx;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.ClassManagementModel;

import java.util.UUID;

public class CodeInviteActivity extends ToolBarRetrunActivity implements View.OnClickListener{
    private TextView mTvClassName,mTvSchoolTeacher,mTvSave;
    private ImageView mImgCode;
    private LinearLayout mLlInfo;
    public static final String CLASS_MANAGEMENT_MODEL="class_management_model";
    private ClassManagementModel model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_invite);
        initView();
        initData();
    }

    private void initView() {
        mTvClassName=(TextView)findViewById(R.id.tv_class_name);
        mImgCode=(ImageView)findViewById(R.id.img_code);
        mTvSchoolTeacher=(TextView)findViewById(R.id.tv_school_teacher);
        mTvSave=(TextView)findViewById(R.id.tv_save);
        mTxtTitle.setText("二维码邀请");
        mLlInfo=(LinearLayout)findViewById(R.id.ll_info);
    }

    private void initData() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            model=bundle.getParcelable(CLASS_MANAGEMENT_MODEL);
            if(model!=null){
                String uri=model.getInviteLink();
                String query="?classId=%s&teacherId=%s";
                // The base link is concatenated rather than used as a format string, so a '%' in
                // it needs no escaping. Only the query template goes through String.format, with
                // both ids URI-encoded.
                String url=uri+String.format(query, Uri.encode(GlobalTeacherRes.getInstance().getClassId()),Uri.encode(GlobalTeacherRes.getInstance().getTeacherId()));
                setQrCode(mImgCode,url);
                mTvSchoolTeacher.setText(model.getOrganizername()+"·"+model.getTeachername()+"老师邀请");
                mTvClassName.setText(model.getClassName());
                mTvSave.setOnClickListener(this);
            }
        }
    }
    private void setQrCode(ImageView img,String content){
        // 250dp converted to pixels for the screen density. The same value is used for width and
        // height, so the code is square.
        int size= ConvertDpAndPx.Dp2Px(this,250);
        Bitmap bitmap= QRCodeUtil.createQRCodeBitmap(content,size,size);
        img.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                DowloadUtils downloadTask = new DowloadUtils(CodeInviteActivity.this);
                // A new UUID on every tap gives each save a different name.
                downloadTask.saveBitmap(mLlInfo,UUID.randomUUID().toString());
                break;
        }
    }
}
