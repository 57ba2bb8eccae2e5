/*
 * Builds signed request URLs for the API and keeps the device-to-server clock offset that those
 * URLs depend on. The constructor writes the app id and secret key into the key_soft preference
 * group and starts an asynchronous GET for the server time. The success callback of that GET
 * stores the computed offset as a string under key_value_soft_time. The two splicing methods read
 * that offset and stamp the URL with a server-aligned timestamp. They then pass an intermediate
 * URL to getSign for an MD5 token and rebuild the final URL with key, sign and timestamp as
 * trailing path segments. When no offset is stored yet they return an empty string and start the
 * time fetch again.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.StringRes;

import com.melvelor.common.HttpUploadSign;
import com.cyrolix.train.R;
import com.cyrolix.train.common.method.SoftMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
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

/**
 * 类 描 述 :签名数据
 */
public class HttpSign {

    /**
     * Only the constructor uses this context; initGetNetTime reads BaseAppliaction.context
     * instead.
     */
    private Context mContext;

    /**
     * 设置APPID
     */
    private final static String APP_ID = "YOUR_APP_ID";

    /**
     * 设置secretKey
     */
    private final static String SECRETKEY = "YOUR_SECRET_KEY";

    public HttpSign(Context context) {
        this.mContext = context;
        // The result of SoftMethod.getServerTime is handed to HttpUploadSign here, while the time
        // fetch passes the same call's result as its GET URL.
        new HttpUploadSign(mContext, SoftMethod.getServerTime(APP_ID), APP_ID, SECRETKEY);
        // These puts come before initGetNetTime because that method reads the app id back through
        // getAppId. getSign later reads the secret key stored under key_value_save_secret_key.
        ApiHttpSPUtils.put(mContext, HttpSign.getString(mContext, R.string.key_soft), HttpSign.getString(mContext, R.string.key_value_app_id), APP_ID);
        ApiHttpSPUtils.put(mContext, HttpSign.getString(mContext, R.string.key_soft), HttpSign.getString(mContext, R.string.key_value_save_secret_key), SECRETKEY);
        ApiHttpSPUtils.put(mContext, HttpSign.getString(mContext, R.string.key_soft), HttpSign.getString(mContext, R.string.key_value_soft_url), "http://softapi.example/");
        initGetNetTime();
    }

    /**
     * 获取网络时间
     * 获取时间差
     * 1: 计算软件与服务器的时间差,单位毫秒(offset时间差返回的值,net服务器时间，current手机时间, defaultTimeZoneOffset偏移时间差)
     * 2: 请求的时间戳为软件系统毫秒
     */
    private void initGetNetTime() {
        // The fetch is started without waiting for it. Until onSuccess stores an offset,
        // getSoftTime returns an empty string and both splicing methods return empty URLs.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, SoftMethod.getServerTime(getAppId(BaseAppliaction.context)), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = new JSONArray(object.get("Data").toString());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    formatter.setLenient(false);// 严格校验
                    // With leniency off, a Data[0] string that does not match yyyy-MM-dd HH:mm:ss
                    // exactly, or has out-of-range fields, throws ParseException and no offset is
                    // stored. The string is parsed in the device's default time zone.
                    Date newtime = formatter.parse(array.getString(0));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(newtime);
                    long netTime = cal.getTimeInMillis();
                    long current = System.currentTimeMillis();
                    // The server string is read as local wall-clock time, so the zone's raw offset
                    // (without daylight saving) is taken off the device clock first. Example in a
                    // UTC+8 zone (raw offset 28,800,000): if the server string equals the device's
                    // local time, offset is 28,800,000. A server 5 s ahead gives 28,805,000.
                    long offset = netTime - (current - TimeZone.getDefault().getRawOffset());
                    // The offset is stored as a decimal string because the splicing methods read
                    // it back with Long.parseLong.
                    ApiHttpSPUtils.put(BaseAppliaction.context, getString(BaseAppliaction.context, R.string.key_soft), getString(BaseAppliaction.context, R.string.key_value_soft_time), offset + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException p) {
                    p.printStackTrace();
                }
            }

