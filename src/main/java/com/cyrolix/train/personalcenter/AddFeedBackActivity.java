/*
 * Lets the user type feedback of up to 500 characters and posts it as a JSON string to a URL built
 * from the current student id. Both the hardware back key and the toolbar return control go
 * through isContentLegth, which asks for confirmation before discarding non-empty text. The send
 * button is disabled once a request starts and re-enabled in both the success and failure
 * callbacks. A successful post returns RESULT_OK to the caller and closes the screen.
 */
package com.cyrolix.train.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/** 征求大家意见
 */
public class AddFeedBackActivity extends ToolBarRetrunActivity {
	EditText etContent;
	Button btnSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_activity);
		mTxtTitle.setText("意见反馈");

		etContent = (EditText) findViewById(R.id.fee_back_ativiyt_content_et);
		// Input beyond 500 characters, typed or pasted, is cut off, so the server never receives a
		// longer body.
		etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

		btnSend = (Button) findViewById(R.id.fee_back_ativiyt_confirm_btn);

		btnSend.setOnClickListener(listener);

	}


	@Override
	public void clickRetrun(LinearLayout llReturn) {
		// Replaces the default return behaviour so leaving by the toolbar gets the same
		// unsaved-text check as the back key.
		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isContentLegth();
			}
		});
	}

	private void isContentLegth() {
		//不是空，说明用户编辑了信息
		String content = etContent.getText().toString().trim().replaceAll("\n", "");
		if (content != null && content.length() > 0) {
			// The first listener only dismisses the dialog so the user keeps editing; the second
			// also finishes the activity and drops the text.
			MyAlertDialog.showAlertDialog(this,
					"反馈还未提交，确定退出？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isContentLegth();
			// Returning true consumes the back key, so the activity is not finished by default
			// before the user answers the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 确认按钮监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = etContent.getText().toString().trim().replaceAll("\n", "");
			//内容不能为空
			if(content.isEmpty()){
				ToastUtils.toastMsg("请输入您的反馈内容");
				return ;
			}

			addSuggest(PersonalMethod.addSuggest(LocalRescources.getInstance().getStduentId()),content) ;

			// Blocks a second tap from posting the same feedback again until one of the callbacks
			// re-enables the button.
			btnSend.setEnabled(false);
		}
	};



	/** 提交意见
	 * @param url
	 * @param  suggestContent  反馈内容
	 */
	protected void addSuggest(String url, String suggestContent) {
		Gson gson = new Gson();
		// Gson writes the text as a quoted JSON string literal, so hi"there becomes "hi\"there" in
		// the body.
		String strJson = gson.toJson(suggestContent);

		RequestParams entity = new RequestParams();
		try {
			entity.setBodyEntity(new StringEntity(strJson, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil hp = new HttpUtil();
		hp.sendToKenPostAsyncRequest(url, entity, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				btnSend.setEnabled(true);

				HttpResultModel hrinfo = HttpResultInfo.strToHttpResultModel(result.result.trim());
				//服务器返回成功
				if (hrinfo.getResponseStatus() == 1) {
					if (hrinfo.getData() != null && !hrinfo.getData().isEmpty()) {
						if (hrinfo.getData().equals("true")) {
							ToastUtils.toastMsg("您的反馈已提交");
							//返回结果
							Intent intent = new Intent();
							// The empty intent only carries RESULT_OK so the calling screen can
							// tell the feedback was accepted.
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtils.toastMsg("提交失败");
						}
					}
				}
				//提示需要登录
				else if (hrinfo.getResponseStatus() == 4) {
					GrowingUtil.getInstance().isPromptGoLogin(AddFeedBackActivity.this);
				} else {
					ToastUtils.toastMsg(hrinfo.getErrorMessage());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.toastErrorMsg();
				btnSend.setEnabled(true);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog GrowingUtil opened for this screen, such as the login prompt.
		GrowingUtil.getInstance().closeDialog();
	}
}
