/*
 * Loading dialog that shows a text view in a centred window 300 dp wide and 200 dp high, and plays
 * a modal-in animation on its content each time it starts. The constructor loads the animations,
 * onCreate inflates the layout, sizes the window and looks up the views, and onStart runs the
 * animation on the captured content view.
 */
package com.cyrolix.train.common.prompt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.ConvertDpAndPx;

public class LoadingDilaog extends Dialog{

    private Context mContext;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private TextView mTextView;

    public LoadingDilaog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    /**
     * Loads both animation sets once per dialog, before any window exists, using the dialog's own
     * context.
     */
    private void init(){
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim
                .modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim
                .modal_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ConvertDpAndPx.Dp2Px(mContext,200);
        lp.width = ConvertDpAndPx.Dp2Px(mContext,300);
        dialogWindow.setAttributes(lp);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTextView = (TextView) findViewById(R.id.tv_loading_txt);
    }

    /**
     * Has no effect until onCreate has found the text view, so text set before the dialog is first
     * shown is dropped.
     */
    public void settextLoading(String text){
        if ( mTextView!=null )
            mTextView.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on onCreate having run first to set mDialogView.
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
