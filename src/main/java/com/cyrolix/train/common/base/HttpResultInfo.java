/*
 * Parses a JSON response string into an HttpResultModel. The two methods differ only in key case:
 * capitalised Data, ErrorMessage and ResponseStatus versus lower camel case.
 */
package com.cyrolix.train.common.base;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultInfo {
    public static HttpResultModel strToHttpResultModel(String pStr) {
        HttpResultModel httpModel = new HttpResultModel();
        // Fields are read in order, and parsing stops at bad JSON or the first missing key. With
        // no ErrorMessage key, Data is set but the status stays 0 and the message stays null.
        try {
            JSONObject object = new JSONObject(pStr);
            httpModel.setData(object.get("Data"));
            httpModel.setErrorMessage(object.getString("ErrorMessage"));
            httpModel.setResponseStatus(object.getInt("ResponseStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpModel;
    }

    public static HttpResultModel strJToHttpResultModel(String pStr) {
        HttpResultModel httpModel = new HttpResultModel();
        try {
            JSONObject object = new JSONObject(pStr);
            httpModel.setData(object.get("data"));
            httpModel.setErrorMessage(object.getString("errorMessage"));
            httpModel.setResponseStatus(object.getInt("responseStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpModel;
    }
}
