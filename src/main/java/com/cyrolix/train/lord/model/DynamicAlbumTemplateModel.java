/*
 * Describes one album template by id, name, cover image, use count and link, each a plain field
 * with a getter and setter and no checks.
 */
package com.cyrolix.train.lord.model;

public class DynamicAlbumTemplateModel {

	private String Id;// String	模板id
	private String TemplateName;// String	模板名称
	private String CoverImg;// String	封面图片
	/**
	 * UseTime is an int count that defaults to 0 and is stored as given; nothing here increments
	 * it.
	 */
	private int UseTime;// Int32	使用次数
	private String LinkUrl;// String	查看链接

	public DynamicAlbumTemplateModel() {
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getId() {
		return this.Id;
	}

	public void setTemplateName(String templateName) {
		this.TemplateName = templateName;
	}

	public String getTemplateName() {
		return this.TemplateName;
	}

	public void setCoverImg(String coverImg) {
		this.CoverImg = coverImg;
	}

	public String getCoverImg() {
		return this.CoverImg;
	}

	public void setUseTime(int useTime) {
		this.UseTime = useTime;
	}

	public int getUseTime() {
		return this.UseTime;
	}

	public void setLinkUrl(String linkUrl) {
		this.LinkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return this.LinkUrl;
	}
}
