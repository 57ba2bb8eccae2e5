/*
 * Part of the plain stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk), which no registry serves
 * and whose app cannot run here: only what the app's wxapi.WxLogin and wxapi.WXEntryActivity use.
 * See openapi/WeChatStandIn for how sign-in is played.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatStandIn.Api(context, appId);
    }
}
