package com.cyrolix.train.common.base;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder as readable text, and emptying of a folder (the settings screens use it
 * for the image cache).
 */
public class FileSizeUtil {

    /**
     * Size of the file, or of everything inside the folder, at filePath, e.g. "1.25MB".
     * A missing path gives "0B".
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long blockSize = 0;
        if (filePath != null) {
            File file = new File(filePath);
            blockSize = file.isDirectory() ? getFileSizes(file) : getFileSize(file);
        }
        return formatFileSize(blockSize);
    }

    /**
     * Deletes everything inside filePath (sub-folders too). With deleteThisPath the folder or file
     * itself is removed as well.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    private static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                size += child.isDirectory() ? getFileSizes(child) : getFileSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
