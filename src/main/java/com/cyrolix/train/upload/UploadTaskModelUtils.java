/*
 * Sends locally stored records that have not yet been uploaded to the server, with one method for
 * each kind: topics, blogs, dynamic albums, train jobs and return jobs. Each method opens a
 * SqliteIOUtils on the given context and reads the records for the id it is passed. It serializes
 * each record to JSON as a UTF-8 body and posts it through HttpUtil's signed request with a
 * RequestCallBack. The callbacks parse the response, delete the local copy only once the server
 * reports success, and then post an EventBus event so listeners can refresh. On a network failure
 * the callbacks delete nothing, so the records stay in the database.
 */
package com.cyrolix.train.upload;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.method.DynamicAlbumMethod;
import com.cyrolix.train.lord.model.AddDynamicAlbumModel;
import com.cyrolix.train.lord.model.AddTopicModel;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.AddStudentTrainJob;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.personalcenter.model.UpdateStudentJob;
import com.cyrolix.train.studentBlog.method.MindMethod;
import com.cyrolix.train.studentBlog.model.AddBlogModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;

/**
 * @describe:提交每个任务
 */
public class UploadTaskModelUtils {
    /**
     * Uses the full class name as the log tag for the topic and blog callbacks.
     */
    private static final String TAG =UploadTaskModelUtils.class.getName();
    /**
     * Holds the shared instance that getInstence creates lazily.
     */
    private static UploadTaskModelUtils mTaskModelUtils;

    private UploadTaskModelUtils() {
    }

    /**
     * Locks on the class on every call, so concurrent first calls still create only one instance.
     * The object has no instance fields, so one instance can serve every caller.
     */
    public static UploadTaskModelUtils getInstence() {
        synchronized (UploadTaskModelUtils.class) {
            if (mTaskModelUtils == null)
                mTaskModelUtils = new UploadTaskModelUtils();
        }
        return mTaskModelUtils;
    }

    /**
     * 添加讨论上传
     *
     * @param context
     * @param studentId
     * @param courseId
     */
    public void uploadAddTaskModel(Context context,final String studentId,String courseId) {
        // Declared final so the response callbacks can use it to delete records after the server
        // answers.
        final SqliteIOUtils ioUtils = new SqliteIOUtils(context);
        //获取数据库中保存的讨论记录
        ArrayList<AddTopicModel> addDiscloseList = ioUtils.readAddTopicModel(studentId, courseId);
        // A null or empty list sends nothing.
        if (addDiscloseList != null && addDiscloseList.size() > 0) {
            // Posts each stored topic as its own request, so one group can produce several
            // responses.
            for ( final AddTopicModel addTopicmodel : addDiscloseList) {
                String jsonStr = new Gson().toJson(addTopicmodel);
                RequestParams params = new RequestParams();
                try {
                    // If UTF-8 encoding fails, the exception is only printed and the request is
                    // sent without a body entity.
                    params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Looks up the URL inside the loop. A null or empty result ends the whole method,
                // so the remaining records are not sent either.
                String urlStr = DiscussMethod.postAddTopic();
                if (urlStr == null || urlStr.isEmpty()) {
                    return;
                }

                new HttpUtil().sendSignPostAsyncRequest(urlStr, params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                HttpResultModel resultModel;
                                try {
                                    // Parses the trimmed body into an HttpResultModel. A malformed
                                    // body (JsonSyntaxException) or a null model or data
                                    // (NullPointerException) is caught below, and the topics stay
                                    // stored.
                                    resultModel = HttpResultInfo
                                            .strToHttpResultModel(responseInfo.result
                                                    .trim());
                                    // 返回数据成功
                                    if (resultModel.getResponseStatus() == 1) {
                                        // Success needs status 1 and a data string that is exactly
                                        // "true". Status 1 with any other data only shows the
                                        // failure toast and deletes nothing.
                                        if (resultModel.getData().equals("true")) {
                                            ToastUtils.toastMsg("添加话题成功！");
                                            // 发送信息，通知刷新话题列表界面
                                            EventBus.getDefault().post(
                                                    new EventData<>(
                                                            "TYPE_TOPIC_LIST"));
                                            // studentId holds the upload group's id, so only this
                                            // group's records are deleted.
                                            ioUtils.delLocalSrcLetter(studentId);
                                        } else {
                                            ToastUtils.toastMsg("添加话题失败");
                                        }
                                    } else if (resultModel.getResponseStatus() == 4) {

                                    } else {
                                        // The empty status-4 branch above does nothing. Every
                                        // other status is logged together with its data.
                                        Log.d(TAG, "onSuccess: 错误回调"+resultModel.getData().toString());
                                    }
                                } catch (JsonSyntaxException e1) {
                                    e1.printStackTrace();
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                            }

                            // A network failure is only logged, and the stored topics remain in
                            // the database.
                            public void onFailure(HttpException error, String msg) {
                                Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                            }
                        });

            }
        }
    }


