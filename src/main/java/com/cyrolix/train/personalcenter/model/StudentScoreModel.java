/*
 * Holds a student's score summary: total score, current and next level, the gap between them, a
 * progress value and a list of ScoreRecordModel entries. Each accessor only stores or returns its
 * field.
 */
package com.cyrolix.train.personalcenter.model;

import java.util.List;

public class StudentScoreModel {
    private int TotalScore;
    private int Level;// 等级
    private int NextLevel;// 下一等级
    private int ScoreGap;// 分数差距
    /**
     * The only double field, so it can carry a fractional progress value; nothing here bounds its
     * range.
     */
    private double ScoreProgress;
    /**
     * Stored as the given List reference, so any List implementation or null is accepted.
     */
    private List<ScoreRecordModel> ScoreRecordList;

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getNextLevel() {
        return NextLevel;
    }

    public void setNextLevel(int nextLevel) {
        NextLevel = nextLevel;
    }

    public int getScoreGap() {
        return ScoreGap;
    }

    public void setScoreGap(int scoreGap) {
        ScoreGap = scoreGap;
    }

    public double getScoreProgress() {
        return ScoreProgress;
    }

    public void setScoreProgress(double scoreProgress) {
        ScoreProgress = scoreProgress;
    }

    public List<ScoreRecordModel> getScoreRecordList() {
        return ScoreRecordList;
    }

    public void setScoreRecordList(List<ScoreRecordModel> scoreRecordList) {
        ScoreRecordList = scoreRecordList;
    }
}
