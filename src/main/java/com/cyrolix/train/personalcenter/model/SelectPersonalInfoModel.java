package com.cyrolix.train.personalcenter.model;

/**
 * One choice of the personal-info picker (education, title, duty, nation, ...): its position in
 * the list, its text and whether it is the current value.
 */
public class SelectPersonalInfoModel {
    private int index;
    private String name;
    private boolean isSelect;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
