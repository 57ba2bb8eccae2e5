/*
 * Runs file uploads in batches and keeps a single shared instance. Each file gets an upload
 * thread, stored by server id, and each batch gets a BatchUploadFileModel, stored by batch id. The
 * threads report progress through the HttpUploadCallBack methods, and each of these posts the file
 * to handlerUpdate. On the Handler thread, a file that reaches the completed state has its
 * temporary files deleted, its local record updated and its entries removed. When the batch is
 * marked complete, the batch is dropped and saveServerData runs, and then every state is passed on
 * to mInterface.
 */
package com.cyrolix.train.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melvelor.common.HttpUploadCallBack;
import com.melvelor.common.UploadFileModel;
import com.melvelor.common.UploadState;
import com.melvelor.convertvideo.VideoThumbnail;
import com.melvelor.httpupload.HttpUploadThread;
import com.cyrolix.train.common.upload.FileUploadMethod;
import com.cyrolix.train.common.upload.HttpURLUploadPieceImageThread;
import com.cyrolix.train.common.upload.HttpURLUploadPieceVideoThread;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.upload.model.BatchUploadFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUploadManage implements HttpUploadCallBack {

	private static final String TAG = HttpUploadManage.class.getName();
	private static HttpUploadManage uploadManage;
	private Context mContext;
	/**
	 * Single-thread pools: image uploads run one at a time in submission order, and videos have
	 * their own queue, so a long video does not hold up images.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	private ExecutorService executorVideo = Executors.newFixedThreadPool(1);

	private UpdateInterface mInterface;

	public void setInterface(UpdateInterface mInterface) {
		this.mInterface = mInterface;
	}

	private HttpUploadManage(Context context) {
		this.mContext = context;
	}

	/**
	 * Locking on the class makes two first calls create only one instance; the context from the
	 * first call is kept and later ones are ignored.
	 */
	public static HttpUploadManage getIntence(Context context) {
		synchronized (HttpUploadManage.class) {
			if (uploadManage == null) {
				uploadManage = new HttpUploadManage(context);
			}
		}
		return uploadManage;
	}

	/**
	 * Batch id to batch model; an entry lives from addBatchUploadThead until its batch is marked
	 * complete.
	 */
	public ConcurrentHashMap<String, BatchUploadFileModel> uploadList = new ConcurrentHashMap<String, BatchUploadFileModel>();
	/**
	 * Server id to thread; a second file with the same server id replaces the earlier entry.
	 */
	public ConcurrentHashMap<String, HttpUploadThread> uploadThread = new ConcurrentHashMap<String, HttpUploadThread>();

	/**
	 * Batch ids in the order added; a duplicate id is stored twice and remove drops only its first
	 * occurrence.
	 */
	public ArrayList<String> uploadIdList = new ArrayList<String>();

	/**
	 * 更新任务数据
	 * 
	 * @param fileList
	 * @param batchId
	 *            批次号
	 * @param isVideo
	 *            是否是视频处理
	 * @param type
	 *            任务类型
	 */
	public void addBatchUploadThead(ArrayList<UploadFileModel> fileList, String batchId, boolean isVideo,
			UploadResourcesType type) {
		HttpUploadThread uploadThread;
		BatchUploadFileModel uploadFileList = new BatchUploadFileModel();
		uploadFileList.setBatchId(batchId);
		uploadFileList.setResourcesType(type);
		for (UploadFileModel uploadFile : fileList) {

			// For 美文 each file's own video flag picks the thread type; every other type uses the
			// batch-wide isVideo argument.
			switch (type) {
			case 美文:
				if (uploadFile.isVideo()) {
					uploadThread = new HttpURLUploadPieceVideoThread(
							mContext,
							this,
							uploadFile,
							FileUploadMethod.AddVideoConvertTaskUrl(),
							FileUploadMethod.GetVideoConvertStatusUrl(uploadFile
									.getServerId()));
					// The thumbnail is made synchronously on the calling thread and named after
					// the server id, e.g. "42.jpg".
					uploadFile
							.setVideoThumbnail(new VideoThumbnail(mContext,
									uploadFile.getPath(), uploadFile
											.getServerId() + ".jpg")
									.getVideoThumbnail());
				} else {
					uploadThread = new HttpURLUploadPieceImageThread(mContext,
							this, uploadFile);
				}
				uploadThread.setVideo(uploadFile.isVideo());
				uploadFileList.addUploadInfo(uploadFile);
				this.uploadThread.put(uploadFile.getServerId(), uploadThread);
				break;
			default:
				if (isVideo) {
					uploadThread = new HttpURLUploadPieceVideoThread(
							mContext,
							this,
							uploadFile,
							FileUploadMethod.AddVideoConvertTaskUrl(),
							FileUploadMethod.GetVideoConvertStatusUrl(uploadFile
									.getServerId()));
					uploadFile
							.setVideoThumbnail(new VideoThumbnail(mContext,
									uploadFile.getPath(), uploadFile
											.getServerId() + ".jpg")
									.getVideoThumbnail());
				} else {
					uploadThread = new HttpURLUploadPieceImageThread(mContext,
							this, uploadFile);
				}
				uploadThread.setVideo(isVideo);
				uploadFileList.addUploadInfo(uploadFile);
				this.uploadThread.put(uploadFile.getServerId(), uploadThread);
				break;
			}

			// isVideo was set just above, so this choice follows the same per-file or per-batch
			// rule.
			if (!uploadThread.isVideo()) { // 非视频文件
				executorService.execute((Runnable) uploadThread); // 开启线程
			} else {
				executorVideo.execute((Runnable) uploadThread); // 开启线程
			}
		}
		uploadIdList.add(batchId);
		uploadFileList.setUploadCount(uploadFileList.getCurrentUploadCount());
		// If this method runs on the Handler's thread, completion messages cannot be handled
		// before this put.
		uploadList.put(batchId, uploadFileList);
	}

	/**
	 * 更新批次的上传进度，最后一个文件时标记整批上传完成
	 * 
	 * @param batchId
	 */
	protected void updateCurrentUploadInfo(String batchId) {
		if (uploadList.containsKey(batchId)) {
			BatchUploadFileModel uploadFiles = uploadList.get(batchId);
			// removeUploadSuccessThread calls this before it removes the finished file from
			// getConcurrentFile(), so the check below sees the count with that file included.
			uploadFiles.setCurrentIndex(uploadFiles.getCurrentIndex() + 1);
			if (uploadFiles.getCurrentUploadCount() == 1) {
				uploadList.get(batchId).setAllUploadSuccess(true);
				Log.d(TAG, batchId + "批上传完成");
			}
		}
	}

	/**
	 * Called from the Handler when a file reaches the completed state; the order is progress
	 * update, temp-file deletion, map removal, local update, then batch completion.
	 */
	public void removeUploadSuccessThread(String batchId, String id) {

		if (uploadList.containsKey(batchId)) {
			BatchUploadFileModel model = uploadList.get(batchId);
			updateCurrentUploadInfo(batchId);

			// 判断是否含有上传成功的文件
			if (model.getConcurrentFile().containsKey(id)) {
				UploadFileModel uploadFile = uploadList.get(batchId)
						.getConcurrentFile().get(id);

				String compressImgPath = uploadFile.getCompressUrl();
				String videoImgPath = uploadFile.getVideoThumbnail();
				if (uploadFile.isVideo()) {
					delcompressImg(videoImgPath);

					String tempPath = clipVideoPath();

					String localTag = uploadFile.getPath();
					// The local video is deleted only when its path lies under the crop directory,
					// so source files elsewhere are kept.
					if (localTag.contains(tempPath)) {
						delcompressImg(localTag);
					}

				} else {
					delcompressImg(compressImgPath);
				}

				uploadList.get(batchId).getConcurrentFile().remove(id);
				uploadThread.remove(id);
				// 更新
				updateLoclaData(id, model.getResourcesType());
			}
			
			// 如果所有模块上传成功
			if (model.isAllUploadSuccess()) {
				// The batch is removed before saveServerData, so a repeated completion for it
				// finds no entry and does nothing.
				uploadList.remove(batchId);
				uploadIdList.remove(batchId);
				saveServerData(batchId, model.getResourcesType());
			}
		}
	}

	protected void saveServerData(String batchId, UploadResourcesType type) {
		// The edit variants pass true to the same helpers; any type not listed, such as 话题讨论,
		// falls to uploadAddTaskModel with its code as text.
		switch (type) {
		case 美文:
			UploadTaskModelUtils.getInstence().uploadAddTaskBlogModel(mContext,
					batchId);
			break;
		case 动感影集:
			UploadTaskModelUtils.getInstence().addDynamicModel(mContext,
					batchId);
			break;
		case 培训作业:
			UploadTaskModelUtils.getInstence().addTrainJobOrUpdateModel(
					mContext, batchId, false);
			break;
		case 返岗作业:
			UploadTaskModelUtils.getInstence().addRetunTrainJobModel(mContext,
					batchId, false);
			break;
		case 编辑培训作业:
			UploadTaskModelUtils.getInstence().addTrainJobOrUpdateModel(
					mContext, batchId, true);
			break;
		case 编辑返岗作业:
			UploadTaskModelUtils.getInstence().addRetunTrainJobModel(mContext,
					batchId, true);
			break;
		default:
			UploadTaskModelUtils.getInstence().uploadAddTaskModel(mContext,
					batchId, type.getCode() + "");
			break;
		}
	}

	protected void updateLoclaData(String id, UploadResourcesType type) {

		// 话题讨论 uses UpdateFileStatus and the other listed types use UpdateFileResStatus; a type
		// not listed gets no local update.
		switch (type) {
		case 美文:
			new SqliteIOUtils(mContext)
					.UpdateFileResStatus(id);
			break;
		case 话题讨论:
			new SqliteIOUtils(mContext)
					.UpdateFileStatus(id);
			break;
		case 动感影集:
			new SqliteIOUtils(mContext)
					.UpdateFileResStatus(id);
			break;
		case 培训作业:
			new SqliteIOUtils(mContext)
					.UpdateFileResStatus(id);
			break;
		case 返岗作业:
			new SqliteIOUtils(mContext)
					.UpdateFileResStatus(id);
			break;
		case 编辑培训作业:
			new SqliteIOUtils(mContext)
					.UpdateFileResStatus(id);
			break;
		case 编辑返岗作业:
			new SqliteIOUtils(mContext)
					.UpdateFileResStatus(id);
			break;
		}
	}

	private String clipVideoPath() {
		String mConvertVideoClipPath = Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ File.separator + "在成长/videoCrop";
		return mConvertVideoClipPath;
	}

	protected void delcompressImg(String path) {
		// A null or missing path is skipped, and the result of delete is not checked.
		if (path != null) {
			File xkFile = new File(path);
			if (xkFile.exists()) {
				xkFile.delete();
			}
		}
	}

	protected void callBackSendToHandle(int type, String batchId,
			UploadFileModel uploadFile) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = uploadFile;
		// The state is copied at send time because obj is the same mutable model, whose state may
		// change before the message is handled.
		msg.arg1 = uploadFile.getUploadState().ordinal();
		Bundle bd = new Bundle();
		bd.putString("batchId", batchId);
		msg.setData(bd);

		handlerUpdate.sendMessage(msg);
	}

	@Override
	public void prepareUpload(String batchId, UploadFileModel uploadFile) {
		// Every callback sends what = 1; the Handler tells them apart by the state in arg1, not by
		// which callback fired.
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void fileExists(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void startUpload(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void uploading(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void waitNetworkMobile(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void waitNetworkWiFi(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void uploadSuccess(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void uploadFailure(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void uploadCancelled(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	@Override
	public void connTimeout(String batchId, UploadFileModel uploadFile) {
		callBackSendToHandle(1, batchId, uploadFile);
	}

	/**
	 * Created without a Looper, the Handler binds to the Looper of the thread that first calls
	 * getIntence, so that thread must have one.
	 */
	Handler handlerUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				UploadState state = UploadState.values()[msg.arg1];
				UploadFileModel uploadFile = (UploadFileModel) msg.obj;
				Bundle bdl = msg.getData();
				String mBatchId = bdl.getString("batchId");
				switch (state) {
				case 上传完成:
					removeUploadSuccessThread(mBatchId, uploadFile.getServerId());
					break;
				default:
					break;
				}
				// The UI is told after the bookkeeping, so for a completed file its entries are
				// already removed.
				if (mInterface != null) {
					mInterface.updateUi(mBatchId, uploadFile);
				}
			}
		}
	};

}
