/*
 * Bottom action sheet built as a fragment with no layout of its own. Builder packs the cancel
 * title, the MenuModel list and the outside-touch flag into the fragment's arguments, creates it
 * and hands it the listener. show adds it in a back-stack transaction; onCreateView builds the
 * views in code, attaches them to the activity's decor view and starts the enter animations.
 * dismiss pops and removes the fragment, and onDestroyView plays the exit animations, removes the
 * views after a delay and reports onDismiss. mDismissed stops repeated show and dismiss calls.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.common.model.MenuModel;

import java.util.ArrayList;

/**
 * 底部操作菜单：一组按钮（MenuModel 列表）加一个取消按钮，从屏幕底部弹出。
 * <p>
 * It is a Fragment without a layout of its own: while shown it lays its views over the
 * activity's window (a dimmed background and the button panel at the bottom). A button calls
 * {@link ActionSheetListener#onOtherButtonClick} with its MenuModel; every way of closing it
 * (a button, cancel, a touch outside when allowed) ends with {@link ActionSheetListener#onDismiss},
 * whose isCancel is false only after a button was chosen.
 */
public class MyActionSheet extends Fragment implements View.OnClickListener {

    /**
     * The settings travel in the arguments Bundle, so they come back with a recreated fragment;
     * the listener is a plain field and is null in a recreated instance.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * Saves mDismissed so a restored sheet still knows whether it had been closed.
     */
    private static final String EXTRA_DISMISSED = "extra_dismissed";
    private static final String SHEET_TAG = "actionSheet";

    /**
     * The cancel button is 100 and menu item i gets 101 + i, so onClick maps an id back to its
     * list index; menu ids never reach the background's 10.
     */
    private static final int CANCEL_BUTTON_ID = 100;
    private static final int BG_VIEW_ID = 10;
    /**
     * Both in ms; the views are removed ALPHA_DURATION after the exit starts, the longer of the
     * two, so both exit animations can finish.
     */
    private static final int TRANSLATE_DURATION = 200;
    private static final int ALPHA_DURATION = 300;

    private static final int COLOR_DIM = 0x88000000;
    private static final int COLOR_BUTTON = Color.WHITE;
    private static final int COLOR_BUTTON_PRESSED = 0xFFDDDDDD;
    private static final int COLOR_DIVIDER = 0xFFD6D6D6;
    private static final int COLOR_TEXT = 0xFF007AFF;

    /**
     * Starts true so that the first show passes its guard; it is false while the sheet is shown.
     */
    private boolean mDismissed = true;
    private ActionSheetListener mListener;
    private View mView;
    private LinearLayout mPanel;
    private ViewGroup mGroup;
    private View mBg;
    /**
     * Stays true unless a menu button is clicked; passed on to onDismiss.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    private void show(FragmentManager manager, String tag) {
        // A sheet that is already showing, or a destroyed manager, turns show into a no-op.
        if (!mDismissed || manager.isDestroyed()) {
            return;
        }
        mDismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // The back-stack entry lets the Back key close the sheet: popping removes the fragment,
        // which runs onDestroyView and so the exit animation and onDismiss.
        ft.addToBackStack(null);
        // Allowing state loss lets the sheet open or close even after the activity has saved its
        // state, though such a change may not be restored.
        ft.commitAllowingStateLoss();
    }

    private void dismiss() {
        if (mDismissed) {
            return;
        }
        // Set first, so a second click during the exit animation does nothing.
        mDismissed = true;
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // Pops the entry added in show, then removes the fragment itself in a separate
        // transaction.
        manager.popBackStack();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_DISMISSED, mDismissed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved flag is restored before the views are rebuilt after recreation.
        if (savedInstanceState != null) {
            mDismissed = savedInstanceState.getBoolean(EXTRA_DISMISSED);
        }
        mView = createView();
        // The views go into the decor view so they cover the whole window rather than a container.
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        mGroup.addView(mView);
        mBg.startAnimation(createAlphaInAnimation());
        mPanel.startAnimation(createTranslationInAnimation());
        // Returns Fragment's default, which is null; the sheet's views live only in the decor
        // view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The exit animations use fillAfter, so the views stay hidden until the delayed removal.
        mPanel.startAnimation(createTranslationOutAnimation());
        mBg.startAnimation(createAlphaOutAnimation());
        // mGroup and mView are still held by this fragment when the removal runs.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGroup.removeView(mView);
            }
        }, ALPHA_DURATION);
        // Reported here, so it fires for every kind of removal, the Back key included.
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    private View createView() {
        FrameLayout parent = new FrameLayout(getActivity());
        parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mBg = new View(getActivity());
        mBg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mBg.setBackgroundColor(COLOR_DIM);
        mBg.setId(BG_VIEW_ID);
        // The dim background takes clicks; onClick decides from the outside-touch flag whether
        // they close the sheet.
        mBg.setOnClickListener(this);

        mPanel = new LinearLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mPanel.setLayoutParams(params);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        int padding = dp2px(10);
        mPanel.setPadding(padding, padding, padding, padding);
        // Touches on the panel's own padding must not reach the background and cancel the sheet.
        mPanel.setClickable(true);

        // Added in this order so the panel draws and takes touches above the background.
        parent.addView(mBg);
        parent.addView(mPanel);
        createItems();
        return parent;
    }

    private void createItems() {
        ArrayList<MenuModel> titles = getOtherButtonTitles();
        if (titles != null) {
            int size = titles.size();
            for (int i = 0; i < size; i++) {
                // E.g. with three items, indices 0, 1 and 2 get ids 101, 102 and 103; item 0
                // rounds its top, item 2 its bottom, item 1 no corners, and a lone item rounds all
                // four.
                TextView button = createButton(titles.get(i).MenuName, getItemRadii(i, size), false);
                button.setId(CANCEL_BUTTON_ID + i + 1);
                button.setOnClickListener(this);
                // A 1px divider goes between buttons, never before the first one.
                if (i > 0) {
                    View divider = new View(getActivity());
                    divider.setBackgroundColor(COLOR_DIVIDER);
                    mPanel.addView(divider, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                mPanel.addView(button);
            }
        }
        // Cancel forms its own block: index 0 of a one-item list rounds all four corners.
        TextView cancel = createButton(getCancelButtonTitle(), getItemRadii(0, 1), true);
        cancel.setId(CANCEL_BUTTON_ID);
        cancel.setOnClickListener(this);
        // createButton gave it LinearLayout params, so the cast holds; the top margin separates
        // cancel from the menu block.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        params.topMargin = dp2px(8);
        mPanel.addView(cancel, params);
    }

    private TextView createButton(String text, float[] radii, boolean bold) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(COLOR_TEXT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setGravity(Gravity.CENTER);
        if (bold) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setBackgroundDrawable(createBackground(radii));
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dp2px(50)));
        return button;
    }

    /**
     * One rounded block: the first button rounds its top corners, the last its bottom ones.
     */
    private float[] getItemRadii(int index, int size) {
        // GradientDrawable reads four x/y pairs as top-left, top-right, bottom-right, bottom-left,
        // so the first four values round the top and the last four the bottom.
        float r = dp2px(8);
        boolean top = index == 0;
        boolean bottom = index == size - 1;
        return new float[]{top ? r : 0, top ? r : 0, top ? r : 0, top ? r : 0,
                bottom ? r : 0, bottom ? r : 0, bottom ? r : 0, bottom ? r : 0};
    }

