/*
 * AsyncTask that fetches one URL into the train folder on external storage for a notice attachment
 * and reports to an AsyncFileDownloadInterface. onPreExecute calls onStartDownload on the UI
 * thread. doInBackground downloads, writes and reports percentages on the worker thread, and
 * onPostExecute hands the File, or null, plus the type tag given at construction to onSuccess.
 * Progress goes straight to the listener rather than through publishProgress, so those callbacks
 * run off the UI thread. A file already on disk whose length equals the server's Content-Length is
 * returned without downloading again.
 */
package com.cyrolix.train.common.net;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.StringDef;

import com.cyrolix.train.lord.model.NoticeFileModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Desc  文件下载
 */
public class AsyncNoticeFileDownload extends AsyncTask<String, Integer, File> {
    /**
     * The type tags are only passed back in onSuccess; they do not change how the download runs.
     */
    public static final String TYPE_IMAGE = "TYPE_IMAGE";

    public static final String TYPE_EXEL = "TYPE_EXEL";

    public static final String TYPE_WORD = "TYPE_WORD";

    public static final String TYPE_PPT = "TYPE_PPT";

    public static final String TYPE_MP3 = "TYPE_MP3";

    public static final String TYPE_VIDEO = "TYPE_VIDEO";

    public static final String TYPE_ONTHER = "TYPE_ONTHER";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {TYPE_IMAGE, TYPE_EXEL, TYPE_MP3, TYPE_ONTHER, TYPE_PPT, TYPE_VIDEO, TYPE_WORD})
    public @interface TypeFile {
    }

    /**
     * May be null; every call on it is guarded.
     */
    private AsyncFileDownloadInterface mInterface;
    /**
     * Used only for the id sent with progress. When it is null, progress is reported with a null
     * id.
     */
    private NoticeFileModel mCourseFiles;
    private String typeFile;

    public AsyncNoticeFileDownload(AsyncFileDownloadInterface asyncFileDownloadInterface, @TypeFile String typeFile, NoticeFileModel courseFiles) {
        mInterface = asyncFileDownloadInterface;
        this.typeFile = typeFile;
        this.mCourseFiles = courseFiles;
    }

    /**
     * Returns null when no URL is given, the response is not 200, the URL is malformed, the
     * connection is not HTTP, or an IOException occurs. Otherwise it returns the written or reused
     * file.
     */
    @Override
    protected File doInBackground(String... params) {
        File mFile = null;
        if (params == null || params.length <= 0) {
            return mFile;
        }
        String path = params[0];
        HttpURLConnection httpURLConnection;
        try {
            // Removes surrounding whitespace before the string is parsed as a URL.
            path = path.trim();
            URL url = new URL(path);
            URLConnection urlConnection = url.openConnection();
            httpURLConnection = (HttpURLConnection) urlConnection;
            httpURLConnection.setRequestMethod("GET");
            // Only the connect phase is limited, to 4000 ms; the read timeout keeps its default.
            httpURLConnection.setConnectTimeout(4 * 1000);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");

            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int contentLength = httpURLConnection.getContentLength();
                // Read after connect, so when redirects are followed the name comes from the final
                // URL.
                URL fileUrl = httpURLConnection.getURL();
                String file = fileUrl.getFile();
                // getFile keeps any query string, so /docs/a.pdf?v=2 gives the name a.pdf?v=2.
                String fileName = file.substring(file.lastIndexOf(File.separatorChar) + 1);
                fileName = getOutputFileName(fileName);
                mFile = new File(fileName);
                boolean exists = mFile.exists();
                if (exists) {
                    long length = mFile.length();
                    // getContentLength is -1 when the server sends no length, so an existing file
                    // never matches and is downloaded again.
                    if (length == contentLength) {
                        return mFile;
                    } else {
                        // The old copy has the wrong size and is removed before it is rewritten
                        // from the start.
                        mFile.delete();
                    }
                }
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(mFile);
                    // Each chunk of up to 1024 bytes triggers one progress call, so a 1 MiB body
                    // gives about 1024 calls.
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    int downloadedBytes = 0;
                    while ((len = inputStream.read(bytes)) != -1) {
                        downloadedBytes += len;
                        outputStream.write(bytes, 0, len);
                        // 100L makes the product long: 30,000,000 bytes times 100 would overflow
                        // int. 512 of 2048 bytes gives 25. An unknown length reports 0 for every
                        // chunk.
                        int i = contentLength > 0 ? (int) (downloadedBytes * 100L / contentLength) : 0;
                        if (mInterface != null) {
                            // Runs on the background thread, so a listener that touches views must
                            // switch to the UI thread itself.
                            mInterface.onDownloadPercentage(i + "", mCourseFiles != null ? mCourseFiles.getId() : null);
                        }
                    }
                } finally {
                    // The nested finally still closes the output stream if closing the input
                    // throws.
                    try {
                        inputStream.close();
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            // Thrown before mFile is set, so null is returned.
            e.printStackTrace();
        } catch (IOException e) {
            // Removes any partly written file so that a later run does not treat it as complete.
            e.printStackTrace();
            if (mFile != null) {
                mFile.delete();
            }
            mFile = null;
        } catch (ClassCastException cla) {
            // Raised when the URL opens a non-HTTP connection; mFile is still null at that point.
            cla.printStackTrace();
        }
        return mFile;
    }

    @Override
    protected void onPreExecute() {
        if (mInterface != null) {
            mInterface.onStartDownload();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Failures also arrive here as a null file, so listeners must check the argument.
     */
    @Override
    protected void onPostExecute(File aFile) {
        if (mInterface != null)
            mInterface.onSuccess(aFile, typeFile);
    }

    /**
     * Creates the train folder if it is missing and returns an absolute path inside it. If mkdirs
     * fails, the later FileOutputStream throws an IOException, which doInBackground catches.
     */
    private String getOutputFileName(String name) {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "train/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + name;
    }
}
