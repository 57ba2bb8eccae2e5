/*
 * Toolbar helper that inflates the return-title toolbar layout into the base frame. It looks up
 * the toolbar, the title, the return and edit areas and two images, and hands them out through
 * getters.
 */
package com.cyrolix.train.common.theme;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;

public class ToolBarRetrunTileHelper extends ToolBarBaseHelper {
    /**
     * These fields have no initializers because initToolBar fills them from the base constructor,
     * and an initializer would run afterwards and clear them.
     */
    public ImageView imgReturn;
    public LinearLayout mLlEdit;
    public ImageView imgDownArrow;
    public LinearLayout mLlRetrun;
    public TextView mTxtTitle;
    public Toolbar mToolbar;

    public ToolBarRetrunTileHelper(Context context, int layoutId) {
        super(context, layoutId);
    }



    @Override
    protected void initToolBar() {
        // With the frame as root and attaching on, inflate returns the frame itself, so the
        // lookups below search the whole frame, including the user layout.
        View view = mInflater.inflate(R.layout.toolbar_retrun_title, mContentView);
        mToolbar = (Toolbar) view.findViewById(R.id.id_tool_bar);
        mLlRetrun = (LinearLayout) view.findViewById(R.id.ll_retrun);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mLlEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
        imgReturn = (ImageView) view.findViewById(R.id.img_return);
        imgDownArrow = (ImageView) view.findViewById(R.id.img_down_arrow);

    }

    public LinearLayout getLlRetrun() {
        return mLlRetrun;
    }

    public ImageView getImgDownArrow() {
        return imgDownArrow;
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public LinearLayout getLlEdit() {
        return mLlEdit;
    }

    public ImageView getImgReturn() {
        return imgReturn;
    }
}
