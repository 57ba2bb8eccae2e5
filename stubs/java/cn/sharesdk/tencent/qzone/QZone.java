/*
 * Part of the plain stand-in for ShareSDK (cn.sharesdk, served by no registry; see
 * cn/sharesdk/framework/ShareSDK.java): the platform "QZone".
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
