/*
 * Dialog, pinned to the top of the screen, that lets the user pick a class; it serves either the
 * teacher or the student side depending on the constructor. On creation it flags the class whose
 * id matches the stored current class id, then binds the list to CourseDialogAdpater. A tap
 * reported back by the adapter stores the choice and posts a title-refresh event on EventBus.
 * Teacher choices go to GlobalTeacherRes and student choices to ApiHttpSPUtils, and the dialog
 * then closes. A click on the content view itself also dismisses it.
 */
package com.cyrolix.train.lord;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.lord.adapter.CourseDialogAdpater;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择班级popwindows
 */
public class CourseDialog extends Dialog implements CourseDialogAdpater.ItemClickCallBackListencer {
    /**
     * Set only by the three-argument constructor; the layout manager in initData is built from it.
     */
    private Context mContext;
    //课程数据
    private ArrayList<ClassModel> mClassModels;
    /**
     * False unless the four-argument constructor passes true; it decides where the current class
     * is read from and where a new choice is written.
     */
    private boolean isTeacher;

    private RecyclerView recyclerviewPop;
    private View mDialogView;

    public CourseDialog(@NonNull Context context, int themeResId, ArrayList<ClassModel> data, boolean isTeacher) {
        super(context, themeResId);
        this.mClassModels = data;
        this.isTeacher = isTeacher;
    }

    /**
     * Student-side constructor: isTeacher keeps its default of false.
     */
    public CourseDialog(@NonNull Context context, @StyleRes int themeResId, ArrayList<ClassModel> data) {
        super(context, themeResId);
        this.mContext = context;
        this.mClassModels = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_pop_window);

        recyclerviewPop = (RecyclerView) findViewById(R.id.recyclerview_pop);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Places the dialog at the top, centred horizontally, instead of the default centre of the
        // screen.
        params.gravity = Gravity.TOP | Gravity.CENTER;
        window.setAttributes(params);
        // Clicks on this content view close the dialog; see the listener set after initData.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        initData();
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        String selClassId;
        // The current class id comes from GlobalTeacherRes for teachers and from LocalRescources
        // for students.
        if (isTeacher) {
            selClassId = GlobalTeacherRes.getInstance().getClassId();
        } else {
            selClassId = LocalRescources.getInstance().getSelClassId();
        }

        // With an empty stored id, the flags already on the models are left as they were. With a
        // stored id of "7" and classes with ids 5 and 7, only the second is flagged.
        if (!TextUtils.isEmpty(selClassId)) {
            for (ClassModel classModel : mClassModels) {
                if (selClassId.equals(classModel.getId())) {
                    classModel.setSel(true);
                } else {
                    classModel.setSel(false);
                }
            }
        }

        recyclerviewPop.setHasFixedSize(true);
        recyclerviewPop.addItemDecoration(new MyItemDecoration(0, 2));
        recyclerviewPop.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter receives the same list whose selection flags were just set.
        CourseDialogAdpater courseDialogAdpater = new CourseDialogAdpater(mClassModels);
        courseDialogAdpater.setListencer(this);
        recyclerviewPop.setAdapter(courseDialogAdpater);
    }

    @Override
    public void callBackListencer(ClassModel model) {
        // A null model closes the dialog without changing any stored selection or posting an
        // event.
        if (model == null) {
            dismiss();
            return;
        }
        String termId = model.getTermId();
        String classId = model.getId();
        String termName = model.getTermName();

        // The teacher path updates five fields in GlobalTeacherRes, and the refresh event carries
        // the class name.
        if (isTeacher) {
            // 班级名称
            GlobalTeacherRes.getInstance().setClassName(model.getClassName());
            // 班级ID
            GlobalTeacherRes.getInstance().setClassId(model.getId());
            // 组织机构ID(机构名称对应的ID)
            GlobalTeacherRes.getInstance().setOrganizationId(model.getOrganizerId());
            // 班级所属期数ID
            GlobalTeacherRes.getInstance().setTermId(model.getTermId());
            // 班级所属期数名称
            GlobalTeacherRes.getInstance().setTermName(model.getTermName());
            EventBus.getDefault().post(new EventData("TYPE_COURSE_FRAGMENT_TITLE_REFRESH", model.getClassName()));
        } else {
            // The student path saves the term id and class id only when they are non-null, so a
            // null keeps the previously saved value. The event carries the term name even when it
            // is null.
            if (termId != null) {
                ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student),
                        BaseAppliaction.context.getResources().getString(R.string.key_value_termId), termId);
            }
            //班级ID
            if (classId != null) {
                ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student),
                        BaseAppliaction.context.getResources().getString(R.string.key_value_sel_class_Id), classId);
            }
            //期数名字用于title显示
            EventBus.getDefault().post(new EventData("TYPE_COURSE_FRAGMENT_TITLE_REFRESH", termName));
        }

        // Every non-null choice ends by closing the dialog, on both paths.
        dismiss();
    }

}
