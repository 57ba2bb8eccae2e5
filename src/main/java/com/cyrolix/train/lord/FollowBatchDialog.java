/*
 * Shows a dialog at the top of the screen that lists batch classes in a RecyclerView and reports
 * the chosen one over EventBus. The caller passes the models to the constructor and may call
 * setSelBatchClassId before the dialog is first shown. onCreate then marks the matching model as
 * selected and gives the list to FollowBatchDialogAdpater, with this dialog as its click listener.
 * A row click posts a MessageEvent carrying the batch id and name and dismisses the dialog; a tap
 * on the content area that no row consumes also dismisses it.
 */
package com.cyrolix.train.lord;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.FollowBatchDialogAdpater;
import com.cyrolix.train.lord.model.BatchClassModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的关注和旁听的筛选dialog
 */
public class FollowBatchDialog extends Dialog implements FollowBatchDialogAdpater.ItemClickCallBackListencer {


    private Context mContext;
    private ArrayList<BatchClassModel> mClassModels; //批次分类集合
    private RecyclerView recyclerviewPop;
    private View mDialogView;

    /**
     * Read only in initData, which runs from onCreate on first show, so a value set afterwards
     * does not change the marks.
     */
    private  String mBatchClassId; //已选择分班id

    public FollowBatchDialog(@NonNull Context context,
                             @StyleRes int themeResId,
                             ArrayList<BatchClassModel> models) {
        super(context, themeResId);
        mContext=context;
        mClassModels=models;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_pop_window);
        recyclerviewPop= (RecyclerView) findViewById(R.id.recyclerview_pop);

        // The window attributes are read, only gravity is changed, and they are written back.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;//设置dialog居顶
        window.setAttributes(wlp);

        // Clicks on the content root that no row consumes dismiss the dialog.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        initData();

        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
    /**
     * 初始化数据
     */
    private void initData() {

        // With no id set, the sel flags stay as the caller left them; otherwise each model is
        // marked true only if its id equals the stored one, and all others false. The list must be
        // non-null here.
        if (mBatchClassId!=null) {
            for (BatchClassModel model :mClassModels ) {
                if (mBatchClassId.equals(model.getBatchClassId()))
                    model.setSel(true);
                else
                    model.setSel(false);
            }
        }

        recyclerviewPop.setHasFixedSize(true);
        recyclerviewPop.addItemDecoration(new MyItemDecoration(0,2));
        recyclerviewPop.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the list after the flags are set, and row clicks come back to
        // callBackListencer.
        FollowBatchDialogAdpater adpater = new FollowBatchDialogAdpater(mClassModels);
        adpater.setListencer(this);
        recyclerviewPop.setAdapter(adpater);

    }
    @Override
    public void callBackListencer(BatchClassModel model) {

        // The type is the ordinal of E_Eventbus_Type.选择批次, so subscribers compare against that
        // ordinal, which shifts if the enum's constants are reordered.
        String batchClassId = model.getBatchClassId();//点击的分班类ID
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setType(E_Eventbus_Type.选择批次.ordinal());
        messageEvent.setId(batchClassId);
        messageEvent.setName(model.getBatchName());
        EventBus.getDefault().post(messageEvent);
        dismiss();

    }

    /**
     * Call before the dialog is first shown so the matching row appears selected.
     */
    public  void setSelBatchClassId(String batchClassId){
        mBatchClassId=batchClassId;
    }

}
