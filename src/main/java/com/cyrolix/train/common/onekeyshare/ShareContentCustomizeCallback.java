package com.cyrolix.train.common.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Lets a caller adjust the share content for each platform before it is sent.
 */
public interface ShareContentCustomizeCallback {
	/**
	 * @param plat 当前编辑的分享平台
	 * @param paramsToShare 当前分享内容的数据结构
	 */
	void onShare(Platform plat, Platform.ShareParams paramsToShare);
}
