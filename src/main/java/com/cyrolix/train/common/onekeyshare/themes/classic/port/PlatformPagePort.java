/*
 * Portrait variant of the classic platform page. It requests portrait orientation before the
 * parent's onCreate runs, and supplies the portrait adapter when the parent asks newAdapter for
 * one.
 */
package com.cyrolix.train.common.onekeyshare.themes.classic.port;

import com.cyrolix.train.common.onekeyshare.OnekeyShareThemeImpl;
import com.cyrolix.train.common.onekeyshare.themes.classic.PlatformPage;
import com.cyrolix.train.common.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {
	
	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> list) {
		return new PlatformPageAdapterPort(this, list);
	}
	
}
