package com.cyrolix.train;

import android.content.Context;
import android.os.Looper;

import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.HttpSign;
import com.cyrolix.train.common.base.LocalRescources;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.Sessions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What tests share: the backend stand-in, waiting on the paused main looper, a signed-in user. */
public final class TestSupport {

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
        Context app = RuntimeEnvironment.getApplication();
        String soft = app.getString(R.string.key_soft);
        ApiHttpSPUtils.put(app, soft, app.getString(R.string.key_value_api_url), backend().store().apiUrl());
        ApiHttpSPUtils.put(app, soft, app.getString(R.string.key_value_api_file_url), backend().store().fileUrl());
        assertTrue("the app stored no server-time offset",
                idleUntil(5000, () -> !HttpSign.getSoftTime(app).isEmpty()));
        ApiHttpSPUtils.put(app, app.getString(R.string.key_student), app.getString(R.string.key_value_student_Id), studentId);
        String token = backend().store().sessions().issue(studentId, Sessions.STUDENT).token;
        LocalRescources.getInstance().setAccessToken(token);
        return token;
    }
}
