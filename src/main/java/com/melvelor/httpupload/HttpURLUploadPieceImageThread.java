/*
 * Uploads one image on an HttpUploadThread. It first compresses the image and stores the
 * compressed path, or the source path, on the file model. It then sends chunks at the offset the
 * server reports, retrying each chunk every 3 s until the server accepts it or a stop is
 * requested. Each state change is reported through the callback. The run ends with a cancelled,
 * success or failure callback, decided by isStop and the last piece's reply.
 */
package com.melvelor.httpupload;

import android.content.Context;

import com.melvelor.common.HttpUploadCallBack;
import com.melvelor.common.LGImgCompressor;
import com.melvelor.common.NetworkConnection;
import com.melvelor.common.UploadFileModel;
import com.melvelor.common.UploadFileSetting;
import com.melvelor.common.UploadState;
import com.cyrolix.train.common.upload.UploadJsonDataModel;

public class HttpURLUploadPieceImageThread extends HttpUploadThread {
	String TAG = "HttpURLUploadThread";

	Context mContext;

	UploadFileModel mFile;
	HttpUploadCallBack mCallBack;
	private String mCompressUrl;

	public HttpURLUploadPieceImageThread(Context iContext,
			HttpUploadCallBack iCallBack, UploadFileModel iFile) {
		this.mFile = iFile;
		this.mCallBack = iCallBack;
		this.mContext = iContext;
	}

	@Override
	public void HttpURLUploadThreadMethod() {
		if (isStop) {
			return;
		}
		UploadJsonDataModel pieceModel = null;
		LGImgCompressor compressor = LGImgCompressor.getInstance(mContext);
		int width = 1600;
		int height = 1200;
		mCompressUrl = compressor.compressImage(mFile.getPath(), width, height,
				1024);
		// 压缩的图片为null的时候，使用源文件。
		mFile.setCompressUrl(mCompressUrl == null ? mFile.getPath()
				: mCompressUrl);

		// When compression fails, the original path is stored as the compress URL, and the
		// original file is uploaded.
		if (mCompressUrl == null) {
			mFile.setUploadState(UploadState.准备上传);
			mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
		}
		// Checked after the compression path is set, and the upload is abandoned with a "file
		// missing" report.
		if (!mFile.exists()) {
			mFile.setUploadState(UploadState.文件不存在);
			mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
			return;
		}
		mFile.setUploadState(UploadState.开始上传);
		mCallBack.startUpload(mFile.getBatchdId(), mFile);

		// The body only ever sets isPieceLast to false, so this loop ends when that flag is
		// already true or when a stop is requested.
		while (!mFile.isPieceLast() && !isStop) {
			byte[] iChunk = mFile.getFileByte(mFile.getOffset());
			// An empty chunk is fetched again at the same offset after a 3 s pause.
			if (iChunk == null || iChunk.length <= 0) {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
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
				// In a do-while, continue jumps to the condition, and isSuccess is still false, so
				// the network wait repeats until it passes or a stop is requested.
				if (!isWaitNetwork) {
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				mFile.setUploadState(UploadState.正在上传);

				// http请求
				pieceModel = HttpURLUploadPiece.upload(mFile, iChunk, isStop,
						mFile.isPieceLast());

				if (pieceModel != null) {
					if (pieceModel.getIsSuccess()) {// 如果不是最后一个，判断返回的 StartOffset是否正确
						// Both progress and offset take the server's StartOffset, so the next
						// chunk is read from where the server says it left off.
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
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					isSuccess = false;
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			} while (!isSuccess && !isStop);

		}

		if (isStop) {
			mFile.setUploadState(UploadState.取消上传);
			mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
		} else {
			// If isPieceLast was true from the start, no piece is sent and pieceModel stays null,
			// so failure is reported.
			if (pieceModel != null && pieceModel.getIsSuccess()) {
				mFile.setUploadState(UploadState.上传完成);
				mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
			} else {
				mFile.setUploadState(UploadState.上传失败);
				mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
			}
		}
	}
}
