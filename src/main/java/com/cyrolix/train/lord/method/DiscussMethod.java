/*
 * Builds URL strings for topic, blog, comment, praise, collect and comment-message endpoints, and
 * performs no requests itself. Each method joins API_URL with a fixed path and fills %s
 * placeholders through String.format. String arguments are passed through Uri.encode, while int
 * paging arguments are formatted directly as decimal text. Methods without parameters return the
 * path URL alone.
 */
package com.cyrolix.train.lord.method;

import android.net.Uri;

import com.cyrolix.train.common.base.LocalRescources;

public class DiscussMethod {
    /**
     * This class keeps its own copy of the base URL, read once from LocalRescources when the class
     * is initialised.
     */
    public final static String API_URL = LocalRescources.getInstance().getApiUrl();

    public static String getTopicList(String termId, String typeId, String studentId,
                                      String pageIndex, String onePageCount) {
        /*/api/Topic/GetTopicList
        ?termId={termId}&typeId={typeId}&studentId={studentId}
        &pageIndex={pageIndex}&onePageCount={onePageCount}*/
        final String url = API_URL +
                "/api/Topic/GetTopicList?termId=%s&typeId=%s&studentId=%s&pageIndex=%s&onePageCount=%s";
        // The five values must stay in the same order as the placeholders: termId, typeId,
        // studentId, pageIndex, onePageCount.
        return String.format(url,
                Uri.encode(termId),
                Uri.encode(typeId),
                Uri.encode(studentId),
                Uri.encode(pageIndex),
                Uri.encode(onePageCount));
    }

    public static String postPraise(String studentId, String objectId) {
        /*/api/Comment/Praise?studentId={studentId}&objectId={objectId}*/
        String url = API_URL +
                "/api/Comment/Praise?studentId=%s&objectId=%s";
        // Same query shape as postCancelPraise. Only the path decides whether a praise is added or
        // removed.
        return String.format(url,
                Uri.encode(studentId),
                Uri.encode(objectId));
    }

    public static String postCancelPraise(String studentId, String objectId) {
       /* /api/Comment/CancelPraise?studentId={studentId}&objectId={objectId}*/
        String url = API_URL +
                "/api/Comment/CancelPraise?studentId=%s&objectId=%s";
        // Mirrors postPraise on the CancelPraise path, with the same studentId and objectId keys.
        return String.format(url,
                Uri.encode(studentId),
                Uri.encode(objectId));
    }

    public static String postAddComment() {
       /* api/Comment/AddComment*/
        String url = API_URL + "/api/Comment/AddComment";
        // No query part. The returned string is only the base URL plus the path.
        return url;
    }

    public static String postDeleteComment(String commentId) {
       /* api/Comment/DeleteComment?commentId={commentId}*/
        String url = API_URL + "/api/Comment/DeleteComment?commentId=%s";
        // Example: commentId "c 1" is encoded to "c%201", giving
        // ".../DeleteComment?commentId=c%201".
        return String.format(url, Uri.encode(commentId));
    }

    public static String postAddBlog() {
        /*/api/Topic/AddBlog*/
        String url = API_URL + "/api/Topic/AddBlog";
        return url;
    }

    public static String postAddTopic() {
       /* /api/Topic/AddTopic*/
        String url = API_URL + "/api/Topic/AddTopic";
        return url;
    }

    public static String deleteTopic(String topicId, String operatorId) {
       /* /api/Topic/DeleteTopic?topicId={topicId}&operatorId={operatorId}*/
        String url = API_URL + "/api/Topic/DeleteTopic?topicId=%s&operatorId=%s";
        // Topic and blog deletion share this layout, an object id followed by operatorId, and
        // differ only in path and key name.
        return String.format(url, Uri.encode(topicId), Uri.encode(operatorId));
    }

    public static String deleteBlog(String blogId, String operatorId) {
       /* /api/Topic/DeleteBlog?blogId={blogId}&operatorId={operatorId}*/
        String url = API_URL + "/api/Topic/DeleteBlog?blogId=%s&operatorId=%s";
        return String.format(url, Uri.encode(blogId), Uri.encode(operatorId));
    }

    public static String delDynamicAlbum(String albumId, String operatorId) {
       /* /api/Topic/DelDynamicAlbum?albumId={albumId}&operatorId={operatorId}
       */
        String url = API_URL + "/api/Topic/DelDynamicAlbum?albumId=%s&operatorId=%s";
        // Takes albumId first, while DynamicAlbumMethod.delDynamicAlbum takes operatorId first.
        // Both build the same URL, so each caller must match the argument order of the class it
        // uses.
        return String.format(url, Uri.encode(albumId), Uri.encode(operatorId));
    }

    public static String postCollect(String studentId, String objectId) {
        /*/api/Comment/Collect?studentId={studentId}&objectId={objectId}*/
        String url = API_URL + "/api/Comment/Collect?studentId=%s&objectId=%s";
        // Collect and CancelCollect use the same two keys in the same order as the praise pair.
        return String.format(url, Uri.encode(studentId), Uri.encode(objectId));
    }

    public static String postCancelCollect(String studentId, String objectId) {
        /*/api/Comment/CancelCollect?studentId={studentId}&objectId={objectId}*/
        String url = API_URL + "/api/Comment/CancelCollect?studentId=%s&objectId=%s";
        return String.format(url, Uri.encode(studentId), Uri.encode(objectId));
    }

