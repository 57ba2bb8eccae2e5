/*
 * Toolbar helper that inflates the plain title toolbar into the base frame and keeps its toolbar
 * and title view for the activity.
 */
package com.cyrolix.train.common.theme;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyrolix.train.R;

public class ToolBarTitleHelper extends ToolBarBaseHelper {
    /**
     * These fields have no initializers because initToolBar sets them during the base constructor.
     */
    private TextView mTxtTitle;
    private Toolbar mToolBar;
    /**
     * 初始化
     */
    public ToolBarTitleHelper(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initToolBar() {
        // Adding the toolbar after the user layout places it above that layout in the frame's
        // drawing order.
        View view = mInflater.inflate(R.layout.toolbar_title, mContentView);
        mToolBar = (Toolbar) view.findViewById(R.id.id_tool_bar);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }
}
