/*
 * Sends one file chunk as a single multipart/form-data POST to a signed URL. The URL is built from
 * the file model's upload URL template, an AppId and a server-adjusted timestamp. The reply's Data
 * field is parsed into an UploadJsonDataModel. That model is returned only when ResponseStatus is
 * "1"; a URL, IO or JSON error, or a stop, gives null. isStop is passed by value, so only its
 * value at call time counts.
 */
package com.melvelor.httpupload;

import android.net.Uri;
import android.util.Log;

import com.melvelor.common.HttpUploadSign;
import com.melvelor.common.StreamTool;
import com.melvelor.common.UploadFileModel;
import com.cyrolix.train.common.upload.UploadJsonDataModel;
import com.google.gson.Gson;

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
     * 上传一个分片
     *
     * @param iFile
     * @return
     */
    public static UploadJsonDataModel upload(UploadFileModel iFile, byte[] iChunk, final boolean isStop, boolean isLast) {

        // The boundary is built from the current time, so each request uses its own delimiter.
        String boundary = "----------" + System.currentTimeMillis();
        // 请求体结尾分隔符
        byte[] endDataBytes = ("\r\n--" + boundary + "--\r\n").getBytes();
        ByteArrayInputStream inChunk = new ByteArrayInputStream(iChunk);
        UploadJsonDataModel resultModel = null;
        StringBuilder sb = new StringBuilder();
        // 上传的表单参数部分
        sb.append("--");
        sb.append(boundary);
        sb.append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"");
        sb.append("file");// 上传文件的参数名
        sb.append("\"; filename=\"");
        sb.append(iFile.getServerName());// 上传文件名
        sb.append("\"");
        sb.append("\r\n");
        sb.append("Content-Type: ");
        sb.append("application/octet-stream");// 文件内容类型
        sb.append("\r\n");
        sb.append("\r\n");
        byte[] postHeaderBytes = sb.toString().getBytes();
        HttpURLConnection con = null;
        try {
            // 签名用的 AppId 和时间戳
            String appId = HttpUploadSign.getAppid();
            // Local time plus the offset from HttpUploadSign, so the timestamp follows the
            // server's clock rather than the device's.
            long timeOffTicks = HttpUploadSign.getTimespanSync();
            long timeSpan = System.currentTimeMillis() + timeOffTicks;

            //拼接上传参数
            Uri uri = Uri.parse(String.format(iFile.getUploadUrl(),
                    (Uri.encode(iFile.getServerSavePath())),
                    Uri.encode(iFile.getOffset() + ""),
                    (isLast ? 1 : 0), (iFile.isVideo() ? 1 : 0)));

            //签名获取
            String sign = HttpUploadSign.getSign(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath() + '/' + appId + '/' + '/' + timeSpan + '?' + uri.getEncodedQuery());
            //拼接签名和URL
            StringBuffer splicingUrl = new StringBuffer();
            splicingUrl.append(uri.getScheme());
            splicingUrl.append("://");
            splicingUrl.append(uri.getEncodedAuthority());
            splicingUrl.append(uri.getEncodedPath());
            splicingUrl.append("/");
            splicingUrl.append(appId);
            splicingUrl.append("/");
            splicingUrl.append(sign);
            splicingUrl.append("/");
            splicingUrl.append(timeSpan);
            // The final form is path/appId/sign/timeSpan, with "?query" added only when a query
            // exists.
            if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
                splicingUrl.append("?");
                splicingUrl.append(uri.getEncodedQuery());
            }
            // 创建URL对象
            URL url = new URL(splicingUrl.toString());
            // 打开连接
            con = (HttpURLConnection) url.openConnection();
            // 设置该URLConnection允许输入
            con.setDoInput(true);
            // 设置该URLConnection允许输出
            con.setDoOutput(true);
            // 指定POST请求不使用缓存
            con.setUseCaches(false);
            // 使用POST请求
            con.setRequestMethod("POST");
            // 设置这个长连接
            con.setRequestProperty("Connection", "Keep-Alive");
            // 设置数据的编码格式
            con.setRequestProperty("Charset", "UTF-8");
            // 设置请求体的格式 体现为上传的文件的格式 后面附加了 boundary频繁的变量 防止有文件内容和其发生冲突 所以才用此特殊的分隔符
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // 设置缓冲区的大小
            byte[] byteBuff = new byte[4096];
            // Later reads ask for at most iRead bytes. Example: a 10000-byte chunk is sent as
            // 4096, 4096 and 1808 bytes, then the read returns -1.
            int iRead = inChunk.read(byteBuff, 0, byteBuff.length);
            // 因为上传流中 可能出现文件内容数据很多 为了优化 因此使用数据输出流
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            dos.write(postHeaderBytes, 0, postHeaderBytes.length);
            while (iRead > 0 && !isStop) {
                dos.write(byteBuff, 0, iRead);
                iRead = inChunk.read(byteBuff, 0, iRead);
            }
            // 添加请求体的结束标记
            if (!isStop) {
                dos.write(endDataBytes, 0, endDataBytes.length);
                dos.close();
                // 返回结果
                // 获取输入流
                InputStream is = con.getInputStream();
                // 获取返回数据
                String result = StreamTool.InputStreamToString(is);
                is.close();

                JSONObject jsonObj = new JSONObject(result);
                Gson gson = new Gson();
                // JSONObject.get throws when Data is absent, so a reply without Data ends in the
                // JSONException path and returns null.
                if (jsonObj.get("Data") != null) {
                    UploadJsonDataModel model = gson.fromJson(jsonObj.getString("Data"), UploadJsonDataModel.class);
                    if (jsonObj.getString("ResponseStatus").equals("1") && model != null) {
                        resultModel = model;
                    }
                }
                Log.d("httpuploadprice", jsonObj.toString());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including a stop and all of the caught exceptions.
            if (con != null) {
                con.disconnect();
            }
        }
        return resultModel;
    }

}
