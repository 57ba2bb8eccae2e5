/*
 * A clickable text span: a tap opens WebInformationActivity with the span's URL in a bundle under
 * TYPE_UYL_PATH, and a null URL makes the tap do nothing.
 */
package com.cyrolix.train.common.ccstextview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrolix.train.common.html.WebInformationActivity;

public class JayceSpan extends ClickableSpan {
	private Context mContext;
	private  String urlSpan;
	private static final String TAG = JayceSpan.class.getCanonicalName();

	public JayceSpan(String urlSpan, Context mContext) {
		super();
		this.urlSpan = urlSpan;
		this.mContext = mContext;
	}

	public void onClick(View view) {
		if (null != urlSpan){
			Intent intent = new Intent(mContext, WebInformationActivity.class);
			// SINGLE_TOP reuses the web activity if it is already at the top of the task, rather
			// than stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			//重点传数据
			Bundle bundle = new Bundle();
			bundle.putString("TYPE_UYL_PATH",urlSpan);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
}
