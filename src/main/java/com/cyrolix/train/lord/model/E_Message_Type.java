package com.cyrolix.train.lord.model;

/**
 * 消息类型
 */
public enum E_Message_Type {
	/* 期次评价 */
	期次评价(0),

	/* 课程评价 */
	课程评价(1),

	/* 通知公告 */
	通知公告(2),

	/* 跟岗评价 */
	跟岗评价(3),

	/* 返岗评价 */
	返岗评价(4);

	/**
	 * The numbers follow declaration order, so each constant's ordinal() equals its type.
	 */
	private int type;

	private E_Message_Type(int type) {
		this.type = type;
	}

}
