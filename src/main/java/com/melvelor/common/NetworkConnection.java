package com.melvelor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Lets an upload thread wait for a usable network before it sends a chunk.
 */
public class NetworkConnection {

	/**
	 * How long one call waits for the network to come back, and how often it looks.
	 */
	private static final long WAIT_MILLIS = 3000;
	private static final long POLL_MILLIS = 500;

	/**
	 * Returns true at once when a network is connected (a Wi-Fi one when justWifi is set).
	 * Otherwise the file is marked as waiting (等待WIFI连接 or 等待网络连接), the callback is told,
	 * and the call waits up to a few seconds for the network: true if it came back, false if not,
	 * so the caller pauses and asks again.
	 */
	public static boolean waitNetwork(Context context, boolean justWifi, UploadFileModel file, HttpUploadCallBack callBack) {
		if (isConnected(context, justWifi)) {
			return true;
		}
		if (justWifi) {
			file.setUploadState(UploadState.等待WIFI连接);
			callBack.waitNetworkWiFi(file.getBatchdId(), file);
		} else {
			file.setUploadState(UploadState.等待网络连接);
			callBack.waitNetworkMobile(file.getBatchdId(), file);
		}
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			if (isConnected(context, justWifi)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isConnected(Context context, boolean justWifi) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		return !justWifi || info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
