/*
 * Builds the request URLs for the teacher side of the app as plain strings and makes no network
 * calls itself. Most builders append a path and query to API_URL, which is fixed once when the
 * class loads. The /jTeacher and /NotToken builders instead call getJavaApiUrl on every call; it
 * re-reads the configured address and puts "java." in front of its host. Each query value goes
 * through Uri.encode before String.format fills it in, so a space, '&' or '=' in an argument
 * cannot split the query.
 */
package com.cyrolix.train.teacher.mvp.method;

import android.net.Uri;
import android.text.TextUtils;

import com.cyrolix.train.common.base.LocalRescources;

public final class TeacherMethod {

    /**
     * Read from LocalRescources once, during class initialisation, and given a trailing slash so
     * the paths below start without one. A later change to the configured address does not reach
     * these URLs, and an empty address yields just "/".
     */
    private static final String API_URL = LocalRescources.getInstance().getApiUrl() + "/";

    /**
     * Private so the class is used only through its static builders.
     */
    private TeacherMethod() {
    }

    /**
     * 在接口域名前加 "java." 前缀，得到 Java 服务地址
     * @return
     */
    private static String getJavaApiUrl() {
        String apiUrl = LocalRescources.getInstance().getApiUrl();
        // An empty or null address throws here. Every Java-service builder below therefore fails
        // at call time instead of returning a URL with no host.
        if (TextUtils.isEmpty(apiUrl)) {
            throw new NullPointerException();
        }
        String url = "";
        if (apiUrl.contains("http://")) {
            url = "http://java." + apiUrl.replace("http://", "");
        } else if (apiUrl.contains("https://")) {
            url = "https://java." + apiUrl.replace("https://", "");
        }
        // No trailing slash is added, which is why every Java-service path below starts with "/".
        return url;
    }
    /**
     * ------------------------  主页   -------------------------
     */
    public static String getClassListByTeacher(String teacherId) {
        // Uri.encode returns null for a null argument, and String.format prints that as "null". A
        // missing id therefore reaches the server as the text null rather than as an empty value.
        return String.format(API_URL + "api/HomePage/GetClassListByTeacher?teacherId=%s", Uri.encode(teacherId));
    }

    /**
     * @param classId 班级
     * @param date    日期
     */
    public static String getFollowAttendByDate(String classId, String date) {
        // The date string is encoded exactly as given; nothing here checks its format.
        return String.format(API_URL + "api/TeacherFollow/GetFollowAttendByDate?classId=%s&date=%s", Uri.encode(classId), Uri.encode(date));
    }

    public static String getFollowAttendListByDate(String classId, String date) {
        return String.format(API_URL + "api/TeacherFollow/GetFollowAttendListByDate?classId=%s&date=%s", Uri.encode(classId), Uri.encode(date));
    }

    public static String getFollowBatchDetail(String batchId, String studentId) {
        return String.format(API_URL + "api/TeacherFollow/GetFollowBatchDetail?batchId=%s&studentId=%s", Uri.encode(batchId), Uri.encode(studentId));
    }

    /**
     * @param classId 班级
     * @param date    日期
     */
    public static String getCourseAttendByDate(String classId, String date) {
        return String.format(API_URL + "api/TeacherCourseTable/GetCourseAttendByDate?classId=%s&date=%s", Uri.encode(classId), Uri.encode(date));
    }

    public static String getCourseAttendListByDate(String classId, String date) {
        return String.format(API_URL + "api/TeacherCourseTable/GetCourseAttendListByDate?classId=%s&date=%s", Uri.encode(classId), Uri.encode(date));
    }

    public static String getStuCourseAttendDetail(String termId, String studentId, String date) {
        // Three values are filled in the order termId, studentId, date, so the arguments must
        // follow the parameter list.
        return String.format(API_URL + "api/TeacherCourseTable/GetStuCourseAttendDetail?termId=%s&studentId=%s&date=%s", Uri.encode(termId), Uri.encode(studentId), Uri.encode(date));
    }

    /**
     * ------------------------ 作业 -------------------------
     */
    public static String getTrainJobStatistics(String organizerId, String classId) {
        return String.format(API_URL + "api/TeacherJob/GetTrainJobStatistics?organizerId=%s&classId=%s", Uri.encode(organizerId), Uri.encode(classId));
    }

    public static String getTrainJobComplateList(String organizerId, String classId) {
        return String.format(API_URL + "api/TeacherJob/GetTrainJobComplateList?organizerId=%s&classId=%s", Uri.encode(organizerId), Uri.encode(classId));
    }

    public static String getTrainJobList(String organizerId, String termId, String studentId) {
        return String.format(API_URL + "api/TeacherJob/GetTrainJobList?organizerId=%s&termId=%s&studentId=%s", Uri.encode(organizerId), Uri.encode(termId), Uri.encode(studentId));
    }

    /**
     * Takes no arguments, and the URL has no query string. This differs from postUpdateHeadPhoto,
     * which puts its values in the query.
     */
    public static String postUpdateTrainJobScore() {
        return API_URL + "api/TeacherJob/UpdateTrainJobScore";
    }

    /**
     * ------------------------  学霸页面  -------------------------
     */
    public static String getTopStudentList(String termId) {
        return String.format(API_URL + "api/HomePage/GetTopStudentList?termId=%s", Uri.encode(termId));
    }

