/*
 * Holds one parsed server response: a status number, an error message and the raw Data value,
 * which getData turns into text.
 */
package com.cyrolix.train.common.base;

public class  HttpResultModel{
    private    int ResponseStatus;
    private    String ErrorMessage;
    private    Object  Data;
    public void setResponseStatus(int responseStatus) {
        ResponseStatus = responseStatus;
    }

    public int getResponseStatus() {

        return ResponseStatus;
    }

    public void setErrorMessage(String errorMessage) {

        ErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    /**
     * Returns "" for a missing or JSON null value. Otherwise it returns toString, so a JSONObject
     * or JSONArray comes back as its JSON text.
     */
    public String getData() {
        // JSONObject.NULL.equals(null) 为 true
        return Data == null || Data.equals(null)?"":Data.toString();
    }

    public void setData(Object data) {
        this.Data = data;
    }

    @Override
    public String toString() {
        return "HttpResultModel{" +
                "ResponseStatus=" + ResponseStatus +
                ", ErrorMessage='" + ErrorMessage + '\'' +
                ", Data=" + Data +
                '}';
    }
}
