/*
 * Part of the plain stand-in for ShareSDK (cn.sharesdk, served by no registry; see
 * cn/sharesdk/framework/ShareSDK.java): the platform "WeChat Moments".
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
