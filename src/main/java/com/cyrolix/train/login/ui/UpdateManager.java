/*
 * Checks whether an update URL can be reached, then shows a non-cancelable dialog with the update
 * log. When the user taps the action text, it downloads the package to a local path on a
 * background thread and launches the system installer. Worker threads reach the UI only through
 * two Handlers: handler for the reachability result and mHandler for progress, completion and
 * errors. The caller's overHandler gets 1 when the download finishes and 0 on a connect failure or
 * download error. Before installing, the file's signing certificates must match the running app's,
 * or the file is deleted.
 */
package com.cyrolix.train.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolix.train.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {

    private Context mContext;
    /**
     * The caller's handler; it only receives empty messages, 1 after the download completes and 0
     * when the check or download fails.
     */
    Handler overHandler;
    private String mUpdatePath, mSavePath; //mUpdatePath：下载路径  mSavePath：保存路径
    /**
     * Written by the download thread and read on the handler's thread; it ranges from 0 to 100
     * when the content length is known.
     */
    private int progress; //下载进度
    /**
     * Checked after each written chunk; once true, the loop stops without sending DOWNLOAD_FINISH,
     * so no install follows.
     */
    private boolean cancelUpdate = false; // 是否取消更新
    private Activity mActivity;
    private Dialog mDownloadDialog;
    private String updateLogs;
    private ProgressBar progressBar;
    private TextView tvUpdate;

    public UpdateManager(Context context, String updatePath, String savePath, Handler handler, Activity activity, String logs) {
        this.mContext = context;
        this.mUpdatePath = updatePath;
        this.mSavePath = savePath;
        this.overHandler = handler;
        this.mActivity = activity;
        this.updateLogs = logs;
    }

    /**
     * DOWNLOAD and CONNECT_SUCCESS share the value 1, and CONNECT_FAILED is 0; they stay distinct
     * only because they go to different handlers.
     */
    private static final int DOWNLOAD = 1; //显示进度
    private static final int DOWNLOAD_FINISH = 2; //下载完成
    private static final int CONNECT_FAILED = 0; //连接失败
    private static final int ERROR_INFO = 3; //错误信息
    private static final int CONNECT_SUCCESS = 1; //链接成功

    //更新UI
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == mDownloadDialog) {
                return;
            }
            switch (msg.what) {
                case DOWNLOAD: //显示进度
                    progressBar.setProgress(progress);
                    tvUpdate.setText("更新进度：" + progress + "%");
                    break;
                case DOWNLOAD_FINISH: //安装文件
                    overHandler.sendEmptyMessage(1);
                    installApk();
                    break;
                case ERROR_INFO:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    overHandler.sendEmptyMessage(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the result of checkUpdate's probe: success shows the dialog, and failure only
     * reports 0 to the caller.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT_SUCCESS:
                    showNoticeDialog();
                    break;
                case CONNECT_FAILED:
                    overHandler.sendEmptyMessage(0);
                    break;
            }
        }
    };

    /**
     * Only tests that a connection to mUpdatePath opens within 5 seconds, without reading any
     * status or content. Any exception, including a malformed URL, becomes CONNECT_FAILED.
     */
    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(mUpdatePath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000); //超时时间5秒
                    conn.connect();
                    conn.disconnect();
                    Message msg = new Message();
                    msg.what = CONNECT_SUCCESS;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = CONNECT_FAILED; //没有连接上
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        //构造软件更新对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //获取当前布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_update_dialog, null);
        TextView tvContentLog = (TextView) view.findViewById(R.id.tv_update_content_log);
        tvUpdate = (TextView) view.findViewById(R.id.tv_update_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        final View bottomLine = view.findViewById(R.id.update_bottom_line);
        // The bar stays hidden until the download starts, because one TextView serves as both the
        // start button and the progress label.
        progressBar.setVisibility(View.GONE);

        tvContentLog.setText(updateLogs);
        tvUpdate.setText("立即更新");

        builder.setView(view);
        mDownloadDialog = builder.create(); //创建对话框
        mDownloadDialog.setCancelable(false); //不可取消
        mDownloadDialog.show();

        //得到当前窗口
        Display d = mActivity.getWindowManager().getDefaultDisplay();//为获取屏幕宽高
        WindowManager.LayoutParams p = mDownloadDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, on a screen 1920 pixels high the dialog height becomes 960.
        p.height = (int) (d.getHeight() * 0.5);   //高度设置为屏幕高的0.5
        p.gravity = Gravity.CENTER_HORIZONTAL;
        mDownloadDialog.getWindow().setAttributes(p);     //设置生效

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state: only the initial text starts a download, so taps
                // made while progress is showing do nothing.
                if (tvUpdate.getText().equals("立即更新")) {
                    downloadApk();
                    bottomLine.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    tvUpdate.setText("更新进度：" + 0 + "%");
                }
            }
        });

    }

    /**
     * Streams the response into mSavePath in 1 KB chunks and reports progress only when the server
     * supplies a content length.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(mUpdatePath);
                    url = new URL(url, mUpdatePath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件的总大小
                    int contentLength = conn.getContentLength();
                    is = conn.getInputStream();
                    File mSavePthFile = new File(mSavePath);
                    fos = new FileOutputStream(mSavePthFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    int total = 0;// 记录已写入的字节数
                    do {
                        len = is.read(buffer);
                        total += len;
                        if (contentLength > 0) {
                            // For example, 512000 of 1024000 bytes gives progress 50; an unknown
                            // length of -1 skips progress updates.
                            progress = (int) (((float) total / contentLength) * 100);
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                        // read returns -1 at the end of the stream, and that signal makes mHandler
                        // notify the caller and run the installer.
                        if (len <= 0) { //下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        //写文件
                        fos.write(buffer, 0, len);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    Message msg = new Message();
                    msg.what = ERROR_INFO;
                    msg.obj = "下载文件时出现错误，错误信息为：" + e.getMessage();
                    mHandler.sendMessage(msg);
                } catch (IOException ex) {
                    Message msg = new Message();
                    msg.what = ERROR_INFO;
                    msg.obj = "下载文件时出现错误，错误信息为：" + ex.getMessage();
                    mHandler.sendMessage(msg);
                } finally {
                    // These cover the exception paths; on success the streams were already closed,
                    // and closing a Closeable twice has no effect.
                    closeQuietly(fos);
                    closeQuietly(is);
                }
            // Runs after every outcome, including errors, so the dialog never stays open once the
            // thread ends.
            mDownloadDialog.dismiss();
        }
    }

    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * Swallows close failures so that cleanup in finally cannot hide the exception that was
     * already handled.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 安装文件
     */
    private void installApk() {
        // Returns without a message if the file is missing; a file whose signatures do not match
        // the installed app is deleted instead of installed.
        File apkFile = new File(mSavePath);
        if (!apkFile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkFile)) {
            apkFile.delete();
            return;
        }
        try {
            String[] command = {"chmod", "604", mSavePath};
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 通过Intent安装APK文件
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //7.0以上
            Uri uri = FileProvider.getUriForFile(mContext, "com.cyrolix.train.fileprovider", new File(apkFile.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else { //7.0以下
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    /**
     * 校验安装包签名与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
