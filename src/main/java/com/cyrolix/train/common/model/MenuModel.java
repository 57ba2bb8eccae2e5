/*
 * Serializable menu entry holding a name, an icon and either a target Activity class (with an
 * optional tag) or a colour. Each constructor sets only its own fields, so the others keep null or
 * 0.
 */
package com.cyrolix.train.common.model;

import java.io.Serializable;

public class MenuModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized entries readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 9076911577602533405L;
    public int MenuIcon;
    public String MenuName;
    public String MenuTag;
    public int mColor;
    public Class<?> MenuActivity;

    public MenuModel(String menuName, int menuIcon, Class<?> menuActivity) {
        super();
        this.MenuName = menuName;
        this.MenuIcon = menuIcon;
        this.MenuActivity = menuActivity;
    }

    public MenuModel(String menuName, int menuIcon, Class<?> menuActivity, String menuTag) {
        super();
        this.MenuName = menuName;
        this.MenuIcon = menuIcon;
        this.MenuActivity = menuActivity;
        this.MenuTag = menuTag;
    }

    /**
     * Entries built this way have a null MenuActivity, so code that opens the activity must check
     * for it first.
     */
    public MenuModel(String menuName, int menuIcon, int color) {
        super();
        this.MenuName = menuName;
        this.MenuIcon = menuIcon;
        this.mColor = color;
    }

}
