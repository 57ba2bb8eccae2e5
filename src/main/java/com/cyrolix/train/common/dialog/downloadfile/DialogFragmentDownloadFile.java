/*
 * DialogFragment with a transparent window background that offers four file actions. Tapping an
 * action reports a matching string constant to the listener set through setInterface, then closes
 * the dialog. onCreate picks a no-action-bar Holo theme, onCreateView configures the window and
 * inflates the layout, and initView routes every clickable view to this fragment's onClick.
 * Tapping the cancel row or re_child closes the dialog without notifying anyone.
 */
package com.cyrolix.train.common.dialog.downloadfile;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogFragmentDownloadFile extends DialogFragment implements View.OnClickListener {
    /**
     * SOURCE retention means lint checks the four-value restriction only at compile time; at
     * runtime itemClick receives an ordinary String.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR})
    public @interface type_enum {
    }
    public static final String TYPE_ONE = "TYPE_ONE";
    public static final String TYPE_TWO = "TYPE_TWO";
    public static final String TYPE_THREE = "TYPE_THREE";
    public static final String TYPE_FOUR = "TYPE_FOUR";
    private View view;
    private TextView mTxtCopyLink;
    private TextView mTxtSendQq;
    private TextView mTxtSendWechat;
    private TextView mTxtOpenLocal;
    private RelativeLayout mReChild;
    private RelativeLayout mReCancel;
    /**
     * Null until setInterface is called; until then every option only dismisses the dialog.
     */
    private TypeItemClickInterface mInterface;
    public void setInterface(TypeItemClickInterface inter) {
        mInterface = inter;
    }

    /**
     * Receives the tapped view and the constant for its action: txt_copy_link gives TYPE_ONE,
     * txt_send_qq gives TYPE_TWO, txt_send_wechat gives TYPE_THREE and txt_open_local gives
     * TYPE_FOUR.
     */
    public interface TypeItemClickInterface {
        void itemClick(View view, @type_enum String typeEnum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must run before the dialog's content is set, and DialogFragment sets that
        // content only after onCreateView returns, so this is a valid place for it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // With both of these set, a touch outside the content or the back key cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own backgrounds
        // are visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_fragment_download_file, container);
        initView(view);
        return view;
    }
    private void initView(View view){
        mTxtCopyLink = (TextView)view.findViewById(R.id.txt_copy_link);
        mTxtCopyLink.setOnClickListener(this);
        mTxtSendQq = (TextView)view.findViewById(R.id.txt_send_qq);
        mTxtSendQq.setOnClickListener(this);
        mTxtSendWechat = (TextView)view.findViewById(R.id.txt_send_wechat);
        mTxtSendWechat.setOnClickListener(this);
        mTxtOpenLocal = (TextView)view.findViewById(R.id.txt_open_local);
        mTxtOpenLocal.setOnClickListener(this);
        mReChild = (RelativeLayout)view.findViewById(R.id.re_child);
        mReChild.setOnClickListener(this);
        mReCancel = (RelativeLayout)view.findViewById(R.id.re_cancel);
        mReCancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_cancel:
            // re_child and re_cancel fall through to the same branch and close the dialog without
            // calling the listener.
            case R.id.re_child:
                this.dismiss();
                break;
            case R.id.txt_copy_link:
                // The listener is told of the choice before dismiss runs; with no listener the
                // option still closes the dialog.
                if (mInterface != null) {
                    mInterface.itemClick(view, TYPE_ONE);
                }
                this.dismiss();
                break;
            case R.id.txt_send_qq:
                if (mInterface != null) {
                    mInterface.itemClick(view, TYPE_TWO);
                }
                this.dismiss();
                break;
            case R.id.txt_send_wechat:
                if (mInterface != null) {
                    mInterface.itemClick(view, TYPE_THREE);
                }
                this.dismiss();
                break;
            case R.id.txt_open_local:
                if (mInterface != null) {
                    mInterface.itemClick(view, TYPE_FOUR);
                }
                this.dismiss();
                break;
            default:break;
        }
    }
}
