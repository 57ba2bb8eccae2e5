/*
 * Part of the plain stand-in for ShareSDK (cn.sharesdk, served by no registry; see
 * cn/sharesdk/framework/ShareSDK.java): the platform "WeChat friends (a chat)".
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
