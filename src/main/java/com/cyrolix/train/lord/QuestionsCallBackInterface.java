/*
 * Callback that receives the question list after an option is picked, together with the question
 * and option indexes.
 */
package com.cyrolix.train.lord;

import com.cyrolix.train.lord.model.StudentQuestionModel;

import java.util.ArrayList;

public interface QuestionsCallBackInterface {
    void getChangeQuestionModels(ArrayList<StudentQuestionModel> mQuestionModels, int index, int itemIndex);
}