    public static String getCommentList(String objectId, String studentId, String pageIndex,
                                        String onePageCount) {
        /*/api/Comment/GetCommentList?objectId={objectId}
        &studentId={studentId}&pageIndex={pageIndex}
        &onePageCount={onePageCount}*/
        String url = API_URL +
                "/api/Comment/GetCommentList?objectId=%s&studentId=%s&pageIndex=%s&onePageCount=%s";
        return String.format(url,
                Uri.encode(objectId),
                Uri.encode(studentId),
                Uri.encode(pageIndex),
                Uri.encode(onePageCount));
    }

    public static String getPartPraiseList(String objectId, String count) {
        //api/Comment/GetPartPraiseList?objectId={objectId}&count={count}
        String url = API_URL + "/api/Comment/GetPartPraiseList?objectId=%s&count=%s";
        // count is a String here and is encoded along with objectId.
        return String.format(url, Uri.encode(objectId), Uri.encode(count));
    }

    public static String getPraiseList(String objectId) {
       // api/Comment/GetPraiseList?objectId={objectId}
        String url = API_URL + "/api/Comment/GetPraiseList?objectId=%s";
        // Needs only the object id. Unlike getPartPraiseList, no count is added to the query.
        return String.format(url, Uri.encode(objectId));
    }

    public static String getCommentMessageList(String studentId, String pageIndex, String onePageCount, String t) {
        /*api/Topic/GetCommentMessageList?studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}*/
        String url = API_URL + "/api/Topic/GetCommentMessageList?studentId=%s&pageIndex=%s&onePageCount=%s";
        return String.format(url, Uri.encode(studentId), Uri.encode(pageIndex), Uri.encode(onePageCount), Uri.encode(t));
    }

    public static String getCourseTableList(String termId) {
       // /api/Topic/GetCourseTableList?termId={termId}

        final String url =
                API_URL + "/api/Topic/GetCourseTableList?termId=%s";
        // Lists course tables for one term, with only termId encoded into the query.
        return String.format(url, Uri.encode(termId));
    }

    public static String getMyTopicList(String studentId, int pageIndex, int onePageCount) {
        //api/Topic/GetMyTopicList?studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}
        final String url =
                API_URL + "/api/Topic/GetMyTopicList?studentId=%s&pageIndex=%s&onePageCount=%s";
        // The int paging values skip encoding. pageIndex 1 with onePageCount 10 gives
        // "&pageIndex=1&onePageCount=10".
        return String.format(url, Uri.encode(studentId), pageIndex, onePageCount);
    }

    public static String getOthersTopicList(String studentId, String othersId, int pageIndex, final int onePageCount) {
       /*
       /api/Topic/GetOthersTopicList
       ?studentId={studentId}&othersId={othersId}&pageIndex={pageIndex}&onePageCount={onePageCount}
        */
        final String url =
                API_URL + "/api/Topic/GetOthersTopicList?studentId=%s&othersId=%s&pageIndex=%s&onePageCount=%s";
        // Both ids are encoded, and the two int paging values are written as plain decimal text.
        return String.format(url, Uri.encode(studentId), Uri.encode(othersId), pageIndex, onePageCount);
    }

    public static String getInvolvedTopicList(String studentId, int pageIndex, final int onePageCount) {
       /*
        /api/Topic/GetInvolvedTopicList
        ?studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}*/
        final String url =
                API_URL + "/api/Topic/GetInvolvedTopicList?studentId=%s&pageIndex=%s&onePageCount=%s";
        // Same layout as getMyTopicList, with GetInvolvedTopicList as the path.
        return String.format(url, Uri.encode(studentId), pageIndex, onePageCount);
    }

    public static String getCollectedTopicList(String studentId, int pageIndex, final int onePageCount) {
      /*  /api/Topic/GetCollectedTopicList
      ?studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}*/
        final String url =
                API_URL + "/api/Topic/GetCollectedTopicList?studentId=%s&pageIndex=%s&onePageCount=%s";
        // Same layout again, with GetCollectedTopicList as the path.
        return String.format(url, Uri.encode(studentId), pageIndex, onePageCount);
    }

    public static String getCommentMessageList(String studentId, String pageIndex, final String onePageCount) {
        /*/api/Topic/GetCommentMessageList
        ?studentId={studentId}&pageIndex={pageIndex}&onePageCount={onePageCount}*/
        final String url =
                API_URL + "/api/Topic/GetCommentMessageList?studentId=%s&pageIndex=%s&onePageCount=%s";
        // All three values are strings here, so the paging values are also passed through
        // Uri.encode.
        return String.format(url, Uri.encode(studentId), Uri.encode(pageIndex), Uri.encode(onePageCount));
    }

    public static String getCommentMessageCount(String studentId) {
       /* /api/Topic/GetCommentMessageCount?studentId={studentId}*/
        String url = API_URL + "/api/Topic/GetCommentMessageCount?studentId=%s";
        // Only the student id goes into the query.
        return String.format(url, Uri.encode(studentId));
    }

    public static String getOneTopic(String topicId, String studentId) {
        /*/api/Topic/GetOneTopic?topicId={topicId}&studentId={studentId}*/
        String url = API_URL + "/api/Topic/GetOneTopic?topicId=%s&studentId=%s";
        // Example: topicId "t9" and studentId "s1" give ".../GetOneTopic?topicId=t9&studentId=s1".
        return String.format(url, Uri.encode(topicId), Uri.encode(studentId));

    }

    public static String postUpdateCommentMessageStatus() {
     /*   api/Topic/UpdateCommentMessageStatus*/
        String url = API_URL + "/api/Topic/UpdateCommentMessageStatus";
        // Path only, with no query string attached.
        return url;
    }
}
