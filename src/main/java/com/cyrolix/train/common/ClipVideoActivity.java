/*
 * onCreate reads the path and duration, then sets the start and end seconds that the rest of the
 * class shares. The seek-bar listener keeps start at or below end and at most 180 s apart, and the
 * preview plays from start until a polling Runnable on mHandler pauses it at end. The OK button
 * passes the range to trim on a worker thread. The trim result comes back through mHandler, which
 * also carries the preview checks, so clearing it in onDestroy stops both. Times are held as whole
 * seconds and turned into ms for VideoView and µs for the muxer.
 */
package com.cyrolix.train.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.TimeTools;
import com.cyrolix.train.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Cuts a local video to a chosen part of at most three minutes (the longest video a blog takes).
 * The extra "Uri" holds the video's path; the result (RESULT_OK) carries the extra "Uri" with
 * "file://" and the path of the cut video, or of the input video when the whole of it was kept.
 * The cut copies the samples of the chosen range into a new MP4 (MediaExtractor and MediaMuxer,
 * no re-encoding), so the part starts at the key frame at or before the chosen start.
 */
public class ClipVideoActivity extends ToolBarRetrunActivity implements View.OnClickListener {
    /**
     * Key of the input path extra and of the result's Uri extra alike.
     */
    public static final String EXTRA_URI = "Uri";
    /** Longest part that may be kept, in seconds. */
    private static final int MAX_CLIP_SECONDS = 180;

