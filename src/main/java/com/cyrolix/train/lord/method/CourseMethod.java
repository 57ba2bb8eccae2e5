/*
 * Builds URL strings for course table, notice, paper, sign-in and follow-class endpoints, and does
 * no network work itself. Each method appends a fixed path to API_URL and fills its %s
 * placeholders with String.format. Every String argument passes through Uri.encode first, so
 * spaces or characters such as & and = cannot break the query. Methods without arguments return
 * the base URL plus the path only.
 */
package com.cyrolix.train.lord.method;

import android.net.Uri;

import com.cyrolix.train.common.base.LocalRescources;

public class CourseMethod {

    /**
     * Read once, when the class is initialised, from LocalRescources. Because the field is static
     * final, each method here reuses that value for the rest of the process.
     */
    public static final String API_URL = LocalRescources.getInstance().getApiUrl();

    public static String getClassListByStudent(String studentId) {
        /**  /api/CourseTable/GetClassListByStudent?studentId={studentId} */

        final String url =
                API_URL + "/api/CourseTable/GetClassListByStudent?studentId=%s";
        // Example: studentId "a b&c" is encoded to "a%20b%26c", which gives
        // ".../GetClassListByStudent?studentId=a%20b%26c".
        return String.format(url, Uri.encode(studentId));
    }

    public static String getUnReadMessageList(String classId, String studentId) {
        /** api/CourseTable/GetUnReadMessageList?classId={classId}&studentId={studentId} */

        final String url =
                API_URL + "/api/CourseTable/GetUnReadMessageList?classId=%s&studentId=%s";
        // The arguments fill the placeholders in order, so swapping classId and studentId would
        // put each value under the other key.
        return String.format(url, Uri.encode(classId), Uri.encode(studentId));
    }

    public static String getTodayCourseList(String classId, String studentId) {
       /* /api/CourseTable/GetTodayCourseList
        ?classId={classId}&studentId={studentId}
        */
        String url = API_URL +
                "/api/CourseTable/GetTodayCourseList?classId=%s&studentId=%s";
        return String.format(url, Uri.encode(classId), Uri.encode(studentId));
    }

    public static String getCourseListByClass(String classId, String studentId) {
        /* api/CourseTable/GetCourseListByClass
        ?classId={classId}&studentId={studentId}
        */
        final String url = API_URL +
                "/api/CourseTable/GetCourseListByClass?classId=%s&studentId=%s";
        return String.format(url, Uri.encode(classId), Uri.encode(studentId));
    }

    public static String getCourseTableDetail(String courseTableId, String isEnd) {
        /* api/CourseTable/GetCourseTableDetail
        ?courseTableId={courseTableId}&isEnd={isEnd}
        */
        final String url = API_URL +
                "/api/CourseTable/GetCourseTableDetail?courseTableId=%s&isEnd=%s";
        // isEnd is passed as text and is encoded like the ids.
        return String.format(url, Uri.encode(courseTableId), Uri.encode(isEnd));
    }

    public static String getNoticeList(String classId, String studentId, String pageIndex, final String onePageCount) {

        /*api/Notice/GetNoticeList?classId={classId}&studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}*/
        final String url = API_URL +
                "/api/Notice/GetNoticeList?classId=%s&studentId=%s&pageIndex=%s&onePageCount=%s";
        // The paging values arrive as strings here and are encoded, unlike the int paging
        // arguments in DiscussMethod.
        return String.format(url,
                Uri.encode(classId),
                Uri.encode(studentId),
                Uri.encode(pageIndex),
                Uri.encode(onePageCount));
    }

    public static String getNoticeDetail(String noticeId, String studentId) {
        /*api/Notice/GetNoticeDetail?noticeId={noticeId}&studentId={studentId}*/
        String url = API_URL + "/api/Notice/GetNoticeDetail?noticeId=%s&studentId=%s";
        return String.format(url, Uri.encode(noticeId), Uri.encode(studentId));
    }

    public static String postIgnoreMessage(String studentId, String messageId) {
        /*   /api/CourseTable/IgnoreMessage?studentId={studentId}&messageId={messageId}*/
        String url = API_URL + "/api/CourseTable/IgnoreMessage?studentId=%s&messageId=%s";
        return String.format(url, Uri.encode(studentId), Uri.encode(messageId));
    }

    public static String postAddReadRecord(String noticeId, String studentId) {
        /*api/CourseTable/AddReadRecord?noticeId={noticeId}&studentId={studentId}*/
        String url = API_URL + "/api/CourseTable/AddReadRecord?noticeId=%s&studentId=%s";
        return String.format(url, Uri.encode(noticeId), Uri.encode(studentId));
    }

    public static String getSignInList(String courseTableId, String classId) {
        /*api/CourseTable/GetSignInList?courseTableId={courseTableId}&classId={classId}*/
        String url = API_URL + "/api/CourseTable/GetSignInList?courseTableId=%s&classId=%s";
        return String.format(url, Uri.encode(courseTableId), Uri.encode(classId));
    }

    public static String getStudentQuestionList(String termId, String studentId, String
            courseTableId, int paperType) {
     /*   /api/Paper/GetStudentQuestionList
        ?termId={termId}&studentId={studentId}
        &courseTableId={courseTableId}&paperType={paperType}
        */

        final String url = API_URL +
                "/api/Paper/GetStudentQuestionList?termId=%s&studentId=%s&courseTableId=%s&paperType=%s";
        // paperType is an int and is formatted straight into %s without Uri.encode. Its decimal
        // text needs no escaping, so paperType 2 yields "&paperType=2".
        return String.format(url,
                Uri.encode(termId),
                Uri.encode(studentId),
                Uri.encode(courseTableId),
                paperType);
    }

