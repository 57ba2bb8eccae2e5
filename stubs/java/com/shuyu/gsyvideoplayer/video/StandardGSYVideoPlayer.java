/*
 * Plain stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (the
 * library is served by no registry, and no media engine runs here). A FrameLayout, usable from
 * layout XML, that shows what it is given and keeps the player's state, without decoding video:
 * - a cover area (the thumb view set with setThumbImageView) while nothing plays;
 * - a top bar with the back button and the title (setUp's title);
 * - a start/pause button in the middle, and a bottom bar with the state word, the video URL as
 *   text, the lock button (window fullscreen only) and the fullscreen button.
 * Start: with no URL it reports onClickStartError; otherwise the player plays (onPrepared), and
 * the button pauses and resumes it. GSYVideoManager plays one player at a time.
 * startWindowFullscreen puts a fullscreen copy of the player over the activity's content (sharing
 * this player's state); GSYVideoManager.backFromWindowFull, or the copy's back or fullscreen
 * button, removes it and reports onQuitFullscreen.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;

    private FrameLayout thumbContainer;
    private ImageView backButton;
    private TextView titleTextView;
    private ImageView startButton;
    private TextView stateTextView;
    private TextView urlTextView;
    private ImageView lockButton;
    private ImageView fullscreenButton;

    private String url;
    private String title;
    private int state = STATE_NORMAL;
    private VideoAllCallBack videoAllCallBack;
    private LockClickListener lockClickListener;
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean showFullAnimation = true;
    private boolean needLockFull;
    private boolean locked;

    /** Set on the fullscreen copy: the player it stands for. */
    private StandardGSYVideoPlayer source;
    /** Set on a player while its fullscreen copy is shown. */
    private StandardGSYVideoPlayer fullWindowPlayer;
    private boolean hidStatusBar;
    private boolean hidActionBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setContentDescription("返回");
        top.addView(backButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setContentDescription("播放");
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        stateTextView = new TextView(context);
        stateTextView.setTextColor(Color.WHITE);
        stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        stateTextView.setPadding(dp(8), 0, dp(8), 0);
        bottom.addView(stateTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        urlTextView = new TextView(context);
        urlTextView.setTextColor(Color.LTGRAY);
        urlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        urlTextView.setSingleLine(true);
        urlTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        bottom.addView(urlTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_idle_lock);
        lockButton.setContentDescription("锁定");
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLock();
            }
        });
        bottom.addView(lockButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setContentDescription("全屏");
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        showState();
    }

    // ---------------------------------------------------------------- set-up

    /**
     * Sets what to play: the URL (shown as text) and the title. cacheWithPlay is kept for the
     * caller's sake; nothing is downloaded here. The player returns to its cover.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        urlTextView.setText(url);
        state = STATE_NORMAL;
        showState();
        return true;
    }

    /** The cover shown while nothing plays. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Whether sliding on the picture seeks and sets volume/brightness (no gestures here). */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    /** Whether the window fullscreen view has a lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        lockButton.setVisibility(needLockFull && source != null ? VISIBLE : GONE);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    // ---------------------------------------------------------------- playback

    private StandardGSYVideoPlayer owner() {
        return source != null ? source : this;
    }

    /** Starts playing the URL set with setUp (onPrepared), or reports onClickStartError without one. */
    public void startPlayLogic() {
        StandardGSYVideoPlayer o = owner();
        if (TextUtils.isEmpty(o.url)) {
            if (o.videoAllCallBack != null) {
                o.videoAllCallBack.onClickStartError(o.url, o.title, o);
            }
            return;
        }
        GSYVideoManager.setPlaying(o);
        o.setState(STATE_PLAYING);
        if (o.videoAllCallBack != null) {
            o.videoAllCallBack.onPrepared(o.url, o.title, o);
        }
    }

    public void onVideoPause() {
        StandardGSYVideoPlayer o = owner();
        if (o.state == STATE_PLAYING) {
            o.setState(STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        StandardGSYVideoPlayer o = owner();
        if (o.state == STATE_PAUSE) {
            o.setState(STATE_PLAYING);
        }
    }

    /** Stops playing: back to the cover (GSYVideoManager.releaseAllVideos). */
    public void release() {
        owner().setState(STATE_NORMAL);
    }

    private void clickStart() {
        if (locked) {
            return;
        }
        switch (owner().state) {
            case STATE_PLAYING:
                onVideoPause();
                break;
            case STATE_PAUSE:
                onVideoResume();
                break;
            default:
                startPlayLogic();
                break;
        }
    }

    private void clickLock() {
        locked = !locked;
        lockButton.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
        int controls = locked ? INVISIBLE : VISIBLE;
        startButton.setVisibility(controls);
        backButton.setVisibility(controls);
        fullscreenButton.setVisibility(controls);
        LockClickListener l = owner().lockClickListener;
        if (l != null) {
            l.onClick(lockButton, locked);
        }
    }

    private void setState(int newState) {
        state = newState;
        showState();
        if (fullWindowPlayer != null) {
            fullWindowPlayer.showState();
        }
    }

    private void showState() {
        int s = owner().state;
        startButton.setImageResource(s == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setContentDescription(s == STATE_PLAYING ? "暂停" : "播放");
        stateTextView.setText(s == STATE_PLAYING ? "播放中" : s == STATE_PAUSE ? "已暂停" : "未播放");
        thumbContainer.setVisibility(s == STATE_NORMAL ? VISIBLE : GONE);
    }

    // ---------------------------------------------------------------- window fullscreen

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Whether this player is shown window fullscreen (it is the fullscreen copy, or has one open). */
    public boolean isIfCurrentIsFullscreen() {
        return source != null || fullWindowPlayer != null;
    }

    /**
     * Shows a fullscreen copy of this player over the activity's content, hiding the action bar
     * and / or the status bar as asked; returns the copy (null when there is no activity).
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        StandardGSYVideoPlayer o = owner();
        if (o.fullWindowPlayer != null) {
            return o.fullWindowPlayer;
        }
        Activity activity = activityOf(context);
        if (activity == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.source = o;
        full.url = o.url;
        full.title = o.title;
        full.titleTextView.setText(o.title);
        full.urlTextView.setText(o.url);
        full.setNeedLockFull(o.needLockFull);
        full.backButton.setVisibility(VISIBLE);
        full.titleTextView.setVisibility(VISIBLE);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.backFromWindowFull(v.getContext());
            }
        };
        full.backButton.setOnClickListener(close);
        full.fullscreenButton.setOnClickListener(close);
        full.showState();
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        o.fullWindowPlayer = full;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            o.hidStatusBar = true;
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                o.hidActionBar = true;
            }
        }
        GSYVideoManager.setFullscreen(o);
        return full;
    }

    /** Removes the fullscreen copy (called by GSYVideoManager.backFromWindowFull). */
    public boolean closeWindowFullscreen(Context context) {
        StandardGSYVideoPlayer o = owner();
        StandardGSYVideoPlayer full = o.fullWindowPlayer;
        if (full == null) {
            return false;
        }
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        o.fullWindowPlayer = null;
        Activity activity = activityOf(full.getContext());
        if (activity != null) {
            if (o.hidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (o.hidActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
        }
        o.hidStatusBar = false;
        o.hidActionBar = false;
        GSYVideoManager.setFullscreen(null);
        if (o.videoAllCallBack != null) {
            o.videoAllCallBack.onQuitFullscreen(o.url, o.title, o);
        }
        return true;
    }
}
