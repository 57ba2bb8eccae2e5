/*
 * Builds a full-screen FrameLayout that holds an inflated user layout plus a toolbar supplied by a
 * subclass. The constructor runs its steps in a fixed order: it creates the frame, inflates the
 * user layout and adds it, then calls the abstract initToolBar, which inflates the toolbar into
 * the same frame.
 */
package com.cyrolix.train.common.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrolix.train.R;

public abstract class ToolBarBaseHelper {
    /**
     * Read by index in initUserView: index 0 is the overlay flag and index 1 is the toolbar
     * height.
     */
    private static int[] ATTRS = {
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
    };
    public FrameLayout mContentView;
    public LayoutInflater mInflater;
    private Context mContext;
    private View mUserView;
    private Toolbar mToolBar;

    /**
     * 初始化
     */
    public ToolBarBaseHelper(Context context, int layoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // The frame must exist before the next two steps, because both add children to it.
        // initToolBar runs inside this constructor, before subclass field initializers, so
        // subclass fields set there must have no initializers or they would be reset.
        initContentView();
        initUserView(layoutId);
        initToolBar();
    }

    private void initContentView() {
        mContentView = new FrameLayout(mContext);
        mContentView.setFitsSystemWindows(true);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mContentView.setLayoutParams(lp);
    }

    private void initUserView(int layoutId) {
        mUserView = mInflater.inflate(layoutId, null);
        mUserView.setFitsSystemWindows(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(ATTRS);
        boolean overly = typedArray.getBoolean(0, false);
        // Falls back to the library's default height when the theme leaves actionBarSize unset.
        int actionBarHeight = (int) typedArray.getDimension(1,
                (int) mContext.getResources().getDimension(
                        R.dimen.abc_action_bar_default_height_material));
        typedArray.recycle();
        // Without overlay, the user view starts below the toolbar, so a 56dp action bar gives a
        // 56dp top margin. With overlay the margin is 0 and the toolbar covers the top of the
        // layout.
        lp.topMargin = overly ? 0 : actionBarHeight;
        mContentView.addView(mUserView, lp);
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    protected abstract void initToolBar();
}
