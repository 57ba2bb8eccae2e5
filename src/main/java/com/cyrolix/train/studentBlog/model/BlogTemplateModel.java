/*
 * Describes one blog template: its name, style name, cover and preview images, background music
 * path and sort number. Unlike the other models here, it does not implement Serializable.
 */
package com.cyrolix.train.studentBlog.model;

/**
 * 博客模板信息
 */
public class BlogTemplateModel {
    /***
     * Id	int	模板Id
     TemplateName	string	模板名称
     CoverImg	string	封面 相对路径
     MusicPath	string	背景音乐 相对路径
     OrderNum	int	排序号
     TemplateStyleName	string	模板风格名称
     Thumbnail	string	模板预览图 相对路径
     ****/
    private String Id;
    private String TemplateName;
    private String MusicPath;
    /**
     * The sort number from the key list. Nothing in this class orders templates by it.
     */
    private int OrderNum;
    private String CoverImg;
    /**
     * The preview image path, separate from CoverImg. The key list marks both as relative paths.
     */
    private String Thumbnail;
    private String TemplateStyleName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName;
    }

    public String getMusicPath() {
        return MusicPath;
    }

    public void setMusicPath(String musicPath) {
        MusicPath = musicPath;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getTemplateStyleName() {
        return TemplateStyleName;
    }

    public void setTemplateStyleName(String templateStyleName) {
        TemplateStyleName = templateStyleName;
    }
}
