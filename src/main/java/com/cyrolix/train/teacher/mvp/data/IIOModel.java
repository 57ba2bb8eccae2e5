/*
 * Declares the network calls the teacher models use: a GET and three POST variants, each reporting
 * its response string to an xUtils RequestCallBack.
 */
package com.cyrolix.train.teacher.mvp.data;

import com.lidroid.xutils.http.callback.RequestCallBack;

public interface IIOModel {
    void getNetRequest(String apiUrl,RequestCallBack<String> callBack);
    void postNetNoTokenJsonRequest(String apiUrl,String JsonData,RequestCallBack<String> callBack);
    void postNetJsonRequest(String apiUrl,String JsonData,RequestCallBack<String> callBack);
    void postNetNoJsonRequest(String apiUrl,RequestCallBack<String> callBack);
}
