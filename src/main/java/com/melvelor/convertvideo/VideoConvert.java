/*
 * Wraps two synchronous calls to a video conversion service. addVideoConvert posts a JSON model
 * naming the uploaded video and is true only when the reply's Data field is the string "true".
 * getVideoConvertState reads the reply's Data field as a state string.
 */
package com.melvelor.convertvideo;

import com.melvelor.common.HttpUploadSign;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoConvert {
    /**
     * 请求视频转换
     */
    public static boolean addVideoConvert(String iApiUrl, String iServerId, String iLocalName, String iServerPath) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        ConvertVideoModel model = new ConvertVideoModel();
        model.setVideoId(iServerId);
        model.setVideoName("Android\u5bb6\u957f  Http\u4e0a\u4f20:" + iLocalName);
        model.setVideoPath(iServerPath);

        String jsonData = gson.toJson(model);
        try {
            StringEntity entity = new StringEntity(jsonData, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {

        }
        String httpResult;
        httpResult = HttpUploadSign.sendPostSyncRequest(iApiUrl, params);
        JSONObject jsonObj;
        try {
            // A reply that is not JSON or has no Data field ends in false.
            jsonObj = new JSONObject(httpResult);
            String data = jsonObj.getString("Data");
            if (data.equals("true")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取转换后视频状态
     *
     * @return 0 请求转换中， 1成功 ，2失败
     */
    public static String getVideoConvertState(String iApiUrl) {
        // The default "0" means a failed parse reads as "still converting", so a poller keeps
        // waiting instead of stopping.
        String result = "0";
        String httpResult;
        try {
            httpResult = HttpUploadSign.sendGetSyncRequest(iApiUrl);
            JSONObject jsonObj = new JSONObject(httpResult);
            result = jsonObj.getString("Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
