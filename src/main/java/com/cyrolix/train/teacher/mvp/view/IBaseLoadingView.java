package com.cyrolix.train.teacher.mvp.view;

/**
 * Loading-dialog and error callbacks shared by views; ITeacherView inherits them, so every teacher
 * view must handle both.
 */
public interface IBaseLoadingView {

	/**
	 * 显示加载框
	 */
	public void showLoadingProgressDialog();

	/**
	 * 显示加载框
	 * @param msg
	 */
	public void showLoadingProgressDialog(String msg);

	/**
	 * 隐藏加载框
	 */
	public void hideLoadingProgressDialog();

	/**
	 * 弹出错误信息
	 * @param msg
	 */
	public void onError(String msg);

}
