/*
 * Dialog that lists ClassModel entries through SelPeriodDailogAdapter, one row per term name, and
 * passes row taps straight to the SelPeriodInterface given to the constructor. The constructor
 * stores the list and callback and loads the modal animations. onCreate stretches the window over
 * the screen and builds the list, and onStart plays the entrance animation on the content root. A
 * tap on the content root that no row consumes dismisses the dialog; choosing a row does not close
 * it from this class.
 */
package com.cyrolix.train.common.dialog.period;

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
import android.view.animation.AnimationSet;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.lord.model.ClassModel;

import java.util.ArrayList;

public class SelPeriodDailog extends Dialog {
    private ArrayList<ClassModel> mDicModels;
    private Context mContext;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    private RecyclerView mRecyclerViewDialog;
    private SelPeriodInterface mInterface;

    public SelPeriodDailog(@NonNull Context context, @StyleRes int themeResId,
                           ArrayList<ClassModel> dicModels,SelPeriodInterface inter) {
        super(context, themeResId);
        mDicModels = dicModels;
        mInterface = inter;
        mContext = context;
        init();
    }
    /**
     * Called from the constructor, so mModalInAnim already exists when onStart first uses it.
     */
    private void init(){
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sel_period);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // android.R.id.content is the frame around the inflated layout; it is both the animation
        // target and the dismiss-on-tap area.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        initView();
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {
        mRecyclerViewDialog = (RecyclerView)findViewById(R.id.recyclerview_dialog);
        // With a null or empty list, no layout manager or adapter is attached, so the dialog opens
        // with nothing to choose from.
        if (null != mDicModels && mDicModels.size() > 0){
            // The RecyclerView's size does not depend on adapter contents, which lets it skip a
            // full relayout when items change.
            mRecyclerViewDialog.setHasFixedSize(true);
            mRecyclerViewDialog.setLayoutManager(new LinearLayoutManager(mContext));
            MyItemDecoration decoration = new MyItemDecoration(0, 2);
            mRecyclerViewDialog.addItemDecoration(decoration);
            mRecyclerViewDialog.setAdapter(new SelPeriodDailogAdapter(mDicModels,mInterface));
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Dialog.show runs onCreate before the first onStart, so mDialogView is set here; the
        // animation replays each time the dialog is shown.
        mDialogView.startAnimation(mModalInAnim);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