    /**
     * 添加美文上传
     *
     * @param context
     * @param studentId
     */
    public void uploadAddTaskBlogModel(Context context,final String studentId) {
        final SqliteIOUtils ioUtils = new SqliteIOUtils(context);
        //获取数据库中保存的美文记录
        final ArrayList<AddBlogModel> addBlogModelList = ioUtils.getAddBlogmodel(studentId);
        // studentId holds the upload group's id. The edit flag is read once for the group and
        // applies to every record in the list. 0 posts to addBlog and 1 to updateBlog. Any other
        // value leaves the URL empty, and nothing is sent.
        final int isEdit = ioUtils.getIsEdit(studentId);
        if (addBlogModelList != null && addBlogModelList.size() > 0) {
            for ( final AddBlogModel addBlogModel : addBlogModelList) {
                // Captures the id for each record, so each callback reports the blog its own
                // request carried rather than the last one in the loop.
                final String blogId=addBlogModel.getId();
                String jsonStr = new Gson().toJson(addBlogModel);
                RequestParams params = new RequestParams();
                try {
                    params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Starts empty so that an edit flag other than 0 or 1 fails the check below.
                String urlStr = "";
                if (isEdit == 0) {
                    urlStr = MindMethod.addBlog();
                } else if (isEdit == 1) {
                    urlStr = MindMethod.updateBlog();
                }
                // The check sits inside the loop, so with an unknown edit flag every record is
                // skipped while the loop still runs to the end.
                if (urlStr != null && !urlStr.isEmpty()) {
                new HttpUtil().sendSignPostAsyncRequest(urlStr, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                HttpResultModel resultModel;
                                try {
                                    // Parses the response the same way as the topic upload.
                                    // Malformed JSON and null values are caught below and leave
                                    // the blogs stored.
                                    resultModel = HttpResultInfo
                                            .strToHttpResultModel(responseInfo.result
                                                    .trim());
                                    // 返回数据成功
                                    if (resultModel.getResponseStatus() == 1) {
                                        // The template-selection event carries the blog id so its
                                        // listener knows which blog was saved. Unlike the topic
                                        // upload, no toast is shown.
                                        if (resultModel.getData().equals("true")) {
                                            // 发送信息，通知选择模板
                                            EventBus.getDefault().post(
                                                    new EventData<>(
                                                            "TYPE_SEL_BLOG_TEMPLATE", blogId));
                                            // Deletion is keyed by the group id passed in as
                                            // studentId, not by blogId.
                                            ioUtils.delLocalBlogLetter(studentId);
                                        }
                                    } else {
                                        // Statuses other than 1 are logged with their data. A
                                        // status-1 response whose data is not "true" is ignored
                                        // and deletes nothing.
                                        Log.d(TAG, "onSuccess: 错误回调"+resultModel.getData().toString());
                                    }
                                } catch (JsonSyntaxException e1) {
                                    e1.printStackTrace();
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                            }

                            // A network failure is only logged, and the stored blogs remain.
                            public void onFailure(HttpException error, String msg) {
                                Log.d(TAG, "onFailure: Error"+error.toString()+"  "+msg.toString());
                            }
                        });
                }

            }
        }
    }

