/*
 * Implements ITeacherView with every callback left empty, including the loading-dialog and error
 * methods from IBaseLoadingView, so an instance accepts each result and discards it.
 */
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
 * The class is not final and its methods are public, so a subclass can override only the callbacks
 * one screen needs and keep the empty bodies for the rest.
 */
public class TeacherView implements ITeacherView {

	@Override
	public void showLoadingProgressDialog() {
	}

	/**
	 * The message is ignored just like the plain overload, so both calls have the same effect
	 * here.
	 */
	@Override
	public void showLoadingProgressDialog(String msg) {
	}

	@Override
	public void hideLoadingProgressDialog() {
	}

	/**
	 * Errors passed here are dropped; a screen that must show them has to override this method.
	 */
	@Override
	public void onError(String msg) {
	}

	@Override
	public void selectStudentList(ClassManagementModel datas) {
	}

	@Override
	public void insertStudentInfo(MsgModel data) {
	}

	@Override
	public void getClassListByTerm(ArrayList<DicModel> datas) {
	}

	@Override
	public void getCourseListByClass(ArrayList<RecycleViewItemData> datas) {
	}

	@Override
	public void getStuCourseAttendDetail(
			StudentCourseAttendDetailModel data) {
	}

	@Override
	public void getCourseAttendByDate(CourseAttendStatisticsModel data) {
	}

	@Override
	public void getCourseAttendListByDate(ArrayList<CourseAttendlistModel> datas) {
	}

	@Override
	public void getCourseTableDetail(CourseTableDetailModel data) {
	}

	@Override
	public void getFollowAttendByDate(FollowAttendStatisticsModel data) {
	}

	@Override
	public void getFollowAttendListByDate(
			ArrayList<FollowAttendlistModel> datas) {
	}

	@Override
	public void getFollowBatchDetail(FollowBatchDetailModel data) {
	}

	@Override
	public void getTodayCourseList(ArrayList<TeacherCourseTableModel> datas) {
	}

	@Override
	public void getClassListByTeacher(ArrayList<ClassModel> datas) {
	}

	@Override
	public void getProvinceCityList(ArrayList<DicModel> datas) {
	}

	@Override
	public void getTeacherList(ArrayList<TeacherlistModel> datas) {
	}

	/**
	 * The search flag arrives with the list but is unused here, so nothing separates search
	 * results from a normal page.
	 */
	@Override
	public void getContactList(ArrayList<ContactModel> datas, boolean isNeedSearch) {
	}

	@Override
	public void getTrainJobList(ArrayList<TrainJoblistModel> modelList) {
	}

	@Override
	public void getTrainJobComplateList(ArrayList<TrainJobComplatedlistModel> model) {
	}

	@Override
	public void getTrainJobStatistics(TrainJobComplatedStatisticsModel model) {
	}

	@Override
	public void getStudentRankList(
			ArrayList<StudentScoreModel> modelList) {
	}

	@Override
	public void getTopStudentList(
			ArrayList<StudentScoreModel> modelList) {
	}

	/**
	 * Java matches overrides by parameter types only, so the differing parameter name from the
	 * interface has no effect.
	 */
	@Override
	public void postUpdateTrainJobScore(boolean success, String mTraJobID, int score) {
	}

	/**
	 * The second argument is the id the caller supplies; this body ignores both it and the success
	 * flag.
	 */
	@Override
	public void postDeleteTrainJobId(boolean success, String trainJobId) {
	}

	@Override
	public void updateStudentMessage(MsgModel msgModel) {
	}

	/**
	 * Receives the result model together with the account id; both are ignored here.
	 */
	@Override
	public void deleteStudent(MsgModel msgModel, String accountId) {
	}

	@Override
	public void postUpdateSignIn(boolean success) {
	}

	/**
	 * The refresh flag tells a subclass whether the info comes from a refresh; this body ignores
	 * it.
	 */
	@Override
	public void getTeacherInfo(TeacherlistModel teacher, boolean isReflush) {
	}

	@Override
	public void postUpdateHeadPhoto(boolean success) {
	}


}
