/*
 * Landscape variant of the classic platform page. It requests landscape orientation before the
 * parent's onCreate runs, and supplies the landscape adapter when the parent asks newAdapter for
 * one.
 */
package com.cyrolix.train.common.onekeyshare.themes.classic.land;

import com.cyrolix.train.common.onekeyshare.OnekeyShareThemeImpl;
import com.cyrolix.train.common.onekeyshare.themes.classic.PlatformPage;
import com.cyrolix.train.common.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> list) {
		return new PlatformPageAdapterLand(this, list);
	}
	
}
