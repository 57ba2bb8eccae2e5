package com.cyrolix.train.common.model;

import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.model.SelectPersonalInfoModel;

import java.util.ArrayList;

/**
 * EventBus event between the student screens. type says what happened (e.g. 9 collect, 10 praise,
 * 12 blog deleted, 13 comment count, 18 reload); id is the object it concerns, num its new count,
 * goodOrCollect the new praised/collected state, models the picked photos, selectType and
 * personalInfoModel a choice made in the personal-info picker.
 */
public class EventBusModel {
    private int type;
    private String id;
    private int num;
    private boolean goodOrCollect;
    private String message;
    private ArrayList<PhoneImageModel> models;
    private int selectType;
    private SelectPersonalInfoModel personalInfoModel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isGoodOrCollect() {
        return goodOrCollect;
    }

    public void setGoodOrCollect(boolean goodOrCollect) {
        this.goodOrCollect = goodOrCollect;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<PhoneImageModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<PhoneImageModel> models) {
        this.models = models;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public SelectPersonalInfoModel getPersonalInfoModel() {
        return personalInfoModel;
    }

    public void setPersonalInfoModel(SelectPersonalInfoModel personalInfoModel) {
        this.personalInfoModel = personalInfoModel;
    }
}
