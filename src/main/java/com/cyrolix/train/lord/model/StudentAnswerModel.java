/*
 * One student's answer to one question sits here: ids for the record, paper, student, course
 * table, question, chosen answer and term, plus the answer text, an integer paper type and an
 * integer score. There are no checks, and each accessor stores or returns its field directly.
 */
package com.cyrolix.train.lord.model;

public class StudentAnswerModel {

	private String Id;
	private String PaperId;
	private String StudentId;
	private String CourseTableId;
	private String QuestionId;
	/**
	 * Answer holds text while AnswerId holds an id beside it; setting one leaves the other
	 * unchanged.
	 */
	private String Answer;
	private String AnswerId;
	private String TermId;
	private int PaperType;
	private int Score;
	
	public String getPaperId() {
		return PaperId;
	}
	public void setPaperId(String paperId) {
		PaperId = paperId;
	}
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		StudentId = studentId;
	}
	public String getCourseTableId() {
		return CourseTableId;
	}
	public void setCourseTableId(String courseTableId) {
		CourseTableId = courseTableId;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getAnswerId() {
		return AnswerId;
	}
	public void setAnswerId(String answerId) {
		AnswerId = answerId;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getTermId() {
		return TermId;
	}
	public void setTermId(String termId) {
		TermId = termId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public int getPaperType() {
		return PaperType;
	}
	public void setPaperType(int paperType) {
		PaperType = paperType;
	}	
}
