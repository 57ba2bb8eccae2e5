/*
 * Uploads one file in pieces on a worker thread, resuming from the offset the server returns and
 * retrying each piece every 3 seconds. For videos with a conversion API set, it then registers a
 * server-side conversion and polls its state. Progress lives on the shared UploadFileModel
 * (offset, progress, piece-last flag and state), and each change is reported through the callback.
 * The isStop flag ends the piece loop and the conversion loops, and a stop during the piece loop
 * is reported as cancelled.
 */
package com.melvelor.httpupload;

import android.content.Context;

import com.melvelor.common.HttpUploadCallBack;
import com.melvelor.common.NetworkConnection;
import com.melvelor.common.UploadFileModel;
import com.melvelor.common.UploadState;
import com.melvelor.convertvideo.VideoConvert;
import com.cyrolix.train.common.upload.UploadJsonDataModel;

/**
 * @ClassName: UploadPieceVideoAndPictureThread
 * @Description: 断点分片上传文件线程
 */
public class UploadPieceVideoAndPictureThread extends HttpUploadThread {

	String mAddViedoConvertApi = "";
	String mGetVideoConvertApi = "";

	UploadFileModel mFile;

	HttpUploadCallBack mCallBack;

	Context mContext;

	String TAG = "HttpURLUploadThread";

	public UploadPieceVideoAndPictureThread(Context iContext,
			HttpUploadCallBack iCallBack, UploadFileModel iFile,
			String iAddViedoConvertApi, String iGetVideoConvertApi) {
		mFile = iFile;
		mContext = iContext;
		mCallBack = iCallBack;
		mAddViedoConvertApi = iAddViedoConvertApi;
		mGetVideoConvertApi = iGetVideoConvertApi;
	}

	@Override
	public void HttpURLUploadThreadMethod() {
		if (!isStop) {
			UploadJsonDataModel result = null;
			// A missing file is only reported, through prepareUpload, and nothing is sent.
			if (!mFile.exists()) {
				mFile.setUploadState(UploadState.文件不存在);
				mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
			} else {
				mFile.setUploadState(UploadState.开始上传);
				mCallBack.startUpload(mFile.getBatchdId(), mFile);
				while (!mFile.isPieceLast() && !isStop) {
					// 获取每次分片大小
					byte[] buffer = mFile.getFileByte(mFile.getOffset());
					// A null or empty piece is not sent; after 3 seconds the same offset is read
					// again.
					if (buffer != null && buffer.length > 0) {
						boolean isUploadSuccess = false;
						// The same buffer is resent until the server accepts it, with a 3-second
						// wait after a lost network, a null reply or a rejection.
						while (!isUploadSuccess) {
							if (NetworkConnection.waitNetwork(mContext, false,
									mFile, mCallBack)) {
								mFile.setUploadState(UploadState.正在上传);
								// 上传
								result = HttpURLUploadPiece.upload(mFile,
										buffer, isStop, mFile.isPieceLast());
								if (result != null) {
									if (result.getIsSuccess()) {
										isUploadSuccess = true;
										// The server's start offset drives both the progress and
										// the next read, so a reply of 400 on a 1000-byte file
										// resumes reading at byte 400.
										mFile.setProgressLength(result
												.getStartOffset());
										mFile.setOffset(result.getStartOffset());
										mFile.setUploadState(UploadState.正在上传);
										mCallBack.uploading(
												mFile.getBatchdId(), mFile);
										// Until the server offset equals the file length, the
										// piece-last flag is cleared so the piece loop goes on.
										if (mFile.length() != result
												.getStartOffset()) {
											mFile.setPieceLast(false);
										}
									} else {
										try {
											sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								} else {
									try {
										sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							} else {
								try {
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (isStop) {
					mFile.setUploadState(UploadState.取消上传);
					mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
				} else {
					// result holds the reply to the final piece; if no piece was ever sent it is
					// still null, and the upload counts as failed.
					if (result != null && result.getIsSuccess()) {
						if (mFile.isVideo()) {
							if (!mAddViedoConvertApi.isEmpty()) {
								mFile.setUploadState(UploadState.正在转换);
								mCallBack.uploadFailure(mFile.getBatchdId(),
										mFile);
								videoConvert();
							}
							mFile.setUploadState(UploadState.上传完成);
							mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
						} else {
							mFile.setUploadState(UploadState.上传完成);
							mCallBack
									.uploadSuccess(mFile.getBatchdId(), mFile);
						}
					} else {
						mFile.setUploadState(UploadState.上传失败);
						mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
					}
				}
			}
		}
	}

	/**
	 * First retries registering the conversion every 3 seconds until it is accepted, then polls
	 * its state every 5 seconds until it reads "1"; either loop ends early when isStop is set.
	 */
	protected void videoConvert() {
		boolean isAdd = false;

		while (!isAdd && !isStop) {
			isAdd = VideoConvert.addVideoConvert(mAddViedoConvertApi,
					mFile.getServerId(), mFile.getName(),
					mFile.getServerSavePath());
			mFile.setUploadState(UploadState.正在转换);
			mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String state = "0";
		while (!state.equals("1") && !isStop) {
			try {
				state = VideoConvert.getVideoConvertState(mGetVideoConvertApi);
				mFile.setUploadState(UploadState.正在转换);
				mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
				sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
