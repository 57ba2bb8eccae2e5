package com.cyrolix.train.common.theme;

import android.os.Bundle;

/**
 * Base of the screens that have no shared toolbar. ToolBarRetrunActivity already holds what
 * these screens share (the reusable loading dialog with public showLoadingDialog and
 * closeLoadingDialog, its dismissal in onDestroy, and the fixed font scale), so this class takes
 * those from it and only lays the content out without the return toolbar.
 */
public class BaseActivity extends ToolBarRetrunActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout fills the window on its own; no toolbar is added and the toolbar fields of
     * ToolBarRetrunActivity stay null.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }
}
