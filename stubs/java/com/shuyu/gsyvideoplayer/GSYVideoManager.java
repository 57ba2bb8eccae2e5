/*
 * Part of the plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served by no registry;
 * see video/StandardGSYVideoPlayer.java): the one-at-a-time playback manager of the standard
 * players. It knows which player is playing (starting another stops it) and which one shows a window
 * fullscreen view.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static WeakReference<StandardGSYVideoPlayer> playing = new WeakReference<StandardGSYVideoPlayer>(null);
    private static WeakReference<StandardGSYVideoPlayer> fullscreen = new WeakReference<StandardGSYVideoPlayer>(null);

    private GSYVideoManager() {
    }

    /** Stops whatever plays: the player goes back to its cover. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = playing.get();
        playing = new WeakReference<StandardGSYVideoPlayer>(null);
        if (player != null) {
            player.release();
        }
    }

    /** Pauses the player that plays. */
    public static void onPause() {
        StandardGSYVideoPlayer player = playing.get();
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Resumes the player that onPause paused. */
    public static void onResume() {
        StandardGSYVideoPlayer player = playing.get();
        if (player != null) {
            player.onVideoResume();
        }
    }

    /**
     * Closes the window fullscreen view shown in that context's activity, if any; true when one was
     * closed.
     */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = fullscreen.get();
        if (player == null || !player.isIfCurrentIsFullscreen()) {
            return false;
        }
        return player.closeWindowFullscreen(context);
    }

    /** Called by a player that starts playing; the one that played before is stopped. */
    public static void setPlaying(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer before = playing.get();
        playing = new WeakReference<StandardGSYVideoPlayer>(player);
        if (before != null && before != player) {
            before.release();
        }
    }

    /** Called by a player that opens (player) or closes (null) its window fullscreen view. */
    public static void setFullscreen(StandardGSYVideoPlayer player) {
        fullscreen = new WeakReference<StandardGSYVideoPlayer>(player);
    }
}
