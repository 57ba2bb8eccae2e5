/*
 * Enumerates three event kinds, each tagged with an int code from 0 to 2 held in a private field.
 */
package com.cyrolix.train.teacher.mvp.model;

public enum  E_Tea_Eventbus_Type {

    添加学员成功(0),
    编辑学员成功(1),
    获取微信code(2);

    private int type;

    E_Tea_Eventbus_Type(int type) {
        this.type = type;
    }
}
