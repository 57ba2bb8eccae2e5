/*
 * Orders PhoneImageModel items by shoot date, newest first. As a raw Comparator, it throws
 * ClassCastException for any other type.
 */
package com.cyrolix.train.common.base;

import com.cyrolix.train.multimedia.model.PhoneImageModel;

import java.util.Comparator;

/**
 * @description：按拍摄日期倒序排列
 */

public class SortClass implements Comparator{

    @Override
    public int compare(Object lhs, Object rhs) {
        //向下排列
        PhoneImageModel first=(PhoneImageModel)lhs;
        PhoneImageModel second=(PhoneImageModel)rhs;
        // Comparing second to first reverses the natural order: when lhs was shot later, the
        // result is negative and lhs sorts first.
        return second.getShootDate().compareTo(first.getShootDate());
    }
}
