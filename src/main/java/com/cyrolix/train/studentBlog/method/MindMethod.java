package com.cyrolix.train.studentBlog.method;

import android.net.Uri;

import com.cyrolix.train.common.base.LocalRescources;

/***Mind API地址***/
public class MindMethod {
    /**
     * The base URL is read on every call, so a new base URL applies to the next address built.
     */
    private static String getApiUrl(){
        return LocalRescources.getInstance().getApiUrl();
    }
    /***
     *课堂成长博客列表(语塾成长）
     * @param classId
     * @param userId
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getClassBlogList(String classId,String userId,int startNum, int endNum) {
        // Text arguments go through Uri.encode, while the int bounds are inserted as they are. The
        // base URL becomes part of the format pattern, so it must hold no % sign.
        return String.format(getApiUrl() + "/api/Blog/GetClassBlogList?classId=%s&userId=%s&startNum=%s&endNum=%s", Uri.encode(classId),Uri.encode(userId),startNum,endNum);
    }

    /***
     * 我的博客列表
     * @param userId 用户Id
     * @param studentId 学生Id
     * @param startNum 开始数
     * @param endNum 结束数
     * @return
     */
    public static String getMyBlogList(String userId,String studentId,int startNum, int endNum) {
        return String.format(getApiUrl() + "/api/Blog/GetMyBlogList?userId=%s&studentId=%s&startNum=%s&endNum=%s", Uri.encode(userId), Uri.encode(studentId), startNum,endNum);
    }

    /***
     * 博客详情
     * @param blogId
     * @return
     */
    public static String getBlogDetail(String blogId,String studentId) {
        return String.format(getApiUrl() + "/api/Topic/GetBlogDetail?blogId=%s&studentId=%s",Uri.encode(blogId),Uri.encode(studentId));
    }

    /***
     * 删除博客
     * @param blogId 博客Id
     * @param operatorId 操作者id
     * @return
     */
    public static String delBlog(String blogId,String operatorId){
        return String.format(getApiUrl() + "/api/Topic/DeleteBlog?blogId=%s&operatorId=%s",Uri.encode(blogId), Uri.encode(operatorId));
    }

    /***
     * 编辑博客-更新SP
     * @return
     */
    public static String updateBlog(){
        // A bare endpoint with no query string, like addBlog and getBlogTemplateList.
        return getApiUrl()+"/api/Topic/UpdateBlog";
    }

    /***
     * 面板编号更新
     * @param blogId
     * @param templateId
     * @return
     */
    public static String updateBlogTemplate(String blogId,String templateId){
        // Both ids are encoded. The template id is kept as text even though BlogDetailModel lists
        // it as int.
        return String.format(getApiUrl()+"/api/Topic/UpdateBlogTemplate?blogId=%s&templateId=%s", Uri.encode(blogId),Uri.encode(templateId));
    }

    /***
     * 根据ID获取博客（编辑用）
     * @param blogId
     * @return
     */
    public static String getBlogForUpdate(String blogId) {
        return String.format(getApiUrl() + "/api/Topic/GetBlogForUpdate?blogId=%s", Uri.encode(blogId));
    }

    /***
     * 博客模版列表
     * @return
     */
    public static String getBlogTemplateList(){
        return getApiUrl()+"/api/Topic/GetBlogTemplateList";
    }

    /***
     * 新增博客
     * @return
     */
    public static String addBlog(){
        return getApiUrl()+"/api/Topic/AddBlog";
    }

}
