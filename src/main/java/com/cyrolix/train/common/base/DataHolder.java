/*
 * A single enum instance hands a photo list from one place to another. getData returns the list
 * and clears it, so a second call returns null and hasData then reports false.
 */
package com.cyrolix.train.common.base;

import com.cyrolix.train.lord.model.MyPhotoModel;

import java.util.ArrayList;

public enum DataHolder {
    INSTANCE;
    private ArrayList<MyPhotoModel> mObjectList;
    public static boolean hasData() {
        return INSTANCE.mObjectList != null;
    }
    public static void setData(ArrayList<MyPhotoModel> pList) {
        INSTANCE.mObjectList = pList;
    }
    public static ArrayList<MyPhotoModel> getData() {
        ArrayList<MyPhotoModel> cacheList = INSTANCE.mObjectList;
        INSTANCE.mObjectList = null; // one-time use only
        return cacheList;
    }
}
