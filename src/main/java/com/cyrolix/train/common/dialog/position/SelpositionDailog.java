/*
 * Shows a centered, animated dialog where the user ticks one of five position options, may type a
 * custom name, and then confirms or cancels. The constructors load the entry animation, and
 * onCreate inflates the layout, sizes the window and calls initView. initView wires every
 * clickable label to onClick and preselects an option from any name passed in, and onStart plays
 * the entry animation. Each click goes through changeSelType, which moves the tick, records the
 * chosen code in selPositionType and shows the text field only for the fifth option. Confirming
 * reports the code and the field's text to SelpositionInterface, then dismisses.
 */
package com.cyrolix.train.common.dialog.position;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.ClearEditText;
import com.cyrolix.train.common.utils.KeyBoardUtils;

public class SelpositionDailog extends Dialog implements View.OnClickListener {
    /**
     * Receives the result on confirm; when null, confirming only closes the dialog.
     */
    private SelpositionInterface mInterface;
    private TextView mTxtDirector;//园长
    private TextView mTxtviceDirector;//副园长
    private TextView mTxtChairman;//主任
    private TextView mTxtSelTeacher;//教师
    private TextView mTxtOnther;//其他
    private TextView mTxtCancel;//取消
    private TextView mTxtOk;//确定
    /**
     * Hidden unless the fifth option is ticked, yet its text is sent on confirm whichever option
     * is chosen.
     */
    private ClearEditText mClearEditText;//输入框
    private Context mContext;
    /**
     * Content view taken in onCreate and animated in onStart; null until onCreate has run.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * Preselects an option in initView when it equals one of the first four labels; must not be
     * null, since a switch on a null String throws NullPointerException.
     */
    private String positionName = "";//已经存在的name
    /**
     * Code of the ticked option, 0 to 4 in the order of the five labels above, or -1 while nothing
     * is ticked.
     */
    private int selPositionType = -1;

    /**
     * Leaves positionName empty, so initView takes its default branch and nothing is preselected.
     */
    public SelpositionDailog(@NonNull Context context, int themeResId, SelpositionInterface mInterface) {
        super(context, themeResId);
        init();
        this.mContext = context;
        this.mInterface = mInterface;
    }

    /**
     * positionName is only read by initView during onCreate, which runs when the dialog is first
     * shown, so it is set before any use.
     */
    public SelpositionDailog(@NonNull Context context, int themeResId, SelpositionInterface mInterface, String positionName) {
        super(context, themeResId);
        this.positionName = positionName;
        init();
        this.mContext = context;
        this.mInterface = mInterface;
    }

    /**
     * Uses Dialog's getContext() rather than mContext, because both constructors call this before
     * mContext is assigned.
     */
    private void init() {
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and mDialogView is fetched last
        // so onStart has a view to animate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_position_dialog);
        initView();
        Window dialogWindow = getWindow();
        // Centers the window and lets it shrink to its content instead of the size the theme would
        // give.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * All seven labels share this dialog as their listener, so changeSelType tells them apart by
     * view id.
     */
    private void initView() {
        mTxtDirector = (TextView) findViewById(R.id.txt_sel_director);
        mTxtDirector.setOnClickListener(this);
        mTxtviceDirector = (TextView) findViewById(R.id.txt_sel_vice_director);
        mTxtviceDirector.setOnClickListener(this);
        mTxtChairman = (TextView) findViewById(R.id.txt_sel_chairman);
        mTxtChairman.setOnClickListener(this);
        mTxtSelTeacher = (TextView) findViewById(R.id.txt_sel_teacher);
        mTxtSelTeacher.setOnClickListener(this);
        mTxtOnther = (TextView) findViewById(R.id.txt_sel_other);
        mTxtOnther.setOnClickListener(this);
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this);
        mTxtOk = (TextView) findViewById(R.id.txt_ok);
        mTxtOk.setOnClickListener(this);
        mClearEditText = (ClearEditText) findViewById(R.id.edit_position);
        mClearEditText.setVisibility(View.GONE);
        // Only the first four labels are matched; any other name, including the fifth label or
        // custom text, leaves every box unticked, selPositionType at -1 and the field hidden. For
        // example, a positionName equal to the third label ticks that box and sets code 2.
        switch (this.positionName) {
            case "园长":
                // Uses the same icon pattern as the matching branch in changeSelType, so a
                // preselected option looks exactly as if its label had been tapped.
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mClearEditText.setVisibility(View.GONE);
                selPositionType = 0;
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                break;
            case "副园长":
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mClearEditText.setVisibility(View.GONE);
                selPositionType = 1;
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                break;
            case "主任":
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                selPositionType = 2;
                mClearEditText.setVisibility(View.GONE);
                break;
            case "教师":
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                selPositionType = 3;
                mClearEditText.setVisibility(View.GONE);
                break;
            // No code is assigned here, so confirming without tapping an option reports -1.
            default:
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                break;

        }
    }

    @Override
    protected void onStart() {
        // Relies on onCreate having set mDialogView, which Dialog ensures before the first
        // onStart; the animation replays each time the dialog is shown again.
        super.onStart();
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        changeSelType(v);
    }

    /**
     * Each option branch ticks its own label, unticks the other four so at most one box is ticked,
     * and records that label's code, e.g. tapping the fourth label sets 3.
     */
    private void changeSelType(View view) {
        switch (view.getId()) {
            case R.id.txt_sel_director:
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mClearEditText.setVisibility(View.GONE);
                selPositionType = 0;
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                break;
            case R.id.txt_sel_vice_director:
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mClearEditText.setVisibility(View.GONE);
                selPositionType = 1;
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                break;
            case R.id.txt_sel_chairman:
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                selPositionType = 2;
                mClearEditText.setVisibility(View.GONE);
                break;
            case R.id.txt_sel_teacher:
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                selPositionType = 3;
                mClearEditText.setVisibility(View.GONE);
                break;
            // The only branch that shows the text field; it is made focusable and focused before
            // the keyboard opens so typing lands in it. Choosing another option later hides the
            // field but keeps its text.
            case R.id.txt_sel_other:
                mTxtDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtviceDirector.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtChairman.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtSelTeacher.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_un_select), null, null, null); //设置左图标
                mTxtOnther.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.box_select), null, null, null); //设置左图标
                selPositionType = 4;
                mClearEditText.setVisibility(View.VISIBLE);
                mClearEditText.setFocusableInTouchMode(true);
                mClearEditText.requestFocus();
                KeyBoardUtils.openKeybord(mClearEditText, mContext);
                break;
            // Closes without calling back, so the owner keeps whatever it had before.
            case R.id.txt_cancel:
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                dismiss();
                break;
            // Sends the code with whatever the field holds, even when another option is ticked and
            // the field is hidden, so the receiver must decide whether the text applies: code 4
            // with typed text, or code 1 with text left over from an earlier switch.
            case R.id.txt_ok:
                KeyBoardUtils.closeKeybord(mClearEditText, mContext);
                if (mClearEditText != null) {
                    String otherName = mClearEditText.getText().toString();
                    if (mInterface != null) {
                        mInterface.selPositionType(selPositionType, otherName);
                    }
                }
                dismiss();
                break;
        }
    }
}
