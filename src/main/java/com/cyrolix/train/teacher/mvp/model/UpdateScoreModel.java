/*
 * Pairs a job id with a score for a score update. Both are plain accessors, and the score is an
 * int with no range check.
 */
package com.cyrolix.train.teacher.mvp.model;

public class UpdateScoreModel {
   private String JobId;
   private int Score;

    public String getJobId() {
        return JobId;
    }

    public void setJobId(String jobId) {
        JobId = jobId;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }
}
