/*
 * Uploads one video in chunks without compressing it, using the same offset and retry loop as the
 * image thread. Unlike that thread, it stops and reports failure when a chunk can't be read. After
 * a successful upload, if an add-conversion API is set, videoConvert asks the server to convert
 * the video and polls the conversion state before success is reported. The intermediate conversion
 * states are passed through the uploadFailure callback, and the state set on the file model tells
 * them apart.
 */
package com.melvelor.httpupload;

import android.content.Context;

import com.melvelor.common.HttpUploadCallBack;
import com.melvelor.common.NetworkConnection;
import com.melvelor.common.UploadFileModel;
import com.melvelor.common.UploadFileSetting;
import com.melvelor.common.UploadState;
import com.melvelor.convertvideo.VideoConvert;
import com.cyrolix.train.common.upload.UploadJsonDataModel;

public class HttpURLUploadPieceVideoThread extends HttpUploadThread {
	String TAG = "HttpURLUploadThread";

	Context mContext;

	UploadFileModel mFile;
	HttpUploadCallBack mCallBack;
	// 视频转换
	String mAddViedoConvertApi = "";// 添加请求视频Api
	String mGetVideoConvertApi = "";// 获取转码进度Api;

	public HttpURLUploadPieceVideoThread(Context iContext,
			HttpUploadCallBack iCallBack, UploadFileModel iFile,
			String iAddViedoConvertApi, String iGetVideoConvertApi) {
		this.mFile = iFile;
		this.mContext = iContext;
		this.mCallBack = iCallBack;
		mAddViedoConvertApi = iAddViedoConvertApi;
		mGetVideoConvertApi = iGetVideoConvertApi;
	}

	@Override
	public void HttpURLUploadThreadMethod() {
		if (isStop) {
			return;
		}
		UploadJsonDataModel pieceModel = null;
		// 校验原文件是否存在
		if (!mFile.exists()) {
			mFile.setUploadState(UploadState.文件不存在);
			mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
			return;
		}

		mFile.setUploadState(UploadState.开始上传);
		mCallBack.startUpload(mFile.getBatchdId(), mFile);

		// Same chunk loop as the image thread: offsets come from the server, and the loop ends on
		// the last piece, a stop, or a chunk that cannot be read.
		while (!mFile.isPieceLast() && !isStop) {
			byte[] iChunk = mFile.getFileByte(mFile.getOffset());
			if (iChunk == null || iChunk.length <= 0) {
				// Clearing the model makes an unreadable chunk end in failure, even after earlier
				// pieces were accepted.
				pieceModel = null;
				break;
			}

			// The inner loop retries a failing chunk every 3 s until it succeeds or a stop is
			// requested.
			boolean isSuccess = false;

			// 上传分片，直到上传成功
			do {
				// 确定网络通畅
				boolean isWaitNetwork = NetworkConnection.waitNetwork(
						mContext, UploadFileSetting.S_IsJustWifi, mFile,
						mCallBack);
				if (!isWaitNetwork) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				mFile.setUploadState(UploadState.正在上传);
				// http 请求
				pieceModel = HttpURLUploadPiece.upload(mFile, iChunk, isStop,
						mFile.isPieceLast());

				if (pieceModel != null) {
					if (pieceModel.getIsSuccess()) {// 如果不是最后一个，判断返回的 StartOffset是否正确
						mFile.setProgressLength(pieceModel.getStartOffset());
						mFile.setOffset(pieceModel.getStartOffset());
						mFile.setUploadState(UploadState.正在上传);
						mCallBack.uploading(mFile.getBatchdId(), mFile);

						if (mFile.length() != pieceModel.getStartOffset()) {
							mFile.setPieceLast(false);
						}
						isSuccess = true;
					} else {
						isSuccess = false;
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					isSuccess = false;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} while (!isSuccess && !isStop);
		}// end while 上传分片

		if (isStop) {
			mFile.setUploadState(UploadState.取消上传);
			mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
		} else {
			if (pieceModel != null && pieceModel.getIsSuccess()) {
				// videoConvert blocks here, so uploadSuccess is reported only after polling ends
				// on "1", on "2" or on a stop.
				if (!mAddViedoConvertApi.isEmpty()) {
					mFile.setUploadState(UploadState.正在转换);
					mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
					// 初始化转换
					videoConvert();
				}
				mFile.setUploadState(UploadState.上传完成);
				mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
			} else {
				mFile.setUploadState(UploadState.上传失败);
				mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
			}
		}
	}

	/**
	 * 视频转换
	 */
	protected void videoConvert() {
		// 发起转换
		boolean isAddViedoConvert = false;
		// Repeats until the server answers "true" or a stop is requested, sleeping 3 s after every
		// attempt, including the one that succeeds.
		while (!isAddViedoConvert && !isStop) {
			isAddViedoConvert = VideoConvert.addVideoConvert(
					mAddViedoConvertApi, mFile.getServerId(), mFile.getName(),
					mFile.getServerSavePath());
			mFile.setUploadState(UploadState.正在转换);
			mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
			try {
				sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// 轮询等待转换结果
		String result = "0";
		// Polls every 5 s. A "1" or a "2" (conversion failed) ends polling, as does a stop.
		while (!result.equals("1") && !result.equals("2") && !isStop) {
			try {
				// A reply that can't be parsed returns "0", so polling goes on. Any other value
				// leaves the state unchanged but still fires the callback.
				result = VideoConvert.getVideoConvertState(mGetVideoConvertApi);
				if (result.equals("0"))
					mFile.setUploadState(UploadState.正在转换);
				else if (result.equals("1"))
					mFile.setUploadState(UploadState.转换成功);
				else if (result.equals("2"))
					mFile.setUploadState(UploadState.转换失败);
				mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
				// The 5 s sleep also follows the final "1" or "2" result before the loop exits.
				sleep(5000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
