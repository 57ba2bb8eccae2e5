/*
 * Names two user kinds, each exposing an int code (0 or 1) through getType.
 */
package com.cyrolix.train.login.model;

public enum E_UserType {
    学员(0),
    教师(1)
    ;

    public int getType() {
        return type;
    }

    E_UserType(int type) {
        this.type = type;
    }

    private int type;
}
