/*
 * Part of the plain stand-in for ShareSDK (cn.sharesdk, served by no registry; see
 * cn/sharesdk/framework/ShareSDK.java): the platform "QQ friends".
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
