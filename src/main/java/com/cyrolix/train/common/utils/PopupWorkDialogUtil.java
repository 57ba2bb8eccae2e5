/*
 * Shows a full-screen bottom-sheet style popup with a head image, a student name and edit and
 * delete actions, handing taps to one ItemClickListener. The singleton keeps one window at a time:
 * _show closes any open window and inflates a fresh layout, rebinding every view field. So
 * setModel and setMoreName must run after _show, and they affect only the current window. The
 * listener field outlives windows, so one setOnItemClickListener covers later shows. Tapping the
 * background closes the window, but the action taps do not close it themselves.
 */
package com.cyrolix.train.common.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.MyCircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PopupWorkDialogUtil {
    private static final String TAG = "PopupMenuUtil";
    private View rootVew;
    private PopupWindow popupWindow;

    private MyCircleImageView mImgHead;
    private TextView mTvStudentName;
    private TextView mTvDel;
    private TextView mTvEdit;
    private ItemClickListener mListener;

    public static PopupWorkDialogUtil getInstance() {
        // The holder class creates the instance on first access, and class loading gives one
        // instance across threads.
        return MenuUtilHolder.INSTANCE;
    }

    private static class MenuUtilHolder {
        public static PopupWorkDialogUtil INSTANCE = new PopupWorkDialogUtil();
    }

    private void _createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootVew = inflater.inflate(R.layout.dialog_bottom, null);
        // MATCH_PARENT on both axes lets the layout's ll_bg cover the screen and catch taps around
        // the panel.
        popupWindow = new PopupWindow(rootVew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //弹出窗体不获取焦点
        popupWindow.setFocusable(false);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击窗体外部不关闭
        popupWindow.setOutsideTouchable(false);

        initLayout();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 11dp at density
        // 1.5 is 16.5, plus 0.5 gives 17.0, cast to 17.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initLayout() {
        mImgHead = (MyCircleImageView) rootVew.findViewById(R.id.img_head);
        mTvStudentName = (TextView) rootVew.findViewById(R.id.tv_student_name);
        mTvDel = (TextView) rootVew.findViewById(R.id.tv_del);
        mTvEdit = (TextView) rootVew.findViewById(R.id.tv_edit);

        LinearLayout mLlBg = (LinearLayout) rootVew.findViewById(R.id.ll_bg);
        LinearLayout mLlBottom = (LinearLayout) rootVew.findViewById(R.id.ll_bottom);

        // The empty handler consumes taps on the content panel so they do not reach ll_bg and
        // close the window.
        mLlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止穿透点击弹窗
            }
        });

        mLlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the surrounding area closes the window through _close.
                if(popupWindow!=null && popupWindow.isShowing()){
                    _close();
                }
            }
        });

        mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set. The window stays open, so closing it
                // is left to the listener.
                if(mListener!=null){
                    mListener.itemDelClick();
                }
            }
        });

        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.itemEditClick();
                }
            }
        });
    }

    Toast toast = null;

    private void showToast(Context context, String text) {
        // Reusing one Toast replaces the message on screen instead of queueing another; the first
        // call's context is kept for later ones.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public void setModel(String headurl,String name) {
        // A null or empty URL shows the bundled default head; otherwise ImageLoader loads the URL
        // into the view.
        if(TextUtils.isEmpty(headurl)){
            mImgHead.setImageResource(R.mipmap.default_head);
        }else{
            ImageLoader.getInstance().displayImage(headurl, mImgHead);
        }
        mTvStudentName.setText(name);
    }

    public void setMoreName(String edit,String del) {
        mTvEdit.setText(edit);
        mTvDel.setText(del);
    }


    public void _show(Context context, View parent) {
        // Closing first and inflating a new view each time discards the previous view and its
        // content.
        _close();
        _createView(context);

        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }

    }

    public void _close() {
        // The field is cleared only when the window was showing; a window that exists but is
        // hidden stays referenced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean _isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    private void _closeAnimation(View view, int speed, int i) {
        // Moves the view from its resting place down by i pixels over speed milliseconds.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", 0f, i);
        oa.setDuration(speed);
        oa.start();
    }

    private void _startAnimation(View view, int speed, float[] longs) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", longs);
        oa.setDuration(speed);
        oa.start();
    }

    public interface ItemClickListener {
        abstract void itemEditClick();

        abstract void itemDelClick();
    }

    // 设置监听
    public void setOnItemClickListener(PopupWorkDialogUtil.ItemClickListener listener) {
        this.mListener = listener;
    }
}
