/*
 * Holds the Data object of an upload reply. Gson fills it from the keys IsSuccess, StartOffset and
 * Msg, which match the field names.
 */
package com.cyrolix.train.common.upload;

public class UploadJsonDataModel {
    private boolean IsSuccess;

    /**
     * The upload threads use this as the next offset to send.
     */
    private int StartOffset;

    private String Msg;

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public boolean getIsSuccess() {
        return this.IsSuccess;
    }

    public void setStartOffset(int StartOffset) {
        this.StartOffset = StartOffset;
    }

    public int getStartOffset() {
        return this.StartOffset;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getMsg() {
        return this.Msg;
    }

}
