package com.melvelor.common;

/**
 * Settings of the upload threads.
 */
public class UploadFileSetting {
	/**
	 * true: files are sent only over Wi-Fi; false: over any network.
	 */
	public static boolean S_IsJustWifi = false;
}
