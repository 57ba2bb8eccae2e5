/*
 * Part of the plain stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk), which no registry serves
 * and whose app cannot run here: only what the app's wxapi.WxLogin and wxapi.WXEntryActivity use.
 * See openapi/WeChatStandIn for how sign-in is played.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Sign-in with WeChat: the app sends a Req, WeChat answers with a Resp carrying a one-time auth
 * code that the app's backend exchanges for the user's account.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        /** Permission asked for, e.g. "snsapi_userinfo". */
        public String scope;
        /** Opaque value handed back unchanged in Resp.state. */
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        /** The auth code (set when errCode is ERR_OK). */
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
