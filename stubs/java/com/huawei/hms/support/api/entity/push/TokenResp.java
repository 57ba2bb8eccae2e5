/*
 * Part of the plain stand-in for Huawei HMS push (com.huawei.hms, served by no registry; HMS Core
 * and the push service cannot run here). See api/HuaweiApiClient.java for what it does.
 */
package com.huawei.hms.support.api.entity.push;

/**
 * The answer to a token request: retCode 0 means the token was issued.
 */
public final class TokenResp {

    private final int retCode;
    private final String token;

    public TokenResp(int retCode, String token) {
        this.retCode = retCode;
        this.token = token;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getToken() {
        return token;
    }
}
