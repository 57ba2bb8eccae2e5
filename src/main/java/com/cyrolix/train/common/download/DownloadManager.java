/*
 * Each addNewDownload builds a DownloadInfo, adds it to a shared list, starts DownloadService and
 * hands download to the pool. The worker opens an HttpURLConnection and streams the body into the
 * target file. It ends in finishSuccess or finishFailure, which set the final state and post the
 * callbacks through one main-looper Handler. Cancelling is cooperative: removeDownload only
 * changes the state, and the worker checks it before connecting, before streaming and after each
 * read. Whenever a download finishes or is removed, the list is checked, and the service is
 * stopped once the list is empty.
 */
package com.cyrolix.train.common.download;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on worker threads (three at a time) into the paths the callers give.
 * The callback, when one is given, hears onStart, onLoading(total, current, false), then
 * onSuccess with the saved file or onFailure, all on the main thread. While downloads run the
 * DownloadService is kept started. Obtain the one manager through
 * DownloadService.getDownloadManager.
 */
public class DownloadManager {
    private static final int TIMEOUT = 15000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Context mContext;
    /**
     * A CopyOnWriteArrayList, because callers add and remove entries on their own threads while
     * workers remove theirs in finally.
     */
    private final List<DownloadInfo> downloadInfoList = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DownloadManager(Context appContext) {
        // Keeps only the application context, since this object lives as long as the service's
        // static field.
        mContext = appContext.getApplicationContext();
    }

    /**
     * Queues a download of url to target. autoResume continues a partly saved target with an
     * HTTP range request (else the target is written anew); autoRename saves under the file name
     * the server sends, in the target's folder. fileName and type (DownloadFileDal.DOWNLOAD_IMAGE,
     * DOWNLOAD_VIDEO) only describe the file; target already carries its name. The callback may
     * be null.
     */
    public void addNewDownload(String url, String fileName, String target, boolean autoResume,
                               boolean autoRename, int type, final RequestCallBack<File> callback) throws DbException {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        downloadInfoList.add(downloadInfo);
        // Starting a service that is already running only delivers another onStartCommand to it.
        mContext.startService(new Intent(mContext, DownloadService.class));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(downloadInfo, callback);
            }
        });
    }

    /**
     * Stops the download if it still runs and forgets it; a partly saved file stays.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        if (downloadInfo == null) {
            return;
        }
        // A finished download keeps its final state. A waiting, started or loading one is marked
        // cancelled, and the worker notices this at its next check.
        if (downloadInfo.getState() != DownloadInfo.STATE_SUCCESS && downloadInfo.getState() != DownloadInfo.STATE_FAILURE) {
            downloadInfo.setState(DownloadInfo.STATE_CANCELLED);
        }
        downloadInfoList.remove(downloadInfo);
        stopServiceWhenIdle();
    }

    private void download(final DownloadInfo info, final RequestCallBack<File> callback) {
        // A download removed before a pool thread picked it up ends here without any callback.
        if (info.getState() == DownloadInfo.STATE_CANCELLED) {
            return;
        }
        info.setState(DownloadInfo.STATE_STARTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(info.getFileSavePath());
            File dir = target.getParentFile();
            // A missing folder that mkdirs cannot create becomes an IOException, which ends as
            // onFailure.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Example: with resume on and 4000 bytes already saved, the request sends the header
            // Range: bytes=4000-.
            long existing = info.isAutoResume() && target.exists() ? target.length() : 0;

            conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // The saved part already holds the whole file.
                finishSuccess(info, target, callback);
                return;
            }
            // Any code outside 200 to 299 becomes an HttpException, which is reported through
            // finishFailure.
            if (code < 200 || code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            // Only a 206 answer to a range request is appended. A 200 means the server sent the
            // whole file, so writing starts over and existing drops back to 0.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
            if (!append) {
                existing = 0;
            }
            // Renaming applies only to fresh writes; an append keeps writing into the partly saved
            // file.
            if (info.isAutoRename() && !append) {
                String serverName = getServerFileName(conn);
                if (serverName != null) {
                    target = new File(dir, serverName);
                    info.setFileSavePath(target.getAbsolutePath());
                }
            }
            long length = parseLong(conn.getHeaderField("Content-Length"));
            // Example: 4000 bytes saved and a 206 with Content-Length 6000 give a total of 10000.
            // A missing or unparsable header gives -1.
            final long total = length >= 0 ? length + existing : -1;
            if (info.getState() == DownloadInfo.STATE_CANCELLED) {
                return;
            }
            info.setState(DownloadInfo.STATE_LOADING);

            in = conn.getInputStream();
            // With append false, the target is truncated before writing.
            out = new FileOutputStream(target, append);
            byte[] buffer = new byte[8192];
            long current = existing;
            // lastReport starts at 0, so the first chunk always reports progress.
            long lastReport = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // A cancel stops after the current read with no callback, and the bytes written so
                // far stay in the file.
                if (info.getState() == DownloadInfo.STATE_CANCELLED) {
                    return;
                }
                out.write(buffer, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                // Reports at most once per 200 ms, so the last bytes may only show through
                // onSuccess.
                if (callback != null && now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    // Copied into a final local because current keeps changing while the posted
                    // runnable waits.
                    final long loaded = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoading(total, loaded, false);
                        }
                    });
                }
            }
            out.flush();
            finishSuccess(info, target, callback);
        } catch (final HttpException e) {
            finishFailure(info, e, callback);
        } catch (final IOException e) {
            finishFailure(info, new HttpException(e), callback);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // A cancelled download was already taken off the list by removeDownload, so only final
            // states are removed here.
            if (info.getState() == DownloadInfo.STATE_SUCCESS || info.getState() == DownloadInfo.STATE_FAILURE) {
                downloadInfoList.remove(info);
            }
            stopServiceWhenIdle();
        }
    }

    private void finishSuccess(DownloadInfo info, final File file, final RequestCallBack<File> callback) {
        info.setState(DownloadInfo.STATE_SUCCESS);
        // Pictures and videos show up in the gallery.
        MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new ResponseInfo<File>(file));
                }
            }
        });
    }

    private void finishFailure(DownloadInfo info, final HttpException error, final RequestCallBack<File> callback) {
        // A download that was already cancelled keeps the CANCELLED state and reports no failure.
        if (info.getState() == DownloadInfo.STATE_CANCELLED) {
            return;
        }
        info.setState(DownloadInfo.STATE_FAILURE);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(error, error.getMessage());
                }
            }
        });
    }

    /**
     * Stops the service only when no download is left, whether waiting, running or just finished.
     */
    private void stopServiceWhenIdle() {
        if (downloadInfoList.isEmpty()) {
            mContext.stopService(new Intent(mContext, DownloadService.class));
        }
    }

    /**
     * The file name of a Content-Disposition header ("attachment; filename=a.jpg"), or null.
     */
    private static String getServerFileName(HttpURLConnection conn) {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return null;
        }
        // Example: attachment; filename="a.jpg" yields a.jpg. getName drops any folder part, so
        // the file stays in the target's folder.
        for (String part : disposition.split(";")) {
            String item = part.trim();
            if (item.toLowerCase().startsWith("filename=")) {
                String name = item.substring("filename=".length()).replace("\"", "").trim();
                name = new File(name).getName();
                return name.length() > 0 ? name : null;
            }
        }
        return null;
    }

    private static long parseLong(String value) {
        try {
            // -1 stands for an unknown length, both for a missing header and for text that is not
            // a number.
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void post(Runnable runnable) {
        // Every callback goes through this, so callers hear them on the main thread in posting
        // order.
        mainHandler.post(runnable);
    }
}
