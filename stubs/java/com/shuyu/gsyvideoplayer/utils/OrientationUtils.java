/*
 * Part of the plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served by no registry;
 * see video/StandardGSYVideoPlayer.java): turns the activity between portrait and landscape for
 * the player. There is no orientation sensor here, so setEnable only keeps the switch; the
 * turning is done by resolveByClick and backToProtVideo through setRequestedOrientation.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private boolean enable = true;
    private boolean landscape;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    /** Whether the player may follow the device's rotation. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    /** The fullscreen button's turn: portrait becomes landscape and landscape portrait. */
    public void resolveByClick() {
        landscape = !landscape;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Turns back to portrait if the player turned the activity to landscape; returns the delay
     * (ms) before the turn is done, always 0 here.
     */
    public int backToProtVideo() {
        if (landscape) {
            landscape = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

    /** Stops following the rotation (the player's screen is going away). */
    public void releaseListener() {
        enable = false;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
