/*
 * Every lookup goes through one private query helper, which reads MediaStore rows into
 * PhoneImageModel objects. The photo and video list methods pass it the image or video table, with
 * no filter or a filter by bucket. getLocalAlbum makes its own two passes: it groups photo rows by
 * bucket, then adds video counts to those buckets. getPhoneImage resolves one item in this order:
 * by content uri, else by path among photos and then videos, else from the file on disk. The class
 * holds no state besides its constants, and each query opens and closes its own cursor. A
 * RuntimeException during a query is printed, and the results read up to that point are returned.
 */
package com.cyrolix.train.multimedia;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The phone's photos and videos, read from MediaStore, newest first. Each becomes a
 * PhoneImageModel: id the MediaStore id, photoPath and thumbnail "file://" + the file path (the
 * image loader draws a frame of a video from it), fileType 0 image / 1 video, fileSize in bytes,
 * fileTimeSize the video length in ms, shootDate "yyyy-MM-dd HH:mm:ss" (taken, else last changed).
 * Albums are MediaStore buckets (the folders) that hold photos.
 */
public class PhoneImageDAL {

    /**
     * formatDate uses this pattern, so every shootDate uses a 24-hour clock in the device's time
     * zone.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Images and videos are read newest first.
     */
    private static final String ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC";

    /**
     * Every photo of the phone.
     */
    public ArrayList<PhoneImageModel> getPhoneImageList(Context context) {
        // A null selection and null arguments mean no filter, so every row of the image table
        // comes back, ordered by ORDER.
        return queryImages(context, null, null);
    }

    /**
     * Every video of the phone.
     */
    public ArrayList<PhoneImageModel> getPhoneLocalVideoList(Context context) {
        return queryVideos(context, null, null);
    }

    /**
     * Every photo of the phone, for the picker that shows photos and videos together.
     */
    public ArrayList<PhoneImageModel> getLocalPImageList(Context context) {
        // This runs the same query as getPhoneImageList and returns an equal list.
        return queryImages(context, null, null);
    }

    /**
     * Every video of the phone, for the picker that shows photos and videos together.
     */
    public ArrayList<PhoneImageModel> getLocalPVideoList(Context context) {
        // This runs the same query as getPhoneLocalVideoList.
        return queryVideos(context, null, null);
    }

    /**
     * The photos of one album (bucket id).
     */
    public ArrayList<PhoneImageModel> getLocalImageByAlbum(String albumId, Context context) {
        // A null or empty bucket id returns an empty list at once, so no query runs with a missing
        // argument.
        if (TextUtils.isEmpty(albumId)) {
            return new ArrayList<>();
        }
        // The bucket id is bound as a selection argument for the "?" placeholder and is never
        // pasted into the selection text.
        return queryImages(context, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{albumId});
    }

    /**
     * The photos of one album (bucket id); the same list as {@link #getLocalImageByAlbum}.
     */
    public ArrayList<PhoneImageModel> getLocalAlbumImage(String albumId, Context context) {
        return getLocalImageByAlbum(albumId, context);
    }