    private VideoView mVideoView;
    private TextView mTvStart;
    private TextView mTvEnd;
    private TextView mTvLength;
    private SeekBar mSbStart;
    private SeekBar mSbEnd;
    private ProgressDialog mClipDialog;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mVideoPath;
    /**
     * Whole seconds; 0 when the duration could not be read, and clip then returns the input
     * unchanged.
     */
    private int mDurationSeconds;
    private int mStartSeconds;
    private int mEndSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_video);
        mTxtTitle.setText("视频裁剪");
        mVideoView = (VideoView) findViewById(R.id.clip_video_view);
        mTvStart = (TextView) findViewById(R.id.tv_clip_start);
        mTvEnd = (TextView) findViewById(R.id.tv_clip_end);
        mTvLength = (TextView) findViewById(R.id.tv_clip_length);
        mSbStart = (SeekBar) findViewById(R.id.sb_clip_start);
        mSbEnd = (SeekBar) findViewById(R.id.sb_clip_end);
        Button btnCancel = (Button) findViewById(R.id.btn_clip_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_clip_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        mVideoView.setOnClickListener(this);

        mVideoPath = getInputPath(getIntent().getStringExtra(EXTRA_URI));
        if (mVideoPath == null || !new File(mVideoPath).exists()) {
            ToastUtils.toastMsg("找不到视频文件");
            finish();
            return;
        }
        // Truncated to whole seconds, so a 65,900 ms video gives 65, and its last 0.9 s survive
        // only when the whole video is kept.
        mDurationSeconds = (int) (readDurationMs(mVideoPath) / 1000);
        mStartSeconds = 0;
        // A 300 s video opens with 0 to 180 selected; one shorter than 180 s opens fully selected.
        mEndSeconds = Math.min(mDurationSeconds, MAX_CLIP_SECONDS);
        mSbStart.setMax(mDurationSeconds);
        mSbEnd.setMax(mDurationSeconds);
        mSbStart.setProgress(mStartSeconds);
        // Set before the listener is attached, so these calls only move the thumbs.
        mSbEnd.setProgress(mEndSeconds);
        mSbStart.setOnSeekBarChangeListener(mRangeListener);
        mSbEnd.setOnSeekBarChangeListener(mRangeListener);
        showRange();

        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Shows the frame at the chosen start once the player is ready; seekTo takes
                // milliseconds.
                mVideoView.seekTo(mStartSeconds * 1000);
            }
        });
    }

    /**
     * The path without a "file:" prefix ("file:///a.mp4" and "///a.mp4" both give "/a.mp4").
     */
    private static String getInputPath(String uri) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        // Only one leading "file:" is removed, and File normalises the remaining slashes. A
        // relative path is made absolute against the process's working directory.
        String path = uri.startsWith("file:") ? uri.substring("file:".length()) : uri;
        return new File(path).getAbsolutePath();
    }

    /**
     * Duration in ms from the file's metadata. It is 0 when the key is missing or when
     * setDataSource or the parse throws a RuntimeException, NumberFormatException included. A
     * failing release is caught so it cannot replace the returned value.
     */
    private static long readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final SeekBar.OnSeekBarChangeListener mRangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Calls to setProgress, such as the one made on the other bar below, arrive with
            // fromUser false and are dropped, so the two bars don't keep adjusting each other.
            if (!fromUser) {
                return;
            }
            // The dragged bar wins and the other follows. With 0–180 selected, dragging the end to
            // 200 moves the start to 20, and dragging the start to 190 moves the end to 190, a
            // zero-length part.
            if (seekBar == mSbStart) {
                mStartSeconds = progress;
                if (mEndSeconds < mStartSeconds) {
                    mEndSeconds = mStartSeconds;
                } else if (mEndSeconds - mStartSeconds > MAX_CLIP_SECONDS) {
                    mEndSeconds = mStartSeconds + MAX_CLIP_SECONDS;
                }
                mSbEnd.setProgress(mEndSeconds);
            } else {
                mEndSeconds = progress;
                if (mStartSeconds > mEndSeconds) {
                    mStartSeconds = mEndSeconds;
                } else if (mEndSeconds - mStartSeconds > MAX_CLIP_SECONDS) {
                    mStartSeconds = mEndSeconds - MAX_CLIP_SECONDS;
                }
                mSbStart.setProgress(mStartSeconds);
            }
            showRange();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback stops while a thumb is dragged.
            stopPreview();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the video jumps to the edge just moved, so that frame is shown.
            mVideoView.seekTo((seekBar == mSbStart ? mStartSeconds : mEndSeconds) * 1000);
        }
    };

    private void showRange() {
        // Seconds are widened to ms as long before TimeTools formats them; the length label also
        // names the limit, 180 / 60 = 3 minutes.
        mTvStart.setText("开始 " + TimeTools.getCountTimeByLong(mStartSeconds * 1000L));
        mTvEnd.setText("结束 " + TimeTools.getCountTimeByLong(mEndSeconds * 1000L));
        mTvLength.setText("已选 " + TimeTools.getCountTimeByLong((mEndSeconds - mStartSeconds) * 1000L)
                + "（最长" + MAX_CLIP_SECONDS / 60 + "分钟）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_video_view:
                if (mVideoView.isPlaying()) {
                    stopPreview();
                } else {
                    startPreview();
                }
                break;
            case R.id.btn_clip_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_clip_ok:
                // The preview is stopped first so its end check can't fire during the cut.
                stopPreview();
                clip();
                break;
        }
    }

    /** Plays the chosen part once. */
    private void startPreview() {
        mVideoView.seekTo(mStartSeconds * 1000);
        mVideoView.start();
        // The end check runs at once, then every 200 ms while playing.
        mHandler.post(mPreviewEndCheck);
    }

    private void stopPreview() {
        // Removing the pending check ends the polling; pause is called only when playing.
        mHandler.removeCallbacks(mPreviewEndCheck);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    private final Runnable mPreviewEndCheck = new Runnable() {
        @Override
        public void run() {
            // Playback may run up to about 200 ms past the end before it is paused. When the video
            // stops by itself, e.g. at the file's end, the check is not posted again.
            if (mVideoView.getCurrentPosition() >= mEndSeconds * 1000) {
                stopPreview();
            } else if (mVideoView.isPlaying()) {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    private void clip() {
        // An empty part is refused only when the duration is known. With an unknown duration both
        // times are 0, and the next check returns the input unchanged.
        if (mEndSeconds <= mStartSeconds && mDurationSeconds > 0) {
            ToastUtils.toastMsg("请选择要保留的视频片段");
            return;
        }
        if (mStartSeconds == 0 && mEndSeconds >= mDurationSeconds) {
            // Nothing is cut away: the input video is the result.
            finishWith(mVideoPath);
            return;
        }
        final File output = getOutputFile();
        // Long arithmetic: as int, seconds × 1,000,000 would overflow past 2147 s, about 35.8
        // minutes.
        final long startUs = mStartSeconds * 1000000L;
        final long endUs = mEndSeconds * 1000000L;
        mClipDialog = new ProgressDialog(this);
        mClipDialog.setMessage("正在裁剪视频...");
        // Not cancelable, so the user can't get back to the screen while trim runs.
        mClipDialog.setCancelable(false);
        mClipDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    // trim runs off the main thread, and any exception counts as failure. A failed
                    // output file is deleted so no partial MP4 is left.
                    success = trim(mVideoPath, output.getAbsolutePath(), startUs, endUs);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                if (!success) {
                    output.delete();
                }
                final boolean done = success;
                // The outcome is handed to the main thread through mHandler. It is dropped when
                // the activity is finishing, and onDestroy removes it if it is still queued.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (mClipDialog != null && mClipDialog.isShowing()) {
                            mClipDialog.dismiss();
                        }
                        if (done) {
                            finishWith(output.getAbsolutePath());
                        } else {
                            ToastUtils.toastMsg("视频裁剪失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void finishWith(String path) {
        Intent data = new Intent();
        // The same prefix that getInputPath strips, so a result can be passed back in as input.
        data.putExtra(EXTRA_URI, "file://" + path);
        setResult(RESULT_OK, data);
        finish();
    }

    private File getOutputFile() {
        // Falls back to the app's cache directory when the folder can't be made; the name carries
        // the current time to the second in the fixed yyyyMMdd_HHmmss form.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/train/");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        String name = "clip_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".mp4";
        return new File(dir, name);
    }

    /**
     * Copies the audio and video samples from the key frame at or before startUs up to endUs into
     * a new MP4 at dst, times shifted to start at 0. False when the source has no such samples.
     */
    private static boolean trim(String src, String dst, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean wroteSample = false;
        try {
            extractor.setDataSource(src);
            int trackCount = extractor.getTrackCount();
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to its muxer track, or to -1 for tracks that are
            // neither video nor audio and are left unselected.
            int[] muxerTracks = new int[trackCount];
            // The sample buffer is 1 MiB, or the largest KEY_MAX_INPUT_SIZE of the kept tracks
            // when that is bigger.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                } else {
                    muxerTracks[i] = -1;
                }
            }
            // MediaMuxer accepts the orientation hint only before start, so the source rotation is
            // copied here.
            muxer.setOrientationHint(readRotation(src));
            muxer.start();

            // Samples are copied, not re-encoded, so copying must begin at a key frame. With start
            // 10 s and key frames at 8.4 s and 12 s, the part starts at 8.4 s.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstSampleUs = -1;
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means every selected track is at its end.
                if (info.size < 0) {
                    break;
                }
                long sampleUs = extractor.getSampleTime();
                // Samples come in time order across tracks, so the first one past endUs ends the
                // copy for all of them.
                if (sampleUs > endUs) {
                    break;
                }
                int track = extractor.getSampleTrackIndex();
                if (firstSampleUs < 0) {
                    // The first sample read sets time zero: one at 8,400,000 µs is written at 0,
                    // and a later one at 20,000,000 µs is written at 11,600,000.
                    firstSampleUs = sampleUs;
                }
                // Samples of another track that lie before the first kept one are left out, so
                // no time becomes negative.
                if (sampleUs >= firstSampleUs && track >= 0 && muxerTracks[track] >= 0) {
                    info.presentationTimeUs = sampleUs - firstSampleUs;
                    // Only the sync flag is carried over, as the muxer's key-frame flag.
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
                    muxer.writeSampleData(muxerTracks[track], buffer, info);
                    wroteSample = true;
                }
                extractor.advance();
            }
            if (wroteSample) {
                muxer.stop();
            }
            // False when nothing in range was written, and the caller then deletes dst.
            return wroteSample;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    // A started muxer that got no sample cannot be stopped; nothing to keep then.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rotation in degrees from the metadata; 0 when it is missing or unreadable.
     */
    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback and polling stop whenever the screen leaves the foreground.
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        // Clears the preview check and any trim result still queued on mHandler, then closes the
        // dialog before the window goes away.
        mHandler.removeCallbacksAndMessages(null);
        if (mClipDialog != null && mClipDialog.isShowing()) {
            mClipDialog.dismiss();
        }
        super.onDestroy();
    }
}
