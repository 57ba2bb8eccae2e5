/*
 * Two-method callback; ChildPersonalFragment stores one through setItemIndex.
 */
package com.cyrolix.train.personalcenter;

public interface ItemLocationLinstener {
    void isItemIndexOne();
    void itemIndexMore();
}
