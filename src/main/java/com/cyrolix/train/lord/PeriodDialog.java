/*
 * Shows a list of ClassModel entries in a dialog pinned to the top of the screen and reports the
 * user's pick through EventBus. The constructor only stores the models; onCreate builds the list
 * with PediodDialogAdpater and registers this dialog as its item callback. Picking an item posts
 * an EventData tagged "TYPE_SEL_REROID" carrying that model, then closes the dialog. A click that
 * lands on the content frame itself also closes it.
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
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.lord.adapter.PediodDialogAdpater;
import com.cyrolix.train.lord.model.ClassModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PeriodDialog extends Dialog implements PediodDialogAdpater.ItemClickCallBackListencer {

    private Context mContext;
    private View mDialogView;
    /**
     * Supplied by the caller and passed to the adapter as-is in initData, so it is read only once
     * onCreate runs.
     */
    private ArrayList<ClassModel> mClassModels;
    private RecyclerView recyclerviewPop;
    public PeriodDialog(@NonNull Context context, @StyleRes int themeResId, ArrayList<ClassModel> models) {
        super(context, themeResId);
        mContext = context;
        mClassModels = models;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.period_pop_window);
        recyclerviewPop = (RecyclerView) findViewById(R.id.recyclerview_pop);
        final Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Show at the top of the screen, horizontally centered
        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wlp);
        // The content frame of the dialog window; the click listener set below makes it dismiss
        // the dialog.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Must follow the findViewById above, since initData configures recyclerviewPop.
        initData();
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        recyclerviewPop.setHasFixedSize(true);
        recyclerviewPop.addItemDecoration(new MyItemDecoration(0,2));
        recyclerviewPop.setLayoutManager(new LinearLayoutManager(mContext));
        PediodDialogAdpater mDialogAdpater = new PediodDialogAdpater(mClassModels,true);
        mDialogAdpater.setListencer(this);
        recyclerviewPop.setAdapter(mDialogAdpater);
    }

    @Override
    public void callBackListencer(ClassModel type) {
        // Subscribers tell this selection apart by the "TYPE_SEL_REROID" tag. The event is posted
        // before dismiss, so the pick is delivered even though the dialog closes right after.
        EventBus.getDefault().post(new EventData<ClassModel>("TYPE_SEL_REROID",type));
        dismiss();
    }
}
