/*
 * Holds the data for adding or updating a blog: title, type, term, template, cover and music path,
 * the student it belongs to, and its list of sections. Field names are spelled like the keys in
 * the comment above Id. Every id is held as a String, even where that comment lists int. Each
 * getter and setter only reads or writes its own field, with no checks.
 */
package com.cyrolix.train.studentBlog.model;

import java.io.Serializable;
import java.util.List;

public class AddBlogModel implements Serializable{
    /***
     * Id	int	课堂博客Id
     Title	string	博客题目
     TypeId	int	博客类别
     TermId	int	学期Id
     TemplateId	int	模板Id
     CoverImg	string	封面  相对路径
     MusicPath	string	背景音乐地址 相对路径
     ****/
    private String Id;
    private String Title;
    private String TypeId;
    private String TemplateId;
    private String CoverImg;
    /**
     * Not among the keys listed above, but set and read like the others.
     */
    private String StudentId;//学生id
    private String TermId;
    private String MusicPath;
    /**
     * setSections stores the list it is given, not a copy. The field stays null until setSections
     * is called.
     */
    private List<SectionModel> Sections;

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

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String stuentId) {
        StudentId = stuentId;
    }

    public String getTermId() {
        return TermId;
    }

    public void setTermId(String termId) {
        TermId = termId;
    }

    public String getMusicPath() {
        return MusicPath;
    }

    public void setMusicPath(String musicPath) {
        MusicPath = musicPath;
    }

    public List<SectionModel> getSections() {
        return Sections;
    }

    public void setSections(List<SectionModel> sections) {
        Sections = sections;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }
}
