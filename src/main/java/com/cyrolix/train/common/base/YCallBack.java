/*
 * Parses a string HTTP response into an HttpResultModel and hands it to resultModel, or calls
 * showPrompt when its status is 4; subclasses override both hooks.
 */
package com.cyrolix.train.common.base;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class YCallBack<T> extends RequestCallBack<T> {

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {

			if (responseInfo.result instanceof String) {
				// Malformed JSON and null pointers thrown while parsing or in the hooks are
				// printed and swallowed, so onSuccess never passes them on.
				try{
				String result = (String) responseInfo.result;

				HttpResultModel model = HttpResultInfo
						.strToHttpResultModel(result);
				if (model.getResponseStatus() == 4) {
					showPrompt();
				} else {
					resultModel(model);
				}
				}catch(JsonSyntaxException e){
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		
	}

	protected void showPrompt() {

	}

	public void resultModel(HttpResultModel model) {

	}

}
