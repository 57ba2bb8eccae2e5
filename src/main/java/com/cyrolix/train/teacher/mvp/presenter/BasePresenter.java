/*
 * Base for presenters that holds the application context, one Gson instance and an IOModel built
 * on that context. It also offers helpers that check for null or empty arguments, parse JSON with
 * Gson and read a token from a response.
 */
package com.cyrolix.train.teacher.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.teacher.mvp.data.IIOModel;
import com.cyrolix.train.teacher.mvp.data.IOModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePresenter {

	protected Context mContext;
	protected Gson mGson;
	protected IIOModel mIIOModel;

	public BasePresenter(Context context) {
		// Only the application context is kept, so a presenter does not hold on to the screen that
		// created it.
		this.mContext = context.getApplicationContext();
		this.mGson = new Gson();
		this.mIIOModel = new IOModel(mContext);
	}

	/**
	 * 判断Object对象是否为空
	 * 
	 * @param objects
	 * @return boolean
	 */
	protected boolean isObjectsNull(Object... objects) {
		boolean isObjectNull = true;
		// Returns true when there are no arguments or when any one is null; false only if every
		// element is non-null, e.g. (a, null) gives true at the second element.
		if (objects == null || objects.length == 0) {
			return isObjectNull;
		}

		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null) {
				return isObjectNull;
			}
		}
		return false;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param texts
	 * @return boolean
	 */
	protected boolean isTextsIsEmpty(String... texts) {
		boolean isTextEmpty = true;
		if (texts == null || texts.length == 0) {
			return isTextEmpty;
		}

		for (int i = 0; i < texts.length; i++) {
			// TextUtils.isEmpty counts both null and "" as empty, so ("x", "") gives true.
			if (TextUtils.isEmpty(texts[i])) {
				return isTextEmpty;
			}
		}
		return false;
	}

	/**
	 * 解析Gson字符串
	 * 
	 * @param data
	 * @param t the element class, which the list type needs at run time
	 * @return ArrayList<T>
	 */
	protected <T> ArrayList<T> getFromGsonDatas(String data, Class<T> t) {
		if (isObjectNull(mGson)) {
			return null;
		}
		// The list type is built at run time from t, e.g. String.class gives ArrayList<String>.
		ArrayList<T> datas = mGson.fromJson(data,
				TypeToken.getParameterized(ArrayList.class, t).getType());
		return datas;
	}

	/**
	 * 解析Gson字符串
	 * 
	 * @param data
	 * @return <T>
	 */

	protected <T> T getFromGsonDatas(Class<T> t, String data) {
		if (isObjectNull(mGson)) {
			return null;
		}
		return mGson.fromJson(data, t);
	}

	/**
	 * 提取token
	 * 
	 * @param result
	 * @return token
	 */
	protected String fromToToken(String result) {
		if(isTextsIsEmpty(result)){
			return "";
		}
		String token = "";
		JSONObject json;
		try {
			json = new JSONObject(result);
			// A missing key or malformed JSON is caught below and leaves token as "".
			JSONObject data = new JSONObject(json.getString("data"));
			token = data.getString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 判断一个对象是否为空
	 * 
	 * @param obj
	 * @return
	 */
	protected boolean isObjectNull(Object obj) {
		return (obj == null);
	}

}
