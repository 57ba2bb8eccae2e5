/*
 * Runs one video upload on its own thread with much the same piece-by-piece loop as the image
 * thread, but without compression. When an add-conversion API was given, it then drives a
 * server-side conversion before reporting success. The conversion step registers a task and polls
 * its state through VideoConvert, and every update goes through the callback. An empty
 * add-conversion API skips conversion entirely.
 */
package com.cyrolix.train.common.upload;

import android.content.Context;

import com.melvelor.common.HttpUploadCallBack;
import com.melvelor.common.NetworkConnection;
import com.melvelor.common.UploadFileModel;
import com.melvelor.common.UploadFileSetting;
import com.melvelor.common.UploadState;
import com.melvelor.httpupload.HttpUploadThread;
import com.cyrolix.train.upload.VideoConvert;

public class HttpURLUploadPieceVideoThread extends HttpUploadThread {
    String TAG = "HttpURLUploadThread";
    HttpUploadCallBack mCallBack;
    UploadFileModel mFile;
    /**
     * Both default to empty. Only mAddViedoConvertApi decides whether conversion runs, and
     * mGetVideoConvertApi is what the state poll is given.
     */
    String mAddViedoConvertApi = "", mGetVideoConvertApi = "";
    Context mContext;

    public HttpURLUploadPieceVideoThread(Context context, HttpUploadCallBack callback, UploadFileModel file, String addVideoConvertApi, String getVideoConvertSateApi) {
        this.mFile = file;
        this.mContext = context;
        this.mCallBack = callback;
        mAddViedoConvertApi = addVideoConvertApi;
        mGetVideoConvertApi = getVideoConvertSateApi;
    }

    @Override
    public void HttpURLUploadThreadMethod() {

        if (isStop) {
            return;
        }

        UploadJsonDataModel dataModel = null;

        // A missing file is reported through prepareUpload with the 文件不存在 state, and the thread
        // ends without a final callback.
        if (!mFile.exists()) {
            mFile.setUploadState(UploadState.文件不存在);
            mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
            return;
        }

        mFile.setUploadState(UploadState.开始上传);
        mCallBack.startUpload(mFile.getBatchdId(), mFile);

        // Runs until the model is marked as its last piece or a stop is requested. Here the flag
        // is only set to false, when the server's StartOffset differs from the file length.
        while (!mFile.isPieceLast() && !isStop) {
            byte[] pieceByte = mFile.getFileByte(mFile.getOffset());

            if (pieceByte == null || pieceByte.length <= 0) {
                dataModel = null;
                break;
            }

            boolean isFinsh = false;

            // Resends the same piece every 3 seconds while the network wait fails, the call
            // returns null or the server reports no success.
            while (!isFinsh) {
                if (NetworkConnection.waitNetwork(mContext, UploadFileSetting.S_IsJustWifi, mFile, mCallBack)) {
                    mFile.setUploadState(UploadState.正在上传);
                    dataModel = HttpURLUploadPiece.upload(mFile, pieceByte, isStop, mFile.isPieceLast());

                    if (dataModel == null) {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    if (dataModel.getIsSuccess()) {
                        isFinsh = true;
                        mFile.setProgressLength(dataModel.getStartOffset());
                        // With a 5000-byte file and a reply of 4096, the next piece starts at 4096
                        // and the last-piece flag is cleared.
                        mFile.setOffset(dataModel.getStartOffset());
                        mFile.setUploadState(UploadState.正在上传);
                        mCallBack.uploading(mFile.getBatchdId(), mFile);
                        if (mFile.length() != dataModel.getStartOffset()) {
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
            }
        }

        if (isStop) {
            mFile.setUploadState(UploadState.取消上传);
            mCallBack.uploadCancelled(mFile.getBatchdId(), mFile);
            return;
        } else {
            if (dataModel != null && dataModel.getIsSuccess()) {

                // Conversion runs on this thread, so uploadSuccess waits until conversion reaches
                // "1" or "2" or isStop is set. Each conversion update is sent through uploadFailure with
                // the state set, so listeners must read the state.
                if (!mAddViedoConvertApi.isEmpty()) {
                    mFile.setUploadState(UploadState.正在转换);
                    mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
                    videoConvert();
                }

                // Reached whenever videoConvert returns, including after 转换失败 or a stop, so the
                // final state here is always 上传完成.
                mFile.setUploadState(UploadState.上传完成);
                mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
                return;
            } else {
                mFile.setUploadState(UploadState.上传失败);
                mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
            }
        }
    }


    /**
     * Phase one registers the conversion task, retrying every 3 s until addVideoConvert returns
     * true. Phase two polls every 5 s. State "2" sets the failed state; polling stops on "1", "2"
     * or isStop.
     */
    protected void videoConvert() {
        boolean isSuccess = false;
        while (!isSuccess && !isStop) {
            // Each attempt, whether it succeeds or not, is followed by a 正在转换 report and a
            // 3-second wait before the loop test.
            isSuccess = VideoConvert.addVideoConvert(mAddViedoConvertApi, mFile.getServerId(), mFile.getName(), mFile.getServerSavePath());
            mFile.setUploadState(UploadState.正在转换);
            mCallBack.uploadFailure(mFile.getBatchdId(), mFile);

            try {
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Starting at "0" makes the poll run at least once unless a stop is already set.
        String state = "0";

        while (!state.equals("1") && !state.equals("2") && !isStop) {
            try {
                // A reply other than "0", "1" or "2" leaves the model's state unchanged but is
                // still reported.
                state = VideoConvert.getVideoConvertState(mGetVideoConvertApi);

                if (state.equals("0")) {
                    mFile.setUploadState(UploadState.正在转换);
                } else if (state.equals("1")) {
                    mFile.setUploadState(UploadState.转换成功);
                } else if (state.equals("2")) {
                    mFile.setUploadState(UploadState.转换失败);
                }

                mCallBack.uploadFailure(mFile.getBatchdId(), mFile);

                // The 5-second wait also follows the final "1" or "2" reply, before the loop ends.
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