    private StateListDrawable createBackground(float[] radii) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(COLOR_BUTTON);
        normal.setCornerRadii(radii);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(COLOR_BUTTON_PRESSED);
        pressed.setCornerRadii(radii);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come first: StateListDrawable takes the first matching entry, and
        // the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private Animation createTranslationInAnimation() {
        // Slides the panel up from one full panel height below its place to its resting position.
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        an.setDuration(TRANSLATE_DURATION);
        return an;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation an = new AlphaAnimation(0, 1);
        an.setDuration(ALPHA_DURATION);
        return an;
    }

    private Animation createTranslationOutAnimation() {
        TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        an.setDuration(TRANSLATE_DURATION);
        an.setFillAfter(true);
        return an;
    }

    private Animation createAlphaOutAnimation() {
        AlphaAnimation an = new AlphaAnimation(1, 0);
        an.setDuration(ALPHA_DURATION);
        an.setFillAfter(true);
        return an;
    }

    /**
     * Truncates, e.g. 10dp at density 1.5 gives 15px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private String getCancelButtonTitle() {
        return getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<MenuModel> getOtherButtonTitles() {
        // The Bundle returns the list as a Serializable; it is null when the builder was given
        // none.
        return (ArrayList<MenuModel>) getArguments().getSerializable(ARG_OTHER_BUTTON_TITLES);
    }

    private boolean getCancelableOnTouchOutside() {
        return getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
    }

    @Override
    public void onClick(View v) {
        // Background touches are ignored unless the builder allowed them.
        if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
            return;
        }
        // Any other id is a menu button; id - 101 gives its index, e.g. id 102 is item 1.
        if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
            ArrayList<MenuModel> titles = getOtherButtonTitles();
            MenuModel model = titles.get(v.getId() - CANCEL_BUTTON_ID - 1);
            // Set before dismiss, so the later onDismiss reports false.
            isCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, model);
            }
        }
        // Every accepted click, whether menu, cancel or background, closes the sheet.
        dismiss();
    }

    public static class Builder {

        private Context mContext;
        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private ArrayList<MenuModel> mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(ArrayList<MenuModel> titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        /**
         * 点击外部（半透明背景）是否取消
         */
        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        private Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putSerializable(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            return bundle;
        }

        public MyActionSheet show() {
            // instantiate creates the fragment through its no-argument constructor and attaches
            // the Bundle as its arguments.
            MyActionSheet actionSheet = (MyActionSheet) Fragment.instantiate(mContext,
                    MyActionSheet.class.getName(), prepareArguments());
            // The listener cannot go into the arguments, so only this instance holds it.
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, SHEET_TAG);
            return actionSheet;
        }
    }

    /**
     * onOtherButtonClick runs from the click before the sheet closes; onDismiss runs later, from
     * onDestroyView.
     */
    public interface ActionSheetListener {

        /**
         * @param isCancel true unless a menu button closed the sheet
         */
        void onDismiss(MyActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel);
    }
}
