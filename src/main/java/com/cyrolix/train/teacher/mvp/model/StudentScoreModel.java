/*
 * Pairs a student, held as a ContactModel from the contacts package, with a score, a rank and an
 * isTop flag. It has plain accessors only: the rank is stored, not computed from the score, and
 * the class is not Parcelable.
 */
package com.cyrolix.train.teacher.mvp.model;

import com.cyrolix.train.contacts.model.ContactModel;

public class StudentScoreModel {

    private boolean isTop;
    private int Score;
    private int Rank;
    private ContactModel Student;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    public ContactModel getStudent() {
        return Student;
    }

    public void setStudent(ContactModel student) {
        this.Student = student;
    }
}
