/*
 * Plain stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk) and for the WeChat app itself, which
 * no registry serves and which cannot run here.
 * How sign-in is played: the app calls IWXAPI.sendReq(SendAuth.Req) (wxapi.WxLogin.longWx). Where
 * WeChat would ask its user to agree and then open the app's callback activity, this stand-in at
 * once starts the app's own "<package>.wxapi.WXEntryActivity" with a SendAuth.Resp in the intent's
 * extras (errCode ERR_OK, the request's state, and an auth code); the activity reads it back with
 * IWXAPI.handleIntent.
 * The auth code has the form "<openid>.<nonce>": openid is the WeChat account "signed in" on this
 * stand-in (by default "wx-openid-1"; a test sets another with setOpenId) and nonce is new for each
 * sign-in. The backend stand-in, which plays WeChat's server too, takes the openid as the part of
 * the code before the first dot.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;

public final class WeChatStandIn {

    public static final String DEFAULT_OPEN_ID = "wx-openid-1";

    private static final String EXTRA_COMMAND = "standin_wx_command_type";
    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";
    private static final String EXTRA_ERR_STR = "standin_wx_err_str";
    private static final String EXTRA_TRANSACTION = "standin_wx_transaction";
    private static final String EXTRA_CODE = "standin_wx_auth_code";
    private static final String EXTRA_STATE = "standin_wx_auth_state";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String openId = DEFAULT_OPEN_ID;

    private WeChatStandIn() {
    }

    /** Sets the WeChat account whose openid the next auth codes carry (the login tests pick it). */
    public static void setOpenId(String id) {
        openId = id == null ? DEFAULT_OPEN_ID : id;
    }

    /** A new one-time auth code for the signed-in account: "<openid>.<nonce>". */
    static String newAuthCode() {
        return openId + "." + Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(RANDOM.nextInt() & 0x7fffffff);
    }

    static final class Api implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        Api(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.registeredAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req) || registeredAppId == null) {
                return false;
            }
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_TRANSACTION, auth.transaction);
            intent.putExtra(EXTRA_CODE, newAuthCode());
            intent.putExtra(EXTRA_STATE, auth.state);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_SENDAUTH) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
