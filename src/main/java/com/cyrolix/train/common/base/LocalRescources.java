/*
 * Keeps app-wide settings and session data in preference files through ApiHttpSPUtils. Each value
 * is addressed by a file name and an entry key, which come mostly from string resources and
 * sometimes from literals. Getters pass a default ("" or false) and cast the result, so each entry
 * must be written with the matching type. Every method reads BaseAppliaction.context, so the
 * application context must be set before the first call. Callers share one instance from
 * getInstance.
 */
package com.cyrolix.train.common.base;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.cyrolix.train.R;

/**
 * 保存本地数据
 */

public class LocalRescources {

    /**
     * Lazily created single instance. It holds no other state, so every method works directly on
     * the stored preferences.
     */
    private static LocalRescources loginRescources ;

    public static LocalRescources getInstance(){

        // The check and the creation both sit under the class lock on each call, so two threads
        // calling at once still get the same instance.
        synchronized (LocalRescources.class){
            if(loginRescources==null){
                loginRescources=new LocalRescources();
            }
        }
        return loginRescources;
    }


    /**
     * 接口请求地址
     */
    public String getApiUrl(){
        // Base URL for API calls, read from the file named by R.string.key_soft with "" as the
        // default.
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context,getString(R.string.key_soft),getString(R.string.key_value_api_url),"");

    }


    /**
     * 文件请求地址
     * @return
     */
        public String getFileUrl(){
            return (String) ApiHttpSPUtils.get(BaseAppliaction.context,getString(R.string.key_soft),getString(R.string.key_value_api_file_url),"");
         }

    /**
     * 产品值
     */
    public String getAppId(){
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context,getString(R.string.key_soft),getString(R.string.key_value_app_id),"");

    }

   /**
    * Turns a string resource id into the text used as a file or entry name. It throws
    * NullPointerException if BaseAppliaction.context is still null.
    */
   private String getString(@StringRes int resId){

       return BaseAppliaction.context.getResources().getString(resId);


   }


    public String getStduentId(){

        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_Id), "");

    }

    public String getSelClassId(){

        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_sel_class_Id), "");

    }

    public String getTerName(){

        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_termname), "");

    }
    public String getSettionKey(){
        // Unlike its neighbours, the entry key here is the literal "key_value_session_key", not a
        // resource.
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), "key_value_session_key", "");

    }

    public String getStudentHeaderPhot(){
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_student_head_photo), "");

    }

    public String getSelTermId(){

        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_termId), "");

    }

    public String getAddTopicSelTermId() {
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_discuss_topic_termId), "");
    }

    public void setAddTopicSelTermId(String selTermId) {
        // Null and empty input are both stored as "", so the entry always holds a String for the
        // getter's cast.
        if (TextUtils.isEmpty(selTermId)) {
            ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_discuss_topic_termId),  "");
        } else {
            ApiHttpSPUtils.put(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_discuss_topic_termId), selTermId);
        }
    }



    public String getTokenId(){

        // Reads the key_value_regId entry, the same entry postRegId writes.
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), BaseAppliaction.context.getResources().getString(R.string.key_value_regId), "");

    }


    public void postRegId(@NonNull String regId){
        ApiHttpSPUtils.put(BaseAppliaction.context, getString(R.string.key_student), getString(R.string.key_value_regId), regId);
    }


    /**
     * Clears the file named by the literal "key_student", which holds the entries written with
     * that literal: role flag, access token, student name and organizer id. Entries addressed
     * through R.string.key_student are in the same file only if that resource's text is
     * "key_student".
     */
    public void clearSharedPreference(){
        ApiHttpSPUtils.clear(BaseAppliaction.context , "key_student");

    }


    /**
     * 功能打开记录
     * @return
     */
    public String getGraphicNoviceGuidePage(){
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, getString( R.string.key_features_open_frequency),getString(R.string.key_value_blog_open_frequency), "");
    }

    public void putraphicNoviceGuidePage(String url){
        ApiHttpSPUtils.put(BaseAppliaction.context, getString( R.string.key_features_open_frequency), getString(R.string.key_value_blog_open_frequency),url);
    }

    /**
     * 设置登录角色属性
     * @param isTeacher
     */
    public void setIsTeacher(boolean isTeacher) {
        // Stored as a Boolean. getIsTeacher casts the stored value back to Boolean, so this entry
        // must not be written with any other type.
        ApiHttpSPUtils.put(BaseAppliaction.context, "key_student", "is_teacher",isTeacher);
    }

    /**
     * 获取登录角色属性
     * @return
     */
    public  boolean getIsTeacher(){
        // Returns false when the role was never set.
        return  (Boolean) ApiHttpSPUtils.get(BaseAppliaction.context, "key_student", "is_teacher",false);

    }


    public void setAccessToken(String accessToken) {
          ApiHttpSPUtils.put(BaseAppliaction.context, "key_student", "access_token",accessToken);
    }

    /**
     * 获取接口访问token
     * @return
     */
    public String getAccessToken(){
        return  (String) ApiHttpSPUtils.get(BaseAppliaction.context, "key_student", "access_token","");

    }

    /**
     * 获取学生名字
     */
    public String getStudentName() {
        // Reads through R.string.key_student, while setStudentName writes under the literal
        // "key_student". The two reach the same entry only when that resource holds the same text.
        return (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), "key_student_name", "");
    }

    /**
     * 设置学生名字
     * @param studentName
     */
    public void setStudentName(String studentName) {
        ApiHttpSPUtils.put(BaseAppliaction.context, "key_student", "key_student_name",studentName);

    }

    /**
     * 获取组织者id
     * @return
     */
    public String getOrginazerId(){
        return  (String) ApiHttpSPUtils.get(BaseAppliaction.context, BaseAppliaction.context.getResources().getString(R.string.key_student), "key_orginazer_id", "");
    }

    /**
     *  设置组织者id
     * @param orginazerId
     */
    public void setOrginazerId(String orginazerId) {
        ApiHttpSPUtils.put(BaseAppliaction.context, "key_student", "key_orginazer_id",orginazerId);

    }
}
