/*
 * Plain holder for a label, a bitmap logo and a click listener.
 */
package com.cyrolix.train.common.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
