/*
 * Static builders for the item lists of pop-up menus: a camera-or-album choice, an album-only
 * choice and a single delete item. Each call makes a new list, so a caller can change it without
 * affecting later calls.
 */
package com.cyrolix.train.common.base;

import com.cyrolix.train.common.model.MenuModel;

import java.util.ArrayList;

/**
 * @Title: MenuDal.java
 */

public class MenuDal {

    public static ArrayList<MenuModel> getAddBlog(){
        ArrayList<MenuModel>  menuModels=new ArrayList<>();

        menuModels.add(new MenuModel("拍照", 1, null));
        menuModels.add(new MenuModel("从手机相册选择", 0, null));

        return  menuModels;


    }


    public static ArrayList<MenuModel> getAddDynamic(){
        ArrayList<MenuModel>  menuModels=new ArrayList<>();

        menuModels.add(new MenuModel("从手机相册选择", 0, null));

        return  menuModels;


    }

    public static ArrayList<MenuModel> getDeleteItemLog(){
        ArrayList<MenuModel>  menuModels=new ArrayList<>();

        menuModels.add(new MenuModel("删除", 0, null));

        return  menuModels;
    }


}
