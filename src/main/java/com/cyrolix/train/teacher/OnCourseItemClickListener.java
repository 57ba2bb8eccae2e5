/*
 * Callback through which a course item hands its model to a listener.
 */
package com.cyrolix.train.teacher;

import com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel;

public interface OnCourseItemClickListener {
    void courseItemClickCallBack(TeacherCourseTableModel model);
}
