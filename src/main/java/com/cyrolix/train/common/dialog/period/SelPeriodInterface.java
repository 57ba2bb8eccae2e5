/*
 * Callback that receives the ClassModel whose row was tapped in the period list.
 */
package com.cyrolix.train.common.dialog.period;

import com.cyrolix.train.lord.model.ClassModel;

public interface SelPeriodInterface {
    public void selItemDicModel(ClassModel classModel);
}
