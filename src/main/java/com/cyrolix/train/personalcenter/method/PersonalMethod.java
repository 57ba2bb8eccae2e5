/*
 * Builds request URLs for the personal-center, job, topic and student endpoints of the training
 * service. Each method joins a base address, a fixed endpoint path and, where needed, a query
 * string whose text values go through Uri.encode. Two bases are used: API_URL, read once when the
 * class loads, serves the /api/... paths, and getJavaApiUrl serves the /jStudent/... paths by
 * reading the configured address again on every call and adding a "java." host prefix. The methods
 * only return strings; callers make the requests themselves.
 */
package com.cyrolix.train.personalcenter.method;

import android.net.Uri;
import android.text.TextUtils;

import com.cyrolix.train.common.base.LocalRescources;

public class PersonalMethod {
    /**
     * Captured once when the class is initialized, so a later change to the configured address
     * does not reach the /api/... methods, while getJavaApiUrl sees it.
     */
    private static final String API_URL = LocalRescources.getInstance().getApiUrl();

    private static String getJavaApiUrl() {
        String url = LocalRescources.getInstance().getApiUrl();
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException();
        }
        if (url.contains("http://")) {
            return "http://java." + url.replace("http://", "");
        } else if (url.contains("https://")) {
            return "https://java." + url.replace("https://", "");
        }
        // An address with neither scheme gives an empty base, so the callers return just the path,
        // such as "/jStudent/getStudentNation".
        return "";
    }

    /**
     * 地址列表
     * @param studentId
     * @return
     */
    public static String getContact(String studentId) {
        // Uri.encode percent-encodes anything outside the unreserved set, so a value holding "&"
        // or "=" cannot add or split query parameters; a space becomes "%20".
        return String.format(API_URL + "/api/Addresslist/GetContact?studentId=%s", Uri.encode(studentId));
    }

    /**
     * 修改头像
     * @param studentId
     * @param headPhoto
     * @return
     */
    public static String pdateHeadPhoto(String studentId, String headPhoto) {
        // Both the student id and the photo value are encoded, so a photo path with slashes or
        // spaces arrives as one query value.
        return String.format(API_URL + "/api/Personal/UpdateHeadPhoto?studentId=%s&headPhoto=%s", Uri.encode(studentId), Uri.encode(headPhoto));
    }

    /**
     * 修改手机号码
     * @param studentId
     * @param phoneNumber
     * @return
     */
    public static String updatePhoneNumber(String studentId, String phoneNumber) {
        return String.format(API_URL + "/api/Personal/UpdatePhoneNumber?studentId=%s&phoneNumber=%s", Uri.encode(studentId), Uri.encode(phoneNumber));
    }

    /**
     *  修改工作单位
     * @param studentId
     * @param workplace
     * @return
     */
    public static String updateWorkplace(String studentId, String workplace) {
        return String.format(API_URL + "/api/Personal/UpdateWorkplace?studentId=%s&workplace=%s", Uri.encode(studentId), Uri.encode(workplace));
    }

    /**
     * 根据地址Id修改地址
     * @param studentId
     * @param provinceId
     * @param cityId
     * @param countyId
     * @return
     */
    public static String updateArea(String studentId, String provinceId, String cityId, String countyId) {
        // The four ids go out as separate query parameters in the order student, province, city,
        // county.
        return String.format(API_URL + "/api/Personal/UpdateArea?studentId=%s&provinceId=%s&cityId=%s&countyId=%s",
                Uri.encode(studentId), Uri.encode(provinceId), Uri.encode(cityId), Uri.encode(countyId));
    }

    /**
     * 添加意见反馈
     * @param studentId
     * @return
     */
    public static String addSuggest(String studentId) {
        return String.format(API_URL + "/api/Personal/AddSuggest?studentId=%s", Uri.encode(studentId));
    }

    /**
     * 修改身份
     * @param studentId
     * @param duty
     * @param otherDuty
     * @return
     */
    public static String PostUpdateStudentDuty(String studentId, String duty, String otherDuty) {
        return String.format(API_URL + "/api/Personal/UpdateStudentDuty?studentId=%s&duty=%s&otherDuty=%s", Uri.encode(studentId), Uri.encode(duty), Uri.encode(otherDuty));
    }

    /**
     * 我的 统计信息
     * @param termId
     * @param studentId
     * @return
     */
    public static String getMyStatistics(String termId, String studentId) {
        return String.format(API_URL + "/api/Personal/GetMyStatistics?termId=%s&studentId=%s", Uri.encode(termId), Uri.encode(studentId));
    }

    /**
     * 返回所有的任务
     * @param orginazerId
     * @param termid
     * @param studentId
     * @return
     */
    public static String getTrainJobList(String orginazerId, String termid, String studentId) {
        // This three-argument form targets /api/Job on API_URL, while the two-argument
        // getTrainJobList further down targets /jStudent on the java host; the parameter count
        // decides which one is called.
        return String.format(API_URL + "/api/Job/GetTrainJobList?orginazerId=%s&termId=%s&studentId=%s", Uri.encode(orginazerId), Uri.encode(termid), Uri.encode(studentId));
    }

    /**
     * 添加培训任务
     * @return
     */
    public static String addTrainJob() {
        // Returns the bare endpoint with no query string.
        return API_URL + "/api/Job/AddTrainJob";
    }

    /**
     * 根据任务Ｉｄ返回该任务下的附件
     * @param trainJobId
     * @return
     */
    public static String getTrainJobFileList(String trainJobId) {
        return String.format(API_URL + "/api/Job/GetTrainJobFileList?trainJobId=%s", Uri.encode(trainJobId));
    }

    /**
     * 回单
     * @return
     */
    public static String addReturnJob() {
        // Bare endpoint with no query string, like addTrainJob.
        return API_URL + "/api/Job/AddReturnJob";
    }

    /**
     * 回单附件
     * @param returnJobId
     * @return
     */
    public static String getReturnJobFileList(String returnJobId) {
        return String.format(API_URL + "/api/Job/GetReturnJobFileList?returnJobId=%s", Uri.encode(returnJobId));
    }

    /**
     * 根据机构Id返回其下所有的话题
     * @param orginazerId
     * @return
     */
    public static String getTopicTypeList(String orginazerId) {
        return String.format(API_URL + "/api/Topic/GetTopicTypeList?orginazerId=%s", Uri.encode(orginazerId));
    }

    /**
     * 我的课程详情
     * @param organizerId
     * @param termId
     * @param studentId
     * @return
     */
    public static String getStudentScoreDetail(String organizerId, String termId, String studentId) {
        return String.format(API_URL + "/api/Personal/GetStudentScoreDetail?organizerId=%s&termId=%s&studentId=%s", Uri.encode(organizerId), Uri.encode(termId), Uri.encode(studentId));
    }

    /**
     * 培训任务
     * @param termId
     * @param studentId
     * @return
     */
    public static String getTrainJobList(String termId, String studentId) {
        // Used for the job-type list the adapter shows; it throws when the configured address is
        // empty, because getJavaApiUrl is called first.
        return String.format(getJavaApiUrl() + "/jStudent/selectStudentTrainJobList?termId=%s&studentId=%s", Uri.encode(termId), Uri.encode(studentId));
    }

    /**
     * 根据Id返回内部详情
     * @param termId
     * @param jobTypeId
     * @param studentId
     * @return
     */
    public static String getSelectIdTrainJobDetails(String termId, String jobTypeId, String studentId) {
        return String.format(getJavaApiUrl() + "/jStudent/selectIdTrainJobDetails?termId=%s&jobTypeId=%s&studentId=%s", Uri.encode(termId), Uri.encode(jobTypeId), Uri.encode(studentId));
    }

    /**
     * 查看回单
     * @param termId
     * @param studentId
     * @return
     */
    public static String selectReturnJobDetails(String termId, String studentId) {
        return String.format(getJavaApiUrl() + "/jStudent/selectReturnJobDetails?termId=%s&studentId=%s", Uri.encode(termId), Uri.encode(studentId));
    }

    /**
     * 添加培训任务
     * @return
     */
    public static String insertStudentTrainJob() {
        return getJavaApiUrl() + "/jStudent/insertStudentTrainJob";
    }

    /**
     * 更新培训任务
     * @return
     */
    public static String updateStudentJobId() {
        return getJavaApiUrl() + "/jStudent/updateStudentJobId";
    }


    /**
     * 删除培训作业
     * @param isScore
     * @param distinguish
     * @param id
     * @return
     */
    public static String deleteStudentJobId(String isScore, String distinguish, String id) {
        // All three values are passed as strings and encoded, so they reach the server exactly as
        // the caller supplies them.
        return String.format(getJavaApiUrl() + "/jStudent/deleteStudentJobId?isScore=%s&distinguish=%s&id=%s", Uri.encode(isScore), Uri.encode(distinguish), Uri.encode(id));
    }

    /**
     * 根据id获取对应的人员信息
     * @param id
     * @return
     */
    public static String getStudentDetails(String id) {
        return String.format(getJavaApiUrl() + "/jStudent/getStudentDetails?id=%s", Uri.encode(id));
    }

    /**
     * 修改个人信息
     * @param id
     * @param natureOfUnit
     * @param nation
     * @param eMail
     * @param education
     * @param graduateInstitutions
     * @param theTitle
     * @param ofSchoolAge
     * @param tenurePeriod
     * @param studentDuty
     * @param subjectName
     * @return
     */
    public static String updateStudentMessage(String id, int natureOfUnit, String nation, String eMail, int education, String graduateInstitutions, String theTitle, String ofSchoolAge, int tenurePeriod, int studentDuty, int subjectName) {
        // Eleven arguments fill the eleven %s slots in order; the int fields are formatted as
        // decimal digits and need no encoding (natureOfUnit 3 gives "natureOfUnit=3"), while every
        // text field is encoded.
        return String.format(getJavaApiUrl() + "/jStudent/updateStudentMessage?id=%s&natureOfUnit=%s&nation=%s&eMail=%s&education=%s&graduateInstitutions=%s&theTitle=%s&ofSchoolAge=%s&tenurePeriod=%s&studentDuty=%s&subjectName=%s", Uri.encode(id), natureOfUnit, Uri.encode(nation), Uri.encode(eMail), education, Uri.encode(graduateInstitutions), Uri.encode(theTitle), Uri.encode(ofSchoolAge), tenurePeriod, studentDuty, subjectName);
    }

    /**
     * 民族
     * @return
     */
    public static String getStudentNation() {
        // Fixed endpoint with no parameters, built on the java host.
        return getJavaApiUrl() + "/jStudent/getStudentNation";
    }

    /**
     * 删除回单
     * @param id
     * @return
     */
    public static String deleteReturnJob(String id) {
        return String.format(getJavaApiUrl() + "/jStudent/deleteReturnJob?id=%s", Uri.encode(id));
    }

    /**
     * 修改回单
     * @return
     */
    public static String updateReturnJob() {
        // Bare endpoint with no query string, built on the java host.
        return getJavaApiUrl() + "/jStudent/updateReturnJob";
    }

}
