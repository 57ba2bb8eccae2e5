/*
 * Shows a course's QR code together with its name, time range and lecturer, and lets the user save
 * that block as an image. onCreate inflates the layout, binds the views in initView, then calls
 * initData. initData reads two models from the launching intent's extras: the Serializable detail
 * model supplies the QR text, and the Parcelable course model supplies the name, times and
 * lecturer. The save listener is attached only when both models are present, so without them
 * tapping save does nothing.
 */
package com.cyrolix.train.teacher;

import android.graphics.Bitmap;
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
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;

import java.util.Date;
import java.util.UUID;

/**
 * 课程码
 */
public class CourseCodeActivity extends ToolBarRetrunActivity implements View.OnClickListener{
    private TextView mTvTeacherName;
    private LinearLayout mLlInfo;
    private TextView mTvSave;
    private TextView mTvCourseName;
    private TextView mTvCourseDate;
    private ImageView mImgCode;
    /**
     * Extra keys: the value under COURSE_TABLE_DETAIL_MODEL is read as a Serializable and the one
     * under TYPE_COURSE_MODEL as a Parcelable, so callers must put them with matching types.
     */
    public static final String COURSE_TABLE_DETAIL_MODEL="course_table_detail_model";
    public static final String TYPE_COURSE_MODEL="TYPE_COURSE_MODEL";
    private CourseTableDetailModel model;
    private TeacherCourseTableModel courseTableModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_code);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvCourseDate = (TextView) findViewById(R.id.tv_course_date);
        mImgCode = (ImageView) findViewById(R.id.img_code);
        mTvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
        mLlInfo = (LinearLayout) findViewById(R.id.ll_info);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        // mTxtTitle is the title view inherited from the base toolbar activity.
        mTxtTitle.setText("课程码");
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model = (CourseTableDetailModel) bundle.getSerializable(COURSE_TABLE_DETAIL_MODEL);
            courseTableModel = bundle.getParcelable(TYPE_COURSE_MODEL);
            // If either model is missing, every field keeps its layout default and no click
            // listener is set.
            if (model != null && courseTableModel != null) {
                String qrcode = model.getQRcode();
                setQrCode(mImgCode,qrcode);
                mTvCourseName.setText(courseTableModel.getCourseName());
                String startTime = courseTableModel.getStartTime();
                String endTime = courseTableModel.getEndTime();
                if (startTime != null && endTime != null) {
                    // The times use a "T" between date and time; swapping it for a space lets them
                    // parse with the "yyyy-MM-dd HH:mm:ss" pattern below.
                    String startTimeS = startTime.replace("T", " ");
                    String endTimeE = endTime.replace("T", " ");
                    Date startD = DateUtil.stringtoDate(startTimeS, "yyyy-MM-dd HH:mm:ss");
                    Date endD = DateUtil.stringtoDate(endTimeE, "yyyy-MM-dd HH:mm:ss");
                    // Only the start shows month and day; the end shows just hours and minutes, so
                    // a course from 09:00 to 10:30 reads as the start's month, day and 09:00,
                    // followed by "-10:30".
                    String startT = DateUtil.dateToString(startD, "MM月dd日 HH:mm");
                    String endT = DateUtil.dateToString(endD, "HH:mm");
                    if (startT != null && endT != null) {
                        mTvCourseDate.setText(startT + "-" + endT);
                    }else {
                        mTvCourseDate.setText("");
                    }
                }else {
                    mTvCourseDate.setText("");
                }


                mTvTeacherName.setText("讲师：" + courseTableModel.getLecturerName() + "老师");
                mTvSave.setOnClickListener(this);
            }
        }
    }

    private void setQrCode(ImageView imgCode,String code) {
        // 250dp is converted to pixels so the square QR bitmap has the same physical size on
        // screens of any density.
        int witdAndHeight = ConvertDpAndPx.Dp2Px(this, 250);
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(code, witdAndHeight, witdAndHeight);
        imgCode.setImageBitmap(bitmap);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                DowloadUtils dowloadUtils = new DowloadUtils(CourseCodeActivity.this);
                // Saves mLlInfo rather than the QR ImageView, so the image also holds the course
                // name, time and lecturer; a random UUID gives a fresh name on each tap.
                dowloadUtils.saveBitmap(mLlInfo,UUID.randomUUID().toString());
                break;
        }
    }
}
