/*
 * Part of the plain stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk), which no registry serves
 * and whose app cannot run here: only what the app's wxapi.WxLogin and wxapi.WXEntryActivity use.
 * See openapi/WeChatStandIn for how sign-in is played.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.createWXAPI.
 */
public interface IWXAPI {

    /** Registers the app's WeChat app id; true when done. */
    boolean registerApp(String appId);

    /** Hands a request to WeChat; true when WeChat took it. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's response from an intent that WeChat started the WXEntryActivity with and
     * passes it to handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
