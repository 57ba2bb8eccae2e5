package com.cyrolix.train.common.model;

/**
 * EventBus event: type is an E_Eventbus_Type ordinal; id, name and index carry its values (e.g. the
 * class chosen in the follow-batch dialog).
 */
public class MessageEvent {
    private int type;
    private String id;
    private String name;
    private int index;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
