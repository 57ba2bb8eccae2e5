/*
 * Stretched dialog that shows a message's text, with a close icon and a go-evaluate button that
 * hands the MessageModel back to the caller's listener. The constructor stores the model and
 * listener and loads the modal animations. onCreate then sizes the window, binds the views and
 * fills the text. The close icon, or a tap on the content root that no child consumes, dismisses
 * the dialog. The evaluate button only notifies the listener and leaves the dialog open.
 */
package com.cyrolix.train.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.MessageModel;

public class EvaluateTipsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    private ImageView mImgClose;
    private TextView mTxtEvaluate;
    private TextView mTxtGoEvaluate;
    private MessageModel mMessageModel;
    /**
     * Receives the dialog's MessageModel when the go-evaluate text is tapped; it is never called
     * with a null model.
     */
    public interface onEvaluateTipsListener {
        void evaluateTips(MessageModel object);
    }
    private onEvaluateTipsListener mOnEvaluateTipsListener;

    public EvaluateTipsDialog(@NonNull Context context, int themeResId, MessageModel message,onEvaluateTipsListener evaluateTipsListener) {
        super(context, themeResId);
        mContext = context;
        mMessageModel = message;
        mOnEvaluateTipsListener = evaluateTipsListener;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate_tips);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // MATCH_PARENT in both directions makes the window cover the screen, so the content root's
        // click handler below works as an outside-tap dismissal.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // android.R.id.content is the frame that holds the inflated layout; clicks that reach it
        // without a child consuming them close the dialog.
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
        mImgClose = (ImageView)this.findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mTxtEvaluate = (TextView)this.findViewById(R.id.txt_evaluate);
        mTxtGoEvaluate = (TextView)this.findViewById(R.id.txt_go_evaluate);
        mTxtGoEvaluate.setOnClickListener(this);
        // Types 0 and 1 both show the message content; any other type, or a null model, leaves
        // whatever text the layout itself defines.
        if (null != mMessageModel){
            if (0 == mMessageModel.getMessageType()){
                mTxtEvaluate.setText(mMessageModel.getMessageContent());
            }else if(1 == mMessageModel.getMessageType()){
                mTxtEvaluate.setText(mMessageModel.getMessageContent());
            }
        }

    }
    private void init(){
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_close:
                dismiss();
                break;
            case R.id.txt_go_evaluate:
                // The tap is ignored unless both the listener and the model are set, and the
                // dialog does not dismiss itself here, so closing is up to the listener or the
                // user.
                if (null != mOnEvaluateTipsListener && null != mMessageModel){
                    mOnEvaluateTipsListener.evaluateTips(mMessageModel);
                }
                break;
            default:
                break;
        }
    }
}
