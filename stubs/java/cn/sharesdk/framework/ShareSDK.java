/*
 * Plain stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK and its platforms; served by no
 * registry, and its share service and the WeChat/QQ apps can't be reached here). Nothing leaves the
 * device: a share is kept in an in-memory share record, in order, and reported as done to the
 * platform's listener on the main thread; every platform's client counts as installed.
 * The tests read what was shared where with getShareRecord(), after clearShareRecord().
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** One share: the platform's name and a copy of what was handed to it. */
    public static final class Shared {
        public final String platform;
        public final Platform.ShareParams params;

        Shared(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    private static final List<Shared> record = Collections.synchronizedList(new ArrayList<Shared>());
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    /**
     * The platform of that name (Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME), one
     * instance per name; null for another name.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    static void record(String platform, Platform.ShareParams params) {
        record.add(new Shared(platform, params));
    }

    /** Every share made so far, oldest first (the tests read it). */
    public static List<Shared> getShareRecord() {
        synchronized (record) {
            return new ArrayList<Shared>(record);
        }
    }

    public static void clearShareRecord() {
        record.clear();
    }
}
