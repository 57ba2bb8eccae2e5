/*
 * Part of the plain stand-in for ShareSDK (cn.sharesdk, served by no registry; see ShareSDK.java):
 * told how a platform action (a share) ended. The stand-in calls it on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
