/*
 * Scans a QR code with the camera and returns its text to the activity that started it. onResume
 * starts a decode thread and opens the camera once the preview surface exists. openCamera sets the
 * preview size, focus and rotation, starts the preview and asks for a single frame. Each frame is
 * decoded on the decode thread, and the outcome is posted to the main thread, which either asks
 * for the next frame or closes the camera, sets the result and finishes. Once a code is read,
 * isDone blocks every later open, frame request and result; onPause closes the camera and stops
 * the decode thread.
 */
package com.cyrolix.train.scancode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR code scanner for the course and follow check-ins. The back camera's preview is shown full
 * screen; its frames are taken one at a time and decoded with zxing on a worker thread until a QR
 * code is read. The text read is returned with result code 0xA1 under "qr_scan_result".
 * When the caller gives a course ("TYPE_COURSE_ID"), "输入编号" in the toolbar opens
 * CourseInputCodeActivity to sign in with the course's code typed by hand instead.
 */
public class CaptureActivity extends ToolBarRetrunActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * setResult uses this code rather than RESULT_OK, so a caller has to compare the result code
     * against this value and read the text under the key below.
     */
    private static final int RESULT_CODE_QR_SCAN = 0xA1;
    private static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    /**
     * Preview sizes above this many pixels are not used: larger frames only slow decoding down.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
    /**
     * Applies only in FOCUS_MODE_AUTO. Each finished focus schedules the next one after this
     * delay.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * True from surfaceCreated until surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * The preview size the camera actually accepted, read back after setParameters. decode reads
     * frame bytes with these dimensions.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * True only when FOCUS_MODE_AUTO was chosen, because that mode needs repeated autoFocus calls.
     * Continuous focus needs none.
     */
    private boolean isAutoFocus;
    /**
     * Set when a code is read and never cleared, so at most one result is delivered.
     */
    private boolean isDone;
    private HandlerThread mDecodeThread;
    /**
     * Null while paused; onPreviewFrame drops any frame that arrives then.
     */
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only on the decode thread, and reset after every frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * When null or empty, the toolbar gets no manual-input entry.
     */
    private String mCourseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
        mCourseId = getIntent().getStringExtra(CourseInputCodeActivity.TYPE_COURSE_ID);
        initView();
    }

    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("扫码签到");
        }
        // Clears whatever the toolbar's edit area held before adding the "输入编号" text.
        if (mLlEdit != null && mCourseId != null && !mCourseId.isEmpty()) {
            mLlEdit.removeAllViews();
            TextView txtInput = new TextView(this);
            txtInput.setTextSize(16);
            txtInput.setGravity(Gravity.CENTER);
            txtInput.setText("输入编号");
            mLlEdit.addView(txtInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mLlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CaptureActivity.this, CourseInputCodeActivity.class);
                    intent.putExtra(CourseInputCodeActivity.TYPE_COURSE_ID, mCourseId);
                    startActivity(intent);
                    // Started with startActivity, so no result comes back here. Finishing drops
                    // the scanner instead of leaving it under the manual-entry screen.
                    finish();
                }
            });
        }
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created anew on every resume because onPause quits it; quit discards decode tasks still
        // queued.
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        SurfaceHolder holder = mSurfaceView.getHolder();
        // The surface can survive a pause, in which case surfaceCreated will not fire again, so
        // the camera is opened here directly.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the decode handler is nulled. Frames still in flight then
        // find no handler and are dropped.
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        // Without this, a surfaceCreated arriving after pause would open the camera while the
        // activity is in the background.
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated surfaceCreated reopening the camera.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause does that.
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can call this, so an open camera or a finished scan
        // makes the call a no-op.
        if (mCamera != null || isDone) {
            return;
        }
        try {
            int cameraId = findBackCamera();
            // findBackCamera returns -1 only when the device reports no cameras; the no-argument
            // open is the fallback.
            mCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (mCamera == null) {
                ToastUtils.toastMsg("未找到可用的相机");
                return;
            }
            // Parameters are set before the preview starts, because the preview size cannot change
            // while a preview runs.
            configureCamera(cameraId);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            if (isAutoFocus) {
                autoFocus();
            }
            // Only one frame is requested at a time. The next request waits until this frame's
            // decode has finished, so decoding never queues up.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeCamera();
            ToastUtils.toastMsg("无法打开相机，请检查相机权限");
        }
    }

    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With no back-facing camera, camera 0 is used; with no camera at all, -1.
        return count > 0 ? 0 : -1;
    }

    private void configureCamera(int cameraId) {
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Reset on every configure so a stale true from an earlier camera does not start the focus
        // loop.
        isAutoFocus = false;
        if (focusModes != null) {
            // Continuous focus is preferred because it needs no calls from here. AUTO needs the
            // timed autoFocus loop.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                isAutoFocus = true;
            }
        }
        mCamera.setParameters(parameters);
        // Read back rather than taken from size, because size may be null or adjusted, and the
        // frame layout follows what the camera uses.
        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = previewSize.width;
        mPreviewHeight = previewSize.height;
        mCamera.setDisplayOrientation(displayOrientation(cameraId));
    }

    /**
     * The supported size closest in shape to the screen (both taken the long side first), the
     * larger one on a tie, with at most MAX_PREVIEW_PIXELS pixels.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Long side over short side, with Math.max(1, …) so a zero dimension cannot divide by
        // zero. A 1080×2340 screen gives 2.1667.
        float screenRatio = (float) Math.max(screenWidth, screenHeight) / Math.max(1, Math.min(screenWidth, screenHeight));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            // On that 1080×2340 screen, 2340×1080 exceeds the limit and is skipped. 1920×1080
            // (ratio 1.7778, diff 0.389) then loses to 1440×720 (ratio 2.0, diff 0.167).
            if (pixels > MAX_PREVIEW_PIXELS || pixels <= 0) {
                continue;
            }
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            // A size replaces best only if its diff is more than 0.01 lower, or within 0.01 of
            // best's diff and larger in pixels.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && pixels > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // When every size is over the limit, the first listed size is used.
        return best != null ? best : sizes.get(0);
    }

    /**
     * How far the preview must be turned so that it stands upright on the screen.
     */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId >= 0) {
            Camera.getCameraInfo(cameraId, info);
        } else {
            // With no camera id, a back camera mounted at 90 degrees is assumed.
            info.orientation = 90;
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Front camera: orientation 270 with rotation 90 gives (360 − 360 % 360) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 with rotation 0 gives (90 − 0 + 360) % 360 = 90.
        return (info.orientation - degrees + 360) % 360;
    }

    private final Runnable mAutoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            autoFocus();
        }
    };

    private void autoFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            // Each finished focus posts the next run. closeCamera removes the pending run, and a
            // run after close stops at the null check.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    mMainHandler.postDelayed(mAutoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            // A call that throws is retried after the same interval, so the loop keeps going.
            mMainHandler.postDelayed(mAutoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    /**
     * Asks the camera for the next preview frame; it arrives in onPreviewFrame.
     */
    private void requestFrame() {
        if (mCamera != null && !isDone) {
            // A one-shot callback delivers one frame and then unregisters itself, so every later
            // frame needs a new request.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read into a local because onPause can null the field between the check and the post.
        final Handler decodeHandler = mDecodeHandler;
        if (data == null || decodeHandler == null || isDone) {
            return;
        }
        // The dimensions are taken on the main thread at frame time, so the decode task uses the
        // size this frame was produced with.
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // The result goes back to the main thread, where the camera and isDone are
                // handled.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null && !text.isEmpty()) {
                            onDecoded(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a QR code in the centre square of a preview frame (NV21: the luminance plane first).
     * Null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        // The luminance plane alone needs width × height bytes. An unset size or a shorter buffer
        // yields null, which requests the next frame.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        // A 1280×720 frame gives side 720, left 280 and top 0: the centred 720×720 square.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = mReader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // decodeWithState keeps state between calls, so the reader is reset after every
            // attempt, found or not.
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        // A result already handled, or an activity already finishing, is ignored, so a second
        // decoded frame cannot set the result again.
        if (isDone || isFinishing()) {
            return;
        }
        isDone = true;
        // Closed before finish so the camera is freed at once.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(RESULT_CODE_QR_SCAN, intent);
        finish();
    }

    private void closeCamera() {
        // Pending focus runs are removed before the camera goes away.
        mMainHandler.removeCallbacks(mAutoFocusRunnable);
        if (mCamera != null) {
            try {
                // Clearing the frame callback stops any frame from being delivered after release.
                mCamera.setOneShotPreviewCallback(null);
                if (isAutoFocus) {
                    mCamera.cancelAutoFocus();
                }
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Release runs even when stopping failed, because it sits outside the try.
            mCamera.release();
            mCamera = null;
        }
    }
}
