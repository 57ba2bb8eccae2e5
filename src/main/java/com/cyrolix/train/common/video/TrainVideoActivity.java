/*
 * Plays one video file passed in the intent and ties the player to the screen's lifecycle.
 * onCreate reads the file model and takes its URL and name. It then sets up the player with a
 * visible title and back button and starts playback. A missing or empty URL ends the screen with a
 * toast instead. onPause and onResume pause and resume the player, and onDestroy releases every
 * video held by the library's shared managers.
 */
package com.cyrolix.train.common.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.cyrolix.train.R;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.model.CourseFiles;
import com.cyrolix.train.lord.model.NoticeFileModel;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.Serializable;

/**
 * Plays a course or notice video. The extra TYPE_VIDEO_FILE holds the file model
 * (lord.model.CourseFiles or NoticeFileModel); its FileUrl is played and its FileName shown as
 * the title. The player's back button closes the screen.
 */
public class TrainVideoActivity extends AppCompatActivity {
    public static final String TYPE_VIDEO_FILE = "TYPE_VIDEO_FILE";

    private StandardGSYVideoPlayer mVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_video);
        mVideoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.train_video_player);

        String url = null;
        String title = null;
        // A missing extra, or an object of any other type, leaves url null and takes the empty-URL
        // exit below.
        Serializable file = getIntent().getSerializableExtra(TYPE_VIDEO_FILE);
        if (file instanceof CourseFiles) {
            url = ((CourseFiles) file).getFileUrl();
            title = ((CourseFiles) file).getFileName();
        } else if (file instanceof NoticeFileModel) {
            url = ((NoticeFileModel) file).getFileUrl();
            title = ((NoticeFileModel) file).getFileName();
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastMsg("视频地址无效");
            // Without the return, the rest of onCreate would set up a player with no URL on a
            // screen that is already finishing.
            finish();
            return;
        }

        // A null file name becomes an empty title, so the visible title view shows nothing rather
        // than failing.
        mVideoPlayer.setUp(url, true, title == null ? "" : title);
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        mVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // This replaces the player's own back handling, so the back button closes the screen.
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoPlayer.setIsTouchWiget(true);
        mVideoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover a lifecycle call that arrives without a player view.
        if (mVideoPlayer != null) {
            mVideoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            mVideoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are static and shared, so this releases their videos, not only this
        // view's. Playback therefore stops once the screen is gone.
        GSYVideoManager.releaseAllVideos();
        GSYVideoADManager.releaseAllVideos();
    }
}
