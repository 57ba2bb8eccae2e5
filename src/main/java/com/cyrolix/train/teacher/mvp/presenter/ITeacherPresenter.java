package com.cyrolix.train.teacher.mvp.presenter;

import com.cyrolix.train.teacher.mvp.model.UpdateScoreModel;

/**
 * Requests a teacher screen can make. Every method returns void, so results must come back through
 * another channel rather than the call itself. Most requests take the access token first;
 * postUpdateTrainJobScore and postDeleteTrainJobId take none, and the score update carries
 * everything in one UpdateScoreModel. The date parameters are documented as yyyy-MM-dd strings,
 * and getContactList takes its page number as a String. The isNeedSearch flag is also the second
 * argument of ITeacherView.getContactList. getTeacherInfo has two overloads, one with a refresh
 * flag; the view side has a single callback that receives that flag. The grade id for
 * selectStudentList and the batch id for getFollowBatchDetail are plain strings, so nothing checks
 * their format here.
 */
public interface ITeacherPresenter {

	/**
	 * 获取教师信息
	 * 
	 * @param accessToken
	 */
	public void getTeacherInfo(String accessToken);
	
	/**
	 * get teacher information
	 * 
	 * @param accessToken
	 * @param isReflush is reflush
	 */
	public void getTeacherInfo(String accessToken, boolean isReflush);

	/**
	 * 插入学员
	 * 
	 * @param accessToken
	 * @param traineeName
	 *            学员姓名
	 * @param gender
	 *            性别
	 * @param phone
	 *            手机号码/家长手机号
	 * @param schoolClassId
	 *            班级id
	 * @param idCard
	 *            身份证号码
	 */
	public void insertStudentInfo(String accessToken, String traineeName,
			String gender, String phone, String schoolClassId,
			String idCard);

	/**
	 * 获取学员名单
	 * 
	 * @param accessToken
	 * @param grade
	 *            年级Id
	 */
	public void selectStudentList(String accessToken, String grade);

	/**
	 * 获取今日课程
	 * 
	 * @param accessToken
	 */
	public void getTodayCourseList(String accessToken);

	/**
	 * 获取班级接口，管理员，班主任用此接口
	 * 
	 * @param accessToken
	 */
	public void getClassListByTeacher(String accessToken);

	/**
	 * 获取年级列表
	 * 
	 * @param accessToken
	 */
	public void getClassListByTerm(String accessToken);

	/**
	 * 获取课程列表
	 * 
	 * @param accessToken
	 */
	public void getCourseListByClass(String accessToken);

	/**
	 * 获取学生考勤状况
	 * 
	 * @param accessToken
	 * @param studentId
	 * @param period
	 */
	public void getStuCourseAttendDetail(String accessToken, String studentId,
			String period);

	/**
	 * 获取单个课程状况
	 * 
	 * @param accessToken
	 * @param courseId
	 *            课程id
	 */
	public void getCourseAttendByDate(String accessToken, String courseId);

	/**
	 * 根据时间获取课程列表
	 * 
	 * @param accessToken
	 * @param date
	 *            检索时间
	 */
	public void getCourseAttendListByDate(String accessToken, String date);

	/**
	 * 获取课表详情
	 * 
	 * @param accessToken
	 * @param scheduleId
	 *            课程id
	 */
	public void getCourseTableDetail(String accessToken, String scheduleId);

	/**
	 * 获取转岗培训信息
	 * 
	 * @param accessToken
	 * @param date
	 *            日期 yyyy－MM－dd
	 */
	public void getFollowAttendByDate(String accessToken, String date);

	/**
	 * 根据时间获取转岗培训批次列表
	 * 
	 * @param accessToken
	 * @param date
	 *            检索时间 yyyy－MM－dd
	 */
	public void getFollowAttendListByDate(String accessToken, String date);

	/**
	 * 获取转岗培训批次的详细信息(学员信息)
	 * 
	 * @param accessToken
	 * @param stuFolloeTainId
	 *            批次id
	 */
	public void getFollowBatchDetail(String accessToken, String stuFolloeTainId);

	/**
	 * 获取省市区
	 * 
	 * @param accessToken
	 */
	public void getProvinceCityList(String accessToken);

	/**
	 * 获取教师列表
	 * 
	 * @param accessToken
	 * @param dicCode
	 */
	public void getTeacherList(String accessToken, String dicCode);

	/**
	 * 获取联系人
	 * 
	 * @param accessToken
	 * @param schoolId
	 *            学校id 用于管理员权限
	 * @param gradeId
	 *            年级ID 用于管理员权限
	 * @param classId
	 *            班级ID 用于管理员权限
	 * @param searchKey
	 *            搜索关键字 姓名或者电话号码
	 * @param curPage
	 *            当前页
	 * @param isNeedSearch
	 *            是否需要搜索
	 */
	public void getContactList(String accessToken, String schoolId,
			String gradeId, String classId, String searchKey, String curPage,
			boolean isNeedSearch);

	/**
	 * 获取培训作业列表
	 * 
	 * @param accessToken
	 * @param mClassID
	 * @param searchKey
	 */
	public void getTrainJobList(String accessToken, String mClassID,
			String searchKey);

	/**
	 * 获取作业完成列表
	 * 
	 * @param accesToken
	 * @param mTrainJobID
	 */
	public void getTrainJobComplateList(String accesToken, String mTrainJobID);

	/**
	 * 获取作业提报统计
	 * 
	 * @param accessToken
	 * @param traJobId
	 */
	public void getTrainJobStatistics(String accessToken, String traJobId);

	/**
	 * 查询学员排名
	 * 
	 * @param accessToken
	 */
	public void getStudentRankList(String accessToken);

	/**
	 * 查询学员Top5
	 * 
	 * @param accessToken
	 */
	public void getTopStudentList(String accessToken);

	/**
	 * 更新作业评分
	 * @param updateScoreModel
	 */
	public void postUpdateTrainJobScore(UpdateScoreModel updateScoreModel);
	
	/**
	 * 更新头像
	 * @param accessToken
	 * @param headPhotoURL
	 */
	public void postUpdateHeadPhoto(String accessToken,String headPhotoURL);
	
	/**
	 * delete train job
	 * 
	 * @param trainJobId
	 */
	public void postDeleteTrainJobId(String trainJobId);
	
	/**
	 * update sign in
	 * 
	 * @param accessToken
	 * @param scheduleId
	 */
	public void postUpdateSignIn(String accessToken, String scheduleId);
	
	/**
	 * update student message
	 * 
	 * @param accessToken
	 * @param accountId
	 * @param phone
	 * @param name
	 * @param identityCard
	 */
	public void updateStudentMessage(String accessToken, String accountId, String phone, String name, String identityCard);
	
	/**
	 * delete student 
	 * 
	 * @param accessToken
	 * @param classId
	 * @param accountId
	 */
	public void deleteStudent(String accessToken, String classId, String accountId);
}
