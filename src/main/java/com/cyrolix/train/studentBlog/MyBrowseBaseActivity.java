/*
 * Base screen with no title bar that loads the photo_view layout, shows the activity title in its
 * title text and exposes that text and the delete bar to subclasses.
 */
package com.cyrolix.train.studentBlog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;

public class MyBrowseBaseActivity extends FragmentActivity {

	public LinearLayout llDel;// 删除
	public TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		tvCount = (TextView) findViewById(R.id.actionbar_browse_title_tv);
		tvCount.setText(getTitle());
		llDel = (LinearLayout) findViewById(R.id.actionbar_browse_del);
	}

}
