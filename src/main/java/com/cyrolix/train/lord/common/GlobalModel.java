/*
 * Holds data shared across screens in one process-wide instance: the class list, the topic type
 * list, the selected topic type id and one DicModel. The getters and setters only store and return
 * references, with no copying or checks. Every field is null until its setter is called.
 */
package com.cyrolix.train.lord.common;

import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.DicModel;

import java.util.ArrayList;

public class GlobalModel {
    private static GlobalModel globalModel;

    private ArrayList<ClassModel> classModels;
    private ArrayList<DicModel> topicTypeModels;
    private String selTopicTypeId;
    private DicModel dicModel;

    /**
     * The instance is created lazily on the first call, inside a lock on the class, so concurrent
     * first calls still get a single instance. The getters and setters themselves take no lock.
     */
    public static GlobalModel getInstance() {
        synchronized (GlobalModel.class) {
            if (globalModel == null) {
                globalModel = new GlobalModel();
            }
        }
        return globalModel;
    }

    public ArrayList<ClassModel> getClassModels() {
        return classModels;
    }

    public void setClassModels(ArrayList<ClassModel> classModels) {
        this.classModels = classModels;
    }

    public ArrayList<DicModel> getTopicTypeModels() {
        return topicTypeModels;
    }

    public void setTopicTypeModels(ArrayList<DicModel> topicTypeModels) {
        this.topicTypeModels = topicTypeModels;
    }

    public String getSelTopicTypeId() {
        return selTopicTypeId;
    }

    public void setSelTopicTypeId(String selTopicTypeId) {
        this.selTopicTypeId = selTopicTypeId;
    }

    public DicModel getDicModel() {
        return dicModel;
    }

    public void setDicModel(DicModel dicModel) {
        this.dicModel = dicModel;
    }
}
