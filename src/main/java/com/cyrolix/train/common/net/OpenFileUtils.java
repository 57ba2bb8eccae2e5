package com.cyrolix.train.common.net;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.cyrolix.train.common.FileProviderUtils;
import com.cyrolix.train.common.base.BaseAppliaction;

import java.io.File;
import java.util.Locale;

/**
 * Intents that open a downloaded file in another app (viewer, office app, player) with the MIME
 * type of its kind. The file is handed over through the app's FileProvider with read permission.
 */
public class OpenFileUtils {

    public static Intent getImageFileIntent(File file) {
        return getViewIntent(file, "image/*");
    }

    public static Intent getExcelFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getWordFileIntent(File file) {
        return getViewIntent(file, "application/msword");
    }

    public static Intent getVideoFileIntent(File file) {
        return getViewIntent(file, "video/*");
    }

    public static Intent getAudioFileIntent(File file) {
        return getViewIntent(file, "audio/*");
    }

    /**
     * For any other file: the MIME type of its extension when the system knows it, else any.
     */
    public static Intent getOtherFileIntent(File file) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (extension != null && extension.length() > 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return getViewIntent(file, type == null ? "*/*" : type);
    }

    private static Intent getViewIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProviderUtils.getUriForFile(BaseAppliaction.context, file);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }
}