    public static String getStudentTermQuestionList(String termId, String studentId) {
        // The term id is sent under the key written as termid, and the server receives exactly
        // that name.
        final String url = API_URL + "/api/CourseTable/GetStudentTermQuestionList?termid=%s&studentId=%s";
        return String.format(url, Uri.encode(termId), Uri.encode(studentId));
    }

    public static String answerQuestion() {
        /*api/Paper/AnswerQuestion*/
        final String url = API_URL + "/api/Paper/AnswerQuestion";
        // The URL has no query part, so any data for this call has to be supplied by the caller
        // outside the URL.
        return url;
    }

    public static String postAnswerTermQuestion() {
        final String url = API_URL + "/api/CourseTable/AnswerTermQuestion";
        return url;
    }

    /**
     * Sign-in URL under the CourseTable path.
     */
    public static String postAddSignIn() {
        final String url = API_URL + "/api/CourseTable/AddSignIn";
        return url;
    }

    /**
     * Sign-in URL under the Follow path. The path differs from postAddSignIn, so choosing between
     * the two methods chooses the endpoint.
     */
    public static String addSignIn() {
        final String url = API_URL + "/api/Follow/AddSignIn";
        return url;
    }

    public static String getOneCourseTable(String courseTableId, String studentId) {
        final String url = API_URL + "/api/CourseTable/GetOneCourseTable?courseTableId=%s&studentId=%s";
        return String.format(url, Uri.encode(courseTableId), Uri.encode(studentId));
    }

    public static String getClassSignInList(String courseTableId) {
        final String url = API_URL + "/api/CourseTable/GetClassSignInList?courseTableId=%s";
        return String.format(url, Uri.encode(courseTableId));
    }

    public static String getCourseTableTopicList(String courseTableId, String studentId, String pageIndex, String onePageCount) {
        /*api/Topic/GetCourseTableTopicList?courseTableId={courseTableId}&studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}*/
        final String url = API_URL + "/api/Topic/GetCourseTableTopicList?courseTableId=%s&studentId=%s&pageIndex=%s&onePageCount=%s";
        // All four values are strings and are encoded. Example: courseTableId "7", studentId "s1",
        // pageIndex "1", onePageCount "10" gives
        // "?courseTableId=7&studentId=s1&pageIndex=1&onePageCount=10".
        return String.format(url, Uri.encode(courseTableId), Uri.encode(studentId), Uri.encode(pageIndex), Uri.encode(onePageCount));
    }

    public static String getNoStartFollowBatchList(String termId) {
       /* /api/Follow/GetNoStartFollowBatchList?termId={termId}*/
        final String url = API_URL + "/api/Follow/GetNoStartFollowBatchList?termId=%s";
        return String.format(url, Uri.encode(termId));
    }

    public static String getMyTodayBatchList(String termId, String studentId) {
        /* /api/Follow/GetMyTodayBatchList?termId={termId}&studentId={studentId}*/
        final String url = API_URL + "/api/Follow/GetMyTodayBatchList?termId=%s&studentId=%s";
        return String.format(url, Uri.encode(termId), Uri.encode(studentId));
    }

    public static String getJoinBatchDetail(String batchId, String studentId) {
        /*/api/Follow/GetJoinBatchDetail?batchId={batchId}&studentId={studentId}*/
        final String url = API_URL + "/api/Follow/GetJoinBatchDetail?batchId=%s&studentId=%s";
        // Same two-key pattern as the other follow-batch methods. Only the first key differs,
        // batchId here and batchClassId in getFollowBatchDetail.
        return String.format(url, Uri.encode(batchId), Uri.encode(studentId));
    }

    public static String getFollowClassDetail(String batchId, String classId) {
        /* /api/Follow/GetFollowClassDetail?batchId={batchId}&classId={classId}*/
        final String url = API_URL + "/api/Follow/GetFollowClassDetail?batchId=%s&classId=%s";
        return String.format(url, Uri.encode(batchId), Uri.encode(classId));
    }

    public static String joinFollowClass() {
        /*api/Follow/JoinFollowClass*/
        final String url = API_URL + "/api/Follow/JoinFollowClass";
        // Path only, with no query part.
        return url;
    }

    public static String getFollowBatchDetail(String batchClassId, String studentId) {
        /*/api/Follow/GetFollowBatchDetail?batchClassId={batchClassId}&studentId={studentId}*/
        final String url = API_URL + "/api/Follow/GetFollowBatchDetail?batchClassId=%s&studentId=%s";
        // The first value goes under batchClassId, not batchId, so callers must pass the
        // batch-class id here.
        return String.format(url, Uri.encode(batchClassId), Uri.encode(studentId));
    }

    public static String getMyJoinFollowBatchList(String termId, String studentId) {
        /* /api/Follow/GetMyJoinFollowBatchList?termId={termId}&studentId={studentId}*/
        final String url = API_URL + "/api/Follow/GetMyJoinFollowBatchList?termId=%s&studentId=%s";
        // Returns the follow batches tied to a term and a student, with both values encoded in
        // that order.
        return String.format(url, Uri.encode(termId), Uri.encode(studentId));

    }
}