    /**
     * Sends the single stored album of the upload group (passed as studendId). A non-zero edit
     * flag sends it as an update, and 0 sends it as a new album.
     */
    public void addDynamicModel(Context contenxt,String studendId) {
        final SqliteIOUtils ioUtils = new SqliteIOUtils(contenxt);
        // Reads a single album model for the group. Gson serializes a null model as the text null.
        AddDynamicAlbumModel dAlbumModel = ioUtils.getDynamicAlbumModel(studendId);
        int isEdit = ioUtils.getDynamicIsEdit(studendId);
        boolean isEditBoolean;
        // Any non-zero flag counts as an edit here, whereas the blog upload accepts only 0 and 1.
        if(isEdit==0){
            isEditBoolean=false;
        }else{
            isEditBoolean=true;
        }

        String urlStr = "";
        if (isEditBoolean) {
            urlStr = DynamicAlbumMethod.updateDynamicAlbum();
        } else {
            urlStr = DynamicAlbumMethod.addDynamicAlbum();
        }

        // Only a null URL stops the request. An empty string is still passed to the sender.
        if (urlStr == null) {
            return;
        }

        Gson gson = new Gson();

        String jsonStr = gson.toJson(dAlbumModel);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        new HttpUtil().sendSignPostAsyncRequest(urlStr, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Trims the raw body before it is handed to strToHttpResultModel.
                        String jsonStr = responseInfo.result.trim().toString();
                        if (jsonStr != null) {
                            HttpResultModel hrm = HttpResultInfo
                                    .strToHttpResultModel(jsonStr);
                            // A null model is skipped, and the album stays stored.
                            if (hrm != null) {
                                if (hrm.getResponseStatus() == 1) {
                                    if (hrm.getData().equals("true")) {
                                        // Deletes the stored album before posting the event, so
                                        // any listener that reads the database afterwards finds it
                                        // gone.
                                        ioUtils.delLocalDynamicAlbum(studendId);
                                        EventBusModel eventBusModel = new EventBusModel();
                                        eventBusModel.setType(7);
                                        EventBus.getDefault().post(eventBusModel);
                                        Log.d( "addDynamicModel", "true");
                                    }
                                } else {
                                    Log.d( "addDynamicModel", "false");
                                }
                            }
                        }
                    }

                    // A network failure is ignored entirely, without a log, and the album stays
                    // stored.
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * 添加或者更新培训作业信息到服务器，并返回更新状态
     */
    public void addTrainJobOrUpdateModel(Context context,String studentId,final boolean isEdit) {
        final SqliteIOUtils sqliteIOUtils=new SqliteIOUtils(context);
        AddStudentTrainJob addStudentTrainJob;
        final String url;
        String jsonStr ;
        Gson gson = new Gson();
        // The edit flag chooses both the stored model and the endpoint: an UpdateStudentJob goes
        // to updateStudentJobId, and an AddStudentTrainJob goes to insertStudentTrainJob.
        if (isEdit) {
            UpdateStudentJob student = sqliteIOUtils.getUpdateStudentJobModel(studentId);
            url = PersonalMethod.updateStudentJobId();
            jsonStr = gson.toJson(student);
        } else {
            addStudentTrainJob = sqliteIOUtils.getTrainJobModel(studentId);
            url = PersonalMethod.insertStudentTrainJob();
            jsonStr = gson.toJson(addStudentTrainJob);
        }
        RequestParams params = new RequestParams();
        try {
            // If encoding fails, the exception is printed and the request is sent without a body
            // entity.
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result.trim().toString();
                if (null != jsonStr) {
                    // Uses strJToHttpResultModel, a different parser from the strToHttpResultModel
                    // used by the topic, blog and album uploads.
                    HttpResultModel httpResultModel = HttpResultInfo
                            .strJToHttpResultModel(jsonStr);
                    if (null != httpResultModel) {
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (isEdit) {
                                // For edits, the data field holds a nested JSON MsgModel, and its
                                // isB flag decides success, not the status alone.
                                MsgModel msgModel = gson.fromJson(httpResultModel.getData(),
                                        new TypeToken<MsgModel>() {
                                        }.getType());
                                if (msgModel.isB()) {
                                    //编辑成功，删除更新的本地数据
                                    sqliteIOUtils.delUpdateStudentJob(studentId);
                                    MessageEvent messageEvent = new MessageEvent();
                                    // Event types are sent as the enum constant's ordinal, so
                                    // reordering E_Eventbus_Type changes the numbers that are
                                    // posted.
                                    messageEvent
                                            .setType(E_Eventbus_Type.编辑培训作业完成
                                                    .ordinal());
                                    EventBus.getDefault().post(messageEvent);

                                } else {
                                    // A rejected edit shows the server's message, keeps the update
                                    // record and posts the failure event.
                                    ToastUtils.toastMsg(msgModel.getMsg());
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent
                                            .setType(E_Eventbus_Type.编辑培训作业失败
                                                    .ordinal());
                                    EventBus.getDefault().post(messageEvent);
                                }
                            } else {

                                //删除刚上交的本地数据
                                sqliteIOUtils.delTrainJob(studentId);
                                // For a new job, status 1 alone counts as success. The data field
                                // is not checked before the stored job is deleted.
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent
                                        .setType(E_Eventbus_Type.上传培训作业完成.ordinal());
                                EventBus.getDefault().post(messageEvent);
                            }
                        }

                    }

                }
            }

            // A network failure is ignored, and the stored job remains.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    /**
     * 添加或者更新返岗作业信息到服务器，并返回更新状态
     */

    public void addRetunTrainJobModel(Context context,String studetnId,final boolean isEdit) {
        final SqliteIOUtils sqliteIOUtils=new SqliteIOUtils(context);
        String url;
        Gson gson = new Gson();
        String jsonStr="";
        // Uses the same edit split as the train job: the stored update model goes to
        // updateReturnJob, and the stored return-job model goes to addReturnJob.
        if (isEdit) {
            url = PersonalMethod.updateReturnJob();
            jsonStr = gson.toJson(sqliteIOUtils.getUpdateReturnJobModel(studetnId));
        } else {
            url = PersonalMethod.addReturnJob();
            jsonStr = gson.toJson(sqliteIOUtils.getReturnTrainJobModel(studetnId));
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result.trim().toString();
                if (null != jsonStr) {
                    HttpResultModel hrm = null;
                    // Edits are parsed with strJToHttpResultModel and new jobs with
                    // strToHttpResultModel, the same split the train-job and topic uploads use for
                    // those cases.
                    if (isEdit) {
                        hrm = HttpResultInfo.strJToHttpResultModel(jsonStr);
                    } else {
                        hrm = HttpResultInfo.strToHttpResultModel(jsonStr);
                    }

                    if (null != hrm) {
                        if (hrm.getResponseStatus() == 1) {
                            if (isEdit) {
                                MsgModel msgModel = gson.fromJson(hrm.getData(),
                                        new TypeToken<MsgModel>() {
                                        }.getType());
                                // Success comes from isB on the MsgModel nested in the data field.
                                if (msgModel.isB()) {
                                    //编辑成功，删除更新的本地数据
                                    sqliteIOUtils.delUpdateStudentJob(studetnId);
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent
                                            .setType(E_Eventbus_Type.编辑返岗作业完成
                                                    .ordinal());
                                    EventBus.getDefault().post(messageEvent);

                                } else {
                                    // A rejected edit also clears the record through
                                    // delUpdateStudentJob, the same call the train-job edit uses,
                                    // and then posts the failure event without a toast.
                                    sqliteIOUtils.delUpdateStudentJob(studetnId);
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent
                                            .setType(E_Eventbus_Type.编辑返岗作业失败
                                                    .ordinal());
                                    EventBus.getDefault().post(messageEvent);
                                }
                            } else {
                                // A new job needs status 1 and data that is exactly "true" before
                                // delReturnTrainJob removes it.
                                if (hrm.getData().equals("true")) {
                                    //删除刚上交的本地数据
                                    sqliteIOUtils.delReturnTrainJob(studetnId);
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent
                                            .setType(E_Eventbus_Type.上传返岗作业完成.ordinal());
                                    EventBus.getDefault().post(messageEvent);
                                }
                            }
                        } else {
                            // Statuses other than 1 are logged under the literal tag
                            // addDynamicModel, not TAG.
                            Log.d("addDynamicModel", "false");
                        }
                    }
                }
            }

            // A network failure is ignored, and the stored return job remains.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }


}
