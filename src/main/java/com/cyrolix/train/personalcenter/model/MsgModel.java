package com.cyrolix.train.personalcenter.model;

/**
 * Result of a write on the Java API (/jStudent, /jTeacher): b is true when it succeeded, msg
 * carries the server's message. Field names are the JSON keys of the reply's data.
 */
public class MsgModel {
    private boolean b;
    private String msg;

    public boolean isB() {
        return b;
    }

    public String getMsg() {
        return msg;
    }
}
