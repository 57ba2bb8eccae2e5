package com.cyrolix.train.lord.model;

/**
 * 调查问卷类型
 */
public enum E_Paper_Type {

	/* 整体评价 */
	整体评价(0),

	/* 课程评价 */
	课程评价(1),

	/* 跟岗评价 */
	跟岗评价(2),

	/* 返岗问卷 */
	返岗问卷(3),

	/* 查看评价 */
	查看评价(4);

	/**
	 * The numbers follow declaration order. Note that 跟岗评价 is 2 here but 3 in E_Message_Type.
	 */
	private int type;

	private E_Paper_Type(int type) {
		this.type = type;
	}

}
