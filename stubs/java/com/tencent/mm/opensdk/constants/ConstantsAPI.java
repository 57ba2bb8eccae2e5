/*
 * Part of the plain stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk), which no registry serves
 * and whose app cannot run here: only what the app's wxapi.WxLogin and wxapi.WXEntryActivity use.
 * See openapi/WeChatStandIn for how sign-in is played.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    /** Type of a sign-in (SendAuth) request and of its response. */
    public static final int COMMAND_SENDAUTH = 1;

    private ConstantsAPI() {
    }
}
