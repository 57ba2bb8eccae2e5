/*
 * Carries one photo record as public, mutable fields with no accessors or checks, and is
 * Serializable so an instance is written and read as a whole.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;

public class MyPhotoModel implements Serializable {

	/**
	 * Fixed so serialized forms stay readable after field edits; changing it makes older streams
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 8758647012098541625L;
	public String id;
	public String photoName;
	public String resId;
	public String thumbnail;
	public String photoPath;
	public String addDate;
	public boolean addDateSpecified;
	public String adderId;
	public String des;
	public int isManage;
	public boolean isManageSpecified;
	public int isFavorite;
	public boolean isFavoriteSpecified;
	public int type;
	public int isFileType;
	public boolean isBookCover;

	public boolean isFormEdit;
	public int score;
	public String dynamicId;// 动态ID
}
