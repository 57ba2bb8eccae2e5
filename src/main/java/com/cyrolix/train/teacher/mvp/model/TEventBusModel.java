package com.cyrolix.train.teacher.mvp.model;

/**
 * EventBus event of the teacher side and of the WeChat sign-in. type is an
 * E_Tea_Eventbus_Type ordinal; id carries the event's value (the WeChat auth code for 获取微信code).
 */
public class TEventBusModel {
    private int type;
    private String id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
