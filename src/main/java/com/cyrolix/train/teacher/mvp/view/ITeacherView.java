package com.cyrolix.train.teacher.mvp.view;

import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.CourseTableDetailModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.FollowBatchDetailModel;
import com.cyrolix.train.personalcenter.model.MsgModel;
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

import java.util.ArrayList;

/**
 * Result callbacks, roughly one per request in ITeacherPresenter, with the same names. Read
 * requests deliver a model or an ArrayList of models. Write requests deliver either a success flag
 * or a MsgModel. postUpdateTrainJobScore passes the job id and the score back with the flag, and
 * postDeleteTrainJobId passes an id back with its flag. deleteStudent passes the account id back
 * with the message, so the receiver knows which entry the result belongs to without keeping its
 * own record of the request. getContactList gets back the isNeedSearch flag it was called with.
 * getTeacherInfo receives the refresh flag from the two-argument request. Errors arrive through
 * onError from IBaseLoadingView rather than through these methods.
 */
public interface ITeacherView extends IBaseLoadingView {

	/**
	 * 获取教师信息 
	 * @param teacher
	 * @param isReflush is reflush
	 */
	public void getTeacherInfo(TeacherlistModel teacher, boolean isReflush);

	/**
	 * 获取学员名单
	 * 
	 * @param datas
	 */
	public void selectStudentList(ClassManagementModel datas);

	/**
	 * 插入学员
	 * 
	 * @param data
	 */
	public void insertStudentInfo(MsgModel data);

	/**
	 * 获取年级列表
	 * 
	 * @param datas
	 */
	public void getClassListByTerm(ArrayList<DicModel> datas);

	/**
	 * 获取课程列表
	 * 
	 * @param datas
	 */
	public void getCourseListByClass(ArrayList<RecycleViewItemData> datas);

	/**
	 * 获取课程完成详情
	 * 
	 * @param data
	 */
	public void getStuCourseAttendDetail(StudentCourseAttendDetailModel data);

	/**
	 * 获取课程考勤统计
	 * 
	 * @param data
	 */
	public void getCourseAttendByDate(CourseAttendStatisticsModel data);

	/**
	 * 根据时间获取课程列表
	 * 
	 * @param datas
	 */
	public void getCourseAttendListByDate(ArrayList<CourseAttendlistModel> datas);

	/**
	 * 获取课表详情
	 * 
	 * @param data
	 */
	public void getCourseTableDetail(CourseTableDetailModel data);

	/**
	 * 获取转岗数据统计
	 * 
	 * @param data
	 */
	public void getFollowAttendByDate(FollowAttendStatisticsModel data);

	/**
	 * 获取转岗列表
	 * 
	 * @param datas
	 */
	public void getFollowAttendListByDate(ArrayList<FollowAttendlistModel> datas);

	/**
	 * 获取转岗批次详情
	 * 
	 * @param data
	 */
	public void getFollowBatchDetail(FollowBatchDetailModel data);

	/**
	 * 获取教师课程表
	 * 
	 * @param datas
	 */
	public void getTodayCourseList(ArrayList<TeacherCourseTableModel> datas);

	/**
	 * 获取班级接口，管理员，班主任用此接口
	 * 
	 * @param datas
	 */
	public void getClassListByTeacher(ArrayList<ClassModel> datas);

	/**
	 * 获取省市区接口
	 * 
	 * @param datas
	 */
	public void getProvinceCityList(ArrayList<DicModel> datas);

	/**
	 * 获取教师列表
	 * 
	 * @param datas
	 */
	public void getTeacherList(ArrayList<TeacherlistModel> datas);

	/**
	 * 获取通讯录接口
	 * 
	 * @param datas
	 * @param isNeedSearch 是否需要搜索
	 */
	public void getContactList(ArrayList<ContactModel> datas, final boolean isNeedSearch);

	/**
	 * 获取培训作业列表
	 * 
	 * @param modelList
	 */
	public void getTrainJobList(ArrayList<TrainJoblistModel> modelList);

	/**
	 * 获取作业完成列表
	 * 
	 * @param model
	 */
	public void getTrainJobComplateList(ArrayList<TrainJobComplatedlistModel> model);

	/**
	 * 获取作业提报统计
	 * 
	 * @param model
	 */
	public void getTrainJobStatistics(TrainJobComplatedStatisticsModel model);

	/**
	 * 查询学员排名
	 * 
	 * @param modelList
	 */
	public void getStudentRankList(ArrayList<StudentScoreModel> modelList);

	/**
	 * 查询学员Top5
	 * 
	 * @param modelList
	 */
	public void getTopStudentList(ArrayList<StudentScoreModel> modelList);
	
	/**
	 * 更新评级
	 * @param success
	 * @param traJobID
	 * @param score
	 */
	public void postUpdateTrainJobScore(boolean success, String traJobID, int score);
	
	/**
	 * 更新头像
	 * @param success
	 */
	public void postUpdateHeadPhoto(boolean success);
	
	/**
	 * delete train job
	 * 
	 * @param success
	 * @param scheduleId
	 */
	public void postDeleteTrainJobId(boolean success, String scheduleId);
	
	/**
	 * update sign in
	 * 
	 * @param success
	 */
	public void postUpdateSignIn(boolean success);
	
	/**
	 * update student message
	 * 
	 * @param msgModel
	 */
	public void updateStudentMessage(MsgModel msgModel);
	
	/**
	 * delete student 
	 * 
	 * @param msgModel
	 * @param accountId
	 */
	public void deleteStudent(MsgModel msgModel, String accountId);
}
