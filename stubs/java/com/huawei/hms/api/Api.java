/*
 * Part of the plain stand-in for Huawei HMS push (com.huawei.hms, served by no registry; HMS Core
 * and the push service cannot run here). See api/HuaweiApiClient.java for what it does.
 */
package com.huawei.hms.api;

/**
 * A service the client connects to (HuaweiPush.PUSH_API).
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
