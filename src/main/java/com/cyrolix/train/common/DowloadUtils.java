package com.cyrolix.train.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import com.cyrolix.train.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows (e.g. a QR code card) as a picture in the phone's "train" folder and
 * makes it known to the gallery.
 */
public class DowloadUtils {
    private final Activity mActivity;

    public DowloadUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * Draws the view into a bitmap on the UI thread, then writes it as
     * &lt;external storage&gt;/train/&lt;name&gt;.jpg on a worker thread; a toast tells where it
     * went or that saving failed.
     */
    public void saveBitmap(View view, final String name) {
        final Bitmap bitmap = drawView(view);
        if (bitmap == null) {
            ToastUtils.toastMsg("保存失败");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/train/");
                final File file = new File(dir, name + ".jpg");
                boolean saved = false;
                FileOutputStream out = null;
                try {
                    if (dir.exists() || dir.mkdirs()) {
                        out = new FileOutputStream(file);
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    bitmap.recycle();
                }
                final boolean success = saved;
                if (success) {
                    MediaScannerConnection.scanFile(mActivity.getApplicationContext(),
                            new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastMsg(success ? "图片已保存到 " + file.getAbsolutePath() : "保存失败");
                    }
                });
            }
        }).start();
    }

    private Bitmap drawView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A JPEG has no transparency: what the view leaves open becomes white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
