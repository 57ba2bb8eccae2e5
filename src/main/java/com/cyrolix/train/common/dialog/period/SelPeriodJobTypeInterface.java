/*
 * Callback that receives the TrainJoblistModel whose job type row was tapped.
 */
package com.cyrolix.train.common.dialog.period;

import com.cyrolix.train.personalcenter.model.TrainJoblistModel;

public interface SelPeriodJobTypeInterface {
    public void selItemDicModel(TrainJoblistModel classModel);
}
