/*
 * Builds a PopupWindow whose content is one TextView per supplied string, stacked in the ll_add
 * container, and hands the tapped TextView to the ClickCallBack set through setClickCallBack. The
 * four-argument constructor uses the screen height, keeps the window unfocusable and not
 * outside-touchable, and adds 1-pixel dividers between items. The five-argument constructor takes
 * the height from the caller, makes the window focusable and outside-touchable, and adds no
 * dividers. Each show method stores the anchor's screen position in the shared location array and
 * picks a y coordinate from the measured content height. An optional background view is shown with
 * the window and hidden by the dismiss listener.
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
import com.cyrolix.train.common.utils.ConvertDpAndPx;
import com.cyrolix.train.common.utils.ScreenUtils;

/**
 * 通用菜单弹出窗口,按传入的文字生成菜单项,可配合灰色背景显示
 */
public class MenuEditPopWindow extends PopupWindow implements View.OnClickListener {


    private View contextView ;
    private TextView mTxtSelecteOne;
    private TextView mTxtSelectTwo;
    private TextView mTxtSelectZoo;
    /**
     * May stay null; taps made before setClickCallBack is called are then ignored.
     */
    private ClickCallBack mClickCallBack ;
    private LinearLayout mLlAddView ;
    private Context mContext;
    //锚点数组
    int[] location=new int[2];
    //新写一个view用来放总体背景为灰色
    private View backgroundView ;

    private String  mStr ;
    private String[] arryStrs ;
    private int popHeight ;
    private int popWith ;
    /**
     * Holds the screen height from ScreenUtils or the caller's value. Only showPopupWindow uses
     * it, to check the room below the anchor.
     */
    private int windowHeight ;


    public MenuEditPopWindow(Context context , String[] strings ,int popWith , int popHeight){
        this.mContext = context ;
        this.windowHeight = ScreenUtils.getScreenHeight(context);
        this.arryStrs = strings ;
        this.popWith = popWith ;
        this.popHeight = popHeight ;
        inintpopWindow();
    }


    public MenuEditPopWindow(Context context,String[] string,int windowHeight, int popWith, int popHeight) {
        this.mContext = context ;
        this.windowHeight = windowHeight;
        this.arryStrs = string ;
        this.popWith = popWith ;
        this.popHeight = popHeight ;
        initView();
    }


    private void inintpopWindow(){
        contextView = View.inflate(mContext, R.layout.pop_window_menu_edit_bg, null);
        setContentView(contextView);
        setWidth(popWith);
        setHeight(popHeight);
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        // A fully transparent ColorDrawable gives the window a background without drawing anything
        // behind the items.
        setBackgroundDrawable(new ColorDrawable(0));
        // Hides the background view that a show method made visible, so the grey backdrop goes
        // away with the window however it is dismissed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null != backgroundView){
                    backgroundView.setVisibility(View.GONE);
                }

            }
        });

        mLlAddView = (LinearLayout) contextView.findViewById(R.id.ll_add);
        // A null or empty array leaves the inflated layout's children as they are. Otherwise those
        // children are removed before the items are added.
        if (arryStrs != null) {
            if (arryStrs.length > 0) {
                mLlAddView.removeAllViews();
                for (int i = 0; i < arryStrs.length; i++) {
                    TextView view = createTxtView(mContext, Gravity.CENTER);
                    view.setText(arryStrs[i]);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mClickCallBack != null) {
                                mClickCallBack.click(v);
                            }
                        }
                    });
                    mLlAddView.addView(view);
                    // Dividers go only between items. For example, three strings give item, line,
                    // item, line, item: five children in all.
                    if (i < arryStrs.length-1){
                        mLlAddView.addView(createTxtline(mContext));
                    }

                }
            }
        }

    }
    //初始化弹出菜单
    private void initView() {
        contextView = View.inflate(mContext, R.layout.pop_window_menu_edit_bg, null);
        setContentView(contextView);
        setWidth(popWith);
        setHeight(popHeight);
        // Being focusable and outside-touchable with a background set, this variant closes on a
        // tap outside the window.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null != backgroundView){
                    backgroundView.setVisibility(View.GONE);
                }

            }
        });

        mLlAddView = (LinearLayout) contextView.findViewById(R.id.ll_add);
        if (arryStrs != null) {
            if (arryStrs.length > 0) {
                mLlAddView.removeAllViews();
                for (int i = 0; i < arryStrs.length; i++) {
                    TextView view = createTxtView(mContext, Gravity.CENTER);
                    view.setText(arryStrs[i]);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mClickCallBack != null) {
                                mClickCallBack.click(v);
                            }
                        }
                    });
                    mLlAddView.addView(view);

                }
            }
        }



    }

    private TextView createTxtline(Context context){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  1);
        TextView view = new TextView(context);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#ebebeb"));
        return view;

    }

    private TextView createTxtView(Context context, int gravity) {
        TextView view = new TextView(context);
        // Each item is 86 dp tall, converted to pixels for this device, and has a layout weight of
        // 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertDpAndPx.Dp2Px(context, 86));
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        view.setGravity(gravity);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setLayoutParams(params);
        return view;
    }


    @Override
    public void onClick(View v) {
        if(mClickCallBack!=null){
            mClickCallBack.click(v);
        }
    }

    public void setClickCallBack(ClickCallBack clickCallBack){
        mClickCallBack = clickCallBack ;
    }


    public interface ClickCallBack{
        void click(View view);
    }


    public void showPopupWindow(View root) {
        root.getLocationOnScreen(location);
        // measure(0, 0) uses UNSPECIFIED specs, so the height compared is the content's own
        // height, not popHeight. If the space from the anchor's top to the screen bottom is
        // smaller, the window moves up 300 px: windowHeight 1920, anchor y 1800 and content 400
        // give 120 < 400, so y = 1500.
        contextView.measure(0,0);
        if((windowHeight - location[1])<contextView.getMeasuredHeight()){
            showAtLocation(root, Gravity.NO_GRAVITY, location[0], location[1] - 300);
        }else{
            showAtLocation(root, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }



    //显示弹窗,同时显示灰色背景
    public void showScreenPopWindow(View anchor , View view){
        backgroundView = view ;
        anchor.getLocationOnScreen(location);
        contextView.measure(0,0);
        // A null background view is allowed here; in that case only the window is shown.
        if(null != backgroundView){
            backgroundView.setVisibility(View.VISIBLE);
        }
        // With enough room above the anchor, the window sits popHeight above the anchor's top:
        // anchor y 900, content 400 and popHeight 500 give y = 400. Otherwise it starts at the
        // anchor's top.
        if(location[1]>contextView.getMeasuredHeight()){
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popHeight);
        }else{
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }





    public void showPopupWindow(View root , View view) {
        backgroundView = view ;
        root.getLocationOnScreen(location);
        contextView.measure(0,0);
        // Unlike showScreenPopWindow, this method uses the background view without a null check,
        // so it must not be null. Placement follows the one-argument showPopupWindow.
        backgroundView.setVisibility(View.VISIBLE);
        if(windowHeight - location[1] <contextView.getMeasuredHeight()){
            showAtLocation(root, Gravity.NO_GRAVITY, location[0], location[1] - 300);
        }else{
            showAtLocation(root, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }
}
