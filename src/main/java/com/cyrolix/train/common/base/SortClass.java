package com.cyrolix.train.common.base;

import com.cyrolix.train.multimedia.model.PhoneImageModel;

import java.util.Comparator;

/**
 * @description：按拍摄日期倒序排列
 */

public class SortClass implements Comparator{

    @Override
    public int compare(Object o, Object t1) {
        //向下排列
        PhoneImageModel gank1=(PhoneImageModel)o;
        PhoneImageModel gank2=(PhoneImageModel)t1;
        // Compares the second to the first, so later shoot dates sort first.
        return gank2.getShootDate().compareTo(gank1.getShootDate());
    }
}
