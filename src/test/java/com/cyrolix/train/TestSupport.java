package com.cyrolix.train;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.HttpSign;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.BackendServer;
import stubserver.LogBook;
import stubserver.Sessions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What tests share: the backend stand-in and its request log, waiting on the paused main looper,
 * a signed-in user, the app's singletons dropped, the screens a test opened, photos on the phone,
 * and reading the views the screens show.
 */
public final class TestSupport {

    /** The permissions the splash screen asks for at start, in the order it asks. */
    public static final String[] START_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static BackendServer backend;

    private TestSupport() {
    }

    /**
     * The backend stand-in (started once, on a free port) as this JVM's HTTP proxy. Call it from
     * a static @BeforeClass, so that the app's own start-up requests reach it too. Its data lives
     * as long as it does: use ids of your own. (Robolectric loads this class once per sandbox,
     * i.e. per SDK/graphics/looper configuration, so each such configuration has its own.)
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return backend.useAsProxy();
    }

    /** Calls of earlier tests whose answers Robolectric dropped with their main looper: they never count down. */
    private static int undelivered;

    /**
     * Notes the calls earlier tests left undelivered, once those still on their way have come in (the
     * count holds still for 300 ms); call it before each test that uses settle.
     */
    public static void forgetUndelivered() {
        long[] still = {HttpUtils.getPendingCount(), System.currentTimeMillis()};
        idleUntil(3000, () -> {
            if (HttpUtils.getPendingCount() != still[0]) {
                still[0] = HttpUtils.getPendingCount();
                still[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - still[1] >= 300;
        });
        undelivered = HttpUtils.getPendingCount();
    }

    /** Idles until every call the app made since forgetUndelivered() has reached its screen, or the timeout passes. */
    public static boolean settle(long timeoutMillis) {
        return idleUntil(timeoutMillis, () -> HttpUtils.getPendingCount() <= undelivered);
    }

    /** Idles the main looper until the condition holds; false when it still fails after the timeout. */
    public static boolean idleUntil(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Leaves the app's preferences as a student's login leaves them: ApiUrl and FileUrl where the
     * splash screen stores them, the server-time offset (the app fetches it itself at start), and
     * the student's id and a token the stand-in issued, where the login screen stores them.
     *
     * @return the access token
     */
    public static String signInStudent(String studentId) {
        storeServerUrls();
        awaitServerTimeOffset();
        putStudentPref(R.string.key_value_student_Id, studentId);
        String token = backend().store().sessions().issue(studentId, Sessions.STUDENT).token;
        LocalRescources.getInstance().setAccessToken(token);
        return token;
    }

    /** The stand-in's ApiUrl and FileUrl where the splash screen stores them (from GetSoftInfoById). */
    public static void storeServerUrls() {
        Context app = RuntimeEnvironment.getApplication();
        String soft = app.getString(R.string.key_soft);
        ApiHttpSPUtils.put(app, soft, app.getString(R.string.key_value_api_url), backend().store().apiUrl());
        ApiHttpSPUtils.put(app, soft, app.getString(R.string.key_value_api_file_url), backend().store().fileUrl());
    }

    /**
     * Waits until the app stored the server-time offset it fetches at start: a signed request sent
     * before that is not sent at all (the app asks for the time again instead).
     */
    public static void awaitServerTimeOffset() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue("the app stored no server-time offset",
                idleUntil(5000, () -> !HttpSign.getSoftTime(app).isEmpty()));
    }

    /** A value in the student's preferences (key_student), under the name this string resource holds. */
    public static void putStudentPref(int key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        ApiHttpSPUtils.put(app, app.getString(R.string.key_student), app.getString(key), value);
    }

    /**
     * A teacher's login as LoginActivity leaves it (after SelectIdentityActivity marked the
     * teacher): the teacher's id and a token the stand-in issued. The ApiUrl must be stored already.
     */
    public static void signInTeacher(String teacherId) {
        LocalRescources.getInstance().setIsTeacher(true);
        GlobalTeacherRes.getInstance().setTeacherId(teacherId);
        LocalRescources.getInstance().setAccessToken(backend().store().sessions().issue(teacherId, Sessions.TEACHER).token);
    }

    /**
     * Drops the instance each of these singletons holds in a static field of its own type, so that
     * the next call makes a new one. E.g. the upload queue and the image compressor keep the
     * context they were first given; Robolectric keeps them from test to test but gives each test
     * a new application (and new storage): dropped, they start as in a new process.
     */
    public static void dropSingletons(Class<?>... singletons) throws IllegalAccessException {
        for (Class<?> singleton : singletons) {
            for (Field f : singleton.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == singleton) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The stand-in's last logged request so far (null when none): a mark for {@link #requestsSince}. */
    public static LogBook.Request lastRequest() {
        List<LogBook.Request> all = backend().log().requests();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The requests the stand-in logged after the mark (all it kept when the mark is null). */
    public static List<LogBook.Request> requestsSince(LogBook.Request mark) {
        List<LogBook.Request> all = backend().log().requests();
        return all.subList(all.indexOf(mark) + 1, all.size());
    }

    /**
     * The screens a test started, closed again after it (newest first): a screen left alive stays
     * subscribed to EventBus (a process-wide singleton) and keeps its requests open into later tests.
     */
    public static final class OpenScreens {
        private final List<ActivityController<?>> controllers = new ArrayList<>();

        /** The screen of this type, not yet created; closed after the test. */
        public <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
            ActivityController<T> c = Robolectric.buildActivity(type, intent);
            controllers.add(c);
            return c;
        }

        /** The screen of this type, created, started, resumed and shown; closed after the test. */
        public <T extends Activity> T open(Class<T> type, Intent intent) {
            return controller(type, intent).setup().get();
        }

        /** Closes every screen opened, newest first (one the app or the test closed already is passed over). */
        public void closeAll() {
            for (int i = controllers.size() - 1; i >= 0; i--) {
                try {
                    controllers.get(i).pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // finished or destroyed already
                }
            }
        }
    }

    /** Writes the bitmap to the file (its folder made) as a JPEG of this quality; the file. */
    public static File jpeg(File file, Bitmap bitmap, int quality) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /** A picture of one colour, w x h, as a JPEG file of this name in the app's external Pictures folder. */
    public static File picture(String name, int w, int h) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertNotNull(dir);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x64, 0xB5, 0xF6));
        return jpeg(new File(dir, name), bitmap, 90);
    }

    /** Makes these picture files the phone's photos: the media store ({@link PhoneGallery}) lists them. */
    public static void putInMediaStore(List<File> images) {
        PhoneGallery.images = new ArrayList<>(images);
        Robolectric.buildContentProvider(PhoneGallery.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Stands in for the phone's media store (a device holds the user's pictures; Robolectric's holds
     * none): the picture files given, as MediaStore's images table lists them (newest first, the
     * last given newest), selectable by path or by album (bucket); no videos.
     */
    public static class PhoneGallery extends ContentProvider {
        static List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!uri.toString().contains("/images/")) {
                return cursor;
            }
            for (int i = images.size() - 1; i >= 0; i--) {
                File f = images.get(i);
                if (selection != null && selection.startsWith(MediaStore.MediaColumns.DATA) && !f.getAbsolutePath().equals(args[0])) {
                    continue;
                }
                if (selection != null && selection.startsWith(MediaStore.Images.ImageColumns.BUCKET_ID) && !f.getParent().equals(args[0])) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = value(columns[c], f, i);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static Object value(String column, File f, int index) {
            long seconds = f.lastModified() / 1000 + index;
            switch (column) {
                case MediaStore.MediaColumns._ID:
                    return (long) (1000 + index);
                case MediaStore.MediaColumns.DATA:
                    return f.getAbsolutePath();
                case MediaStore.MediaColumns.DISPLAY_NAME:
                    return f.getName();
                case MediaStore.MediaColumns.SIZE:
                    return f.length();
                case MediaStore.MediaColumns.DATE_ADDED:
                case MediaStore.MediaColumns.DATE_MODIFIED:
                    return seconds;
                case MediaStore.Images.ImageColumns.DATE_TAKEN:
                    return seconds * 1000;
                case MediaStore.Images.ImageColumns.BUCKET_ID:
                    return f.getParent();
                case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME:
                    return f.getParentFile().getName();
                default:
                    return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Types this text into the screen's text field of this id. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Measures the view at exactly this size and lays it out at (0, 0), as a window of that size would. */
    public static void layOut(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** The row at this position of a list as its adapter binds it (a holder of its own, not laid out). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first view under root (root included, depth first) that passes the test; null when none does. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts of the TextViews shown under a view, in layout order (empty ones too): none of a
     * view that is not VISIBLE nor of what it holds, none for null.
     */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectShown(root, texts);
        return texts;
    }

    private static void collectShown(View v, List<String> into) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectShown(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
