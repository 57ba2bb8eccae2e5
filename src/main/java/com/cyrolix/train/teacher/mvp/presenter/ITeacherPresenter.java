package com.cyrolix.train.teacher.mvp.presenter;

import com.cyrolix.train.teacher.mvp.model.UpdateScoreModel;

/**
 * Requests a teacher screen can make. Every method returns void, so results must come back through
 * another channel rather than the call itself. No request takes an access token; the score
 * update carries everything in one UpdateScoreModel. The date parameters are documented as
 * yyyy-MM-dd strings, and getContactList takes its page number as a String. The isNeedSearch
 * flag is also the second argument of ITeacherView.getContactList. getTeacherInfo has two
 * overloads, one with a refresh flag; the view side has a single callback that receives that
 * flag. The class id for selectStudentList and the batch id for getFollowBatchDetail are plain
 * strings, so nothing checks their format here.
 */
public interface ITeacherPresenter {

	/**
	 * 获取教师信息
	 * 
	 * @param teacherId
	 */
	public void getTeacherInfo(String teacherId);
	
	/**
	 * get teacher information
	 * 
	 * @param teacherId
	 * @param isReflush is reflush
	 */
	public void getTeacherInfo(String teacherId, boolean isReflush);

	/**
	 * 插入学员
	 * 
	 * @param studentName
	 *            学员姓名
	 * @param phoneNumber
	 *            手机号码
	 * @param workPlace
	 * @param termId
	 * @param classId
	 *            班级id
	 * @param idCard
	 *            身份证号码
	 */
	public void insertStudentInfo(String studentName, String phoneNumber,
			String workPlace, String termId, String classId,
			String idCard);

	/**
	 * 获取学员名单
	 * 
	 * @param teacherId
	 * @param classId
	 *            班级Id
	 */
	public void selectStudentList(String teacherId, String classId);

	/**
	 * 获取今日课程
	 * 
	 * @param classId
	 */
	public void getTodayCourseList(String classId);

	/**
	 * 获取班级接口，管理员，班主任用此接口
	 * 
	 * @param teacherId
	 */
	public void getClassListByTeacher(String teacherId);

	/**
	 * 获取年级列表
	 * 
	 * @param termId
	 */
	public void getClassListByTerm(String termId);

	/**
	 * 获取课程列表
	 * 
	 * @param classId
	 */
	public void getCourseListByClass(String classId);

	/**
	 * 获取学生考勤状况
	 * 
	 * @param termId
	 * @param studentId
	 * @param date
	 */
	public void getStuCourseAttendDetail(String termId, String studentId,
			String date);

	/**
	 * 获取单个课程状况
	 * 
	 * @param classId
	 *            班级id
	 * @param date
	 */
	public void getCourseAttendByDate(String classId, String date);

	/**
	 * 根据时间获取课程列表
	 * 
	 * @param classId
	 * @param date
	 *            检索时间
	 */
	public void getCourseAttendListByDate(String classId, String date);

	/**
	 * 获取课表详情
	 * 
	 * @param courseTableId
	 *            课表id
	 * @param isEnd
	 */
	public void getCourseTableDetail(String courseTableId, String isEnd);

	/**
	 * 获取转岗培训信息
	 * 
	 * @param classId
	 * @param date
	 *            日期 yyyy－MM－dd
	 */
	public void getFollowAttendByDate(String classId, String date);

	/**
	 * 根据时间获取转岗培训批次列表
	 * 
	 * @param classId
	 * @param date
	 *            检索时间 yyyy－MM－dd
	 */
	public void getFollowAttendListByDate(String classId, String date);

	/**
	 * 获取转岗培训批次的详细信息(学员信息)
	 * 
	 * @param batchId
	 *            批次id
	 * @param studentId
	 */
	public void getFollowBatchDetail(String batchId, String studentId);

	/**
	 * 获取省市区
	 * 
	 * @param termId
	 */
	public void getProvinceCityList(String termId);

	/**
	 * 获取教师列表
	 * 
	 * @param termId
	 * @param teacherId
	 */
	public void getTeacherList(String termId, String teacherId);

	/**
	 * 获取联系人
	 * 
	 * @param termId
	 * @param cityId
	 * @param classId
	 *            班级ID 用于管理员权限
	 * @param searchKey
	 *            搜索关键字 姓名或者电话号码
	 * @param pageIndex
	 *            当前页
	 * @param onePageCount
	 * @param isNeedSearch
	 *            是否需要搜索
	 */
	public void getContactList(String termId, String cityId,
			String classId, String searchKey, String pageIndex, String onePageCount,
			boolean isNeedSearch);

	/**
	 * 获取培训作业列表
	 * 
	 * @param organizerId
	 * @param termId
	 * @param studentId
	 */
	public void getTrainJobList(String organizerId, String termId,
			String studentId);

	/**
	 * 获取作业完成列表
	 * 
	 * @param organizerId
	 * @param classId
	 */
	public void getTrainJobComplateList(String organizerId, String classId);

	/**
	 * 获取作业提报统计
	 * 
	 * @param organizerId
	 * @param classId
	 */
	public void getTrainJobStatistics(String organizerId, String classId);

	/**
	 * 查询学员排名
	 * 
	 * @param termId
	 */
	public void getStudentRankList(String termId);

	/**
	 * 查询学员Top5
	 * 
	 * @param termId
	 */
	public void getTopStudentList(String termId);

	/**
	 * 更新作业评分
	 * @param updateScoreModel
	 */
	public void postUpdateTrainJobScore(UpdateScoreModel updateScoreModel);
	
	/**
	 * 更新头像
	 * @param teacherId
	 * @param headPhoto
	 */
	public void postUpdateHeadPhoto(String teacherId,String headPhoto);
	
	/**
	 * delete train job
	 * 
	 * @param trainJobId
	 */
	public void postDeleteTrainJobId(String trainJobId);
	
	/**
	 * update sign in
	 * 
	 * @param courseTableId
	 * @param studentId
	 */
	public void postUpdateSignIn(String courseTableId, String studentId);
	
	/**
	 * update student message
	 * 
	 * @param id
	 * @param studentName
	 * @param idCard
	 * @param phoneNumber
	 * @param workPlace
	 */
	public void updateStudentMessage(String id, String studentName, String idCard, String phoneNumber, String workPlace);
	
	/**
	 * delete student 
	 * 
	 * @param termId
	 * @param classId
	 * @param studentId
	 */
	public void deleteStudent(String termId, String classId, String studentId);
}
