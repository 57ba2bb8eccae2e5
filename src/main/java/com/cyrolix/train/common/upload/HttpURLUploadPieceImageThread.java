/*
 * Runs one image upload on its own thread. It compresses the image, points the model's compress
 * path at the result or at the original file, then sends the file piece by piece through
 * HttpURLUploadPiece. After startUpload, the callback gets uploading for each accepted piece, then
 * exactly one of uploadCancelled, uploadSuccess or uploadFailure. The model's offset and
 * last-piece flag are the state this loop shares with the model that supplies the pieces.
 */
package com.cyrolix.train.common.upload;

import android.content.Context;

import com.melvelor.common.HttpUploadCallBack;
import com.melvelor.common.LGImgCompressor;
import com.melvelor.common.NetworkConnection;
import com.melvelor.common.UploadFileModel;
import com.melvelor.common.UploadFileSetting;
import com.melvelor.common.UploadState;
import com.melvelor.httpupload.HttpUploadThread;

public class HttpURLUploadPieceImageThread extends HttpUploadThread {
    String TAG = "HttpURLUploadThread";
    HttpUploadCallBack mCallBack;
    UploadFileModel mFile;
    Context mContext;
    private String mCompressUrl;

    public HttpURLUploadPieceImageThread(Context context, HttpUploadCallBack callback, UploadFileModel file){
        this.mFile = file;
        this.mCallBack = callback;
        this.mContext = context;
    }

    @Override
    public void HttpURLUploadThreadMethod() {
        // A thread stopped before it starts reports nothing through the callback.
        if (isStop) {
            return;
        }

        mCompressUrl = LGImgCompressor.getInstance(mContext).compressImage(mFile.getPath(), 1600, 1200, 1024);

        mFile.setCompressUrl(mCompressUrl == null ? mFile.getPath() : mCompressUrl);

        // When compression yields no path, the original file is sent in its place.
        if (mCompressUrl == null) {
            mFile.setUploadState(UploadState.准备上传);
            mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
        }

        // A missing file is reported through prepareUpload with the 文件不存在 state, not through
        // uploadFailure.
        if (!mFile.exists()) {
            mFile.setUploadState(UploadState.文件不存在);

            mCallBack.prepareUpload(mFile.getBatchdId(), mFile);
            return;
        }

        UploadJsonDataModel dataModel = null;
        mFile.setUploadState(UploadState.开始上传);
        mCallBack.startUpload(mFile.getBatchdId(), mFile);

        // This loop only ever sets the last-piece flag to false. If the flag is already set on
        // entry, the body never runs, dataModel stays null and failure is reported.
        while (!mFile.isPieceLast() && !isStop) {
            byte[] pieceByte = mFile.getFileByte(mFile.getOffset());


            if (pieceByte == null || pieceByte.length <= 0) {
                dataModel = null;
                break;
            }

            boolean isFinsh = false;

            while (!isFinsh && !isStop) {
                if (NetworkConnection.waitNetwork(mContext, UploadFileSetting.S_IsJustWifi, mFile, mCallBack)) {
                    mFile.setUploadState(UploadState.正在上传);
                    dataModel = HttpURLUploadPiece.upload(mFile, pieceByte, isStop, mFile.isPieceLast());

                    // Null covers network errors, rejected replies and stops alike. The same piece
                    // is resent after 3 seconds, and an interrupt only cuts the wait short.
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
                        // The server's StartOffset becomes the next read position. For a 3000-byte
                        // file and a reply of 1024, the next piece is read from 1024 and the flag
                        // is cleared; a reply of 3000 leaves the flag as it was.
                        mFile.setOffset(dataModel.getStartOffset());
                        mFile.setUploadState(UploadState.正在上传);
                        mCallBack.uploading(mFile.getBatchdId(), mFile);
                        if(mFile.length() != dataModel.getStartOffset()){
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
        }
        if (dataModel != null && dataModel.getIsSuccess()) {
            mFile.setUploadState(UploadState.上传完成);
            mCallBack.uploadSuccess(mFile.getBatchdId(), mFile);
        } else {
            mFile.setUploadState(UploadState.上传失败);
            mCallBack.uploadFailure(mFile.getBatchdId(), mFile);
        }

    }
}
