/*
 * Part of the plain stand-in for Huawei HMS push (com.huawei.hms, served by no registry; HMS Core
 * and the push service cannot run here). See api/HuaweiApiClient.java for what it does.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

import java.util.UUID;

public final class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    private HuaweiPush() {
    }

    public static final class HuaweiPushApi {

        private HuaweiPushApi() {
        }

        /**
         * A push token for the connected client (retCode 0); retCode 1 and no token when
         * the client is missing or not connected.
         */
        public static PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public TokenResult await() {
                    if (client == null || !client.isConnected()) {
                        return new TokenResult(new TokenResp(1, null));
                    }
                    return new TokenResult(new TokenResp(0, UUID.randomUUID().toString().replace("-", "")));
                }
            };
        }

        /** Switches the receipt of normal (pass-through) push messages for the client. */
        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            if (client != null) {
                client.setReceiveNormalMsg(enable);
            }
        }
    }
}