    /**
     * The albums that hold photos, in the order of their newest photo: id and name of the bucket,
     * its newest photo as cover, its number of photos and of videos.
     */
    public Vector<PhototAlbumModel> getLocalAlbum(Context context) {
        // A LinkedHashMap keeps the order in which buckets first appear. Rows arrive newest first,
        // so a bucket's first row is its newest photo. Example: rows A1, B1, A2 give album A (2
        // photos, cover A1) and then album B (1 photo, cover B1).
        Map<String, PhototAlbumModel> albums = new LinkedHashMap<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // The indexes 0, 1 and 2 read below follow the order of the projection array.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(0);
                    String path = cursor.getString(2);
                    // A row with no bucket id or no file path is neither turned into an album nor
                    // counted.
                    if (bucketId == null || TextUtils.isEmpty(path)) {
                        continue;
                    }
                    PhototAlbumModel album = albums.get(bucketId);
                    if (album == null) {
                        album = new PhototAlbumModel();
                        album.setAlbumId(bucketId);
                        String name = cursor.getString(1);
                        // The bucket's display name is used first, then the name of the file's
                        // parent folder, then "". Example: a null name with the path
                        // /sdcard/DCIM/Camera/a.jpg gives "Camera".
                        album.setAlbumName(name != null ? name : new File(path).getParentFile() != null ? new File(path).getParentFile().getName() : "");
                        // The cover is set only when the album is created, so it stays the
                        // bucket's newest photo.
                        album.setAlbumCover("file://" + path);
                        albums.put(bucketId, album);
                    }
                    album.setPhotoCount(album.getPhotoCount() + 1);
                }
            }
        } catch (RuntimeException e) {
            // A failure partway through the scan still keeps the albums collected so far, and they
            // are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Video rows are counted only for buckets that already hold photos. A folder that holds
        // only videos never becomes an album, and when there are no photo albums the second query
        // is skipped.
        if (!albums.isEmpty()) {
            Cursor videoCursor = null;
            try {
                videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.BUCKET_ID}, null, null, null);
                if (videoCursor != null) {
                    while (videoCursor.moveToNext()) {
                        PhototAlbumModel album = albums.get(videoCursor.getString(0));
                        if (album != null) {
                            album.setVideoNum(album.getVideoNum() + 1);
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (videoCursor != null) {
                    videoCursor.close();
                }
            }
        }
        // The albums are copied in the map's order; an empty Vector comes back when nothing was
        // found.
        return new Vector<>(albums.values());
    }

    /**
     * One photo or video given by its file path or its content:// uri (e.g. what the camera
     * returns). A file the media store does not know yet is described from the file itself; null
     * when there is no such file.
     */
    public PhoneImageModel getPhoneImage(Context context, String pathOrUri) {
        if (TextUtils.isEmpty(pathOrUri)) {
            return null;
        }
        ArrayList<PhoneImageModel> found;
        if (pathOrUri.startsWith("content://")) {
            Uri uri = Uri.parse(pathOrUri);
            found = query(context, uri, null, null, pathOrUri.contains("/video/"));
            if (!found.isEmpty()) {
                return found.get(0);
            }
            // A content uri with no matching row gives null, with no fallback to the file system.
            return null;
        }
        String path = pathOrUri.startsWith("file://") ? pathOrUri.substring("file://".length()) : pathOrUri;
        // Photos are searched first; the video table is queried only when no photo has this exact
        // path.
        found = queryImages(context, MediaStore.Images.Media.DATA + "=?", new String[]{path});
        if (found.isEmpty()) {
            found = queryVideos(context, MediaStore.Video.Media.DATA + "=?", new String[]{path});
        }
        if (!found.isEmpty()) {
            return found.get(0);
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        PhoneImageModel model = new PhoneImageModel();
        // The type comes from the file's extension. A missing or unknown extension gives no mime
        // type, so the file is counted as an image.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.getDefault()));
        boolean isVideo = mimeType != null && mimeType.startsWith("video/");
        // Such a file has no MediaStore id, so its path's hash code is used instead; the same path
        // always gives the same id.
        model.setId(String.valueOf(path.hashCode()));
        model.setName(file.getName());
        model.setPhotoPath("file://" + path);
        model.setThumbnail("file://" + path);
        model.setFileType(isVideo ? 1 : 0);
        model.setIsVideo(isVideo ? 1 : 0);
        model.setFileSize((int) file.length());
        // File.lastModified is already in milliseconds, so it goes straight to formatDate.
        model.setShootDate(formatDate(file.lastModified()));
        return model;
    }

    private ArrayList<PhoneImageModel> queryImages(Context context, String selection, String[] args) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args, false);
    }

    private ArrayList<PhoneImageModel> queryVideos(Context context, String selection, String[] args) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, args, true);
    }

    /**
     * Shared reader for the image and video tables. isVideo adds the duration column and marks
     * each model as a video. Photos also get location columns on versions before Android 10.
     */
    private ArrayList<PhoneImageModel> query(Context context, Uri uri, String selection, String[] args, boolean isVideo) {
        ArrayList<PhoneImageModel> models = new ArrayList<>();
        // Before Android 10 the media store also holds where a photo was taken.
        boolean hasLocation = !isVideo && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        ArrayList<String> columns = new ArrayList<>();
        columns.add(MediaStore.MediaColumns._ID);
        columns.add(MediaStore.MediaColumns.DATA);
        columns.add(MediaStore.MediaColumns.DISPLAY_NAME);
        columns.add(MediaStore.MediaColumns.SIZE);
        columns.add(MediaStore.MediaColumns.DATE_ADDED);
        columns.add(MediaStore.MediaColumns.DATE_MODIFIED);
        columns.add(MediaStore.Images.ImageColumns.DATE_TAKEN);
        if (isVideo) {
            columns.add(MediaStore.Video.VideoColumns.DURATION);
        }
        if (hasLocation) {
            columns.add(MediaStore.Images.ImageColumns.LATITUDE);
            columns.add(MediaStore.Images.ImageColumns.LONGITUDE);
        }
        Cursor cursor = null;
        try {
            // A null cursor returns the empty list, and so does a failed query once the catch
            // below has run.
            cursor = context.getContentResolver().query(uri, columns.toArray(new String[0]), selection, args, ORDER);
            if (cursor == null) {
                return models;
            }
            // getColumnIndex gives -1 for a column the provider lacks. The optional columns are
            // checked for >= 0 before each read, while a missing id or data column ends the query
            // with an empty list.
            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            int addedIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            int modifiedIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
            int takenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int durationIndex = isVideo ? cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION) : -1;
            int latitudeIndex = hasLocation ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE) : -1;
            int longitudeIndex = hasLocation ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE) : -1;
            if (idIndex < 0 || dataIndex < 0) {
                // This early return still goes through the finally block, so the cursor is closed.
                return models;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                PhoneImageModel model = new PhoneImageModel();
                model.setId(cursor.getString(idIndex));
                String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                model.setName(name != null ? name : new File(path).getName());
                model.setPhotoPath("file://" + path);
                model.setThumbnail("file://" + path);
                // The SIZE column is used when it is present; otherwise the file's length on disk
                // is used.
                model.setFileSize(sizeIndex >= 0 ? (int) cursor.getLong(sizeIndex) : (int) new File(path).length());
                // The date is chosen in order: DATE_TAKEN in ms if above 0, else DATE_MODIFIED,
                // else DATE_ADDED, both in seconds and multiplied by 1000. Example: taken 0,
                // modified 0 and added 5 give 5000 ms.
                long taken = takenIndex >= 0 ? cursor.getLong(takenIndex) : 0;
                if (taken <= 0) {
                    // DATE_MODIFIED and DATE_ADDED are in seconds.
                    long modified = modifiedIndex >= 0 ? cursor.getLong(modifiedIndex) : 0;
                    long added = addedIndex >= 0 ? cursor.getLong(addedIndex) : 0;
                    taken = (modified > 0 ? modified : added) * 1000L;
                }
                if (taken <= 0) {
                    // If every column is 0, the file's own time is used; for a file that does not
                    // exist, File.lastModified gives 0.
                    taken = new File(path).lastModified();
                }
                model.setShootDate(formatDate(taken));
                if (isVideo) {
                    model.setFileType(1);
                    model.setIsVideo(1);
                    model.setFileTimeSize(durationIndex >= 0 ? cursor.getLong(durationIndex) : 0);
                } else {
                    model.setFileType(0);
                    model.setIsVideo(0);
                }
                // Latitude and longitude are set only when the location columns were asked for and
                // the value is not SQL NULL; otherwise they stay null. The double is stored as its
                // text.
                if (latitudeIndex >= 0 && !cursor.isNull(latitudeIndex)) {
                    model.setLatitude(String.valueOf(cursor.getDouble(latitudeIndex)));
                }
                if (longitudeIndex >= 0 && !cursor.isNull(longitudeIndex)) {
                    model.setLongitude(String.valueOf(cursor.getDouble(longitudeIndex)));
                }
                models.add(model);
            }
        } catch (RuntimeException e) {
            // No access to the media store (permission refused) leaves the list empty.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path out of the try, including the early returns and
            // caught exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * Formats milliseconds since the epoch in the default time zone and locale. A new formatter is
     * made on each call, so no formatter is shared between threads.
     */
    private static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(millis));
    }
}
