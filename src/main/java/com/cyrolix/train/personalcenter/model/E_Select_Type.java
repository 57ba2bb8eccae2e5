package com.cyrolix.train.personalcenter.model;

/**
 * 选择的类型
 */
public enum E_Select_Type {
    学历(0), 民族(1), 单位性质(2), 职称(3), 任教学段(4), 任教学科(5), 职务(6);

    /**
     * Each constant passes its int to the constructor, giving codes 0 through 6 in declaration
     * order.
     */
    private int type;

    E_Select_Type(int type) {
        this.type = type;
    }
}
