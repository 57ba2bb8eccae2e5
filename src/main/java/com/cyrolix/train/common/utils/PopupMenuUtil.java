package com.cyrolix.train.common.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyrolix.train.R;

/**
 * The full-screen "create" menu of the discussion page: 影集 (1), 图文 (2), 讨论 (3). A tap on an
 * entry goes to the listener with its number; the listener closes the menu with _rlClickAction.
 * A tap on the background or the close button closes it. Built like PopupWorkDialogUtil.
 */
public class PopupMenuUtil {
    private View rootVew;
    private PopupWindow popupWindow;
    private ImageView mImgClose;
    private ItemClickListener mListener;

    public static PopupMenuUtil getInstance() {
        return MenuUtilHolder.INSTANCE;
    }

    private static class MenuUtilHolder {
        public static PopupMenuUtil INSTANCE = new PopupMenuUtil();
    }

    /**
     * The views are rebuilt on every _show.
     */
    private void _createView(Context context) {
        rootVew = LayoutInflater.from(context).inflate(R.layout.popup_menu_add, null);
        popupWindow = new PopupWindow(rootVew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Not focusable, so Back reaches the activity, which closes the menu through
        // _isShowing/_rlClickAction.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        initLayout();
    }

    private void initLayout() {
        mImgClose = (ImageView) rootVew.findViewById(R.id.img_close);
        rootVew.findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rlClickAction();
            }
        });
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rlClickAction();
            }
        });
        setItem(R.id.ll_album, 1);
        setItem(R.id.ll_article, 2);
        setItem(R.id.ll_discuss, 3);
    }

    private void setItem(int viewId, final int position) {
        rootVew.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(position);
                }
            }
        });
    }

    public void _show(Context context, View parent) {
        _createView(context);
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            _rotate(mImgClose, 0f, 45f);
        }
    }

    /**
     * Closes the menu (what a tap on its background does).
     */
    public void _rlClickAction() {
        if (popupWindow != null && popupWindow.isShowing()) {
            _rotate(mImgClose, 45f, 0f);
            popupWindow.dismiss();
            // _isShowing gives false until the next _show builds a new window.
            popupWindow = null;
        }
    }

    public boolean _isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void _rotate(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(300);
        animator.start();
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
