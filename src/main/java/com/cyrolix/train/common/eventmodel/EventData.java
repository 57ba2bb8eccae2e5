/*
 * Pairs a string event tag with an optional payload of type T, so one message class can carry many
 * kinds of event. The constants name the events. The eventDate annotation lets lint limit the
 * constructor arguments to those constants, with no runtime check.
 */
package com.cyrolix.train.common.eventmodel;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventData<T> {
    public static final String TYPE_MIND_CHANGE_COVER = "TYPE_MIND_CHANGE_COVER";//微立刻修改相片
    public static final String TYPE_SPLASH_APP = "TYPE_SPLASH_APP";//闪屏跳转
    public static final String TYPE_CHANGE_DATE = "TYPE_CHANGE_DATE";//签到，日期改变
    public static final String TYPE_COURSE_CHECK_IN_SUCCESS = "TYPE_COURSE_CHECK_IN_SUCCESS";//签到成功
    public static final String TYPE_UPDATE_TEACHER_HEADER = "TYPE_UPDATE_TEACHER_HEADER";//更新老师头像
    public static final String TYPE_SEL_BLOG_TEMPLATE = "TYPE_SEL_BLOG_TEMPLATE";//更换模板成功
    public static final String TYPE_COURSE_FRAGMENT_REFRESH = "TYPE_COURSE_FRAGMENT_REFRESH";//刷新课程列表消息
    public static final String TYPE_COURSE_FRAGMENT_TITLE_REFRESH = "TYPE_COURSE_FRAGMENT_TITLE_REFRESH";//刷新课程消息数量

    public static final String TYPE_SEL_REROID = "TYPE_SEL_REROID";//更换模板
    public static final String TYPE_IGNORE_MESSAGE = "TYPE_IGNORE_MESSAGE";
    public static final String TYPE_TOPIC_LIST = "TYPE_TOPIC_LIST";
    public static final String TYPE_TOPIC_INFOR_DEL = "TYPE_TOPIC_INFOR_DEL";//移除课程消息标记
    public static final String TYPE_UPDATE_JOB_SCORE = "TYPE_UPDATE_JOB_SCORE";//通知响应组建名片评分数据

    /**
     * Source retention means only lint sees this list. Any new type constant must also be added
     * here, or lint flags constructor calls that use it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_CHANGE_DATE, TYPE_TOPIC_INFOR_DEL, TYPE_UPDATE_TEACHER_HEADER, TYPE_COURSE_CHECK_IN_SUCCESS, TYPE_SPLASH_APP, TYPE_MIND_CHANGE_COVER, TYPE_SEL_BLOG_TEMPLATE, TYPE_SEL_REROID,
            TYPE_TOPIC_LIST, TYPE_UPDATE_JOB_SCORE,
            TYPE_COURSE_FRAGMENT_REFRESH, TYPE_IGNORE_MESSAGE, TYPE_COURSE_FRAGMENT_TITLE_REFRESH})
    public @interface eventDate {
    }

    /**
     * The payload is null when the one-argument constructor is used, so readers of getT must allow
     * for null.
     */
    private T t;
    private String eventType;

    public EventData(@eventDate String eventType, T t) {
        this.eventType = eventType;
        this.t = t;
    }

    public EventData(@eventDate String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * This setter has no eventDate annotation, so any string is accepted here without a lint
     * warning.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
