/*
 * Represents one comment notice: the comment itself (id, text, time, author id, name and head
 * photo) together with the object it was made on (id, type, publisher, title and cover image),
 * stored as plain values with getters and setters.
 */
package com.cyrolix.train.lord.model;

public class CommentMessageModel {
    /**
     * IsReply is an int, not a boolean; the class does not restrict it, and an unset value reads
     * as 0.
     */
    private int IsReply;
	private String CommentId;
    private String CommentContent;
    /**
     * AddTime is kept as an unparsed String, so any ordering or formatting of times is left to
     * whoever reads it.
     */
    private String AddTime;
    private String CommentStudentId;
    private String CommentStudentName;
    /**
     * The field and both of its accessors spell Commment with three m's, so callers must use
     * getCommmentStudentHeadPhoto and setCommmentStudentHeadPhoto exactly, and renaming the field
     * means changing both accessors with it.
     */
    private String CommmentStudentHeadPhoto;
    private String ObjectId;
    /**
     * TopicType is also a bare int; the values it can take are not defined here.
     */
    private int TopicType;
    private String ObjectPublisher;
    private String ObjectTitle;
    private String ObjectCoverImg;
    
    

    public  int getIsReply() {
        return IsReply;
    }

    public  void setIsReply(int isReply) {
        IsReply = isReply;
	}

    public  String getCommentId() {
        return CommentId;
    }

    public  void setCommentId(String commentId) {
        CommentId = commentId;
	}

    public  String getCommentContent() {
        return CommentContent;
    }

    public  void setCommentContent(String commentContent) {
        CommentContent = commentContent;
	}

    public  String getAddTime() {
        return AddTime;
    }

    public  void setAddTime(String addTime) {
        AddTime = addTime;
	}

    public  String getCommentStudentId() {
        return CommentStudentId;
    }

    public  void setCommentStudentId(String commentStudentId) {
        CommentStudentId = commentStudentId;
	}

    public  String getCommentStudentName() {
        return CommentStudentName;
    }

    public  void setCommentStudentName(String commentStudentName) {
        CommentStudentName = commentStudentName;
	}

    public  String getCommmentStudentHeadPhoto() {
        return CommmentStudentHeadPhoto;
    }

    public  void setCommmentStudentHeadPhoto(String commmentStudentHeadPhoto) {
        CommmentStudentHeadPhoto = commmentStudentHeadPhoto;
	}

    public  String getObjectId() {
        return ObjectId;
    }

    public  void setObjectId(String objectId) {
        ObjectId = objectId;
	}

    public  int getTopicType() {
        return TopicType;
    }

    public  void setTopicType(int topicType) {
        TopicType = topicType;
	}

    public  String getObjectPublisher() {
        return ObjectPublisher;
    }

    public  void setObjectPublisher(String objectPublisher) {
        ObjectPublisher = objectPublisher;
	}

    public  String getObjectTitle() {
        return ObjectTitle;
    }

    public  void setObjectTitle(String objectTitle) {
        ObjectTitle = objectTitle;
	}

    public  String getObjectCoverImg() {
        return ObjectCoverImg;
    }

    public  void setObjectCoverImg(String objectCoverImg) {
        ObjectCoverImg = objectCoverImg;
	}

}
