/*
 * Part of the plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served by no registry;
 * see video/StandardGSYVideoPlayer.java): the player's events that the app listens to
 * (common/utils/SampleListener implements it). objects holds the title and the player.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /** Playback has started. */
    void onPrepared(String url, Object... objects);

    /** Playback reached the end by itself. */
    void onAutoComplete(String url, Object... objects);

    /** Start was pressed with nothing to play (no URL set). */
    void onClickStartError(String url, Object... objects);

    /** The window fullscreen view was closed. */
    void onQuitFullscreen(String url, Object... objects);
}
