/*
 * Click listener tied to one option of one question. On a LinearLayout click it stores that
 * option's id as the question's answer in the shared list, then passes the list and both indexes
 * to the callback. Any exception, such as an index out of range, is caught and printed, and the
 * callback is then skipped.
 */
package com.cyrolix.train.lord;

import android.view.View;
import android.widget.LinearLayout;

import com.cyrolix.train.lord.model.StudentQuestionModel;

import java.util.ArrayList;

public class QustionsCallBack implements View.OnClickListener {

    private QuestionsCallBackInterface mInterface;
    private int index;
    private int itemIndex;
    private ArrayList<StudentQuestionModel> mQuestionModels;

    public QustionsCallBack(int index, ArrayList<StudentQuestionModel> mQuestionModels, int itemIndex, QuestionsCallBackInterface mInterface) {
        this.index = index;
        this.mQuestionModels = mQuestionModels;
        this.mInterface = mInterface;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v instanceof LinearLayout) {
                if (mQuestionModels != null && mQuestionModels.size() > 0) {
                    // index selects the question and itemIndex its option; the model is changed in
                    // place, and set writes back the same object.
                    StudentQuestionModel itemModel = mQuestionModels.get(index);
                    String tempAnswer = itemModel.getQuestionItems().get(itemIndex).getId();
                    itemModel.setAnswer(tempAnswer);
                    mQuestionModels.set(index,itemModel);
                }
                if (mInterface != null){
                    mInterface.getChangeQuestionModels(mQuestionModels,index,itemIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
