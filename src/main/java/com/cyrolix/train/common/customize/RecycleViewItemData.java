package com.cyrolix.train.common.customize;

/**
 * 多类型列表的一项：itemType 决定布局，t 为该项的数据（如日期字符串或数据模型）。
 * <p>
 * visibieOne / visibieTwo are two show/hide flags an adapter may keep per row (the blog editor's
 * insert rows: add button / choice panel); a new row shows the first and hides the second unless
 * the three-argument constructor says otherwise. isSel marks a selected row.
 */
public class RecycleViewItemData {

    private Object t;
    private int itemType;
    private boolean visibieOne = true;
    private boolean visibieTwo;
    private boolean isSel;

    public RecycleViewItemData(int itemType) {
        this.itemType = itemType;
    }

    public RecycleViewItemData(Object t, int itemType) {
        this.t = t;
        this.itemType = itemType;
    }

    public RecycleViewItemData(boolean visibieOne, boolean visibieTwo, int itemType) {
        this.visibieOne = visibieOne;
        this.visibieTwo = visibieTwo;
        this.itemType = itemType;
    }

    public Object getT() {
        return t;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isVisibieOne() {
        return visibieOne;
    }

    public void setVisibieOne(boolean visibieOne) {
        this.visibieOne = visibieOne;
    }

    public boolean isVisibieTwo() {
        return visibieTwo;
    }

    public void setVisibieTwo(boolean visibieTwo) {
        this.visibieTwo = visibieTwo;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
