/*
 * A non-focusable popup whose size and content view are fixed by the constructor. It can be paired
 * with a background view that is shown while the popup is up and hidden by the dismiss listener.
 * The four-argument constructor uses a translucent dark backdrop and no background view; the
 * five-argument one uses a transparent backdrop. showLocation places the popup just under a view,
 * and showAsDropDown stretches it to fill the screen below its anchor on newer platforms.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow {
    private int popWidth;
    private int popHeight;

    private Context mContext;
    private View popBackgundView;
    private View contentView;

    /**
     * Leaves popBackgundView null, so the dismiss listener set in initP does nothing for popups
     * built this way.
     */
    public BasePopWindow(Context context, int popWidth, int popHeight, View contentView) {
        super(context);
        this.popWidth = popWidth;
        this.popHeight = popHeight;
        this.mContext = context;
        this.contentView = contentView;
        initP();
    }

    public BasePopWindow(Context context, int popWidth, int popHeight, View popBackgundView, View contentView) {
        super(context);
        this.popWidth = popWidth;
        this.popHeight=popHeight;
        this.popBackgundView=popBackgundView;
        this.mContext=context;
        this.contentView=contentView;
        init();
    }
    /**
     * 初始化
     */
    private void initP() {
        // 设置PopupWindow的View
        setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(popWidth);
        setHeight(popHeight);
        // 设置PopupWindow弹出窗体不可获取焦点
        setFocusable(false);
        // 设置是否可以外部触摸
        setOutsideTouchable(false);
        // 刷新状态
        update();
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#26000000")));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popBackgundView != null) {
                    popBackgundView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 初始化
     */
    private void init() {
        // 设置PopupWindow的View
        setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        setWidth(popWidth);
        setHeight(popHeight);
        // 设置PopupWindow弹出窗体不可获取焦点
        setFocusable(false);
        // 设置是否可以外部触摸
        setOutsideTouchable(false);
        // 刷新状态
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popBackgundView != null) {
                    popBackgundView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Android 7.0 起让高度填满锚点下方的屏幕区域
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Height is the screen height minus the anchor's visible bottom: with a 1920-pixel
            // display and an anchor ending at 300, the popup gets 1620 pixels.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * 显示popupWindow
     *
     * @param pargent
     */
    public void showLocation(View pargent) {
        // The background view is shown before the popup appears and is hidden again by the dismiss
        // listener.
        if (popBackgundView != null && popBackgundView.getVisibility() == View.GONE) {
            popBackgundView.setVisibility(View.VISIBLE);
        }
        int[] location = new int[2];
        pargent.getLocationOnScreen(location);
        // Screen coordinates put the popup's top-left corner at the view's left edge and bottom,
        // so a view at (40, 200) that is 100 high gives (40, 300).
        showAtLocation(pargent, Gravity.NO_GRAVITY, location[0],
                location[1]+pargent.getHeight());
    }


}
