/*
 * Part of the plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served by no registry;
 * see video/StandardGSYVideoPlayer.java): the playback manager of the ad players. This app shows no
 * ad player, so there is never one to release or to take out of fullscreen; the standard players
 * have their own manager, GSYVideoManager.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoADManager {

    private GSYVideoADManager() {
    }

    public static void releaseAllVideos() {
    }

    /** False: no ad player shows a window fullscreen view. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
