/*
 * Robolectric tests drive the app's start, login, identity-check and sign-out screens against one
 * BackendServer shared by the whole class, then check both the screens the app started and the
 * server's sessions, students and request log. Each test sets its login state through
 * LocalRescources, GlobalTeacherRes or the backend store, and opens activities through start(),
 * which hands them to an OpenScreens tracker that tearDown closes. Waits go through idleUntil,
 * which keeps polling until a screen has been started, a dialog is showing or the backend has
 * logged a request. assertStarted drains started intents into a list, so a screen started earlier
 * is still found later. freshStudent adds students with new ids and phones under the store's lock,
 * so tests that change a student never touch the seeded ones.
 */
package com.cyrolix.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.html.WebInformationActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.login.ui.LoginActivity;
import com.cyrolix.train.login.ui.SelectIdentityActivity;
import com.cyrolix.train.login.ui.VerificationStudentInformationActivity;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.ui.CourseWebInformationActivity;
import com.cyrolix.train.lord.ui.TopicPraiseListActivity;
import com.cyrolix.train.personalcenter.SettingActivity;
import com.cyrolix.train.teacher.TrainSettingActivity;
import com.cyrolix.train.teacher.TrainTeacherMainActivity;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import stubserver.BackendServer;
import stubserver.CommonData;
import stubserver.LogBook;
import stubserver.Sessions;

