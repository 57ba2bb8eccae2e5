/*
 * Talks to a video conversion service through blocking HTTP calls that carry an access token in
 * the Auth header. addVideoConvert posts a ConvertVideoModel to queue a video and reports whether
 * the service answered with Data equal to "true". getVideoConvertState fetches a URL and returns
 * its Data field. Both throw NullPointerException when no token is available, and both block the
 * calling thread until the response arrives.
 */
package com.cyrolix.train.upload;

import android.text.TextUtils;

import com.melvelor.common.StreamTool;
import com.melvelor.convertvideo.ConvertVideoModel;
import com.google.gson.Gson;
import com.cyrolix.train.common.base.LocalRescources;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 添加视频到队列里面转换HTTP
 */

public class VideoConvert {
    public static boolean addVideoConvert(String url,final String videoId, final String fileName,final String videoPath) {

        String result;
        HttpUtils httpUtils;
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        ConvertVideoModel convertVideo = new ConvertVideoModel();
        convertVideo.setVideoId(videoId);
        // The stored video name is the file name with a fixed label in front of it.
        convertVideo.setVideoName("Android家长  Http上传:" + fileName);
        convertVideo.setVideoPath(videoPath);
        String jsonStr = gson.toJson(convertVideo);
        try {
            httpUtils = new HttpUtils();
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
            // 请求进行鉴权必须在Header中添加如下格式
            params.addHeader("Content-Type", "application/json");
            String auth = LocalRescources.getInstance().getAccessToken();
            // An empty token throws NullPointerException, which the catch blocks below do not
            // handle, so it reaches the caller.
            if (TextUtils.isEmpty(auth))
                throw new NullPointerException("获取Token 失败");
            params.addHeader("Auth", auth);
            // sendSync waits for the response on the current thread, so on Android this must run
            // off the main thread.
            ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, url, params);
            result = StreamTool.InputStreamToString(responseStream.getBaseStream());
        } catch (UnsupportedEncodingException e) {
            // An encoding or HTTP failure leaves result empty, which makes the method return
            // false.
            result="";
        } catch (HttpException e) {
            result="";
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Only a Data value equal to "true" returns true. A missing Data key throws
                // JSONException, which is caught, and the method returns false.
                if (jsonObject.getString("Data").equals("true")){
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public static String  getVideoConvertState(String url) {
        // Stays "0" when the HTTP request itself fails.
        String state="0";
        try {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            String auth = LocalRescources.getInstance().getAccessToken();
            if (TextUtils.isEmpty(auth))
                throw new NullPointerException("获取Token 失败");
            params.addHeader("Auth", auth);
            ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url, params);
            state = StreamTool.InputStreamToString(responseStream.getBaseStream());
            JSONObject jsonObject = new JSONObject(state);
            state = jsonObject.getString("Data");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
         return state;
    }
}
