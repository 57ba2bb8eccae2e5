/*
 * Holds one blog's detail data: title, cover path, the template now in use, and the viewer's state
 * toward it. That state covers read, praise, comment and collect counts, the praise and collect
 * flags, whether the viewer is the author, and the page URL. Fields are spelled like the listed
 * keys. The boolean getters follow the isIsX pattern, such as isIsPraised.
 */
package com.cyrolix.train.studentBlog.model;

import java.io.Serializable;

/***博客详情信息类**/
public class BlogDetailModel implements Serializable{
    /***
     *    Id	int	课堂博客Id
     Title	string	博客题目
     CoverImg	string	封面 相对路径
     ViewNum	int	阅读数量
     IsPraised	bool	是否点赞
     PraiseNum	int	点赞数量
     CollectCount	int	收藏计数
     CommentNum	int	评论数
     BlogUrl	string	博客Url
     IsSelf	bool	是否为发现者本人
     IsCollected	bool	是否收藏
     TemplateId	int	当前面板编号
     */
    private String Id;
    private String Title;
    private String CoverImg;
    /**
     * Kept as a String, though the key list gives TemplateId as int.
     */
    private String TemplateId;
    /**
     * The int counts default to 0 until set. The booleans default to false, so an unset IsPraised
     * reads as not praised.
     */
    private int ViewNum;
    private boolean IsPraised;
    private int PraiseNum;
    private int CommentNum;
    /**
     * Stored as given, with no check or encoding.
     */
    private String BlogUrl;
    private boolean IsSelf;
    private boolean IsCollected;
    private int CollectCount;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public int getViewNum() {
        return ViewNum;
    }

    public void setViewNum(int viewNum) {
        ViewNum = viewNum;
    }

    public boolean isIsPraised() {
        return IsPraised;
    }

    public void setIsPraised(boolean isPraised) {
        IsPraised = isPraised;
    }

    public int getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        PraiseNum = praiseNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public String getBlogUrl() {
        return BlogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        BlogUrl = blogUrl;
    }

    public boolean isIsSelf() {
        return IsSelf;
    }

    public void setIsSelf(boolean isSelf) {
        IsSelf = isSelf;
    }

    public boolean isIsCollected() {
        return IsCollected;
    }

    public void setIsCollected(boolean isCollected) {
        IsCollected = isCollected;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int collectCount) {
        CollectCount = collectCount;
    }
}
