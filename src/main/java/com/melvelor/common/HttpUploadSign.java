/*
 * Signs and sends blocking HTTP requests to an API whose base URL, app id and secret key are kept
 * in the "share_data_upload_info" shared preferences. The constructor stores those three values
 * and fills the static context and HTTP client. It also fetches the server time in the background
 * to cache a clock offset. Every static method depends on that shared state, so an instance must
 * be created before any of them is called. Each request URL gets the app id, an MD5 signature and
 * a millisecond timestamp (device time plus the offset) appended as path segments.
 */
package com.melvelor.common;

import android.content.Context;
import android.net.Uri;

import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadSign {
    /**
     * Preference keys inside the "share_data_upload_info" file; the time offset is stored under
     * its key as a decimal string.
     */
    public static String saveUrlName = "saveUrlName";
    public static String saveAppId = "saveAppId";
    public static String saveSecretKey = "saveSecretKey";
    public static String saveTimeOffTicks = "saveTimeOffTicks";

    /**
     * Shared by every static method and set only by the constructor, so static calls made before
     * construction see null.
     */
    static Context mContext;

    public HttpUploadSign(Context context, String urlName, String appId, String secretKey) {
        mContext = context;

        ApiHttpSPUtils.put(context, "share_data_upload_info", HttpUploadSign.saveUrlName, urlName);
        ApiHttpSPUtils.put(context, "share_data_upload_info", HttpUploadSign.saveAppId, appId);
        ApiHttpSPUtils.put(context, "share_data_upload_info", HttpUploadSign.saveSecretKey, secretKey);

        utils = new HttpUtils();
        // urlName is a format pattern; getAbsoluteApiUrl puts the app id into it to form the
        // time-query URL.
        String url = getAbsoluteApiUrl() ;

        // Runs in the background, so the offset may not be cached yet when the first request is
        // sent; getTimespanSync then fetches it with a blocking call instead.
        utils.send(
                HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The response must hold a "Data" array whose first element is a
                            // "yyyy-MM-dd HH:mm:ss" string; JSON or date errors are only printed
                            // and leave no offset cached.
                            JSONObject paramsJsonReceive = new JSONObject(responseInfo.result);
                            JSONArray opArray = new JSONArray(paramsJsonReceive.get("Data").toString());

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            formatter.setLenient(false);
                            Date newtime = formatter.parse(opArray.getString(0));

                            // 获取日期时间
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(newtime);
                            // The server time is parsed in the device's default zone and compared
                            // with current millis minus that zone's raw offset. Example: in a
                            // UTC+8 zone (raw offset 28,800,000 ms), a server string equal to
                            // local wall time gives an offset near 28,800,000.
                            long timeOff = calendar.getTimeInMillis() - (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset());
                            ApiHttpSPUtils.put(mContext, "share_data_upload_info", HttpUploadSign.saveTimeOffTicks, timeOff+"");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    // Failure is ignored; the offset stays uncached and getTimespanSync retries
                    // the fetch later.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    protected static String getAbsoluteApiUrl() {
        String realApiUrl = ApiHttpSPUtils.get(mContext, "share_data_upload_info", HttpUploadSign.saveUrlName, "").toString();
        String appId = ApiHttpSPUtils.get(mContext, "share_data_upload_info", HttpUploadSign.saveAppId, "").toString();

        if (realApiUrl.isEmpty()) {
            return "";
        }

        return String.format(realApiUrl, appId);
    }

    /**
     * Created by the constructor and reused by both send methods and getTimespanSync.
     */
    static HttpUtils utils;

    /**
     * Hashes the encoded path from its first "/api/" onward with every slash and backslash
     * removed, plus "?query" when there is one, all prefixed by the stored secret key and
     * lower-cased. Example: path "/api/Photo/List/A//1000", query "id=5" and key "K" hash
     * "kapiphotolista1000?id=5".
     */
    public static String getSign(String url) {
        Uri urlParser = Uri.parse(url);

        String pathString = urlParser.getEncodedPath();

        // The path must contain "/api/"; otherwise indexOf returns -1 and substring throws.
        pathString = pathString.substring(pathString.indexOf("/api/"));

        url = "";
        if (urlParser.getEncodedQuery() != null) {
            url = pathString.replace("/", "").replace("\\", "") + "?" + urlParser.getEncodedQuery();
        } else {
            url = pathString.replace("/", "").replace("\\", "");
        }

        url = ApiHttpSPUtils.get( mContext, "share_data_upload_info",  HttpUploadSign.saveSecretKey, "").toString().toLowerCase() + url.toLowerCase();

        return MD5(url);
    }

    /**
     * Returns the server-minus-device offset in milliseconds, fetching and caching it with a
     * blocking GET on first use. Returns 0 when no URL is configured or the fetch, JSON or date
     * parsing fails; that 0 is not cached, so the next call tries again.
     */
    public static long getTimespanSync() {
        String url = getAbsoluteApiUrl();

        if (url.isEmpty()) {
            return 0;
        }

        try {
            String saveOffTicks = ApiHttpSPUtils.get(mContext, "share_data_upload_info", HttpUploadSign.saveTimeOffTicks, "").toString();

            // An empty stored string marks the offset as not fetched yet.
            if( saveOffTicks.isEmpty()) {

                String result = StreamTool.InputStreamToString(utils.sendSync(HttpRequest.HttpMethod.GET, url));

                JSONObject paramsJsonReceive = new JSONObject(result);
                JSONArray opArray = new JSONArray(paramsJsonReceive.get("Data").toString());

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setLenient(false);
                Date newtime = formatter.parse(opArray.getString(0));

                // 获取日期时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(newtime);
                // Same offset computation as in the constructor's callback.
                long timeOff = calendar.getTimeInMillis() - (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset());

                ApiHttpSPUtils.put(mContext, "share_data_upload_info", HttpUploadSign.saveTimeOffTicks, timeOff+"");

                return timeOff;
            }else {
                return Long.parseLong(saveOffTicks);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the 32-character lower-case hex MD5 of the string's bytes in the platform default
     * charset, or null if hashing throws.
     */
    protected static String MD5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = s.getBytes();
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得摘要
            byte[] md = mdInst.digest();
            //把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, so the mask keeps only the
                // high nibble; byte 0xA3 yields 'a' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String getAppid() {
        return ApiHttpSPUtils.get(mContext, "share_data_upload_info", HttpUploadSign.saveAppId, "").toString();
    }

    /**
     * Posts to methodName with its query dropped, after appending /appid/signature/timestamp,
     * where the timestamp is device millis plus the cached offset. Returns the response body, or
     * an empty string on HttpException.
     */
    public static String sendPostSyncRequest(String methodName, RequestParams params) {
        if (params != null) {
            params.addHeader("Content-Type", "application/json");
        }

        String appid = getAppid();

        long newtimes = getTimespanSync();
        newtimes += (System.currentTimeMillis());

        Uri uri = Uri.parse(String.format(methodName));
        // The string that is signed leaves the signature slot empty ("//"); getSign strips
        // slashes, so only the path, app id and timestamp enter the hash.
        String signin = HttpUploadSign.getSign(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath()  + "/" + appid + "/" + "/" + newtimes);
        methodName = String.format(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath()  + "/" + appid + "/" + signin + "/" + newtimes);

        try {
            String result = StreamTool.InputStreamToString(utils.sendSync(HttpRequest.HttpMethod.POST, methodName, params).getBaseStream());
            return result;

        } catch (HttpException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String sendGetSyncRequest(String methodName) {
        String appid = HttpUploadSign.getAppid();

        long newtimes = HttpUploadSign.getTimespanSync();
        newtimes += (System.currentTimeMillis());

        Uri uri = Uri.parse(String.format(methodName));
        String signin = HttpUploadSign.getSign(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath()  + "/" + appid + "/" + "/" + newtimes + "?" + uri.getEncodedQuery());
        methodName = String.format(uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath()  + "/" + appid + "/" + signin + "/" + newtimes + "?" + uri.getEncodedQuery());

        try {
            String result = StreamTool.InputStreamToString(utils.sendSync(HttpRequest.HttpMethod.GET, methodName).getBaseStream());
            return result;
        } catch (HttpException e) {
            e.printStackTrace();
        }

        return "";
    }
}
