package com.cyrolix.train.login.model;

/**
 * Result of asking for an SMS code (/NotToken/getStudentPhone). success tells whether the code was
 * sent; codeId identifies it for the login that follows; message says why it failed.
 */
public class ResultDataModel {
    private boolean success;
    private String codeId;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getMessage() {
        return message;
    }
}
