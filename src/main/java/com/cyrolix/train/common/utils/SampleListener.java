package com.cyrolix.train.common.utils;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * The video player's callback with nothing done on each event, so a screen overrides only the
 * events it needs.
 */
public class SampleListener implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
