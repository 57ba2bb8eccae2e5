/*
 * A focusable popup lists one text row per given string and passes the tapped row to a
 * ClickCallBack. The constructor chooses the layout. The four-argument form inflates the
 * full-screen layout with left-aligned rows and takes the window height from the screen. The
 * five-argument form inflates the style layout with centred rows and uses a given window height.
 * The show methods read the anchor's screen position into the shared location array, measure the
 * content, and pick a y offset from the space available; an optional background view is made
 * visible on show and hidden on dismiss.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.ScreenUtils;

/**
 * 自定义带操作的PopWindow
 */
public class CustomOperationPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View contextView;
    private View backgroundView;
    /**
     * Screen height used by showPopupWindow to judge whether the content fits below the anchor.
     */
    private int windowHeight;

    private LinearLayout mLlAddView;
    private  TextView mTxtSelecteOne;
    private  TextView mTxtSelectTwo;
    private  TextView mTxtSelectZoo;
    private String mStr;
    /**
     * Read when a row is tapped, not when it is created, so setClickCallBack works before or after
     * construction. With no callback, taps do nothing.
     */
    private ClickCallBack mClickCallBack;
    private  String[] arryStrs;
    private    int  popWith;
    private  int  popHeight;

    public CustomOperationPopWindow(Context context ,String[] str,int popWith,int popHeight) {
        this.mContext = context;
        this.windowHeight = ScreenUtils.getScreenHeight(context);
        this.arryStrs=str;
        this.popWith=popWith;
        this.popHeight=popHeight;
        inintpopWindow();
    }

    public CustomOperationPopWindow(Context context ,String[] str,int windowHeight,int popWith,int popHeight) {
        this.mContext = context;
        this.windowHeight = windowHeight;
        this.arryStrs=str;
        this.popWith=popWith;
        this.popHeight=popHeight;
        initView();
    }
    private  void  inintpopWindow(){
        contextView = View.inflate(mContext, R.layout.popwindow_full_screen, null);
        setContentView(contextView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(popWith);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(popHeight);
        // 设置PopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置是否可以外部触摸
        this.setOutsideTouchable(true);
        // 刷新状态
        update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (backgroundView != null) {
                    backgroundView.setVisibility(View.GONE);
                }
            }
        });

        mLlAddView= (LinearLayout) contextView.findViewById(R.id.ll_add);
        // A null or empty array leaves the layout's own children in ll_add. Otherwise those
        // children are removed and replaced by one row per string, in array order.
        if (arryStrs!=null&&arryStrs.length>0){
            mLlAddView.removeAllViews();
            for (int  i=0;i<arryStrs.length;i++){
                TextView  txtView=createTxtView(mContext,Gravity.LEFT);
                txtView.setText(arryStrs[i]);
                // The callback receives the tapped TextView itself, not an index.
                txtView.setOnClickListener(new  View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if (mClickCallBack!=null) {
                            mClickCallBack.click(view);
                        }
                    }
                });
                mLlAddView.addView(txtView);
            }
        }
    }
    private void initView() {
        contextView = View.inflate(mContext, R.layout.popwindow_style_show, null);
        setContentView(contextView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(popWith);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(popHeight);
        // 设置PopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置是否可以外部触摸
        this.setOutsideTouchable(true);
        // 刷新状态
        update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (backgroundView != null) {
                    backgroundView.setVisibility(View.GONE);
                }
            }
        });
        mLlAddView= (LinearLayout) contextView.findViewById(R.id.ll_add);
        if (arryStrs!=null&&arryStrs.length>0){
            mLlAddView.removeAllViews();
            for (int  i=0;i<arryStrs.length;i++){
                TextView  txtView=createTxtView(mContext,Gravity.CENTER);
                txtView.setText(arryStrs[i]);
                txtView.setOnClickListener(new  View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                       if (mClickCallBack!=null){
                          mClickCallBack.click(view);
                       }
                    }
                });
                mLlAddView.addView(txtView);
            }
        }
    }

    public void setBg(){

    }
    /**
     * Each row takes weight 1.0 and full width; only the text gravity passed in differs between
     * the two layouts.
     */
    private TextView  createTxtView(Context  mContext,int  gravity){
        TextView  txtView=new TextView(mContext);
        LinearLayout.LayoutParams  layoutParams=new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight=1.0f;
        layoutParams.gravity= Gravity.CENTER;
        txtView.setPadding(10,10,10,10);
        txtView.setGravity(gravity);
        txtView.setTextSize(12.0F);
        txtView.setTextColor(Color.parseColor("#808080"));
        txtView.setBackgroundResource(R.drawable.bg_works_cancle);
        txtView.setLayoutParams(layoutParams);
        return txtView;
    }
    @Override
    public void onClick(View view) {
        if (mClickCallBack!=null){
            mClickCallBack.click(view);
        }
    }
    public  interface  ClickCallBack{
          void  click(View  view);
    }
    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    /**
     * Shared by every show method and overwritten on each call with the anchor's screen x and y.
     */
    int[] location = new int[2];

    public void showPopupWindow(View anchorView) {
        anchorView.getLocationOnScreen(location);
        // Measuring with zero specs, which is UNSPECIFIED, gives the content's natural height
        // before the popup is shown.
        contextView.measure(0, 0);
        // If the space from the anchor's top to the window bottom is smaller than the content, the
        // popup is lifted 300 pixels. For example, window 1920, anchor at 1700 and content 400
        // leave 220, so it shows at 1400. Otherwise it starts at the anchor's top.
        if (windowHeight - location[1] < contextView
                .getMeasuredHeight()) {
            showAtLocation(anchorView,
                    Gravity.NO_GRAVITY, location[0],
                    location[1] - 300);
        } else {
            showAtLocation(anchorView,
                    Gravity.NO_GRAVITY, location[0],
                    location[1]);
        }
    }

    /**
     * x is always 0. When the anchor sits lower than the content is tall, the popup is placed
     * popHeight above the anchor's top: anchor y 800, content 300 and popHeight 400 give y 400.
     * Otherwise it starts at the anchor's top. A null background view is allowed here.
     */
    public void showScreenPopWindow(View pargent,View backgroundView){
        this.backgroundView=backgroundView;
        pargent.getLocationOnScreen(location);
        contextView.measure(0, 0);
        if (backgroundView!=null){
            backgroundView.setVisibility(View.VISIBLE);
        }
        if (location[1]>contextView.getMeasuredHeight()){
            showAtLocation(pargent, Gravity.NO_GRAVITY, 0, location[1]-popHeight);
        }else {
            showAtLocation(pargent, Gravity.NO_GRAVITY, 0, location[1]);
        }
    }

    /**
     * 设置弹出PopWindow
     */
    public void showPopupWindow(View anchorView,View backgroundView) {
        this.backgroundView = backgroundView;
        anchorView.getLocationOnScreen(location);
        contextView.measure(0, 0);
        // Unlike showScreenPopWindow, this has no null check, so backgroundView must be non-null.
        backgroundView.setVisibility(View.VISIBLE);
        if (windowHeight - location[1] < contextView
                .getMeasuredHeight()) {
            showAtLocation(anchorView,
                    Gravity.NO_GRAVITY, location[0],
                    location[1] - 300);
        } else {
            showAtLocation(anchorView,
                    Gravity.NO_GRAVITY, location[0],
                    location[1]);
        }
    }

}
