/*
 * Popup window around a given content view that is focusable, closes on an outside touch and sits
 * on a transparent background, with a helper that places it under an anchor view. Null-pointer
 * failures during setup and showing are logged instead of thrown.
 */
package com.cyrolix.train.common.prompt.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class DefaultPopupWindow extends PopupWindow{

    private static String TAG = "defaultPopupWindow";
    private Context mContext;

    public DefaultPopupWindow(Context context, View view, int width, int height){
        this.mContext = context.getApplicationContext();
        init(view,width,height);
    }

    private void init(View view,int width,int height){
        try {
            setContentView(view);
            setWidth(width);
            setHeight(height);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            // Colour 0 is fully transparent in ARGB.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            setBackgroundDrawable(colorDrawable);
        } catch (NullPointerException e){
            Log.i(TAG, "init: contextUi对象为空");
        }
    }

    public void showNougatApp(View contextView,View anchorView){
        try {
            // On API 24 and above the popup is placed at x 0, just below the anchor's bottom edge
            // in window coordinates; an anchor at y 120 with height 48 puts it at y 168. Older
            // versions drop down from contextView and do not use the anchor.
            if (Build.VERSION.SDK_INT >= 24) {
                int [] mLocationOnWindow = new int[2];
                anchorView.getLocationInWindow(mLocationOnWindow);
                showAtLocation(contextView, Gravity.NO_GRAVITY, 0, mLocationOnWindow[1]+anchorView
                        .getHeight());
            }else {
                showAsDropDown(contextView);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
            Log.i(TAG, "showNougatApp: view 对象为空");
        }

    }

}
