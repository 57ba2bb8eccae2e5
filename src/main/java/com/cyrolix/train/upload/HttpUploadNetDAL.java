/*
 * Turns local task file models into UploadFileModel lists and passes each list to HttpUploadManage
 * as one batch. Topic files are never sent as video and take their batch id from each file. Mood
 * and album files take their batch id from the group and their video flag from uploadFileType.
 */
package com.cyrolix.train.upload;

import android.content.Context;

import com.melvelor.common.UploadFileModel;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.upload.FileUploadMethod;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.cyrolix.train.upload.model.WriteNetLocalTopicFileModel;

import java.util.ArrayList;

public class HttpUploadNetDAL {

	/**
	 * 話題上传
	 * @param mContext
	 * @param groupModel
	 */
	public static void addUploadFileTaskInfo(Context mContext , WriteLocalNetTaskModel<WriteNetLocalTopicFileModel> groupModel) {
		ArrayList<UploadFileModel> mFileList = new ArrayList<UploadFileModel>(); 
		UploadFileModel uploadFile ;
		for (WriteNetLocalTopicFileModel file : groupModel.getFileList().values()) {
				String url = file.getLocalpath().replace("file://", "");
				uploadFile = new UploadFileModel(url);
				uploadFile.setBatchdId(file.getGroupId());// 设置批次号
				uploadFile.setServerId(file.getFileId());// 设置serveId
				uploadFile.setServerName(file.getServerName());// serveName
				// Joined with no separator, e.g. "a/b/" + "x.jpg" gives "a/b/x.jpg".
				uploadFile.setServerSavePath(file.getServerpath()
						+ file.getServerName());// 设置保存在服务器的路径
				uploadFile
						.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
				mFileList.add(uploadFile);
		}
		// 添加上传文件信息
		HttpUploadManage.getIntence(mContext).addBatchUploadThead(
				mFileList,
				groupModel.getGroupId(),
				false,UploadResourcesType.话题讨论);
	}
	
	/**
	 * 美文 ， 动感影集 上传 
	 * @param groupModel
	 * @param type 任务类型
	 * @param isVideo
	 */
	public static void addUploadMoodInfo (WriteLocalNetTaskModel<WriteLocalNetFileModel> groupModel , UploadResourcesType type ,boolean isVideo)
	{
		ArrayList<UploadFileModel> mFileList = new ArrayList<UploadFileModel>(); 
		UploadFileModel uploadFile ;
		for (WriteLocalNetFileModel file : groupModel
				.getFileList().values()) {
				String url = file.getLocalpath().replace("file://", "");
				uploadFile = new UploadFileModel(url);
				uploadFile.setBatchdId(groupModel.getGroupId());// 设置批次号
				uploadFile.setServerId(file.getFileId());// 设置serveId
				uploadFile.setServerName(file.getServerName());// serveName
				uploadFile.setServerSavePath(file.getServerpath()
						+ file.getServerName());// 设置保存在服务器的路径
				uploadFile
						.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
				// Only the 美文 branch of addBatchUploadThead reads this per-file flag; other types
				// use the isVideo argument.
				uploadFile.setIsVideo(file.getUploadFileType() == 1);
				mFileList.add(uploadFile);
		}

		// Uses the application-wide context, which the manager keeps if this call creates it.
		HttpUploadManage.getIntence(BaseAppliaction.context).addBatchUploadThead(
				mFileList,
				groupModel.getGroupId(),
				isVideo, type);
	}
	
}
