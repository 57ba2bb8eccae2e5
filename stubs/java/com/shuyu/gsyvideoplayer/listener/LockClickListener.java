/*
 * Part of the plain stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, served by no registry;
 * see video/StandardGSYVideoPlayer.java): told when the fullscreen lock button locks or unlocks
 * the controls.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
