/*
 * Sends one piece of a file as a multipart POST and parses the JSON reply into an
 * UploadJsonDataModel. The URL is the model's upload-URL template filled with the save path, the
 * offset, the last-piece flag and a retain flag that is 1 for videos. The piece is framed by a
 * part header naming the model's server name and is followed by a boundary line. A caught failure,
 * a stop request or a rejected reply all return null, and the piece threads answer null by waiting
 * and resending.
 */
package com.cyrolix.train.common.upload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melvelor.common.HttpUploadSign;
import com.melvelor.common.StreamTool;
import com.melvelor.common.UploadFileModel;
import com.google.gson.Gson;
import com.cyrolix.train.common.base.LocalRescources;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpURLUploadPiece {

    /**
     * isStop is a plain value fixed at call time, so the write loop only ever sees the value
     * passed in. pieceLast becomes the isLast query value, 1 or 0.
     */
    public static UploadJsonDataModel upload(UploadFileModel modle, byte[] mFileByte, boolean isStop, boolean pieceLast) {
        UploadJsonDataModel dataModel = null;
        // The same time-based boundary string appears in the Content-Type header, the part header
        // and the trailing line.
        String BOUNDARY = "----------" + System.currentTimeMillis();
        String strEndBoundary = "\r\n--" + BOUNDARY + "\r\n";
        byte[] endBoundaryBytes = strEndBoundary.getBytes();

        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(mFileByte);
        String strTempFile = "--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"file\"; filename=\""
                + modle.getServerName() + "\"\r\n" + "Content-Type: application/octet-stream\r\n" + "\r\n";
        byte[] byteTempFile = strTempFile.getBytes();
        int lenTempFile = byteTempFile.length;

        HttpURLConnection conn = null;
        try {
            HttpUploadSign.getAppid();
            HttpUploadSign.getTimespanSync();
            int isRetainOrigianl = modle.isVideo() ? 1 : 0;
            int isLast = pieceLast ? 1 : 0;
            String URL = String.format(modle.getUploadUrl(), Uri.encode(modle.getServerSavePath()), Uri.encode("" + modle.getOffset()), isLast, isRetainOrigianl);
            URL url = new URL(URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
            String Auth = LocalRescources.getInstance().getAccessToken();
            // An empty token throws NullPointerException before any body is written. None of the
            // catch blocks handle it, so it reaches the caller after finally has disconnected.
            if (TextUtils.isEmpty(Auth)){
                throw new NullPointerException("获取Token 失败");
            }
            conn.setRequestProperty("Auth", Auth);

            // The piece is copied in 4096-byte chunks. A 10000-byte piece is written as 4096, 4096
            // and 1808 bytes, then read returns -1 and the loop ends.
            byte[] buf = new byte[4096];
            int mBytesRead = fileInputStream.read(buf, 0, buf.length);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(byteTempFile, 0, lenTempFile);

            while (mBytesRead > 0) {
                if (isStop) {
                    break;
                }
                dos.write(buf, 0, mBytesRead);
                mBytesRead = fileInputStream.read(buf, 0, buf.length);
            }

            // When stopped, the trailing boundary is not written and no reply is read, so
            // dataModel stays null.
            if (!isStop) {
                dos.write(endBoundaryBytes, 0, endBoundaryBytes.length);
                dos.close();
                InputStream is = conn.getInputStream();
                String value = StreamTool.InputStreamToString(is);
                is.close();
                JSONObject json = new JSONObject(value);

                Gson gson = new Gson();
                // 获取Data对象
                if (json.get("Data") != null) {
                    dataModel = gson.fromJson(json.getString("Data"),
                            UploadJsonDataModel.class); // json转换成JavaBean
                    // The model is kept only when ResponseStatus is the string "1". A reply
                    // without a Data key makes JSONObject.get throw JSONException, which is caught
                    // and leaves the result null.
                    if (!json.getString("ResponseStatus").equals("1") || null == dataModel) {
                        dataModel = null;
                    }
                }

                Log.d("httpuploadprice", json.toString());


            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return dataModel;
    }

}
