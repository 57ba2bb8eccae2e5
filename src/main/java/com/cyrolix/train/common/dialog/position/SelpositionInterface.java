/*
 * Callback receiving the chosen position code and the typed free text.
 */
package com.cyrolix.train.common.dialog.position;

public interface SelpositionInterface {
    /**
     * 选择人员类型
     */
    public void selPositionType(int selTypeCode,String otherTypeString);
}
