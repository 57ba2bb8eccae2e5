/*
 * Holds one score record: the time as a String, and the score and a score item as ints, each
 * stored and returned unchanged. StudentScoreModel keeps a list of these.
 */
package com.cyrolix.train.personalcenter.model;

public class ScoreRecordModel {
    private String RecordTime;
    private int Score;
    private int ScoreItem;

    public int getScoreItem() {
        return ScoreItem;
    }

    public void setScoreItem(int scoreItem) {
        ScoreItem = scoreItem;
    }

    public String getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(String recordTime) {
        RecordTime = recordTime;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }
}
