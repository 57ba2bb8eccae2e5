/*
 * Carries three counts, an int flag about return jobs and a return job id, each set and read
 * directly with no checks.
 */
package com.cyrolix.train.personalcenter.model;

/**
 * 我的统计相关参数
 */
public class MyStatisticsModel {
    private int MyPublishCount;// 我的发布总数
    private int MyCollectCount;// 我的收藏总数
    private int MyJoinCount;// 我参加总数
    /**
     * Kept as an int rather than a boolean, so whoever reads it decides which values mean yes; it
     * is zero until set.
     */
    private int IsComplatedReturnJob;// 是否有未处理作业
    private String ReturnJobId;

    public void setMyPublishCount(int myPublishCount) {
        MyPublishCount = myPublishCount;
    }
    public int getMyPublishCount() {
        return MyPublishCount;
    }
    public void setMyCollectCount(int myCollectCount) {
        MyCollectCount = myCollectCount;
    }
    public int getMyCollectCount() {
        return MyCollectCount;
    }
    public void setMyJoinCount(int myJoinCount) {
        MyJoinCount = myJoinCount;
    }
    public int getMyJoinCount() {
        return MyJoinCount;
    }
    public void setIsComplatedReturnJob(int isComplatedReturnJob) {
        IsComplatedReturnJob = isComplatedReturnJob;
    }
    public int getIsComplatedReturnJob() {
        return IsComplatedReturnJob;
    }

    public String getReturnJobId() {
        return ReturnJobId;
    }

    public void setReturnJobId(String returnJobId) {
        this.ReturnJobId = returnJobId;
    }

}
