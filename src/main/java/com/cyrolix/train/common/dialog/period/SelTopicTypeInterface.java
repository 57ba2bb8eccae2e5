/*
 * Callback receiving the DicModel of the row a user tapped.
 */
package com.cyrolix.train.common.dialog.period;

import com.cyrolix.train.lord.model.DicModel;

public interface SelTopicTypeInterface {
    public void selItemDicModel(DicModel dicModel);
}
