/*
 * Builds the file-server endpoint URLs by appending an API path to the base URL from
 * LocalRescources. The base URL is read again on every call, and arguments are escaped with
 * Uri.encode before they go into the query string.
 */
package com.cyrolix.train.common.upload;

import android.net.Uri;

import com.cyrolix.train.common.base.LocalRescources;

public class FileUploadMethod {
    private static String getFileUrl(){
        return LocalRescources.getInstance().getFileUrl();
    }
    public static String GetVideoConvertStatusUrl(String videoId){
        return String.format(getFileUrl() + "/api/VideoConvert/GetVideoConvertStatus?videoId=%s",
                Uri.encode(videoId));
    }
    public static String AddVideoConvertTaskUrl(){
        return getFileUrl() + "/api/VideoConvert/AddVideoConvertTask";
    }

    public static String fileUpload(String relativeServerName, String isRetainOriginal, String isCreateNormal, String isCreateThumbnail, String isCropThumbnail, String isRetainExtension){
        return String.format(getFileUrl() + "/api/FileUpload/UploadFile?relativeServerName=%s&isRetainOriginal=%s&isCreateNormal=%s&isCreateThumbnail=%s&isCropThumbnail=%s&isRetainExtension=%s",
                Uri.encode(relativeServerName),
                Uri.encode(isRetainOriginal),
                Uri.encode(isCreateNormal),
                Uri.encode(isCreateThumbnail),
                Uri.encode(isCropThumbnail),
                Uri.encode(isRetainExtension));
    }

    /**
     * Returns a String.format template that is not yet filled. Its four placeholders take, in
     * order, the save path, the offset, the last-piece flag and the retain flag, which is the
     * order HttpURLUploadPiece.upload passes them.
     */
    public static String UploadCarveFileFormatUrl(){
        return getFileUrl() + "/api/FileUpload/UploadCarveFile?relativeServerName=%s&offset=%s&isLast=%s&isRetainOrigianl=%s";
    }


    public static String UploadFile(String relativeServerName, int isRetainOrigianl) {
        // The int is formatted through %s as plain digits, so only the path needs encoding.
        return String.format(getFileUrl() + "/api/FileUpload/UploadFile?relativeServerName=%s&isRetainOrigianl=%s",
                Uri.encode(relativeServerName),
                isRetainOrigianl);
    }
}
