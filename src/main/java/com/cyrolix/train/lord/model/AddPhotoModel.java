/*
 * Describes one photo of an album by id, paths and an int position; it is Serializable so it can
 * travel inside AddDynamicAlbumModel's photo list.
 */
package com.cyrolix.train.lord.model;

import java.io.Serializable;

public class AddPhotoModel implements Serializable {

	private String Id;
	private String PhotoPath;
	private String Thumbnail;
	/**
	 * OrderNum defaults to 0 when never set, so several unset photos share the same position.
	 */
	private int OrderNum;

	public AddPhotoModel() {
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getId() {
		return this.Id;
	}

	public void setPhotoPath(String photoPath) {
		this.PhotoPath = photoPath;
	}

	public String getPhotoPath() {
		return this.PhotoPath;
	}

	public void setThumbnail(String thumbnail) {
		this.Thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return this.Thumbnail;
	}

	public void setOrderNum(int orderNum) {
		this.OrderNum = orderNum;
	}

	public int getOrderNum() {
		return this.OrderNum;
	}
}