    public static String getStudentRankList(String termId) {
        return String.format(API_URL + "api/HomePage/GetStudentRankList?termId=%s", Uri.encode(termId));
    }

    /**
     * ------------------------   通讯录 -------------------------
     */
    public static String getTeacherInfo(String teacherId) {
        return String.format(API_URL + "api/TeacherAddresslist/GetTeacherInfo?teacherId=%s", Uri.encode(teacherId));
    }

    public static String getProvinceCityList(String termId) {
        return String.format(API_URL + "api/Addresslist/GetProvinceCityList?termId=%s", Uri.encode(termId));
    }

    public static String getClassListByTerm(String termId) {
        return String.format(API_URL + "api/Addresslist/GetClassListByTerm?termId=%s", Uri.encode(termId));
    }

    public static String getContactList(String termId, String cityId, String classId, String searchKey, String pageIndex, String onePageCount) {
        // Paging values arrive as strings and are encoded like the filters, so pageIndex "1" with
        // onePageCount "20" ends the query with &pageIndex=1&onePageCount=20. An empty searchKey
        // still sends searchKey= with no value.
        return String.format(API_URL + "api/TeacherAddresslist/GetContactList?termId=%s&cityId=%s&classId=%s&searchKey=%s&pageIndex=%s&onePageCount=%s", Uri.encode(termId), Uri.encode(cityId), Uri.encode(classId), Uri.encode(searchKey), Uri.encode(pageIndex), Uri.encode(onePageCount));
    }

    public static String getTeacherList(String termId, String teacherId) {
        return String.format(API_URL + "api/TeacherAddresslist/GetTeacherList?termId=%s&teacherId=%s", Uri.encode(termId), Uri.encode(teacherId));
    }

    public static String postUpdateHeadPhoto(String teacherId, String headPhoto) {
        // headPhoto travels in the query string, so the whole value is encoded into the URL; for
        // example, a '/' in it becomes %2F.
        return String.format(API_URL + "api/TeacherAddresslist/UpdateHeadPhoto?teacherId=%s&headPhoto=%s", Uri.encode(teacherId), Uri.encode(headPhoto));
    }

    /**
     * ------------------------   课表页面 -------------------------
     */
    public static String getCourseListByClass(String classId) {
        return String.format(API_URL + "api/TeacherCourseTable/GetCourseListByClass?classId=%s", Uri.encode(classId));
    }

    public static String getTodayCourseList(String classId) {
        return String.format(API_URL + "api/TeacherCourseTable/GetTodayCourseList?classId=%s", Uri.encode(classId));
    }



    public static String getCourseTableDetail(String courseTableId, String isEnd) {
        // isEnd is passed as text and encoded like any other value; nothing here limits it to
        // particular values.
        return String.format(API_URL + "api/TeacherCourseTable/GetCourseTableDetail?courseTableId=%s&isEnd=%s", Uri.encode(courseTableId), Uri.encode(isEnd));
    }


    public static String postDeleteTrainJobId(String distinguish , String id){
        // Calls getJavaApiUrl, so this builder and those below throw NullPointerException when no
        // address is configured. They also use the current address rather than the one frozen in
        // API_URL.
        return String.format(getJavaApiUrl() + "/jTeacher/deleteTrainJobId?distinguish=%s&id=%s", Uri.encode(distinguish), Uri.encode(id));
    }

    public static String postUpdateSignIn(String courseTableId , String studentId){
        return String.format(getJavaApiUrl() + "/jTeacher/updateSignIn?courseTableId=%s&studentId=%s",Uri.encode(courseTableId), Uri.encode(studentId));
    }

    public static String selectStudentList(String teacherId , String classId){
        return String.format(getJavaApiUrl() + "/jTeacher/selectStudentList?teacherId=%s&classId=%s",Uri.encode(teacherId), Uri.encode(classId));
    }

    public static String deleteStudent(String termId , String classId ,String studentId){
        return String.format(getJavaApiUrl() + "/jTeacher/deleteStudent?termId=%s&classId=%s&studentId=%s",Uri.encode(termId), Uri.encode(classId),Uri.encode(studentId));
    }

    public static String insertStudentInfo(String studentName,String phoneNumber, String workPlace,String termId,String classId,String idCard){
        // The six values follow the parameter order here, which differs from updateStudentMessage,
        // where idCard comes before phoneNumber; callers must match each signature.
        return String.format(getJavaApiUrl() + "/jTeacher/insertStudentInfo?studentName=%s&phoneNumber=%s&workPlace=%s&termId=%s&classId=%s&idCard=%s",Uri.encode(studentName),Uri.encode(phoneNumber),
                Uri.encode(workPlace),Uri.encode(termId),Uri.encode(classId),Uri.encode(idCard));
    }

    public static String updateStudentMessage(String id , String studentName,String idCard, String phoneNumber, String workPlace){
        return String.format(getJavaApiUrl() + "/jTeacher/updateStudentMessage?id=%s&studentName=%s&idCard=%s&phoneNumber=%s&workPlace=%s",
                Uri.encode(id),Uri.encode(studentName),Uri.encode(idCard),Uri.encode(phoneNumber),Uri.encode(workPlace));
    }
    public static String wXLogin(){
        // Concatenates instead of using String.format because there are no values to encode.
        return getJavaApiUrl() + "/NotToken/WXLogin";
    }
}
