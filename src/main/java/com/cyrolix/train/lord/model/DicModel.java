package com.cyrolix.train.lord.model;

/**
 * A generic id / display-name entry (topic types, follow batches, provinces and cities, classes).
 * Parsed from the server lists and cached in the CityAndClassModel table, so the field names are
 * the JSON keys and the column names.
 */
public class DicModel {
	/**
	 * "Id": ID
	 * "DisplayName": 显示名称
	 * "Tag": 附加值（任意类型）
	 */
	private String Id;
	private String DisplayName;
	private Object Tag;
	/**
	 * Selection state of the pickers; not sent by the server, so it starts false.
	 */
	private boolean isSel = false;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public Object getTag() {
		return Tag;
	}

	public void setTag(Object tag) {
		Tag = tag;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
}
