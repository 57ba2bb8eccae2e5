/*
 * Describes an album as shown in a listing: ids, name, cover and link strings, int counts for
 * photos, praise, comments and collections, and three boolean flags, each set and read separately.
 */
package com.cyrolix.train.lord.model;

public class DynamicAlbumModel {
	
	private String AlbumId;//String	相册Id
	private String AlbumName;// String	相册名称
	private String CoverImg;// String	封面图片
	/**
	 * The counts are independent ints. setIsPraised and setIsCollected do not touch PraiseNum or
	 * CollectCount, so a caller toggling a flag has to adjust the matching count itself; for
	 * example, setting IsPraised to true while PraiseNum is 4 leaves it at 4.
	 */
	private int PhotoNum;// Int32	图片数量
	private String LinkUrl;// String	相册链接地址
	private int PraiseNum;// Int32	点赞数量
	private int CommentNum;// Int32	留言数量
	private boolean IsPraised;// Boolean	是否点赞
	private boolean IsSelf;// Boolean	是否是自己的相册
	private boolean IsCollected;// Boolean	是否收藏
	private int CollectCount;// Int32	相册收藏数量
	private String TemplateId;// String	样式Id
	private String AdderId;// String	相册添加人
	/**
	 * AddDate is an unparsed String, like the other time fields in these models.
	 */
	private String AddDate;// String	添加时间
	
	public DynamicAlbumModel() {
	}

	public void setAlbumId(String albumId) {
		this.AlbumId = albumId;
	}

	public String getAlbumId() {
		return this.AlbumId;
	}

	public void setAlbumName(String albumName) {
		this.AlbumName = albumName;
	}

	public String getAlbumName() {
		return this.AlbumName;
	}

	public void setCoverImg(String coverImg) {
		this.CoverImg = coverImg;
	}

	public String getCoverImg() {
		return this.CoverImg;
	}

	public void setPhotoNum(int photoNum) {
		this.PhotoNum = photoNum;
	}

	public int getPhotoNum() {
		return this.PhotoNum;
	}

	public void setLinkUrl(String linkUrl) {
		this.LinkUrl = linkUrl;
	}

	public String getLinkUrl() {
		return this.LinkUrl;
	}

	public void setPraiseNum(int praiseNum) {
		this.PraiseNum = praiseNum;
	}

	public int getPraiseNum() {
		return this.PraiseNum;
	}

	public void setCommentNum(int commentNum) {
		this.CommentNum = commentNum;
	}

	public int getCommentNum() {
		return this.CommentNum;
	}

	public void setIsPraised(boolean isPraised) {
		this.IsPraised = isPraised;
	}

	/**
	 * Boolean getters here use the get prefix (getIsPraised, getIsSelf, getIsCollected) rather
	 * than is.
	 */
	public boolean getIsPraised() {
		return this.IsPraised;
	}

	public void setTemplateId(String templateId) {
		this.TemplateId = templateId;
	}

	public String getTemplateId() {
		return this.TemplateId;
	}

	public void setAdderId(String adderId) {
		this.AdderId = adderId;
	}

	public String getAdderId() {
		return this.AdderId;
	}

	public void setAddDate(String addDate) {
		this.AddDate = addDate;
	}

	public String getAddDate() {
		return this.AddDate;
	}

	public void setIsSelf(boolean isSelf) {
		this.IsSelf = isSelf;
	}

	public boolean getIsSelf() {
		return this.IsSelf;
	}

	public void setIsCollected(boolean isCollected) {
		this.IsCollected = isCollected;
	}

	public boolean getIsCollected() {
		return this.IsCollected;
	}

	public void setCollectCount(int collectCount) {
		this.CollectCount = collectCount;
	}

	public int getCollectCount() {
		return this.CollectCount;
	}
	
}
