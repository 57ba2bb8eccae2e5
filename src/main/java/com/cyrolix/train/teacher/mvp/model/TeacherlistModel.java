/*
 * Describes one teacher in a list: id, name, head photo, workplace, phone number and class name,
 * all kept as strings. The setters store values exactly as given with no validation, so each field
 * stays null until it is set.
 */
package com.cyrolix.train.teacher.mvp.model;

public class TeacherlistModel {
/// <summary>
    /// 老师Id
    /// </summary>
    private String TeacherId;

    /// <summary>
    /// 老师姓名
    /// </summary>
    private String TeacherName;

    /// <summary>
    /// 头像
    /// </summary>
    private String HeadPhoto;

    /// <summary>
    /// 工作单位
    /// </summary>
    private String Workplace;

    /// <summary>
    /// 电话
    /// </summary>
    private String PhoneNumber;

    /// <summary>
    /// 班级名称
    /// </summary>
    private String ClassName;

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }

    public String getWorkplace() {
        return Workplace;
    }

    public void setWorkplace(String workplace) {
        Workplace = workplace;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    /**
     * Because the phone number is a String, leading zeros and symbols such as a plus sign are kept
     * as they are.
     */
    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
