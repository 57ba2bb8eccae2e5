/*
 * Part of the plain stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk), which no registry serves
 * and whose app cannot run here: only what the app's wxapi.WxLogin and wxapi.WXEntryActivity use.
 * See openapi/WeChatStandIn for how sign-in is played.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {

    /** Set by the app to match the response to its request; handed back in BaseResp. */
    public String transaction;

    public abstract int getType();
}
