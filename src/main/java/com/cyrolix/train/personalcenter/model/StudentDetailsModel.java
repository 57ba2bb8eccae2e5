/*
 * Holds a student's personal details in two groups of fields, nine ints and thirteen Strings, each
 * with a plain getter and setter. Nothing is validated or converted: values go in and come out as
 * given, so format rules for ids, phone numbers or email are not checked here.
 */
package com.cyrolix.train.personalcenter.model;

/**
 * <p>
 * 个人信息详细信息
 * </p>
 */
public class StudentDetailsModel {
    /**
     * Ints default to zero, so a field never set cannot be told apart from one set to zero.
     */
    private int age, education, natureofunit, ofschoolage, sex, studentduty, subjectname, tenureperiod, thetitle;
    /**
     * Strings default to null until set. idcard and phonenumber are Strings, so no numeric parsing
     * happens and leading zeros are kept.
     */
    private String cityid, countyid, email, graduateinstitutions, id, idcard, nation, otherduty, phonenumber, provinceid, studentname, studentno, workplace;

    /**
     * age is a plain int with no range check; negative values are stored as given.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCountyid(String countyid) {
        this.countyid = countyid;
    }

    public String getCountyid() {
        return countyid;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getEducation() {
        return education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setGraduateinstitutions(String graduateinstitutions) {
        this.graduateinstitutions = graduateinstitutions;
    }

    public String getGraduateinstitutions() {
        return graduateinstitutions;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard() {
        return idcard;
    }

    /**
     * nation is a String, unlike education or natureofunit, so it is set from text rather than an
     * int.
     */
    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNation() {
        return nation;
    }

    public void setNatureofunit(int natureofunit) {
        this.natureofunit = natureofunit;
    }

    public int getNatureofunit() {
        return natureofunit;
    }

    public void setOfschoolage(int ofschoolage) {
        this.ofschoolage = ofschoolage;
    }

    public int getOfschoolage() {
        return ofschoolage;
    }

    /**
     * otherduty is a String alongside the int studentduty; the two are stored independently and
     * nothing keeps them consistent.
     */
    public void setOtherduty(String otherduty) {
        this.otherduty = otherduty;
    }

    public String getOtherduty() {
        return otherduty;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setStudentduty(int studentduty) {
        this.studentduty = studentduty;
    }

    public int getStudentduty() {
        return studentduty;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentno(String studentno) {
        this.studentno = studentno;
    }

    public String getStudentno() {
        return studentno;
    }

    /**
     * subjectname holds an int despite its name, so callers pass a number here, not text.
     */
    public void setSubjectname(int subjectname) {
        this.subjectname = subjectname;
    }

    public int getSubjectname() {
        return subjectname;
    }

    public void setTenureperiod(int tenureperiod) {
        this.tenureperiod = tenureperiod;
    }

    public int getTenureperiod() {
        return tenureperiod;
    }

    public void setThetitle(int thetitle) {
        this.thetitle = thetitle;
    }

    public int getThetitle() {
        return thetitle;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getWorkplace() {
        return workplace;
    }
}