            // A failed request leaves any earlier stored offset in place. If none exists, the next
            // splicing call triggers another fetch.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 获取所用的字符串
     *
     * @return
     */
    private static String getString(Context mContext, @StringRes int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * 获取网络时间
     * 获取时间差
     * 1: 计算软件与服务器的时间差,单位毫秒(offset时间差返回的值,net服务器时间，current手机时间, defaultTimeZoneOffset偏移时间差)
     * 2: 请求的时间戳为软件系统毫秒
     */
    public static void getTimespanAsyncTask(final Context mContext) {
        // This is the same fetch as initGetNetTime, but it uses the caller's context for both the
        // app id lookup and the write. The splicing methods call it whenever the offset is
        // missing.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, SoftMethod.getServerTime(getAppId(mContext)), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = new JSONArray(object.get("Data").toString());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    formatter.setLenient(false);// 严格校验
                    Date newtime = formatter.parse(array.getString(0));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(newtime);
                    long netTime = cal.getTimeInMillis();
                    long current = System.currentTimeMillis();
                    long offset = netTime - (current - TimeZone.getDefault().getRawOffset());
                    ApiHttpSPUtils.put(mContext, getString(mContext, R.string.key_soft), getString(mContext, R.string.key_value_soft_time), offset + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException p) {
                    p.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 获取APPID
     *
     * @return
     */
    public static String getAppId(Context context) {
        // Returns "" until the constructor has stored an app id.
        return (String) ApiHttpSPUtils.get(context, getString(context, R.string.key_soft),
                getString(context, R.string.key_value_app_id), "");
    }

    /**
     * 获取SessionKey
     *
     * @return
     */
    public static String getSettionKey(Context context) {
        // Reads from the key_student group, not key_soft. The value fills the key segment in
        // splicingApiSignUrl.
        return (String) ApiHttpSPUtils.get(context, getString(context, R.string.key_student),
                getString(context, R.string.key_value_session_key), "");
    }

    /**
     * 获取软件时间差
     *
     * @param context
     * @return
     */
    public static String getSoftTime(Context context) {
        return (String) ApiHttpSPUtils.get(context, getString(context, R.string.key_soft),
                getString(context, R.string.key_value_soft_time), "");
    }

    /**
     * 拿到完整的签名URl
     *
     * @param url
     * @return
     */
    public static String splicingApiSignUrl(String url, Context context) {
        if (url == null) {
            return "";
        }
        // The session key fills the key segment of the URL, but getSign still hashes with the
        // secret key from key_soft.
        String secretKey = getSettionKey(context);
        String softTime = getSoftTime(context);
        // A missing offset yields "" rather than a URL with an unaligned timestamp. The fetch
        // started here fills the offset for later calls.
        if (softTime == null || softTime.isEmpty()) {
            getTimespanAsyncTask(context);
            return "";
        }
        long timeOffset = Long.parseLong(softTime);
        // This is a server-aligned timestamp in milliseconds. With an offset of 28,800,000 and a
        // device clock of 1,000,000, it is 29,800,000.
        long timespan = (System.currentTimeMillis() + timeOffset);
        Uri uri = Uri.parse(url);
        //1,拿到字符串的签名
        StringBuffer signBuffer = new StringBuffer();
        // The intermediate string has an empty segment where the sign will go, so it is the final
        // URL without its sign. getSign strips all slashes, so the empty segment leaves no trace
        // in the hash.
        signBuffer.append(uri.getScheme());
        signBuffer.append("://");
        signBuffer.append(uri.getEncodedAuthority());
        signBuffer.append(uri.getEncodedPath());
        signBuffer.append("/");
        signBuffer.append(secretKey);
        signBuffer.append("/");
        signBuffer.append("");
        signBuffer.append("/");
        signBuffer.append(timespan);
        // Only a non-empty query is carried over, both here and in the final URL, so the hashed
        // query and the sent query always match.
        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            signBuffer.append("?");
            signBuffer.append(uri.getEncodedQuery());
        }
        String sign = HttpSign.getSign(signBuffer.toString(), context);
        //签名后的链接拼凑
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(uri.getScheme());
        stringBuffer.append("://");
        stringBuffer.append(uri.getEncodedAuthority());
        stringBuffer.append(uri.getEncodedPath());
        stringBuffer.append("/");
        stringBuffer.append(secretKey);
        stringBuffer.append("/");
        stringBuffer.append(sign);
        stringBuffer.append("/");
        stringBuffer.append(timespan);
        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            stringBuffer.append("?");
            stringBuffer.append(uri.getEncodedQuery());
        }
        //拼凑好的url
        return stringBuffer.toString();
    }

    /**
     * 拿到以APPID签名的完整URl(无SessionKey)
     *
     * @param url
     * @return
     */
    public static String splicingNoSecretKeySignUrl(String url, Context context) {
        if (url == null) {
            return "";
        }
        // Works exactly like splicingApiSignUrl, except that the app id fills the key segment.
        String appId = getAppId(context);
        String softTime = getSoftTime(context);
        if (softTime == null || softTime.isEmpty()) {
            getTimespanAsyncTask(context);
            return "";
        }
        long timeOffset = Long.parseLong(softTime);
        long timespan = (System.currentTimeMillis() + timeOffset);
        Uri uri = Uri.parse(url);
        //1,拿到字符串的签名
        StringBuffer signBuffer = new StringBuffer();
        signBuffer.append(uri.getScheme());
        signBuffer.append("://");
        signBuffer.append(uri.getEncodedAuthority());
        signBuffer.append(uri.getEncodedPath());
        signBuffer.append("/");
        signBuffer.append(appId);
        signBuffer.append("/");
        signBuffer.append("");
        signBuffer.append("/");
        signBuffer.append(timespan);
        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            signBuffer.append("?");
            signBuffer.append(uri.getEncodedQuery());
        }
        // Example: path /api/User/Get, query id=3, app id abc and timespan 1000 give intermediate
        // path /api/User/Get/abc//1000. The final path is /api/User/Get/abc/<sign>/1000, and both
        // are followed by ?id=3.
        String sign = HttpSign.getSign(signBuffer.toString(), context);
        //签名后的链接拼凑
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(uri.getScheme());
        stringBuffer.append("://");
        stringBuffer.append(uri.getEncodedAuthority());
        stringBuffer.append(uri.getEncodedPath());
        stringBuffer.append("/");
        stringBuffer.append(appId);
        stringBuffer.append("/");
        stringBuffer.append(sign);
        stringBuffer.append("/");
        stringBuffer.append(timespan);
        if (uri.getEncodedQuery() != null && uri.getEncodedQuery().length() > 0) {
            stringBuffer.append("?");
            stringBuffer.append(uri.getEncodedQuery());
        }
        //拼凑好的url
        return stringBuffer.toString();
    }

