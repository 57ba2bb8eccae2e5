/*
 * One question on a student's paper is described together with that student's answer state, and
 * StudentQuestionItemModel is nested for the question's options. A question carries its paper and
 * question ids, its content, an integer type, an order number, a flag for whether it was answered,
 * the answer text and time, and a list of option items. Each option has its own id, content, order
 * number and score. Every accessor stores or returns its value without checks or copying.
 */
package com.cyrolix.train.lord.model;

import java.util.List;

/** 
 * 学生问题
 */
public class StudentQuestionModel {
	private String PaperId;
	private String QuestionId;
	private String QuestionContent;
	private int QuestionType;
	private int OrderNum;
	/**
	 * IsAnswer is kept apart from Answer: setting the answer text does not update this flag, so
	 * the two disagree unless the caller sets both.
	 */
	private boolean IsAnswer;
	private String Answer;
	private String AnswerTime;
	/**
	 * The option list is held by reference and is null until setQuestionItems runs; null and an
	 * empty list are both stored as given.
	 */
	private List<StudentQuestionItemModel> QuestionItems;

	/**
	 * 获取试卷id
	 * 
	 * @return
	 */
	public String getPaperId() {
		return PaperId;
	}

	/**
	 * 设置试卷id
	 * 
	 * @param paperId
	 */
	public void setPaperId(String paperId) {
		PaperId = paperId;
	}

	/**
	 * 获取问题id
	 * 
	 * @return
	 */
	public String getQuestionId() {
		return QuestionId;
	}

	/**
	 * 设置问题id
	 * 
	 * @param questionId
	 */
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}

	/**
	 * 获取问题内容
	 * 
	 * @return
	 */
	public String getQuestionContent() {
		return QuestionContent;
	}

	/**
	 * 设置问题内容
	 * 
	 * @param questionContent
	 */
	public void setQuestionContent(String questionContent) {
		QuestionContent = questionContent;
	}

	/**
	 * 获取问题类型
	 * 
	 * @return
	 */
	public int getQuestionType() {
		return QuestionType;
	}

	/**
	 * 设置问题类型
	 * 
	 * @param questionType
	 */
	public void setQuestionType(int questionType) {
		QuestionType = questionType;
	}

	/**
	 * 获取排序
	 * 
	 * @return
	 */
	public int getOrderNum() {
		return OrderNum;
	}

	/**
	 * 设置排序
	 * 
	 * @param orderNum
	 */
	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

	/**
	 * 是否回答
	 * 
	 * @return
	 */
	public boolean isIsAnswer() {
		return IsAnswer;
	}

	/**
	 * 设置是否回答
	 * 
	 * @param isAnswer
	 */
	public void setIsAnswer(boolean isAnswer) {
		IsAnswer = isAnswer;
	}

	/**
	 * 获取回答
	 * 
	 * @return
	 */
	public String getAnswer() {
		return Answer;
	}

	/**
	 * 设置回答
	 * 
	 * @param answer
	 */
	public void setAnswer(String answer) {
		Answer = answer;
	}

	/**
	 * 获取回答时间
	 * 
	 * @return
	 */
	public String getAnswerTime() {
		return AnswerTime;
	}

	/**
	 * 设置回答时间
	 * 
	 * @param answerTime
	 */
	public void setAnswerTime(String answerTime) {
		AnswerTime = answerTime;
	}

	public List<StudentQuestionItemModel> getQuestionItems() {
		return QuestionItems;
	}

	public void setQuestionItems(List<StudentQuestionItemModel> questionItems) {
		QuestionItems = questionItems;
	}

	/** 
	 * 学生问题选项
	 */
	public static class StudentQuestionItemModel {
		/**
		 * Being a static nested class, an option is built without any enclosing
		 * StudentQuestionModel; its OrderNum and Score are its own fields, unrelated to the
		 * question's OrderNum.
		 */
		private String Id;
		private String ItemContent;
		private int OrderNum;
		private int Score;

		/**
		 * 获取id
		 * 
		 * @return
		 */
		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		/**
		 * 获取问题内容
		 * 
		 * @return
		 */
		public String getItemContent() {
			return ItemContent;
		}

		/**
		 * 设置试题内容
		 * 
		 * @param itemContent
		 */
		public void setItemContent(String itemContent) {
			ItemContent = itemContent;
		}

		/**
		 * 获取排序
		 * 
		 * @return
		 */
		public int getOrderNum() {
			return OrderNum;
		}

		/**
		 * 设置排序
		 * 
		 * @param orderNum
		 */
		public void setOrderNum(int orderNum) {
			OrderNum = orderNum;
		}

		/**
		 * 获取分数
		 * 
		 * @return
		 */
		public int getScore() {
			return Score;
		}

		/**
		 * 设置分数
		 * 
		 * @param score
		 */
		public void setScore(int score) {
			Score = score;
		}
	}
}
