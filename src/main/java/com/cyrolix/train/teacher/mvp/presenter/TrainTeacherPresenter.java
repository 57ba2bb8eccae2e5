/*
 * Turns teacher-screen requests into HTTP calls and hands the parsed replies back to the view.
 * Each public method asks TeacherMethod for a URL and sends it through mIIOModel as a GET or a
 * POST. In the callback it parses the reply text with Gson into a model or a list, then calls the
 * ITeacherView method of the same name. Most methods return silently, with no view call, when a
 * required input or the built URL is empty. The view, set once in the constructor, is the only
 * field declared here; mIIOModel, mGson and mContext come from BasePresenter, and a class's course
 * table is also sorted by day and flattened into title and row items.
 */
package com.cyrolix.train.teacher.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.common.base.NaturalDeserializer;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.FollowBatchDetailModel;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.teacher.mvp.data.XJRequestCallBack;
import com.cyrolix.train.teacher.mvp.data.XRequestCallBack;
import com.cyrolix.train.teacher.mvp.method.TeacherMethod;
import com.cyrolix.train.teacher.mvp.model.ClassManagementModel;
import com.cyrolix.train.teacher.mvp.model.CourseAttendStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.CourseAttendlistModel;
import com.cyrolix.train.teacher.mvp.model.FollowAttendStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.FollowAttendlistModel;
import com.cyrolix.train.teacher.mvp.model.StudentCourseAttendDetailModel;
import com.cyrolix.train.teacher.mvp.model.StudentScoreModel;
import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;
import com.cyrolix.train.teacher.mvp.model.TeacherlistModel;
import com.cyrolix.train.teacher.mvp.model.TrainJobComplatedStatisticsModel;
import com.cyrolix.train.teacher.mvp.model.TrainJobComplatedlistModel;
import com.cyrolix.train.teacher.mvp.model.TrainJoblistModel;
import com.cyrolix.train.teacher.mvp.model.UpdateScoreModel;
import com.cyrolix.train.teacher.mvp.view.ITeacherView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainTeacherPresenter extends BasePresenter implements ITeacherPresenter {

    /**
     * Receives every parsed result, plus the loading and error signals from the student-management
     * calls. It is assigned only in the constructor, so every callback reports to the view this
     * presenter was built for.
     */
    private ITeacherView iTeacherView;

    /**
     * The context goes up to BasePresenter, which supplies mContext and the request and parsing
     * helpers used by every method below.
     */
    public TrainTeacherPresenter(Context context, ITeacherView iTeacherView) {
        super(context);
        this.iTeacherView = iTeacherView;
    }

    /**
     * 根据老师查班级
     */
    @Override
    public void getClassListByTeacher(String teacherId) {
        // Without a teacher id there is nothing to look up, so the method ends before any URL is
        // built and the view gets no callback at all.
        if (isTextsIsEmpty(teacherId)) {
            return;
        }
        String url = TeacherMethod.getClassListByTeacher(teacherId);
        // An empty URL from TeacherMethod is treated like missing input: no request goes out and
        // the view is never told.
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds ClassModel objects instead of plain maps. Every list reply below
                // uses the same pattern.
                ArrayList<ClassModel> classModels = mGson.fromJson(result, new TypeToken<ArrayList<ClassModel>>() {
                }.getType());
                iTeacherView.getClassListByTeacher(classModels);
            }
        });
    }

    /**
     * 跟招看板
     */
    @Override
    public void getFollowAttendByDate(String classId, String date) {
        // Both the class id and the date value are required. If either one is missing, no request
        // is sent.
        if (isTextsIsEmpty(classId, date)) {
            return;
        }
        String url = TeacherMethod.getFollowAttendByDate(classId, date);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The follow board reply is one JSON object, so Gson maps it straight to
                // FollowAttendStatisticsModel with no TypeToken.
                FollowAttendStatisticsModel followAttendStatisticsModel = mGson.fromJson(result, FollowAttendStatisticsModel.class);
                iTeacherView.getFollowAttendByDate(followAttendStatisticsModel);
            }
        });
    }

    /**
     * 跟招明细
     */
    @Override
    public void getFollowAttendListByDate(String classId, String date) {
        if (isTextsIsEmpty(classId, date)) {
            return;
        }
        String url = TeacherMethod.getFollowAttendListByDate(classId, date);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Detail rows come back as a JSON array, and the list goes to the view as parsed,
                // with no sorting or filtering here.
                ArrayList<FollowAttendlistModel> followAttendlistModels = mGson.fromJson(result, new TypeToken<ArrayList<FollowAttendlistModel>>() {
                }.getType());
                iTeacherView.getFollowAttendListByDate(followAttendlistModels);
            }
        });
    }

    /**
     * 跟招列表
     */
    @Override
    public void getFollowBatchDetail(String batchId, String studentId) {
        if (isTextsIsEmpty(batchId, studentId)) {
            return;
        }
        // The batch and the student together pick one detail record; both were checked just above.
        String url = TeacherMethod.getFollowBatchDetail(batchId, studentId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The reply is parsed as a single FollowBatchDetailModel object.
                FollowBatchDetailModel followBatchDetailModel = mGson.fromJson(result, FollowBatchDetailModel.class);
                iTeacherView.getFollowBatchDetail(followBatchDetailModel);
            }
        });
    }

    /**
     * 开课出勤统计
     */
    @Override
    public void getCourseAttendByDate(String classId, String date) {
        if (isTextsIsEmpty(classId, date)) {
            return;
        }
        String url = TeacherMethod.getCourseAttendByDate(classId, date);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Course attendance statistics are one object, parsed directly into
                // CourseAttendStatisticsModel.
                CourseAttendStatisticsModel courseAttendStatisticsModel = mGson.fromJson(result, CourseAttendStatisticsModel.class);
                iTeacherView.getCourseAttendByDate(courseAttendStatisticsModel);
            }
        });
    }

    /**
     * 开课出勤明细
     */
    @Override
    public void getCourseAttendListByDate(String classId, String date) {
        if (isTextsIsEmpty(classId, date)) {
            return;
        }
        String url = TeacherMethod.getCourseAttendListByDate(classId, date);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Per-student course attendance rows arrive as an array, in the order the server
                // sends them.
                ArrayList<CourseAttendlistModel> courseAttendlistModels = mGson.fromJson(result, new TypeToken<ArrayList<CourseAttendlistModel>>() {
                }.getType());
                iTeacherView.getCourseAttendListByDate(courseAttendlistModels);
            }
        });
    }

    /**
     * 学员开发考勤明细及签到
     */
    @Override
    public void getStuCourseAttendDetail(String termId, String studentId, String date) {
        // All three values are needed to pick one student's attendance in one term on one date.
        if (isTextsIsEmpty(termId, studentId, date)) {
            return;
        }
        String url = TeacherMethod.getStuCourseAttendDetail(termId, studentId, date);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                StudentCourseAttendDetailModel studentCourseAttendDetailModel = mGson.fromJson(result, StudentCourseAttendDetailModel.class);
                iTeacherView.getStuCourseAttendDetail(studentCourseAttendDetailModel);
            }
        });
    }

    /**
     * 作业完成统计
     */
    @Override
    public void getTrainJobStatistics(String organizerId, String classId) {
        // Job statistics are scoped by organizer and class, and both must be non-empty before a
        // URL is built.
        if (isTextsIsEmpty(organizerId, classId)) {
            return;
        }
        String url = TeacherMethod.getTrainJobStatistics(organizerId, classId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                TrainJobComplatedStatisticsModel trainJobComplatedStatisticsModel = mGson.fromJson(result, TrainJobComplatedStatisticsModel.class);
                iTeacherView.getTrainJobStatistics(trainJobComplatedStatisticsModel);
            }
        });
    }

    /**
     * 所有作业列表
     */
    @Override
    public void getTrainJobList(String organizerId, String termId, String studentId) {
        // The job list is per student within an organizer and term, so all three ids are needed.
        if (isTextsIsEmpty(organizerId, termId, studentId)) {
            return;
        }
        String url = TeacherMethod.getTrainJobList(organizerId, termId, studentId);
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                ArrayList<TrainJoblistModel> trainJoblistModels = mGson.fromJson(result, new TypeToken<ArrayList<TrainJoblistModel>>() {
                }.getType());
                iTeacherView.getTrainJobList(trainJoblistModels);
            }

            // This override only forwards the HTTP code to the base callback, so network errors
            // are handled as the default XRequestCallBack handles them.
            @Override
            public void onXNetErrorInformation(int httpCode) {
                super.onXNetErrorInformation(httpCode);

            }
        });
    }

    /**
     * 已完成作业列表
     */
    @Override
    public void getTrainJobComplateList(String organizerId, String classId) {
        if (isTextsIsEmpty(organizerId, classId)) {
            return;
        }
        String url = TeacherMethod.getTrainJobComplateList(organizerId, classId);
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                ArrayList<TrainJobComplatedlistModel> trainJobComplatedlistModels = mGson.fromJson(result, new TypeToken<ArrayList<TrainJobComplatedlistModel>>() {
                }.getType());
                iTeacherView.getTrainJobComplateList(trainJobComplatedlistModels);
            }

            // As in getTrainJobList, the error override only delegates to the base callback.
            @Override
            public void onXNetErrorInformation(int httpCode) {
                super.onXNetErrorInformation(httpCode);
            }
        });
    }

    /**
     * 作业分数录入
     */
    @Override
    public void postUpdateTrainJobScore(final UpdateScoreModel updateScoreModel) {
        // A null model means there is no score to send, so nothing is posted and the view is not
        // called.
        if (null == updateScoreModel) {
            return;
        }
        String url = TeacherMethod.postUpdateTrainJobScore();
        if (isTextsIsEmpty(url)) {
            return;
        }
        // The job id and score are copied into finals before the request so the callback can
        // report which job got which score.
        final String postId = updateScoreModel.getJobId();
        final int score = updateScoreModel.getScore();
        // The whole model is serialized by mGson and sent as a JSON body. This is the only post
        // here that sends a JSON body; the others carry their data in the URL.
        mIIOModel.postNetJsonRequest(url, mGson.toJson(updateScoreModel), new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Success means the reply text is exactly "true". Any other text, such as "false"
                // or "True", reports false along with the captured job id and score.
                iTeacherView.postUpdateTrainJobScore(result.equals("true") ? true : false, postId, score);
            }
        });
    }

    /**
     * 积分靠前的学员
     */
    @Override
    public void getTopStudentList(String termId) {
        // The top-students list is keyed by a term id rather than a class id.
        if (isTextsIsEmpty(termId)) {
            return;
        }
        String url = TeacherMethod.getTopStudentList(termId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Top students and the full rank list both parse into StudentScoreModel lists.
                // They differ only in the URL builder and the view method that receives them.
                ArrayList<StudentScoreModel> studentScoreModels = mGson.fromJson(result, new TypeToken<ArrayList<StudentScoreModel>>() {
                }.getType());
                iTeacherView.getTopStudentList(studentScoreModels);
            }
        });
    }

    /**
     * 学员积分排名
     */
    @Override
    public void getStudentRankList(String termId) {
        if (isTextsIsEmpty(termId)) {
            return;
        }
        String url = TeacherMethod.getStudentRankList(termId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                ArrayList<StudentScoreModel> studentScoreModels = mGson.fromJson(result, new TypeToken<ArrayList<StudentScoreModel>>() {
                }.getType());
                iTeacherView.getStudentRankList(studentScoreModels);
            }
        });
    }

    /**
     * 获取老师个人信息
     */
    @Override
    public void getTeacherInfo(String teacherId) {
        if (isTextsIsEmpty(teacherId)) {
            return;
        }
        String url = TeacherMethod.getTeacherInfo(teacherId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // This overload always passes false as the update flag; the two-argument overload
                // lets the caller choose the flag.
                TeacherlistModel teacherlistModel = mGson.fromJson(result, TeacherlistModel.class);
                iTeacherView.getTeacherInfo(teacherlistModel, false);
            }
        });
    }

    /**
     * 获取老师个人信息 isUpdate=true 为更新老师信息
     */
    @Override
    public void getTeacherInfo(String teacherId, final boolean isUpdate) {
        if (isTextsIsEmpty(teacherId)) {
            return;
        }
        String url = TeacherMethod.getTeacherInfo(teacherId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                TeacherlistModel teacherlistModel = mGson.fromJson(result, TeacherlistModel.class);
                // isUpdate is captured as final and handed back unchanged with the parsed teacher.
                iTeacherView.getTeacherInfo(teacherlistModel, isUpdate);
            }
        });
    }

    /**
     * 获取省市信息
     */
    @Override
    public void getProvinceCityList(String termId) {
        // TextUtils.isEmpty is true only for null or a zero-length string, so a term id made of
        // spaces still passes this check.
        if (TextUtils.isEmpty(termId)) {
            return;
        }
        String url = TeacherMethod.getProvinceCityList(termId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Provinces and cities come back as DicModel entries, the same dictionary type
                // used for a term's class list.
                ArrayList<DicModel> dicModels = mGson.fromJson(result, new TypeToken<ArrayList<DicModel>>() {
                }.getType());
                iTeacherView.getProvinceCityList(dicModels);
            }
        });
    }

    /**
     * 学期下班级列表
     */
    @Override
    public void getClassListByTerm(String termId) {
        if (TextUtils.isEmpty(termId)) {
            return;
        }
        String url = TeacherMethod.getClassListByTerm(termId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Classes of a term are parsed as DicModel, not as ClassModel as in
                // getClassListByTeacher.
                ArrayList<DicModel> dicModels = mGson.fromJson(result, new TypeToken<ArrayList<DicModel>>() {
                }.getType());
                iTeacherView.getClassListByTerm(dicModels);
            }
        });
    }

    /**
     * 通讯录 学生
     */
    @Override
    public void getContactList(String termId, String cityId, String classId, String searchKey, String pageIndex, String onePageCount, boolean isLoadingMore) {
        // Only the term id is required. City id, class id, search key, page index and page size go
        // into the URL as given, empty or not.
        if (isTextsIsEmpty(termId)) {
            return;
        }
        String url = TeacherMethod.getContactList(termId, cityId, classId, searchKey, pageIndex, onePageCount);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                ArrayList<ContactModel> contactModels = mGson.fromJson(result, new TypeToken<ArrayList<ContactModel>>() {
                }.getType());
                // isLoadingMore is not sent to the server. It is handed back unchanged with the
                // parsed page of contacts.
                iTeacherView.getContactList(contactModels, isLoadingMore);
            }
        });
    }

    /**
     * 通讯录 老师
     */
    @Override
    public void getTeacherList(String termId, String teacherId) {
        // A teacher search needs both a term id and a teacher id. If either is empty, nothing is
        // sent.
        if (isTextsIsEmpty(termId, teacherId)) {
            return;
        }
        String url = TeacherMethod.getTeacherList(termId, teacherId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The reply is parsed as a list of TeacherlistModel even though a single teacher
                // id is part of the query.
                ArrayList<TeacherlistModel> teacherlistModels = mGson.fromJson(result, new TypeToken<ArrayList<TeacherlistModel>>() {
                }.getType());
                iTeacherView.getTeacherList(teacherlistModels);
            }
        });
    }

    /**
     * 老师上传头像
     */
    @Override
    public void postUpdateHeadPhoto(final String teacherId, String headPhoto) {
        if (isTextsIsEmpty(teacherId, headPhoto)) {
            return;
        }
        // The teacher id and photo path are carried in the URL itself. The POST is sent without a
        // JSON body.
        String headPath = TeacherMethod.postUpdateHeadPhoto(teacherId, headPhoto);
        if (isTextsIsEmpty(headPath)) {
            return;
        }
        mIIOModel.postNetNoJsonRequest(headPath, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // As with the score update, only an exact "true" reply counts as success.
                iTeacherView.postUpdateHeadPhoto(result.equals("true") ? true : false);
            }

            @Override
            public void onXNetErrorInformation(int httpCode) {
                super.onXNetErrorInformation(httpCode);
            }
        });
    }

    /**
     * Loads the whole course table of a class. The reply is a JSON object whose keys are day
     * strings and whose values are arrays of courses. It is parsed into a map, then sorted and
     * flattened by initAllCoureseTableModel before the view sees it.
     */
    @Override
    public void getCourseListByClass(String classId) {
        if (isTextsIsEmpty(classId)) {
            return;
        }
        String url = TeacherMethod.getCourseListByClass(classId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // A separate Gson, with NaturalDeserializer registered for Map, is built for each
                // reply instead of using the shared mGson.
                Gson gson = new GsonBuilder().registerTypeAdapter(
                        Map.class, new NaturalDeserializer()).create();
                HashMap<String, ArrayList<TeacherCourseTableModel>> map = gson.fromJson(result, new TypeToken<HashMap<String, ArrayList<TeacherCourseTableModel>>>() {
                }.getType());
                // A null or empty map ends the flow here, so getCourseListByClass on the view is
                // not called when the class has no days.
                if (null != map && map.size() > 0) {
                    initAllCoureseTableModel(map);
                }
            }
        });
    }

    /**
     * 获取今日课表
     */
    @Override
    public void getTodayCourseList(String classId) {
        if (isTextsIsEmpty(classId)) {
            return;
        }
        String url = TeacherMethod.getTodayCourseList(classId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // Today's courses arrive as a plain array, so unlike the full table they skip
                // sorting and grouping.
                ArrayList<TeacherCourseTableModel> todayCourseTableModels = mGson.fromJson(result, new TypeToken<ArrayList<TeacherCourseTableModel>>() {
                }.getType());
                iTeacherView.getTodayCourseList(todayCourseTableModels);
            }
        });
    }

    /**
     * Only the course-table id is checked. The isEnd value goes into the URL even when it is empty.
     */
    @Override
    public void getCourseTableDetail(String courseTableId, String isEnd) {
        if (isTextsIsEmpty(courseTableId)) {
            return;
        }
        String url = TeacherMethod.getCourseTableDetail(courseTableId, isEnd);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The detail reply is one object, parsed straight into CourseTableDetailModel.
                CourseTableDetailModel courseTableDetailModel = mGson.fromJson(result, CourseTableDetailModel.class);
                iTeacherView.getCourseTableDetail(courseTableDetailModel);
            }
        });
    }

    /**
     * Deletes one training job by item id, passing the literal "0" as TeacherMethod's first
     * argument as written. The reply is read as a MsgModel, and its isB() flag is reported
     * together with the item id, so each result is paired with its row.
     */
    @Override
    public void postDeleteTrainJobId(final String itemId) {
        if (isTextsIsEmpty(itemId)) {
            return;
        }
        String url = TeacherMethod.postDeleteTrainJobId("0", itemId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        // This callback is built with mContext, unlike the other XJRequestCallBack uses here,
        // which take no argument.
        mIIOModel.postNetNoJsonRequest(url, new XJRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // A new Gson is used here instead of mGson. The TypeToken of a plain class yields
                // the same MsgModel type as passing the class itself.
                MsgModel msgModel = new Gson().fromJson(result, new TypeToken<MsgModel>() {
                }.getType());
                iTeacherView.postDeleteTrainJobId(msgModel.isB(), itemId);
            }

            @Override
            public void onXNetErrorInformation(int httpCode) {
                super.onXNetErrorInformation(httpCode);
            }
        });
    }

    /**
     * Marks one student as signed in for one course session. Both ids must be non-empty, and the
     * view gets true only when the reply text is exactly "true".
     */
    @Override
    public void postUpdateSignIn(String courseTableId, String studentId) {
        if (isTextsIsEmpty(courseTableId, studentId)) {
            return;
        }
        String url = TeacherMethod.postUpdateSignIn(courseTableId, studentId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.postNetNoJsonRequest(url, new XJRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                iTeacherView.postUpdateSignIn(result.equals("true") ? true : false);
            }
        });
    }

    /**
     * This loads the students of a class. Only classId must be non-empty; teacherId goes into the
     * URL as given.
     */
    @Override
    public void selectStudentList(String teacherId, String classId) {
        if (isTextsIsEmpty(classId)) {
            return;

        }
        String url = TeacherMethod.selectStudentList(teacherId, classId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        // The request is sent as a POST with no JSON body; its data is already in the URL.
        mIIOModel.postNetNoJsonRequest(url, new XJRequestCallBack() {
            @Override
            public void onStart() {
                // The loading dialog opens when the request starts. The failure handler closes it,
                // but onXSuccess here does not call hideLoadingProgressDialog.
                super.onStart();
                iTeacherView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String t) {
                ClassManagementModel classManagementModel = mGson.fromJson(t, new TypeToken<ClassManagementModel>() {
                }.getType());
                // The whole class-management reply is parsed as one ClassManagementModel and
                // passed on as is.
                iTeacherView.selectStudentList(classManagementModel);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // The base handler runs first, then the dialog is hidden and the error text goes
                // to the view. The three student methods below repeat this order.
                super.onFailure(e, errorMsg);
                iTeacherView.hideLoadingProgressDialog();
                iTeacherView.onError(errorMsg);
            }
        });
    }

    /**
     * There are no checks on termId, classId or studentId. Only an empty URL stops the request.
     */
    @Override
    public void deleteStudent(String termId, String classId, String studentId) {
        String url = TeacherMethod.deleteStudent(termId, classId, studentId);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.postNetNoJsonRequest(url, new XJRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                iTeacherView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String t) {
                MsgModel msgModel = mGson.fromJson(t, new TypeToken<MsgModel>() {
                }.getType());
                // studentId is returned alongside the MsgModel so the reply stays paired with the
                // student it concerns.
                iTeacherView.deleteStudent(msgModel, studentId);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                super.onFailure(e, errorMsg);
                iTeacherView.hideLoadingProgressDialog();
                iTeacherView.onError(errorMsg);
            }
        });
    }

    /**
     * Adds a student to a class in a term. All six values go to the URL builder with no checks
     * here, and only an empty URL stops the request. Progress and errors follow the same dialog
     * pattern as selectStudentList.
     */
    @Override
    public void insertStudentInfo(String studentName, String phoneNumber, String workPlace, String termId, String classId, String idCard) {

        String url = TeacherMethod.insertStudentInfo(studentName, phoneNumber, workPlace, termId, classId, idCard);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.postNetNoJsonRequest(url, new XJRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                iTeacherView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String t) {
                MsgModel msgModel = mGson.fromJson(t, new TypeToken<MsgModel>() {
                }.getType());
                iTeacherView.insertStudentInfo(msgModel);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                super.onFailure(e, errorMsg);
                iTeacherView.hideLoadingProgressDialog();
                iTeacherView.onError(errorMsg);
            }
        });

    }

    /**
     * An update reports through iTeacherView.updateStudentMessage.
     */
    @Override
    public void updateStudentMessage(String id, String studentName, String idCard, String phoneNumber, String workPlace) {
        // The student is picked by id; the other four values are the new details, all placed in
        // the URL without checks here.
        String url = TeacherMethod.updateStudentMessage(id, studentName, idCard, phoneNumber, workPlace);
        if (isTextsIsEmpty(url)) {
            return;
        }
        mIIOModel.postNetNoJsonRequest(url, new XJRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                iTeacherView.showLoadingProgressDialog();
            }

            @Override
            public void onXSuccess(String t) {
                MsgModel msgModel = mGson.fromJson(t, new TypeToken<MsgModel>() {
                }.getType());
                iTeacherView.updateStudentMessage(msgModel);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                super.onFailure(e, errorMsg);
                iTeacherView.hideLoadingProgressDialog();
                iTeacherView.onError(errorMsg);
            }
        });
    }

    /**
     * 对所有课表进行时间排序
     */
    private void initAllCoureseTableModel(HashMap<String, ArrayList<TeacherCourseTableModel>> models) {
        // The entries are copied into a list because a HashMap keeps no order; sorting the copy
        // fixes the order in which days appear.
        List<Map.Entry<String, ArrayList<TeacherCourseTableModel>>> list = new ArrayList<Map.Entry<String, ArrayList<TeacherCourseTableModel>>>(models.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, ArrayList<TeacherCourseTableModel>>>() {
            @Override
            public int compare(Map.Entry<String, ArrayList<TeacherCourseTableModel>> o1, Map.Entry<String, ArrayList<TeacherCourseTableModel>> o2) {
                // Keys carry a "T" between date and time. replaceAll swaps every "T" for a space,
                // so a key shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss and matches
                // the pattern DateUtil parses below.
                String time1 = o1.getKey().replaceAll("T", " ");
                String time2 = o2.getKey().replaceAll("T", " ");
                Date date1 = DateUtil.stringtoDate(time1, "yyyy-MM-dd HH:mm:ss");
                Date date2 = DateUtil.stringtoDate(time2, "yyyy-MM-dd HH:mm:ss");
                // Only the day difference from DateUtil.dayDiff decides the order. A positive
                // value puts o1 before o2, and any other value puts o1 after o2.
                long dayDiffValue = DateUtil.dayDiff(date1, date2);
                if (dayDiffValue > 0L) {
                    return -1;
                }
                return 1;
            }
        });

        // Builds one flat list of RecycleViewItemData. View type 0 is a day title holding the key
        // string, and type 1 is a course row holding its model.
        ArrayList<RecycleViewItemData> datas = new ArrayList<RecycleViewItemData>();
        for (Map.Entry<String, ArrayList<TeacherCourseTableModel>> map : list) {
            String day = map.getKey();
            // A title is added for every day, even one with no courses. For two days where the
            // first has 2 courses and the second an empty list, the output is title, course,
            // course, title: 4 items.
            datas.add(new RecycleViewItemData(day, 0));// 布局的title

            ArrayList<TeacherCourseTableModel> modelArrayList = map.getValue();
            if (null != modelArrayList && modelArrayList.size() > 0) {
                for (TeacherCourseTableModel courseTableModel : modelArrayList) {
                    datas.add(new RecycleViewItemData(courseTableModel, 1));
                }
            }
        }
        // The view gets the flattened list only through this call, made inside the network
        // callback once sorting and flattening are done.
        iTeacherView.getCourseListByClass(datas);
    }
}
