/*
 * Holds the result of sending a message code: the code's id and an int send status, which is
 * declared after its accessors and defaults to 0.
 */
package com.cyrolix.train.login.model;

public class MsgCodeModel {

    /**
     * CodeId : 验证码Id
     * SendStatus : 发送状态
     */

    private String CodeId;

    public String getCodeId() {
        return CodeId;
    }

    public void setCodeId(String codeId) {
        CodeId = codeId;
    }

    public int getSendStatus() {
        return SendStatus;
    }

    public void setSendStatus(int sendStatus) {
        SendStatus = sendStatus;
    }

    private int SendStatus;
}
