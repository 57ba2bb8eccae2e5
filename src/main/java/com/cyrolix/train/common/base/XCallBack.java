/*
 * Parses a string HTTP response into an HttpResultModel and, unless its status is 4 (which calls
 * showPrompt instead), turns the model's data into objects with Gson and passes them to the
 * onModelList overload that subclasses override; results that are not strings are ignored.
 */
package com.cyrolix.train.common.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public abstract class XCallBack<T, G> extends RequestCallBack<T> {

	private G g;
	private boolean isList;

	public XCallBack(G g, boolean isList) {
		this.g = g;
		this.isList = isList;
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {

		if (responseInfo.result instanceof String) {

			String result = (String) responseInfo.result;
			HttpResultModel model = HttpResultInfo
					.strToHttpResultModel(result);

			if (model.getResponseStatus() == 4) {
				showPrompt();
			} else {
				Gson gson = new Gson();

				if (isList) {
					ArrayList<G> gArrayList = gson.fromJson(model.getData(),
							new TypeToken<ArrayList<G>>() {
							}.getType());
					onModelList(gArrayList);
				} else {
					// g must not be null here, because its runtime class picks the Gson target
					// type; the parsed object then replaces g.
					g = (G) gson.fromJson(model.getData(), g.getClass());
					onModelList(g);
				}
			}

		}

	}

	protected void showPrompt() {

	}

	public void onModelList(ArrayList<G> g) {

	}

	public void onModelList(G g) {

	}

}
