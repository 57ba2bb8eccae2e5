/*
 * Part of the plain stand-in for Huawei HMS push (com.huawei.hms, served by no registry; HMS Core
 * and the push service cannot run here). See api/HuaweiApiClient.java for what it does.
 */
package com.huawei.hms.support.api.client;

/**
 * The result of a push call; await() blocks until it is there (call it off the main thread).
 */
public interface PendingResult<R> {

    R await();
}
