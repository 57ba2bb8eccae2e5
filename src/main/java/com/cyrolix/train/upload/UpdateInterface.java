/*
 * Receives every upload state change, with its batch id, from HttpUploadManage.
 */
package com.cyrolix.train.upload;

import com.melvelor.common.UploadFileModel;

public interface UpdateInterface {
	public void updateUi(String batchId, UploadFileModel uploadFile);
}