import static com.cyrolix.train.TestSupport.START_PERMISSIONS;
import static com.cyrolix.train.TestSupport.idleUntil;
import static com.cyrolix.train.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and login jobs from the launcher on: permissions, the update offer, the saved login,
 * identity selection, login by phone (student, teacher) and by WeChat, the identity check, the
 * "log in again" prompt and signing out, each through the app's own screens against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {

    /**
     * Starts from the clock modulo 1,000,000, so each run draws a different range of suffixes;
     * every fresh student, openid and refused token takes the next value, so none collide within a
     * run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    /**
     * Set once in startBackend and read by every test and by the static helpers freshStudent and
     * LogBookCount.
     */
    private static BackendServer backend;
    private Application app;
    /**
     * Every activity opened through start() is registered here so tearDown can close it, even when
     * a test fails partway.
     */
    private final TestSupport.OpenScreens controllers = new TestSupport.OpenScreens();
    /**
     * Intents drained from the application's started-activity queue and kept until assertStarted
     * matches them, so one fetched while waiting for another type is not lost.
     */
    private final List<Intent> started = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.backend();
    }

    /**
     * Where GetSoftInfoById leaves them, before any *Method class reads them once; then the
     * server-time offset the app fetches at start, which its signed requests need.
     */
    @Before
    public void setUp() {
        // The application is shared by every screen the test opens, and its shadow holds the
        // permission grants and the queue of started activities.
        app = RuntimeEnvironment.getApplication();
        // Server URLs are stored before any screen starts, because the app reads them from there
        // when it sends its first request.
        TestSupport.storeServerUrls();
        // Granting all start permissions lets the splash screen move past its permission step in
        // most tests; the permission tests deny them again themselves.
        shadowOf(app).grantPermissions(START_PERMISSIONS);
        // GrowingUtil is a singleton that outlives each test, so its closeDialog is called before
        // every test.
        GrowingUtil.getInstance().closeDialog();
        // No openid by default, so only the WeChat tests, which set their own, get one back from
        // the WeChat sign-in.
        WeChatStandIn.setOpenId(null);
        // Blocks until the offset is known; the signed requests sent in the tests need it.
        TestSupport.awaitServerTimeOffset();
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, so screens left open by one test don't post toasts
        // or dialogs into the next.
        controllers.closeAll();
    }

    // ---------------------------------------------------------------- 1. start without a login

    /** Launcher tap: all five permissions asked; once granted, settings fetched, identity selection. */
    @Test
    public void startWithoutLoginAsksPermissionsAndShowsIdentitySelection() {
        // With the permissions denied, SplashActivity has to request them, and that request is
        // what gets checked.
        shadowOf(app).denyPermissions(START_PERMISSIONS);
        // Later counts use only the requests logged after this mark, so requests from earlier
        // tests are left out.
        LogBook.Request mark = TestSupport.lastRequest();
        SplashActivity splash = launch();
        // The request must name the same permissions in the same order as START_PERMISSIONS.
        assertEquals(Arrays.asList(START_PERMISSIONS),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(START_PERMISSIONS);
        // The result is delivered by calling onRequestPermissionsResult directly, with request
        // code 0 and every entry granted.
        splash.onRequestPermissionsResult(0, START_PERMISSIONS, results(PackageManager.PERMISSION_GRANTED));

        assertStarted(SelectIdentityActivity.class, 10_000);
        assertTrue(splash.isFinishing());
        // Exactly one settings fetch after the mark; the server-time request only has to have been
        // sent at least once.
        assertEquals(1, since(mark, "/api/Soft/GetSoftInfoById").size());
        assertFalse(since(mark, "/api/Time/GetServerTime").isEmpty());
        // The API URL the app keeps after the fetch must be the backend's own.
        assertEquals(backend.store().apiUrl(), LocalRescources.getInstance().getApiUrl());
    }

    /** A denied permission: the dialog's "取消" closes the app, "去设置" opens its settings and closes it. */
    @Test
    public void aDeniedPermissionShowsTheDialogThatClosesOrOpensSettings() {
        shadowOf(app).denyPermissions(START_PERMISSIONS);
        SplashActivity splash = launch();
        // Five results, with only the fourth denied; the test expects that case to show the camera
        // message.
        splash.onRequestPermissionsResult(0, START_PERMISSIONS, new int[]{0, 0, 0, PackageManager.PERMISSION_DENIED, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.go_please_permissions_camera), shadowOf(dialog).getMessage().toString());
        // The positive button is the one that must close the app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper, so it is run before checking
        // isFinishing.
        idle();
        assertTrue(splash.isFinishing());

        SplashActivity second = launch();
        // With every permission denied, the dialog must show the storage and location rationale
        // instead.
        second.onRequestPermissionsResult(0, START_PERMISSIONS, results(PackageManager.PERMISSION_DENIED));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.go_storage_location_rationale), shadowOf(dialog).getMessage().toString());
        // The negative button must open this app's system settings page and finish the splash
        // screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent settings = shadowOf(second).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI has the form "package:" followed by the app's package name.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertTrue(second.isFinishing());
    }

    // ---------------------------------------------------------------- 2. update offered

    /**
     * A newer version: the dialog shows its log; "立即更新" downloads the stand-in's file whole
     * (caught before the app's signature check deletes it, a stand-in package not being signed
     * like the app) with progress.
     */
    @Test
    public void startWithANewerVersionShowsTheLogAndDownloadsTheUpdate() throws Exception {
        // The offered version is saved first, so that the finally block can restore it and later
        // launches see no update.
        CommonData.NewVersion offered = backend.store().common().soft.newVersion;
        int num = offered.versionNum;
        String name = offered.versionName;
        // Version number 2 and name "1.1" are what the test takes to be newer than the installed
        // app.
        backend.offerNewVersion(2, "1.1");
        try {
            SplashActivity splash = launch();
            // The dialog appears only after the app's settings request returns, so this polls for
            // up to 10 s.
            assertTrue("no update dialog", idleUntil(10_000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            View view = shadowOf(dialog).getView();
            assertEquals(offered.uploadLog, text(view, R.id.tv_update_content_log));
            // The update dialog can't be dismissed with back or by a tap outside it.
            assertFalse(shadowOf(dialog).isCancelable());
            // The exact bytes the backend serves for the offered path, against which the
            // downloaded file is compared.
            byte[] served = backend.store().files().get(offered.path).data;
            File apk = new File(app.getFilesDir(), "GrowingTrain.apk");
            // Tapping the progress text is what starts the download.
            view.findViewById(R.id.tv_update_progress).performClick();
            // Polls the file length on a real clock rather than idling the looper, so the complete
            // file is read as soon as it reaches full size; after 10 s the loop gives up and the
            // byte comparison below fails.
            long end = System.currentTimeMillis() + 10_000;
            while (apk.length() < served.length && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

            // The dialog closes when the download has finished.
            assertTrue("download did not end", idleUntil(10_000, () -> !dialog.isShowing()));
            ProgressBar bar = view.findViewById(R.id.update_progress);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // At least 99 rather than 100, because the last update may land one step short of the
            // top.
            assertTrue(bar.getProgress() >= 99);
            assertTrue(text(view, R.id.tv_update_progress).startsWith("更新进度："));
            // The update path must not go on to any other screen.
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            backend.offerNewVersion(num, name);
        }
    }

    // ---------------------------------------------------------------- 3. start with a saved login

    /** A saved student login: RefreshToken (signed) swaps the token, the student main screen opens. */
    @Test
    public void startWithASavedStudentLoginRefreshesTheTokenAndOpensTheMainScreen() {
        // signInStudent saves a login for stu-1 and returns the token it was issued.
        String old = TestSupport.signInStudent("stu-1");
        launch();
        assertStarted(MainActivity.class, 10_000);
        String token = LocalRescources.getInstance().getAccessToken();
        // The refresh retires the old token on the server, and the new one saved locally must map
        // to the same student.
        assertNull(backend.store().sessions().find(old));
        assertEquals("stu-1", backend.store().sessions().find(token).userId);
    }

    /** A saved teacher opens the teacher main screen; a refused token prompts and leads to login. */
    @Test
    public void aSavedTeacherOpensTheTeacherMainAndARefusedTokenLeadsToLogin() {
        // A saved teacher login is the server session plus three local values: the teacher id, the
        // teacher flag and the token.
        String old = backend.store().sessions().issue("tea-1", Sessions.TEACHER).token;
        GlobalTeacherRes.getInstance().setTeacherId("tea-1");
        LocalRescources.getInstance().setIsTeacher(true);
        LocalRescources.getInstance().setAccessToken(old);
        launch();
        assertStarted(TrainTeacherMainActivity.class, 10_000);
        assertNull(backend.store().sessions().find(old));
        assertEquals("tea-1", backend.store().sessions().find(LocalRescources.getInstance().getAccessToken()).userId);

        // The backend never issued this token, so it refuses it; SEQ makes its suffix new each
        // time.
        LocalRescources.getInstance().setAccessToken("refused-" + SEQ.incrementAndGet());
        SplashActivity splash = launch();
        AlertDialog prompt = awaitLoginPrompt();
        // The positive button of the prompt leads to identity selection and must close the splash
        // screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(SelectIdentityActivity.class, 5000);
        assertTrue(splash.isFinishing());
    }

    // ---------------------------------------------------------------- 4. identity selection

    /** Declined agreement: no login entry works; its page opens; accepted again, they work. */
    @Test
    public void theAgreementGatesEveryLoginEntryAndOpensItsPage() {
        // Identity selection opened directly, as the splash screen opens it when there is no saved
        // login.
        SelectIdentityActivity select = start(SelectIdentityActivity.class, new Intent(app, SelectIdentityActivity.class));
        // The first tap on ll_select leaves the agreement declined, so none of the three login
        // entries tapped after it may start a screen.
        select.findViewById(R.id.ll_select).performClick();
        select.findViewById(R.id.tv_student_login).performClick();
        select.findViewById(R.id.tv_teacher_login).performClick();
        select.findViewById(R.id.btn_student_login).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        select.findViewById(R.id.tv_user_agreement).performClick();
        // The agreement link must still work while the agreement is declined.
        Intent agreement = shadowOf(select).getNextStartedActivity();
        assertEquals(CourseWebInformationActivity.class.getName(), agreement.getComponent().getClassName());
        CourseWebInformationActivity page = start(CourseWebInformationActivity.class, agreement);
        assertEquals("用户协议及隐私政策", page.mTxtTitle.getText().toString());
        // findFirst walks the page's view tree and returns the first WebView it meets.
        WebView web = findFirst(page.getWindow().getDecorView(), WebView.class);
        // The page must load exactly the URL it was given in its intent extra.
        assertEquals(agreement.getStringExtra(WebInformationActivity.TYPE_URL_PATH), shadowOf(web).getLastLoadedUrl());

        // A second tap accepts the agreement again, and the teacher entry then opens LoginActivity
        // in teacher mode.
        select.findViewById(R.id.ll_select).performClick();
        select.findViewById(R.id.tv_teacher_login).performClick();
        Intent login = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.IS_TEACHER, false));
    }

    // ---------------------------------------------------------------- 5., 6. login by phone

    /** Student: SMS code from the stand-in's log, login, the main screen with id and token saved. */
    @Test
    public void aStudentLogsInByPhoneWithTheTextedCode() {
        LoginActivity login = openLogin(false);
        assertEquals("学员验证登录", login.mTxtTitle.getText().toString());
        // The code is requested first for the real student's phone, so the texted code is
        // available for the later step.
        String code = requestCode(login, "13900000001");
        // the built-in test account works only in a debuggable build, which this one isn't: its
        // fixed code id doesn't replace the texted one
        type(login, R.id.et_login_phone, "13800000000");
        // "0252" is typed for 13800000000, and the wait below only proves that a /login request
        // went out for it.
        type(login, R.id.et_login_verification, "0252");
        // The mark confines that wait to requests sent after this point.
        LogBook.Request mark = TestSupport.lastRequest();
        login.findViewById(R.id.btn_verification).performClick();
        assertTrue(idleUntil(5000, () -> TestSupport.requestsSince(mark).stream().anyMatch(r -> r.path.endsWith("/login"))));
        type(login, R.id.et_login_phone, "13900000001");
        // The real phone with the texted code must log in as stu-1.
        type(login, R.id.et_login_verification, code);
        login.findViewById(R.id.btn_verification).performClick();

        assertStarted(MainActivity.class, 10_000);
        assertTrue(login.isFinishing());
        assertEquals("stu-1", LocalRescources.getInstance().getStduentId());
        assertEquals("stu-1", backend.store().sessions().find(LocalRescources.getInstance().getAccessToken()).userId);
    }

    /** A new student goes to the identity check; wrong and used codes; empty, short, unknown phones. */
    @Test
    public void phoneLoginRefusalsAndANewStudentGoingToTheIdentityCheck() {
        // A verified flag of false makes the backend send this student to the identity check after
        // login.
        CommonData.Student fresh = freshStudent(false, null);
        LoginActivity login = openLogin(false);
        String code = requestCode(login, fresh.phone);
        TextView prompt = login.findViewById(R.id.tv_verificationResultPrompt);
        // Picks a code that surely differs from the texted one: "1111" if the texted code is
        // "0000", otherwise "0000".
        type(login, R.id.et_login_verification, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.btn_verification).performClick();
        // The prompt's text and visibility are set only after the server's reply, hence the wait.
        assertTrue(idleUntil(5000, () -> "验证码错误".equals(prompt.getText().toString())));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        type(login, R.id.et_login_verification, code);
        login.findViewById(R.id.btn_verification).performClick();
        // The check receives the phone in its extra, and no token is saved until the identity
        // check passes.
        Intent check = assertStarted(VerificationStudentInformationActivity.class, 10_000);
        assertEquals(fresh.phone, check.getStringExtra(VerificationStudentInformationActivity.PHONE_NUMBER));
        assertEquals("", LocalRescources.getInstance().getAccessToken());
        // Sending the same code again must be refused as expired, because a code works only once.
        login.findViewById(R.id.btn_verification).performClick();
        assertTrue(idleUntil(5000, () -> "验证码已过期".equals(prompt.getText().toString())));

        LoginActivity other = openLogin(false);
        // With an empty phone field the toast shows at once, without any request being sent.
        other.findViewById(R.id.tv_get_verification).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the format check locally.
        type(other, R.id.et_login_phone, "1390000");
        other.findViewById(R.id.tv_get_verification).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // A well-formed number the backend doesn't know is refused by the server, so the toast
        // arrives later and no SMS is ever logged for that number.
        type(other, R.id.et_login_phone, "13999999999");
        other.findViewById(R.id.tv_get_verification).performClick();
        assertTrue(idleUntil(5000, () -> "手机号码不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.log().lastSmsCode("13999999999"));
    }

    /** Teacher: the code for the teacher's phone, login, the teacher main screen, id and token saved. */
    @Test
    public void aTeacherLogsInByPhone() {
        LoginActivity login = openLogin(true);
        assertEquals("教师登录", login.mTxtTitle.getText().toString());
        // The backend's seeded teacher with this phone is tea-2, so that id has to end up in
        // GlobalTeacherRes.
        String code = requestCode(login, "13700000002");
        type(login, R.id.et_login_verification, code);
        login.findViewById(R.id.btn_verification).performClick();

        assertStarted(TrainTeacherMainActivity.class, 10_000);
        assertEquals("tea-2", GlobalTeacherRes.getInstance().getTeacherId());
        assertEquals("tea-2", backend.store().sessions().find(LocalRescources.getInstance().getAccessToken()).userId);
    }

    // ---------------------------------------------------------------- 7. identity check

    /** A new student's name, ID card and duty match the stand-in's: verified, the main screen. */
    @Test
    public void theIdentityCheckVerifiesANewStudentAndOpensTheMainScreen() {
        // The fresh copy of stu-7 carries its name, ID card and duty, which the screen must send
        // unchanged.
        CommonData.Student fresh = freshStudent(false, null);
        // openCheck builds the same intent LoginActivity sends for a new student: the phone extra
        // plus FLAG_ACTIVITY_SINGLE_TOP.
        VerificationStudentInformationActivity check = openCheck(fresh.phone);
        type(check, R.id.edit_student_name, fresh.name);
        type(check, R.id.edit_student_id, fresh.idCard);
        chooseDuty(check, "班主任");
        check.findViewById(R.id.btn_submit).performClick();

        // the success panel shows for 2.5 s before the main screen opens
        View success = check.findViewById(R.id.id_info_verification_success);
        assertTrue(idleUntil(10_000, () -> success.getVisibility() == View.VISIBLE));
        assertFalse(check.isFinishing());
        // Moves the main looper's clock forward 2500 ms, so the delayed start of the main screen
        // runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertStarted(MainActivity.class, 1000);
        assertTrue(check.isFinishing());
        // freshStudent returned the very object held in the backend's student list, so the
        // backend's change to verified can be read on it here.
        assertTrue(fresh.verified);
        assertEquals(fresh.id, LocalRescources.getInstance().getStduentId());
        assertEquals(fresh.id, backend.store().sessions().find(LocalRescources.getInstance().getAccessToken()).userId);
    }

    /** Invalid characters flagged and nothing sent; no duty; data that doesn't match; already verified. */
    @Test
    public void identityCheckRefusalsShowTheirMessages() {
        CommonData.Student fresh = freshStudent(false, null);
        VerificationStudentInformationActivity check = openCheck(fresh.phone);
        LogBook.Request mark = TestSupport.lastRequest();
        // The name contains a digit and the ID card ends in a letter, so both fields are flagged
        // while typing.
        type(check, R.id.edit_student_name, "赵婷1");
        type(check, R.id.edit_student_id, "44010619930630768A");
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_name_invalid_character).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.tv_id_number_invalid_character).getVisibility());
        chooseDuty(check, "班主任");
        check.findViewById(R.id.btn_submit).performClick();
        idle();
        // No Authentication request may follow the mark, because invalid input is rejected on the
        // device.
        assertTrue(since(mark, "/api/Login/Authentication").isEmpty());

        // The first screen gets valid data again, for the duty-mismatch step further down.
        type(check, R.id.edit_student_name, fresh.name);
        type(check, R.id.edit_student_id, fresh.idCard);
        // A second check screen where no duty is chosen; its toast comes before anything is sent.
        VerificationStudentInformationActivity noDuty = openCheck(fresh.phone);
        type(noDuty, R.id.edit_student_name, fresh.name);
        type(noDuty, R.id.edit_student_id, fresh.idCard);
        noDuty.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择您的职务信息", ShadowToast.getTextOfLatestToast());

        // "园长" differs from the duty the fresh student holds, so the server refuses the data,
        // shows the fail panel and leaves the student unverified.
        chooseDuty(check, "园长");
        check.findViewById(R.id.btn_submit).performClick();
        View fail = check.findViewById(R.id.ll_verify_information_tips_fail);
        assertTrue(idleUntil(5000, () -> fail.getVisibility() == View.VISIBLE));
        assertFalse(fresh.verified);

        // 13900000001 is stu-1, who is already verified, so the server refuses and no screen
        // opens.
        VerificationStudentInformationActivity done = openCheck("13900000001");
        type(done, R.id.edit_student_name, "张敏");
        type(done, R.id.edit_student_id, "440106198503121229");
        chooseDuty(done, "园长");
        done.findViewById(R.id.btn_submit).performClick();
        assertTrue(idleUntil(5000, () -> "身份信息已认证".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- 8. WeChat

    /** An unbound WeChat account: bind mode of LoginActivity; binding by phone logs in and binds. */
    @Test
    public void anUnboundWeChatAccountIsBoundByPhone() {
        // A new openid that no student is bound to.
        String openid = "wx-login-" + SEQ.incrementAndGet();
        WeChatStandIn.setOpenId(openid);
        // The fresh student is verified and has no openid, so binding it by phone can log straight
        // in.
        CommonData.Student fresh = freshStudent(true, null);
        SelectIdentityActivity select = start(SelectIdentityActivity.class, new Intent(app, SelectIdentityActivity.class));
        signInWithWeChat(select);

        // The WeChat reply with an unknown openid must open LoginActivity in bind mode with that
        // openid.
        Intent bind = assertStarted(LoginActivity.class, 10_000);
        assertTrue(bind.getBooleanExtra(LoginActivity.IS_WECHAT_LOGIN, false));
        assertEquals(openid, bind.getStringExtra(LoginActivity.OPEN_ID));
        LoginActivity login = start(LoginActivity.class, bind);
        assertEquals("绑定账号", login.mTxtTitle.getText().toString());
        String code = requestCode(login, fresh.phone);
        type(login, R.id.et_login_verification, code);
        login.findViewById(R.id.btn_verification).performClick();

        assertStarted(MainActivity.class, 10_000);
        // Binding writes the openid onto the backend's student, which is the object held here.
        assertEquals(openid, fresh.openid);
        assertEquals(fresh.id, LocalRescources.getInstance().getStduentId());
        // Identity selection closes once the login succeeds.
        assertTrue(select.isFinishing());
    }

    /**
     * A bound account opens the main screen at once, and the next start too (also after a look at
     * the teacher login); a phone bound to another account is refused.
     */
    @Test
    public void aBoundWeChatAccountLogsInAtOnceAndAPhoneBoundElsewhereIsRefused() {
        String first = "wx-bound-" + SEQ.incrementAndGet();
        // This student is already bound to the openid named first.
        CommonData.Student bound = freshStudent(true, first);
        WeChatStandIn.setOpenId(bound.openid);
        SelectIdentityActivity select = start(SelectIdentityActivity.class, new Intent(app, SelectIdentityActivity.class));
        // Opening the teacher login first checks that the WeChat button still works after a look
        // at it.
        select.findViewById(R.id.tv_teacher_login).performClick();
        assertStarted(LoginActivity.class, 1000);
        signInWithWeChat(select);
        assertStarted(MainActivity.class, 10_000);
        assertEquals(bound.id, LocalRescources.getInstance().getStduentId());
        assertTrue(select.isFinishing());
        // A new launch must use the login the WeChat sign-in saved and go straight to the main
        // screen.
        launch();
        assertStarted(MainActivity.class, 10_000);

        // A different, unbound openid sends the user to bind mode again.
        WeChatStandIn.setOpenId("wx-other-" + SEQ.incrementAndGet());
        SelectIdentityActivity again = start(SelectIdentityActivity.class, new Intent(app, SelectIdentityActivity.class));
        signInWithWeChat(again);
        LoginActivity login = start(LoginActivity.class, assertStarted(LoginActivity.class, 10_000));
        // The phone belongs to the student already bound to the first openid.
        String code = requestCode(login, bound.phone);
        type(login, R.id.et_login_verification, code);
        login.findViewById(R.id.btn_verification).performClick();
        assertTrue(idleUntil(5000, () -> "该手机号已经绑定过微信".equals(ShadowToast.getTextOfLatestToast())));
        // The refused binding leaves the earlier binding unchanged.
        assertEquals(first, bound.openid);
    }

    // ---------------------------------------------------------------- 9. status 4

    /** A refused token on a screen: the prompt, and from it identity selection; again on the next screen. */
    @Test
    public void aStatus4ReplyPromptsAndLeadsToIdentitySelectionOnEachScreen() {
        // A proper student login is saved first, then only its token is swapped for one the
        // backend never issued.
        TestSupport.signInStudent("stu-1");
        LocalRescources.getInstance().setAccessToken("expired-" + SEQ.incrementAndGet());
        // Two rounds, so the prompt has to appear on a second screen too, not only the first time.
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(app, TopicPraiseListActivity.class)
                    .putExtra(TopicPraiseListActivity.TYPE_TOPIC_OBJIECT_ID, "topic-1");
            // Built outside OpenScreens, so each round takes its own controller through pause,
            // stop and destroy.
            ActivityController<TopicPraiseListActivity> c = Robolectric.buildActivity(TopicPraiseListActivity.class, intent).setup();
            TopicPraiseListActivity screen = c.get();
            AlertDialog prompt = awaitLoginPrompt();
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The prompt's positive button closes the screen it was shown on and starts identity
            // selection.
            assertTrue("screen " + i + " not closed", screen.isFinishing());
            assertEquals(SelectIdentityActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            c.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- 10. sign out

    /** Student settings: the server's SignOut ends the session, the local login is cleared. */
    @Test
    public void aStudentSignsOutThroughTheServer() {
        // A fresh student, so clearing the login leaves the seeded students untouched.
        CommonData.Student fresh = freshStudent(true, null);
        String token = TestSupport.signInStudent(fresh.id);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Settings is started from the main screen's context, so both screens must finish on
        // sign-out.
        SettingActivity settings = start(SettingActivity.class, new Intent(main, SettingActivity.class));
        settings.findViewById(R.id.btn_sign_out).performClick();

        assertStarted(SelectIdentityActivity.class, 10_000);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        // SignOut removes the token from the backend's sessions.
        assertNull(backend.store().sessions().find(token));
        // Signing out clears the saved token and student id to empty strings rather than leaving
        // the old values.
        assertEquals("", LocalRescources.getInstance().getAccessToken());
        assertEquals("", LocalRescources.getInstance().getStduentId());
    }

    /** Teacher settings: log out clears the teacher's login and shows identity selection. */
    @Test
    public void aTeacherSignsOut() {
        // The same saved teacher state as in the start test; this test checks only the local
        // values, not the server session.
        String token = backend.store().sessions().issue("tea-1", Sessions.TEACHER).token;
        GlobalTeacherRes.getInstance().setTeacherId("tea-1");
        LocalRescources.getInstance().setIsTeacher(true);
        LocalRescources.getInstance().setAccessToken(token);
        TrainTeacherMainActivity main = start(TrainTeacherMainActivity.class, new Intent(app, TrainTeacherMainActivity.class));
        TrainSettingActivity settings = start(TrainSettingActivity.class, new Intent(main, TrainSettingActivity.class));
        settings.findViewById(R.id.log_out).performClick();

        assertStarted(SelectIdentityActivity.class, 5000);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", LocalRescources.getInstance().getAccessToken());
        assertEquals("", GlobalTeacherRes.getInstance().getTeacherId());
    }

    // ---------------------------------------------------------------- helpers

    private SplashActivity launch() {
        // Uses the package manager's launch intent, so the start is the one a launcher tap
        // performs, and asserts that it names SplashActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return start(SplashActivity.class, intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Every screen opened here is closed by tearDown.
        return controllers.open(type, intent);
    }

    /** LoginActivity as identity selection opens it (its student or teacher entry). */
    private LoginActivity openLogin(boolean teacher) {
        SelectIdentityActivity select = start(SelectIdentityActivity.class, new Intent(app, SelectIdentityActivity.class));
        select.findViewById(teacher ? R.id.tv_teacher_login : R.id.tv_student_login).performClick();
        // assertStarted takes the intent the tap produced, and start then opens that intent as a
        // real screen.
        return start(LoginActivity.class, assertStarted(LoginActivity.class, 1000));
    }

    /** The identity check as LoginActivity opens it for a new student. */
    private VerificationStudentInformationActivity openCheck(String phone) {
        Intent intent = new Intent(app, VerificationStudentInformationActivity.class)
                .putExtra(VerificationStudentInformationActivity.PHONE_NUMBER, phone)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return start(VerificationStudentInformationActivity.class, intent);
    }

    /** Types the phone, taps "获取验证码", waits for the stand-in's SMS; returns the code. */
    private String requestCode(LoginActivity login, String phone) {
        // The SMS count for this phone is taken before the tap, so only a newly sent code counts.
        LogBookCount sms = new LogBookCount(phone);
        type(login, R.id.et_login_phone, phone);
        TextView get = login.findViewById(R.id.tv_get_verification);
        // A previous request leaves the button counting down, and it takes no taps until its text
        // is back to "获取验证码".
        assertTrue("code button still counting: " + get.getText(), idleUntil(5000, () -> get.getText().toString().equals("获取验证码")));
        // Clears earlier toasts, so showedToast below can match only one shown since this tap.
        ShadowToast.reset();
        get.performClick();
        assertTrue("no SMS code for " + phone, idleUntil(5000, sms::grew));
        // shown since the tap (a screen left open by an earlier step may toast after it)
        assertTrue(idleUntil(5000, () -> ShadowToast.showedToast("发送成功")));
        // The newest code the backend logged for this phone, which the caller types in.
        return backend.log().lastSmsCode(phone);
    }

    /** The WeChat button; the WeChat stand-in answers through WXEntryActivity. */
    private void signInWithWeChat(SelectIdentityActivity select) {
        // The button starts WXEntryActivity, and opening that intent delivers the WeChat reply
        // with the openid set for the test.
        select.findViewById(R.id.btn_student_login).performClick();
        start(WXEntryActivity.class, assertStarted(WXEntryActivity.class, 1000));
    }

    private AlertDialog awaitLoginPrompt() {
        // Waits for the newest dialog to be showing with the re-login message; String.valueOf
        // keeps a null message from failing the comparison.
        assertTrue("no login prompt", idleUntil(10_000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && "用户未登录，是否到登录界面重新登录？".equals(String.valueOf(shadowOf(d).getMessage()));
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void chooseDuty(VerificationStudentInformationActivity check, String duty) {
        // Each duty option is found by a view tag equal to its label.
        check.getWindow().getDecorView().findViewWithTag(duty).performClick();
    }

    /** Waits until an activity of this type has been started; returns its intent. */
    private Intent assertStarted(Class<? extends Activity> type, long timeout) {
        // A one-element array carries the match out of the lambda.
        Intent[] found = new Intent[1];
        boolean ok = idleUntil(timeout, () -> {
            // Each poll drains every intent started so far into started, including ones of other
            // types.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                started.add(i);
            }
            // Searches oldest first and matches on class name; intents with no component, such as
            // the system settings intent, are skipped.
            for (Intent i : started) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // On failure, the message lists every intent started and still unmatched.
        assertTrue(type.getSimpleName() + " not started; started: " + started, ok);
        // The matched intent is removed, so asking for the same type again needs a new start;
        // others stay for later calls.
        started.remove(found[0]);
        return found[0];
    }

    /** A student of its own (a copy of the seed's stu-7 with a new id and phone). */
    private static CommonData.Student freshStudent(boolean verified, String openid) {
        // The store's lock is held while stu-7 is copied and the copy added, so backend threads
        // never see a half-made change to the list.
        synchronized (backend.store().lock()) {
            CommonData c = backend.store().common();
            Gson gson = new Gson();
            // A round trip through Gson JSON gives a deep copy, so stu-7 itself is left unchanged.
            CommonData.Student s = gson.fromJson(gson.toJson(c.student("stu-7")), CommonData.Student.class);
            int n = SEQ.incrementAndGet();
            s.id = "stu-login-" + n;
            // "1366" plus n modulo 10,000,000, zero-padded to seven digits: n = 123456 gives
            // 13660123456, eleven digits like the seeded phones.
            s.phone = String.format("1366%07d", n % 10_000_000);
            s.verified = verified;
            s.openid = openid;
            // Once it is in the list, the backend knows the phone and id for logins and checks.
            c.students.add(s);
            return s;
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The requests logged after the mark whose path holds this part. */
    private static List<LogBook.Request> since(LogBook.Request mark, String pathPart) {
        // Only requests after the mark whose path contains pathPart are kept, in log order.
        return TestSupport.requestsSince(mark).stream().filter(r -> r.path.contains(pathPart)).collect(Collectors.toList());
    }

    private static int[] results(int value) {
        // Sized to START_PERMISSIONS, so it always matches the permissions passed alongside it.
        int[] r = new int[START_PERMISSIONS.length];
        Arrays.fill(r, value);
        return r;
    }

    private static void idle() {
        // A zero timeout with a condition already met makes idleUntil return at once, after
        // whatever idling it does first.
        idleUntil(0, () -> true);
    }

    private static <T extends View> T findFirst(View v, Class<T> type) {
        // TestSupport.find walks the view tree; the cast fails only if it returns a view of
        // another type.
        return type.cast(TestSupport.find(v, type::isInstance));
    }

    /** Counts the SMS codes the stand-in sent to one phone. */
    private static final class LogBookCount {
        /**
         * Only SMS sent to this phone are counted, so codes sent to other phones don't count.
         */
        private final String phone;
        private final long before;

        LogBookCount(String phone) {
            this.phone = phone;
            // The count at construction is the baseline that grew compares against.
            this.before = count();
        }

        private long count() {
            return backend.log().sms().stream().filter(s -> s.phone.equals(phone)).count();
        }

        boolean grew() {
            // True once at least one more SMS to this phone has been logged since construction.
            return count() > before;
        }
    }
}
