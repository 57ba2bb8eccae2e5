/*
 * Part of the plain stand-in for Xiaomi MiPush (com.xiaomi, served by no registry; the push service
 * cannot be reached here): the log sink the app hands to com.xiaomi.mipush.sdk.Logger.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
