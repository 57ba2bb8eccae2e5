/*
 * Holds one section of a blog: its type, text content, file path and thumbnail, order number and
 * added date, tied to a blog by BlogId. AddBlogModel carries a list of these.
 */
package com.cyrolix.train.studentBlog.model;

import java.io.Serializable;

public class SectionModel implements Serializable{
    /***
     * Id	int	课堂博客面板Id
     BlogId	int	博客
     SectionType	int	面板类别
     Content	string	内容
     FilePath	string	文件路径
     Thumbnail	string	缩略图
     OrderNum	int	排序号
     AddDate	string	添加日期
     **/

    private String Id;
    private String BlogId;
    /**
     * An int type code whose values are not defined in this class.
     */
    private int SectionType;
    private String Content;
    private String FilePath;
    private String Thumbnail;
    /**
     * The sort number from the key list. Nothing in this class orders sections by it.
     */
    private int OrderNum;
    /**
     * Held as a plain String. Nothing here parses or checks its format.
     */
    private String AddDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBlogId() {
        return BlogId;
    }

    public void setBlogId(String blogId) {
        BlogId = blogId;
    }

    public int getSectionType() {
        return SectionType;
    }

    public void setSectionType(int sectionType) {
        SectionType = sectionType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }
}
