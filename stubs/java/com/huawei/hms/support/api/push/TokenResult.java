/*
 * Part of the plain stand-in for Huawei HMS push (com.huawei.hms, served by no registry; HMS Core
 * and the push service cannot run here). See api/HuaweiApiClient.java for what it does.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.entity.push.TokenResp;

public final class TokenResult {

    private final TokenResp tokenRes;

    public TokenResult(TokenResp tokenRes) {
        this.tokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }
}