    /**
     * 获取签名
     *
     * @param mSrcUrl 原始签名url
     * @return
     */
    public static String getSign(String mSrcUrl, Context context) {
        // The path must contain /api/ or /Api/. The token starts at the first /api/ if present,
        // otherwise at /Api/.
        Uri uri = Uri.parse(mSrcUrl);
        //2: 获取path的token
        String path = uri.getEncodedPath();
        //从api开始截取path。获取token
        path = path.substring(path.indexOf("/api/") != -1 ? path.indexOf("/api/") : path.indexOf("/Api/"));
        // Both the stored secret key and the token are lowercased before hashing, so letter case
        // in the path or query does not change the sign.
        String token;
        //如果有query
        if (uri.getEncodedQuery() != null) {
            // Slashes and backslashes are removed so only path text remains. Continuing the
            // example, /api/User/Get/abc//1000 with query id=3 becomes apiUserGetabc1000?id=3.
            token = path.replace("/", "").replace("\\", "") + "?" + uri.getEncodedQuery();
        } else {
            token = path.replace("/", "").replace("\\", "");
        }
        //拿到保存的secretKey
        String signToken = ApiHttpSPUtils.get(context, HttpSign.getString(context, R.string.key_soft),
                HttpSign.getString(context, R.string.key_value_save_secret_key), "").toString();
        //3.MD5加密
        return MD5((signToken.toLowerCase() + token.toLowerCase()));
    }

    /**
     * 将原始密钥转换为32位MD5值
     *
     * @param s
     * @return
     */
    public static String MD5(String s) {
        // This is the lookup table for the lowercase hex digits of the output.
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // An MD5 digest is 16 bytes, so the result is 32 hex characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, and the 0xf mask keeps only
                // its high nibble. Example: byte 0xA3 gives 'a', then '3' from the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // When no digest is available, callers receive null, and getSign passes that null on
            // as the sign.
            return null;
        }
    }
}
