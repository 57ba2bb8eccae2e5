/*
 * Drives the student's course tab and every screen it opens, step by step as a student would,
 * against BackendServer and its in-memory Store. Every test first calls world() for a fresh term,
 * class and student, then adds the courses, notices, batches and questionnaires it needs. It signs
 * that student in, starts MainActivity, and taps through the views. Each step waits for the app's
 * requests to settle through TestSupport before checking what the views show. Store objects are
 * changed and read only while holding the store's lock. Activities opened through start() are
 * tracked in started and closed after each test.
 */
package com.cyrolix.train;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.CourseFragment;
import com.cyrolix.train.common.video.TrainVideoActivity;
import com.cyrolix.train.lord.CheckInListActivity;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.ui.CourseInformationActivity;
import com.cyrolix.train.lord.ui.CoursePromptActivity;
import com.cyrolix.train.lord.ui.TopicCreateActivity;
import com.cyrolix.train.studentBlog.PhotoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.cyrolix.train.lord.ui.CourseCommentActivity;
import com.cyrolix.train.lord.ui.FollowBatchDetailActivity;
import com.cyrolix.train.lord.ui.FollowClassDetailActivity;
import com.cyrolix.train.lord.ui.FollowSignUpActivity;
import com.cyrolix.train.lord.ui.CoursePromptInformationActivity;
import com.cyrolix.train.scancode.CaptureActivity;
import com.cyrolix.train.scancode.CourseInputCodeActivity;

import cn.sharesdk.framework.ShareSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.CommonData;
import stubserver.CoursePartData;
import stubserver.DiscussPart;
import stubserver.DiscussPartData;
import stubserver.Shared;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's course tab and the screens it opens, driven as a student would against the
 * backend stand-in. Each test makes its own term, class and student (and the courses, notices,
 * batches it needs) in the stand-in's store, so tests share no data and no clock-of-day.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Numbers every world, so ids, names and phone numbers built from it differ between tests in
     * one run. addStudent also draws from it, which only leaves gaps in the numbering.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * One backend for the whole class, so the store keeps growing. Data stays apart only because
     * every id carries its world's prefix.
     */
    private static BackendServer backend;
    /**
     * Records every activity opened through start(), so closeScreens can close them all after the
     * test, whether it passed or failed.
     */
    private final TestSupport.OpenScreens started = new TestSupport.OpenScreens();

    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.backend();
    }

    @Before
    public void noteSettledRequests() {
        // Clears the requests still open from an earlier test, so this test's idle() and waitFor()
        // wait only for its own traffic.
        TestSupport.forgetUndelivered();
    }

    @After
    public void closeScreens() {
        started.closeAll();
    }

    // ================================================================ jobs

    /** Job 1: the four bottom tabs switch the shown fragment; Back twice leaves. */
    @Test
    public void mainScreenTabsSwitchAndBackTwiceLeaves() {
        World w = world();
        MainActivity main = startMain(w);
        int[] cells = {R.id.rl_discuss, R.id.rl_contacts, R.id.rl_personal, R.id.rl_schedule};
        int[] labels = {R.id.tv_discuss, R.id.tv_contacts, R.id.tv_personal, R.id.tv_schedule};
        // For each tab cell, exactly its own label must be selected and exactly one fragment may
        // be un-hidden. The expected names are listed in the same order as the cells.
        for (int i = 0; i < cells.length; i++) {
            main.findViewById(cells[i]).performClick();
            idle();
            for (int label : labels) {
                assertEquals(label == labels[i], main.findViewById(label).isSelected());
            }
            List<Fragment> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    shown.add(f);
                }
            }
            assertEquals(1, shown.size());
            assertEquals(new String[]{"DiscussFragment", "ContactsFragment", "PersonalCenterFragment1", "CourseFragment"}[i],
                    shown.get(0).getClass().getSimpleName());
        }
        // The first Back only shows the exit hint and keeps the activity open. A second Back
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Job 2: the class list loads, the stored class is chosen (its name is the title), and
     * picking another class in CourseDialog stores it, reloads the tab for it and tells the
     * other tabs (MessageEvent 首页切换班级).
     */
    @Test
    public void storedClassIsChosenAndSwitchingClassReloadsAndTellsTheOtherTabs() {
        World w = world();
        CommonData.Clazz other = addClass(w, "第二班");
        LocalDateTime now = backend.store().now();
        addCourse(w, w.clazz.id, "一班的课", now.plusMinutes(90), now.plusMinutes(150));
        addCourse(w, other.id, "二班的课", now.plusMinutes(100), now.plusMinutes(160));
        // The stored choice points at the second class, not the world's first. So a title of 第二班
        // shows that the stored class id wins over the class list's order.
        TestSupport.putStudentPref(R.string.key_value_sel_class_Id, other.id);
        MainActivity main = startMain(w);
        CourseFragment tab = courseTab(main);
        TextView title = tab.getView().findViewById(R.id.txt_semester_information);
        RecyclerView today = tab.getView().findViewById(R.id.recyclerview_the_day_courese);
        assertTrue(waitFor(() -> "第二班".equals(title.getText().toString()) && textOf(today).contains("二班的课")));

        // Registered only around the switch, so it counts just the one class-switch event that the
        // dialog's choice posts.
        Recorder events = new Recorder();
        EventBus.getDefault().register(events);
        try {
            tab.getView().findViewById(R.id.ll_semester_information).performClick();
            idle();
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_pop);
            View firstClass = rowWithText(list, w.clazz.name);
            assertNotNull(firstClass);
            firstClass.performClick();
            // The wait passes only when the title, the new class's course and the absence of the
            // old class's course all agree. A half-finished reload would fail it.
            assertTrue(waitFor(() -> w.clazz.name.equals(title.getText().toString())
                    && textOf(today).contains("一班的课") && !textOf(today).contains("二班的课")));
            assertEquals(w.clazz.id, studentPref(R.string.key_value_sel_class_Id));
            assertEquals(1, events.classSwitches);
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the recorder on the
            // default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    /** Job 2, its other branch: a student in no class sees the "no class" page. */
    @Test
    public void aStudentInNoClassSeesTheNoClassPage() {
        World w = world();
        // Clearing the student's class ids under the store's lock keeps this change from
        // interleaving with other code that holds the same lock.
        synchronized (backend.store().lock()) {
            w.student.classIds.clear();
        }
        MainActivity main = startMain(w);
        View noClass = courseTab(main).getView().findViewById(R.id.re_no_class);
        assertTrue(waitFor(() -> noClass.getVisibility() == View.VISIBLE));
        // The refresh area must be hidden, not only covered by the no-class page.
        assertEquals(View.GONE, courseTab(main).getView().findViewById(R.id.smart_refresh).getVisibility());
    }

    /**
     * Job 4: today's courses (with their state) and every course of the class grouped by day,
     * the days in date order.
     */
    @Test
    public void todaysCoursesAndTheCoursesByDayAreShown() {
        World w = world();
        LocalDateTime now = backend.store().now();
        // Four courses, one in each place relative to now: yesterday, under way, later today,
        // tomorrow. inToday clamps the two of today, so a test run near midnight still counts them
        // as today's.
        addCourse(w, w.clazz.id, "昨天的课", now.minusDays(1).withHour(9).withMinute(0), now.minusDays(1).withHour(10).withMinute(0));
        addCourse(w, w.clazz.id, "正在上的课", inToday(now.minusMinutes(20)), now.plusMinutes(70));
        addCourse(w, w.clazz.id, "稍后的课", inToday(now.plusMinutes(90)), inToday(now.plusMinutes(90)).plusMinutes(60));
        addCourse(w, w.clazz.id, "明天的课", now.plusDays(1).withHour(9).withMinute(0), now.plusDays(1).withHour(10).withMinute(0));
        MainActivity main = startMain(w);
        View tab = courseTab(main).getView();
        RecyclerView today = tab.findViewById(R.id.recyclerview_the_day_courese);
        RecyclerView byDay = tab.findViewById(R.id.recyclerview_all_day_courese);
        // Waits on tomorrow's course in the by-day list as the sign that the tab's lists have
        // loaded.
        assertTrue(waitFor(() -> textOf(byDay).contains("明天的课")));

        String todayText = textOf(today);
        assertTrue(todayText, todayText.contains("今日课程"));
        assertTrue(todayText, rowText(today, "正在上的课").contains("上课中"));
        assertTrue(todayText, rowText(today, "稍后的课").contains("未开始"));
        assertFalse(todayText, todayText.contains("昨天的课") || todayText.contains("明天的课"));

        String[] lines = textOf(byDay).split("\n");
        List<Integer> at = new ArrayList<>();
        // Each day header must come before its own courses, and the days must run in date order.
        // Every line found must sit strictly below the one before it.
        for (String name : new String[]{dayHeader(now.minusDays(1)), "昨天的课", dayHeader(now), "正在上的课",
                "稍后的课", dayHeader(now.plusDays(1)), "明天的课"}) {
            at.add(indexOfLine(lines, name));
        }
        for (int i = 0; i < at.size(); i++) {
            assertTrue("out of order: " + String.join("|", lines), at.get(i) >= 0 && (i == 0 || at.get(i) > at.get(i - 1)));
        }
    }

    /**
     * Job 6: the scan icon of a course under way starts CaptureActivity for this course; the
     * code it hands back is sent (AddSignIn, with the course-table id) and the student is signed
     * in: the message shows, the stand-in holds the sign-in and the row turns to "已签到".
     */
    @Test
    public void scanningTheCoursesCodeSignsIn() {
        World w = world();
        LocalDateTime now = backend.store().now();
        // Started 20 minutes ago and ending in 70, so sign-in is open and the row offers the scan.
        CoursePartData.Course c = addCourse(w, w.clazz.id, "签到的课", inToday(now.minusMinutes(20)), now.plusMinutes(70));
        MainActivity main = startMain(w);
        RecyclerView today = courseTab(main).getView().findViewById(R.id.recyclerview_the_day_courese);
        assertTrue(waitFor(() -> rowText(today, "签到的课").contains("扫码签到")));

        Intent scan = tapScan(main, today, "签到的课");
        assertEquals(c.id, scan.getStringExtra("TYPE_COURSE_ID"));
        // Hands back the course's own code as if CaptureActivity had read it, which makes the tab
        // send the sign-in request.
        returnScan(main, scan, codeOf(c));
        assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (backend.store().lock()) {
            // Checks the store as well as the toast, so a message shown without the sign-in being
            // recorded fails.
            assertNotNull(CoursePartData.signInOf(c, w.student.id));
        }
        assertTrue(waitFor(() -> rowText(today, "签到的课").contains("已签到")));
    }

    /**
     * Job 6, each answer AddSignIn gives: a code of nothing (3), another course's code (4), a
     * course whose sign-in is not open yet (2), one the teacher signed the student in to
     * meanwhile (0), one that ended meanwhile (5). None but the right code signs in.
     */
    @Test
    public void eachSignInAnswerShowsItsMessage() {
        World w = world();
        LocalDateTime now = backend.store().now();
        CoursePartData.Course open = addCourse(w, w.clazz.id, "开放的课", inToday(now.minusMinutes(20)), now.plusMinutes(70));
        // Starts 150 minutes from now, clamped to today, so the row is listed but its sign-in is
        // not open yet.
        CoursePartData.Course later = addCourse(w, w.clazz.id, "晚些的课", inToday(now.plusMinutes(150)), inToday(now.plusMinutes(150)).plusMinutes(30));
        // Ends 30 minutes from now. It is later moved to have ended 5 minutes ago, between the
        // scan and its answer.
        CoursePartData.Course ending = addCourse(w, w.clazz.id, "快结束的课", inToday(now.minusMinutes(30)), now.plusMinutes(30));
        MainActivity main = startMain(w);
        RecyclerView today = courseTab(main).getView().findViewById(R.id.recyclerview_the_day_courese);
        assertTrue(waitFor(() -> rowText(today, "快结束的课").contains("扫码签到")));

        // A code that belongs to no course, another course's code, and a course whose sign-in is
        // not open: each is refused with its own message.
        assertEquals("不能识别的课程码", signInWith(main, today, "开放的课", "ZZ9999"));
        assertEquals("课程码与课程不匹配", signInWith(main, today, "开放的课", codeOf(later)));
        assertEquals("签到失败", signInWith(main, today, "晚些的课", codeOf(later)));
        synchronized (backend.store().lock()) {
            assertNull(CoursePartData.signInOf(open, w.student.id));
            assertNull(CoursePartData.signInOf(later, w.student.id));
        }

        // The scan is started first and the store is changed only afterwards, so the app learns of
        // the teacher's sign-in only from the answer to this code.
        Intent scan = tapScan(main, today, "开放的课");
        synchronized (backend.store().lock()) {
            CoursePartData.signIn(open, w.student.id, now, "teacher");
        }
        assertEquals("已签到", answer(main, scan, codeOf(open)));

        scan = tapScan(main, today, "快结束的课");
        synchronized (backend.store().lock()) {
            // fromStart rounds up to whole minutes, so the new end of now-5min is still in the
            // past when the code arrives.
            ending.to = fromStart(backend.store(), now.minusMinutes(5));
        }
        assertEquals("课程码已过期", answer(main, scan, codeOf(ending)));
        synchronized (backend.store().lock()) {
            assertNull(CoursePartData.signInOf(ending, w.student.id));
        }
    }

    /**
     * Job 6, typed instead of scanned: CaptureActivity's "输入编号" opens CourseInputCodeActivity
     * for the course; the six characters typed are sent and its answers read by the same codes
     * (a wrong code is refused, the right one signs in and closes the screen).
     */
    @Test
    public void typingTheCoursesCodeSignsIn() {
        World w = world();
        LocalDateTime now = backend.store().now();
        CoursePartData.Course c = addCourse(w, w.clazz.id, "输码的课", inToday(now.minusMinutes(20)), now.plusMinutes(70));
        MainActivity main = startMain(w);
        RecyclerView today = courseTab(main).getView().findViewById(R.id.recyclerview_the_day_courese);
        assertTrue(waitFor(() -> rowText(today, "输码的课").contains("扫码签到")));
        CaptureActivity capture = start(CaptureActivity.class, tapScan(main, today, "输码的课"));
        // mLlEdit is CaptureActivity's typed-code entry. Tapping it must start
        // CourseInputCodeActivity with the same course id.
        capture.mLlEdit.performClick();
        Intent typed = shadowOf(capture).getNextStartedActivity();
        assertEquals(c.id, typed.getStringExtra("TYPE_COURSE_ID"));
        CourseInputCodeActivity input = start(CourseInputCodeActivity.class, typed);
        EditText box = input.findViewById(R.id.edit_input_code);

        box.setText("ZZ9999");
        // Resets the toast record so the wait below sees only the answer to this submit.
        ShadowToast.reset();
        input.findViewById(R.id.btn_check_in_submit).performClick();
        assertTrue(waitFor(() -> "编号有误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code keeps the input screen open for another try.
        assertFalse(input.isFinishing());

        box.setText(codeOf(c));
        input.findViewById(R.id.btn_check_in_submit).performClick();
        assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(input.isFinishing());
        synchronized (backend.store().lock()) {
            assertNotNull(CoursePartData.signInOf(c, w.student.id));
        }
        assertTrue(waitFor(() -> rowText(today, "输码的课").contains("已签到")));
    }

    /**
     * Job 6, a follow-practice day: today's practice row offers the scan; the class's code signs
     * in (the stand-in keeps today's sign-in), a code of nothing is refused.
     */
    @Test
    public void scanningTheFollowClassCodeSignsInToTheDay() {
        World w = world();
        // Opened and evaluated from yesterday, with practice from today to two days ahead, so
        // today is a practice day and the row offers the scan.
        CoursePartData.FollowBatch b = addBatch(w, "今日跟岗", -1, -1, 0, 2);
        CoursePartData.FollowClass fc = addFollowClass(w, b, "阳光幼儿园跟岗班", 5);
        synchronized (backend.store().lock()) {
            fc.students.add(w.student.id);
        }
        MainActivity main = startMain(w);
        RecyclerView follow = courseTab(main).getView().findViewById(R.id.recyclerview_follow_courese);
        assertTrue(waitFor(() -> rowText(follow, "今日跟岗").contains("扫码签到")));

        assertEquals("不能识别的课程码", signInWith(main, follow, "今日跟岗", "ZZ9999"));
        assertEquals("签到成功", signInWith(main, follow, "今日跟岗", codeOf(fc)));
        synchronized (backend.store().lock()) {
            // Follow sign-ins are stored per practice day, so the record is looked up by today's
            // day number.
            int day = CoursePartData.dayNumber(backend.store(), backend.store().today());
            CoursePartData.FollowSign sign = CoursePartData.followSign(fc, w.student.id, day);
            assertNotNull(sign);
            assertNotNull(sign.in);
        }
        assertTrue(waitFor(() -> rowText(follow, "今日跟岗").contains("已签到")));
    }

    /**
     * Job 3: the unread messages are listed; the first load offers the evaluation due in
     * EvaluateTipsDialog (which opens its questionnaire); a notice sets the red dot; reading the
     * notice takes it from the list, and the tab's reload then takes the red dot away (the
     * evaluation's row shows its own "去评价"); ignoring a message removes it here and on the
     * stand-in.
     */
    @Test
    public void unreadMessagesAreListedOfferedIgnoredAndRead() {
        World w = world();
        LocalDateTime now = backend.store().now();
        // A course that ended yesterday and that the student signed in to. That makes it due for
        // evaluation, so it appears as an unread reminder and is offered in EvaluateTipsDialog.
        CoursePartData.Course done = addCourse(w, w.clazz.id, "听过的课", now.minusDays(1).withHour(9).withMinute(0),
                now.minusDays(1).withHour(10).withMinute(0));
        CoursePartData.Notice notice = addNotice(w, "明天上午8:30集合", now.minusDays(1).withHour(18).withMinute(0));
        synchronized (backend.store().lock()) {
            CoursePartData.signIn(done, w.student.id, now.minusDays(1).withHour(8).withMinute(55), "seed");
        }
        MainActivity main = startMain(w);
        View tab = courseTab(main).getView();
        RecyclerView news = tab.findViewById(R.id.recyclerview_news);
        assertTrue(waitFor(() -> textOf(news).contains("《听过的课》已结束") && textOf(news).contains("明天上午8:30集合")));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_infromation_prompt).getVisibility());

        // EvaluateTipsDialog is taken as the latest dialog, since the tab's first load is the only
        // thing that has opened one.
        android.app.Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(textOf(tips.getWindow().getDecorView()).contains("《听过的课》已结束"));
        tips.findViewById(R.id.txt_go_evaluate).performClick();
        Intent paper = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseCommentActivity.class.getName(), paper.getComponent().getClassName());
        // pager_type 1 opens the course questionnaire, and the course-table id is passed along
        // with it.
        assertEquals(1, paper.getIntExtra("pager_type", -1));
        assertEquals(done.id, paper.getStringExtra("TYPE_COURSE_ID"));

        rowWithText(news, "明天上午8:30集合").performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(CoursePromptInformationActivity.class.getName(), read.getComponent().getClassName());
        start(CoursePromptInformationActivity.class, read);
        synchronized (backend.store().lock()) {
            assertTrue(notice.readBy.contains(w.student.id));
        }
        // Reading the notice removes it from the list. The red dot then goes because the only
        // unread item left is the evaluation, which does not raise it.
        assertTrue(waitFor(() -> !textOf(news).contains("明天上午8:30集合")));
        assertEquals(View.GONE, tab.findViewById(R.id.img_infromation_prompt).getVisibility());
        assertEquals("去评价", ((TextView) rowWithText(news, "《听过的课》已结束").findViewById(R.id.txt_to_evaluate)).getText().toString());

        rowWithText(news, "《听过的课》已结束").findViewById(R.id.img_edit).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(textOf(pop.getContentView()).contains("忽略本条提醒"));
        ((ViewGroup) pop.getContentView().findViewById(R.id.ll_add)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> "忽略成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The ignored evaluation was the last unread item, so the list ends up with no text at
        // all.
        assertTrue(textOf(news).isEmpty());
        synchronized (backend.store().lock()) {
            assertTrue(CoursePartData.of(backend.store()).isIgnored(w.student.id, done.id));
        }
    }

    /**
     * Job 9: a batch not started yet is listed on the course tab; its sign-up page shows the
     * batch and its classes; a class's page offers the join, and each answer shows: got a place
     * (the stand-in holds it), the class filled up meanwhile, already in a class of the batch.
     */
    @Test
    public void aFollowBatchIsListedAndItsClassesJoined() {
        World w = world();
        // Opened yesterday, with practice from day 5 to day 9, so the batch is still taking
        // sign-ups and is listed on the tab.
        CoursePartData.FollowBatch b = addBatch(w, "暑期跟岗", -1, 9, 5, 9);
        // Limits of 1, 2 and 3 places. small is filled by another student before the join, big has
        // room, and third lets a second join be tried in the same batch.
        CoursePartData.FollowClass small = addFollowClass(w, b, "小班跟岗", 1);
        CoursePartData.FollowClass big = addFollowClass(w, b, "大班跟岗", 2);
        CoursePartData.FollowClass third = addFollowClass(w, b, "中班跟岗", 3);
        MainActivity main = startMain(w);
        View tab = courseTab(main).getView();
        ViewGroup batches = tab.findViewById(R.id.ll_follow);
        assertTrue(waitFor(() -> textOf(batches).contains("暑期跟岗")));
        batches.getChildAt(0).findViewById(R.id.tv_see_follow_course).performClick();
        Intent signUp = shadowOf(main).getNextStartedActivity();
        assertEquals(b.id, signUp.getStringExtra("batch_id"));
        FollowSignUpActivity page = start(FollowSignUpActivity.class, signUp);
        RecyclerView classes = page.findViewById(R.id.recycler_follow_class);
        assertTrue(waitFor(() -> textOf(classes).contains("中班跟岗")));
        // 实践跟岗抢课中… is the sign-up page's state while the batch is open and practice has not
        // started.
        assertTrue(textOf(page.getWindow().getDecorView()).contains("实践跟岗抢课中…"));

        FollowClassDetailActivity smallPage = openFollowClass(page, classes, "小班跟岗");
        FollowClassDetailActivity bigPage = openFollowClass(page, classes, "大班跟岗");
        FollowClassDetailActivity thirdPage = openFollowClass(page, classes, "中班跟岗");
        // The class page shows the free places: big's limit of 2 with nobody in it yet.
        assertTrue(textOf(bigPage.getWindow().getDecorView()).contains("（剩余2人）"));

        synchronized (backend.store().lock()) {
            // The only place in small is taken after its page has loaded, so the page still offers
            // the join but the answer is 已报满.
            small.students.add("stu-9");
        }
        assertEquals("已报满", join(smallPage));
        assertEquals("报名成功", join(bigPage));
        // After joining big, its free places drop from 2 to 1.
        assertTrue(waitFor(() -> textOf(bigPage.getWindow().getDecorView()).contains("（剩余1人）")));
        // The student is now in big, so joining another class of the same batch is refused as
        // 重复报名.
        assertEquals("重复报名", join(thirdPage));
        synchronized (backend.store().lock()) {
            assertFalse(small.students.contains(w.student.id));
            assertTrue(big.students.contains(w.student.id));
            assertFalse(third.students.contains(w.student.id));
        }
        // Once joined, the join button stays disabled.
        assertFalse(bigPage.findViewById(R.id.ll_join).isEnabled());
    }

    /**
     * Job 9: my batch's page (from today's practice row) shows the class, the dates and a sign
     * record per practice day so far; the title's FollowBatchDialog switches to my other batch.
     */
    @Test
    public void myFollowBatchShowsItsSignRecordsAndSwitches() {
        World w = world();
        // Practice runs from yesterday to three days ahead. Yesterday and today are the practice
        // days so far, which makes two sign rows.
        CoursePartData.FollowBatch now = addBatch(w, "本周跟岗", -10, 3, -1, 3);
        CoursePartData.FollowClass mine = addFollowClass(w, now, "海湾幼儿园跟岗班", 5);
        // Practice ran from day -30 to day -26 inclusive, which is five days, so switching to this
        // batch shows five rows.
        CoursePartData.FollowBatch past = addBatch(w, "上月跟岗", -40, -25, -30, -26);
        CoursePartData.FollowClass before = addFollowClass(w, past, "湖畔幼儿园跟岗班", 5);
        int today = CoursePartData.dayNumber(backend.store(), backend.store().today());
        synchronized (backend.store().lock()) {
            mine.students.add(w.student.id);
            before.students.add(w.student.id);
            CoursePartData.FollowSign sign = new CoursePartData.FollowSign();
            sign.studentId = w.student.id;
            // A sign-in and sign-out for yesterday only. Today's row has none, and the past batch
            // has no signs at all.
            sign.day = today - 1;
            sign.in = "08:20";
            sign.out = "17:05";
            mine.signs.add(sign);
        }
        MainActivity main = startMain(w);
        RecyclerView follow = courseTab(main).getView().findViewById(R.id.recyclerview_follow_courese);
        assertTrue(waitFor(() -> !rowText(follow, "本周跟岗").isEmpty()));
        rowWithText(follow, "本周跟岗").findViewById(R.id.ll_course_infor_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(mine.batchClassId, open.getStringExtra("batch_class_id"));
        FollowBatchDetailActivity page = start(FollowBatchDetailActivity.class, open);
        RecyclerView signs = page.findViewById(R.id.recycler_sign_list);
        assertTrue(waitFor(() -> textOf(signs).contains("签退时间：17:05")));
        assertEquals(2, signs.getAdapter().getItemCount());
        String shown = textOf(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("海湾幼儿园跟岗班") && shown.contains("本周跟岗"));

        // mTxtTitle opens FollowBatchDialog, which lists the student's batches.
        page.mTxtTitle.performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_pop);
        rowWithText(choices, "上月跟岗").performClick();
        assertTrue(waitFor(() -> textOf(page.getWindow().getDecorView()).contains("湖畔幼儿园跟岗班")));
        assertEquals(5, signs.getAdapter().getItemCount());
        // Rows without a sign show the sign-in label with nothing after it, so its line ends right
        // after the colon.
        assertTrue(textOf(signs).contains("签到时间：\n"));
    }

    /**
     * Job 5: a course card opens the course's page (name, time, lecturer, place, state, lecturer
     * intro, files, who signed in); "N人已签到" opens the check-in list: all of the course's
     * classes, then one class's, then a class where nobody signed in, which empties the list.
     */
    @Test
    public void courseDetailShowsTheCourseAndWhoSignedInPerClass() {
        World w = world();
        CommonData.Clazz second = addClass(w, "第二班");
        LocalDateTime now = backend.store().now();
        LocalDateTime start = inToday(now.minusMinutes(20));
        synchronized (backend.store().lock()) {
            // addClass puts the world's student in every class it makes. Removing the second class
            // leaves the student only in the first, where the one classmate also is.
            w.student.classIds.remove(second.id);
        }
        CoursePartData.Course c = addCourse(w, w.clazz.id, "园所文化建设", start, now.plusMinutes(70));
        CommonData.Student mate = addStudent(w, w.clazz.id, "同班同学");
        addStudent(w, second.id, "二班同学");
        synchronized (backend.store().lock()) {
            // The course is given to both classes, so the check-in list offers 全部 and each class
            // by name.
            c.classIds.add(second.id);
            c.files.add(file("cf-" + w.prefix + "1", "讲义.pdf", 6, "/ChildPlat/course/ct-05/guide.pdf"));
            CoursePartData.signIn(c, w.student.id, now.minusMinutes(25), "scan");
            CoursePartData.signIn(c, mate.id, now.minusMinutes(24), "scan");
        }
        MainActivity main = startMain(w);
        RecyclerView today = courseTab(main).getView().findViewById(R.id.recyclerview_the_day_courese);
        assertTrue(waitFor(() -> !rowText(today, "园所文化建设").isEmpty()));
        rowWithText(today, "园所文化建设").findViewById(R.id.ll_course_infor_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CourseInformationActivity detail = start(CourseInformationActivity.class, open);
        View page = detail.getWindow().getDecorView();
        // Both sign-ins are in the first class. The page counts 2 and lists the course file before
        // the text is checked.
        assertTrue(waitFor(() -> textOf(page).contains("等2人已签到") && textOf(page).contains("讲义.pdf")));
        String shown = textOf(page);
        LocalDateTime from = CoursePartData.start(backend.store(), c);
        // The expected start time is read from the store's own idea of the course start, because
        // fromStart rounded it to the minute.
        for (String part : new String[]{"园所文化建设", "讲师1", "教室1", "上课中", "专家简介：讲师1的简介",
                String.format("上课时间：%02d:%02d-", from.getHour(), from.getMinute())}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }

        detail.findViewById(R.id.ll_check_infor).performClick();
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(c.id, list.getStringExtra("TYPE_COURSE_ID"));
        CheckInListActivity checkIns = start(CheckInListActivity.class, list);
        RecyclerView names = checkIns.findViewById(R.id.recyclerview);
        RecyclerView classes = checkIns.findViewById(R.id.recyclerview_class);
        TextView count = checkIns.findViewById(R.id.txt_check_student_num);
        assertTrue(waitFor(() -> "2人已签到".equals(count.getText().toString())));
        assertTrue(textOf(names).contains(w.student.name) && textOf(names).contains("同班同学"));
        String classNames = textOf(classes);
        assertTrue(classNames, classNames.contains("全部") && classNames.contains(w.clazz.name) && classNames.contains("第二班"));

        // txt_sel_class_name opens the class selector, and choosing a class closes it again.
        checkIns.findViewById(R.id.txt_sel_class_name).performClick();
        assertEquals(View.VISIBLE, checkIns.findViewById(R.id.ll_sel_check_studnet_class).getVisibility());
        rowWithText(classes, "第二班").findViewById(R.id.ll_course_item).performClick();
        // The second class has a student but no sign-in, so the count drops to 0 and the name list
        // is left empty.
        assertTrue(count.getText() + " / " + textOf(names), waitFor(() -> "0人已签到".equals(count.getText().toString())));
        assertEquals("", textOf(names));
        assertEquals(View.GONE, checkIns.findViewById(R.id.ll_sel_check_studnet_class).getVisibility());

        checkIns.findViewById(R.id.txt_sel_class_name).performClick();
        rowWithText(classes, w.clazz.name).findViewById(R.id.ll_course_item).performClick();
        assertTrue(waitFor(() -> "2人已签到".equals(count.getText().toString())));
    }

    /**
     * Job 5, the course's files: an image opens in PhotoView, a video in TrainVideoActivity, any
     * other file the sheet that copies its link, shares it (ShareSDK stand-in) and downloads it
     * (the stand-in's bytes land in train/ and open with a viewer); Back from the course video's
     * fullscreen leaves the page open.
     */
    @Test
    public void courseFilesOpenByKind() throws Exception {
        World w = world();
        LocalDateTime now = backend.store().now();
        CoursePartData.Course c = addCourse(w, w.clazz.id, "带文件的课", inToday(now.minusMinutes(20)), now.plusMinutes(70));
        synchronized (backend.store().lock()) {
            // File types 1, 4 and 6 go with the image, the video and the pdf here. Each tap below
            // checks the screen or sheet its kind opens.
            c.files.add(file(w.prefix + "f1", "活动现场.png", 1, "/ChildPlat/course/ct-07/photo.png"));
            c.files.add(file(w.prefix + "f2", "课堂实录.mp4", 4, "/ChildPlat/course/ct-02/video.mp4"));
            c.files.add(file(w.prefix + "f3", "评估指南.pdf", 6, "/ChildPlat/course/ct-05/guide.pdf"));
            // The course's own video path is what makes the page show its player.
            c.videoPath = "/ChildPlat/course/ct-02/video.mp4";
        }
        CourseInformationActivity detail = openCourse(w, c);
        RecyclerView files = detail.findViewById(R.id.recyclerview_relatea_data_file);
        assertTrue(waitFor(() -> textOf(files).contains("评估指南.pdf")));
        // The link that is copied, shared and downloaded must be the full file URL the store
        // builds from the path.
        String pdfUrl = backend.store().fileUrl("/ChildPlat/course/ct-05/guide.pdf");

        tapFile(files, "活动现场.png");
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoView.class.getName(), photo.getComponent().getClassName());
        tapFile(files, "课堂实录.mp4");
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(TrainVideoActivity.class.getName(), video.getComponent().getClassName());

        tapFile(files, "评估指南.pdf");
        sheetAction(detail, R.id.txt_copy_link);
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(pdfUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // Clears the share record so the count below covers only this share.
        ShareSDK.clearShareRecord();
        tapFile(files, "评估指南.pdf");
        sheetAction(detail, R.id.txt_send_wechat);
        assertEquals(1, ShareSDK.getShareRecord().size());
        assertEquals(pdfUrl, ShareSDK.getShareRecord().get(0).params.getUrl());

        tapFile(files, "评估指南.pdf");
        sheetAction(detail, R.id.txt_open_local);
        // Confirms the download in its dialog. The file is saved under train/ by its last path
        // segment, and a view intent is started once it is written.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "train/guide.pdf");
        assertTrue(waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        byte[] served;
        synchronized (backend.store().lock()) {
            served = backend.store().files().get("/ChildPlat/course/ct-05/guide.pdf").data;
        }
        // The saved bytes must match exactly the bytes the store serves for that path.
        assertTrue(java.util.Arrays.equals(served, java.nio.file.Files.readAllBytes(saved.toPath())));

        // The course's own video: Back in fullscreen only leaves fullscreen.
        StandardGSYVideoPlayer player = detail.findViewById(R.id.gsy_viewoPlayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.getFullscreenButton().performClick();
        assertTrue(player.isIfCurrentIsFullscreen());
        detail.onBackPressed();
        assertFalse(player.isIfCurrentIsFullscreen());
        assertFalse(detail.isFinishing());
    }

    /**
     * Job 5, the course's topics: a page of 20, load more brings the rest, one more says there is
     * no more; a refresh starts over from the first page (and load more again from the second);
     * a new topic written for the course shows at the top, and load more again goes on from the
     * second page.
     */
    @Test
    public void courseTopicsArePagedAndANewOneIsAdded() {
        World w = world();
        LocalDateTime now = backend.store().now();
        CoursePartData.Course c = addCourse(w, w.clazz.id, "研讨课", inToday(now.minusMinutes(20)), now.plusMinutes(70));
        synchronized (backend.store().lock()) {
            DiscussPartData d = DiscussPartData.of(backend.store());
            // 25 topics on this course, one minute apart, so the first page holds 20 and the next
            // page holds the other 5.
            for (int i = 1; i <= 25; i++) {
                DiscussPartData.Topic t = new DiscussPartData.Topic();
                t.id = w.prefix + "topic" + i;
                t.studentId = w.student.id;
                t.termId = w.term.id;
                t.typeId = "";
                t.content = "课后讨论" + i;
                t.courseTableId = c.id;
                t.addTime = Shared.iso(now.minusDays(1).plusMinutes(i));
                d.topics.add(t);
            }
        }
        CourseInformationActivity detail = openCourse(w, c);
        RecyclerView topics = detail.findViewById(R.id.recyclerview_relatea_data);
        SmartRefreshLayout layout = detail.findViewById(R.id.smart_refresh);
        assertTrue(waitFor(() -> topics.getAdapter().getItemCount() == 20));
        // The header shows the course's total topic count, not the number loaded so far.
        assertTrue(textOf(detail.getWindow().getDecorView()).contains("(25)"));

        pull(detail, layout, detail.findViewById(R.id.scrollView), true);
        assertTrue(waitFor(() -> topics.getAdapter().getItemCount() == 25));
        // The toast record is reset so that 没有更多数据 can only come from the third pull.
        ShadowToast.reset();
        pull(detail, layout, detail.findViewById(R.id.scrollView), true);
        assertTrue(waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(25, topics.getAdapter().getItemCount());

        // A pull down at the top reloads from the first page, replacing the 25 rows with 20.
        pull(detail, layout, detail.findViewById(R.id.scrollView), false);
        assertTrue("after refresh: " + topics.getAdapter().getItemCount(), waitFor(() -> topics.getAdapter().getItemCount() == 20));
        pull(detail, layout, detail.findViewById(R.id.scrollView), true);
        assertTrue(waitFor(() -> topics.getAdapter().getItemCount() == 25));

        detail.findViewById(R.id.re_add_course_topic).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        // IS_FROM 1 opens TopicCreateActivity for a course topic.
        assertEquals(1, write.getIntExtra("IS_FROM", 0));
        TopicCreateActivity create = start(TopicCreateActivity.class, write);
        ((EditText) create.findViewById(R.id.edit_input_course_topic)).setText("这门课的新话题");
        ShadowToast.reset();
        create.mLlEdit.performClick();
        // The result of this wait is not checked, because the assertion on the next line shows the
        // message if it never came.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> textOf(topics).indexOf("这门课的新话题") >= 0));
        // The new topic is listed above the older ones.
        assertTrue(textOf(topics).indexOf("这门课的新话题") < textOf(topics).indexOf("课后讨论"));
        pull(detail, layout, detail.findViewById(R.id.scrollView), true);
        // With 26 topics, loading more after the new one gives 20 plus 6.
        assertTrue(waitFor(() -> topics.getAdapter().getItemCount() == 26));
        synchronized (backend.store().lock()) {
            assertEquals(26, DiscussPart.courseTopicCount(backend.store(), c.id));
        }
    }

    /**
     * Job 7: a course signed in to and over offers "去评价"; the questionnaire loads; the form
     * refuses unanswered questions and a text under 2 characters; the full answer is stored on
     * the stand-in; the course's page then offers "我的评价", which shows the answers read-only.
     */
    @Test
    public void aCourseQuestionnaireIsAnsweredAndViewedAgain() {
        World w = world();
        LocalDateTime now = backend.store().now();
        CoursePartData.Course c = addCourse(w, w.clazz.id, "评价的课", now.minusDays(1).withHour(9).withMinute(0),
                now.minusDays(1).withHour(10).withMinute(0));
        synchronized (backend.store().lock()) {
            // The course is over and signed in to, so the by-day row offers 去评价 through its scan
            // icon.
            CoursePartData.signIn(c, w.student.id, now.minusDays(1).withHour(8).withMinute(50), "scan");
        }
        MainActivity main = startMain(w);
        RecyclerView byDay = courseTab(main).getView().findViewById(R.id.recyclerview_all_day_courese);
        assertTrue(waitFor(() -> rowText(byDay, "评价的课").contains("去评价")));
        rowWithText(byDay, "评价的课").findViewById(R.id.img_scan_code).performClick();
        CourseCommentActivity form = start(CourseCommentActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView questions = form.findViewById(R.id.recyclerview_comment);
        assertTrue(waitFor(() -> textOf(questions).contains("您对本课程的建议")));
        String head = textOf(questions);
        assertTrue(head, head.contains("评价的课") && head.contains("讲师1") && head.contains("教室1"));

        ShadowToast.reset();
        // Submitting with nothing answered is refused at once on the device, so the toast is read
        // without waiting for a reply.
        form.findViewById(R.id.txt_submit).performClick();
        assertEquals("还有题没有完成", ShadowToast.getTextOfLatestToast());
        // Options are counted from 0, so the stored answers are option a, b and d of questions 1
        // to 3.
        pickOption(questions, "课程内容的实用性", 0);
        pickOption(questions, "讲师的授课水平", 1);
        pickOption(questions, "最有帮助的环节", 3);
        // One character is under the two-character minimum for the text question.
        typeAnswer(questions, "您对本课程的建议", "好");
        form.findViewById(R.id.txt_submit).performClick();
        assertEquals("评价不能少于2个字", ShadowToast.getTextOfLatestToast());
        // A full key press, down then up. The form answers it with a give-up dialog and does not
        // close.
        form.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog giveUp = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃评价?", shadowOf(giveUp).getMessage().toString()); // the back key leaves it to this choice
        assertFalse(form.isFinishing());
        // The negative button keeps the form, so the answer can be corrected and sent.
        giveUp.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        typeAnswer(questions, "您对本课程的建议", "多些案例");
        form.findViewById(R.id.txt_submit).performClick();
        assertTrue(waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(form.isFinishing());
        synchronized (backend.store().lock()) {
            CoursePartData.Answer a = CoursePartData.of(backend.store()).answer(w.student.id, 1, c.id);
            assertNotNull(a);
            assertEquals("paper-course-q1-a", a.items.get("paper-course-q1").answerId);
            assertEquals("paper-course-q2-b", a.items.get("paper-course-q2").answerId);
            assertEquals("paper-course-q3-d", a.items.get("paper-course-q3").answerId);
            assertEquals("多些案例", a.items.get("paper-course-q4").answer);
        }

        // After the answer the row's label changes to 已评价. The course page then offers 我的评价
        // instead of the form.
        assertTrue(waitFor(() -> rowText(byDay, "评价的课").contains("已评价")));
        rowWithText(byDay, "评价的课").findViewById(R.id.ll_course_infor_item).performClick();
        CourseInformationActivity detail = start(CourseInformationActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(waitFor(() -> textOf(detail.findViewById(R.id.re_course_sel)).contains("我的评价")));
        detail.findViewById(R.id.re_course_sel).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        // pager_type 4 opens the student's own answers.
        assertEquals(4, view.getIntExtra("pager_type", -1));
        CourseCommentActivity mine = start(CourseCommentActivity.class, view);
        RecyclerView answered = mine.findViewById(R.id.recyclerview_comment);
        assertTrue(waitFor(() -> textOf(answered).contains("您对本课程的建议")));
        assertEquals("多些案例", ((EditText) rowWithText(answered, "您对本课程的建议").findViewById(R.id.edit_question)).getText().toString());
        assertFalse(rowWithText(answered, "您对本课程的建议").findViewById(R.id.edit_question).isFocusable());
        assertEquals(View.GONE, mine.findViewById(R.id.re_submit).getVisibility());
        ViewGroup options = rowWithText(answered, "讲师的授课水平").findViewById(R.id.ll_question_item);
        // In each option row the second child is the mark. Option B (index 1) shows it and option
        // A (index 0) does not.
        assertEquals(View.VISIBLE, ((ViewGroup) options.getChildAt(1)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) options.getChildAt(0)).getChildAt(1).getVisibility());
    }

    /**
     * Job 7, the other paper types, each opened from its unread reminder: the term's evaluation
     * (the term as its title), the return questionnaire and the follow-practice evaluation (the
     * follow class and its dates); the follow one is answered and stored for its class.
     */
    @Test
    public void eachKindOfQuestionnaireOpensFromItsReminder() {
        World w = world();
        // Practice ran from day -10 to day -2 and evaluation opened yesterday, so the follow
        // evaluation's reminder is shown.
        CoursePartData.FollowBatch b = addBatch(w, "评价的跟岗", -20, -1, -10, -2);
        CoursePartData.FollowClass fc = addFollowClass(w, b, "绿地幼儿园跟岗班", 5);
        synchronized (backend.store().lock()) {
            fc.students.add(w.student.id);
            int today = CoursePartData.dayNumber(backend.store(), backend.store().today());
            // Term papers of types 0 and 3, opened yesterday, give the term evaluation and the
            // return questionnaire their reminders.
            for (int type : new int[]{0, 3}) {
                CoursePartData.TermPaper tp = new CoursePartData.TermPaper();
                tp.termId = w.term.id;
                tp.paperType = type;
                tp.openDay = today - 1;
                CoursePartData.of(backend.store()).termPapers.add(tp);
            }
        }
        MainActivity main = startMain(w);
        RecyclerView news = courseTab(main).getView().findViewById(R.id.recyclerview_news);
        assertTrue(waitFor(() -> textOf(news).contains("期次评价已开始") && textOf(news).contains("返岗问卷已发布")
                && textOf(news).contains("跟岗评价已开始")));

        // Each row holds the reminder text, the pager_type it must open with, a question of its
        // paper, and the title text its header must show.
        String[][] kinds = {{"期次评价已开始", "0", "您对本期培训的总体满意度", w.term.name},
                {"返岗问卷已发布", "3", "返岗实践中遇到的困难", w.term.name},
                {"跟岗评价已开始", "2", "您在跟岗中的主要收获", "绿地幼儿园跟岗班"}};
        CourseCommentActivity form = null;
        RecyclerView questions = null;
        // Every form is opened in turn. Only the last, the follow evaluation, is kept in form and
        // questions to be answered below.
        for (String[] kind : kinds) {
            rowWithText(news, kind[0]).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Integer.parseInt(kind[1]), open.getIntExtra("pager_type", -1));
            form = start(CourseCommentActivity.class, open);
            RecyclerView list = form.findViewById(R.id.recyclerview_comment);
            assertTrue(kind[2], waitFor(() -> textOf(list).contains(kind[2])));
            assertTrue(textOf(list), textOf(list).contains(kind[3]));
            questions = list;
        }
        assertTrue(textOf(questions).contains("跟岗时间："));
        pickOption(questions, "跟岗园所的安排是否合理", 1);
        typeAnswer(questions, "您在跟岗中的主要收获", "学到了一日活动的组织");
        ShadowToast.reset();
        form.findViewById(R.id.txt_submit).performClick();
        assertTrue(waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (backend.store().lock()) {
            // The follow evaluation is stored under paper type 2 and the follow class's
            // batch-class id, not under a course.
            CoursePartData.Answer a = CoursePartData.of(backend.store()).answer(w.student.id, 2, fc.batchClassId);
            assertNotNull(a);
            assertEquals("paper-follow-q1-b", a.items.get("paper-follow-q1").answerId);
        }
        assertTrue(waitFor(() -> !textOf(news).contains("跟岗评价已开始")));
    }

    /**
     * Job 8: the red dot opens the class's notices, 20 a page, load more brings the rest (a
     * short page ends it) and a refresh starts over; a notice opens with its text and attachments, and reading it
     * marks it read on the stand-in. A class without notices shows the empty page.
     */
    @Test
    public void noticesArePagedOpenedWithAttachmentsAndMarkedRead() {
        World w = world();
        LocalDateTime now = backend.store().now();
        // 24 older notices and one newer, 25 in all. The newest must head the first page of 20.
        for (int i = 1; i <= 24; i++) {
            addNotice(w, "第" + i + "条通知", now.minusDays(3).plusMinutes(i));
        }
        CoursePartData.Notice latest = addNotice(w, "请下载本周日程安排", now.minusHours(1));
        synchronized (backend.store().lock()) {
            latest.files.add(file(w.prefix + "nf1", "日程安排.pdf", 6, "/ChildPlat/notice/notice-1/schedule.pdf"));
            latest.files.add(file(w.prefix + "nf2", "集合地点.png", 1, "/ChildPlat/notice/notice-1/guide.png"));
        }
        MainActivity main = startMain(w);
        View tab = courseTab(main).getView();
        assertTrue(waitFor(() -> tab.findViewById(R.id.img_infromation_prompt).getVisibility() == View.VISIBLE));
        tab.findViewById(R.id.re_information_prompt).performClick();
        CoursePromptActivity list = start(CoursePromptActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView notices = list.findViewById(R.id.recyclerview_prompt);
        SmartRefreshLayout layout = list.findViewById(R.id.smart_refresh);
        assertTrue(waitFor(() -> notices.getAdapter().getItemCount() == 20));
        assertTrue(textOf(notices).startsWith("请下载本周日程安排"));
        pull(list, layout, notices, true);
        assertTrue(waitFor(() -> notices.getAdapter().getItemCount() == 25));
        // A page of fewer than 20 ended the list, so a further pull brings nothing and the layout
        // is no longer loading.
        pull(list, layout, notices, true);
        idle();
        assertEquals(25, notices.getAdapter().getItemCount());
        assertFalse(layout.isLoading());

        pull(list, layout, notices, false);
        assertTrue(waitFor(() -> notices.getAdapter().getItemCount() == 20));
        rowWithText(notices, "请下载本周日程安排").findViewById(R.id.re_prompt_item).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The notice page is opened with the notice's id, and opening it marks the notice read on
        // the store.
        assertEquals(latest.id, open.getStringExtra("TYPE_MESSAGE_ID"));
        CoursePromptInformationActivity notice = start(CoursePromptInformationActivity.class, open);
        RecyclerView files = notice.findViewById(R.id.recyclerview_relatea_data_file);
        assertTrue(waitFor(() -> textOf(files).contains("日程安排.pdf") && textOf(files).contains("集合地点.png")));
        assertTrue(textOf(notice.getWindow().getDecorView()).contains("请下载本周日程安排"));
        synchronized (backend.store().lock()) {
            assertTrue(latest.readBy.contains(w.student.id));
        }

        // A second world that has no notices, to show the empty page.
        World empty = world();
        MainActivity other = startMain(empty);
        courseTab(other).getView().findViewById(R.id.re_information_prompt).performClick();
        CoursePromptActivity none = start(CoursePromptActivity.class, shadowOf(other).getNextStartedActivity());
        assertTrue(waitFor(() -> none.findViewById(R.id.re_null).getVisibility() == View.VISIBLE));
        assertTrue(textOf(none.findViewById(R.id.re_null)).contains("空空如也"));
    }

    // ================================================================ the stand-in's data

    /** A fresh term of org-1 with one class and one student in it. */
    private static final class World {
        /**
         * Starts every id of this world, so ids stay apart from other tests' data in the shared
         * store.
         */
        String prefix;
        CommonData.Term term;
        CommonData.Clazz clazz;
        CommonData.Student student;
        /**
         * One counter for the world's courses, notices, batches, follow classes and classmates.
         * Their ids never repeat within the world.
         */
        int courses;
    }

    private static World world() {
        World w = new World();
        // The world number is drawn once here. Later SEQ.get() calls in this method read the same
        // number back, unless another world is made meanwhile.
        w.prefix = "cj" + SEQ.incrementAndGet() + "-";
        Store store = backend.store();
        synchronized (store.lock()) {
            CommonData c = store.common();
            w.term = new CommonData.Term();
            w.term.id = w.prefix + "term";
            w.term.organizerId = "org-1";
            w.term.name = "第" + SEQ.get() + "期 园长研修";
            // The term spans 30 days either side of day 0 in the store's day numbering, which
            // keeps every date used here inside it.
            w.term.fromDay = -30;
            w.term.toDay = 30;
            c.terms.add(w.term);
            w.student = new CommonData.Student();
            w.student.id = w.prefix + "stu";
            w.student.name = "学员" + SEQ.get();
            // %04d pads the world number to four digits, so numbers up to 9999 give a phone of
            // fixed length.
            w.student.phone = "1350000" + String.format("%04d", SEQ.get());
            w.student.verified = true;
            w.student.headPhoto = "";
            w.student.workplace = "实验幼儿园";
            c.students.add(w.student);
            // The world's own class is made through addClass, which also puts the student in it.
            w.clazz = addClass(w, "第" + SEQ.get() + "期一班");
        }
        return w;
    }

    private static CommonData.Clazz addClass(World w, String name) {
        Store store = backend.store();
        synchronized (store.lock()) {
            CommonData.Clazz k = new CommonData.Clazz();
            // Numbered from the size of the store's whole class list. Together with the world
            // prefix, this gives each new class a distinct id.
            k.id = w.prefix + "class" + (store.common().classes.size() + 1);
            k.termId = w.term.id;
            k.name = name;
            store.common().classes.add(k);
            // Every class made here also gets the world's student. Tests that want otherwise
            // remove it afterwards.
            w.student.classIds.add(k.id);
            return k;
        }
    }

    /** A course of the class from start to end (any day; times kept to the minute). */
    private static CoursePartData.Course addCourse(World w, String classId, String name,
                                                   LocalDateTime start, LocalDateTime end) {
        Store store = backend.store();
        synchronized (store.lock()) {
            CoursePartData.Course c = new CoursePartData.Course();
            // The course-table id (ct) and the course id (c) share one number. Both come from the
            // world's common counter.
            c.id = w.prefix + "ct" + (++w.courses);
            c.courseId = w.prefix + "c" + w.courses;
            c.termId = w.term.id;
            c.classIds.add(classId);
            c.name = name;
            c.courseType = "专题讲座";
            c.lecturerName = "讲师" + w.courses;
            c.lecturerIntro = "讲师" + w.courses + "的简介";
            c.place = "教室" + w.courses;
            c.intro = name + "的介绍";
            c.period = 1;
            // Stored in the seed's "now±N" form relative to the store's start, not as wall-clock
            // times.
            c.from = fromStart(store, start);
            c.to = fromStart(store, end);
            CoursePartData.of(store).courses.add(c);
            return c;
        }
    }

    /** A time as the seed writes it: "now+N", N minutes after the stand-in started (rounded up). */
    private static String fromStart(Store store, LocalDateTime t) {
        long seconds = Duration.between(store.startedAt(), t).getSeconds();
        // floorDiv(s + 59, 60) rounds up to the whole minute. 61 s gives "now+2", 0 s gives
        // "now+0", and -90 s gives -31/60 floored, which is "now-1". Negative values carry their
        // own minus sign.
        return "now" + (seconds >= 0 ? "+" : "") + Math.floorDiv(seconds + 59, 60);
    }

    // ================================================================ the app

    private MainActivity startMain(World w) {
        // Signs the world's student in first, so MainActivity starts with that student's session.
        TestSupport.signInStudent(w.student.id);
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        A a = started.open(type, intent);
        // Waits for the requests the new screen sends as it starts, so callers see it loaded.
        idle();
        return a;
    }

    private static CourseFragment courseTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseFragment) {
                return (CourseFragment) f;
            }
        }
        // Reaching this line means MainActivity holds no CourseFragment, which fails the test.
        throw new AssertionError("no course tab");
    }

    private static String studentPref(int key) {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the student preferences file named by key_student. It returns null when the key
        // was never stored.
        return app.getSharedPreferences(app.getString(R.string.key_student), 0).getString(app.getString(key), null);
    }

    /** Idles the main looper until every request the app sent in this test has been answered. */
    private static void idle() {
        TestSupport.settle(10000);
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Returns false if the condition is not met in time. Most callers assert on the result.
        return TestSupport.idleUntil(10000, condition);
    }

    /** Lays the list out tall enough to bind every row. */
    private static void layOut(RecyclerView list) {
        // Width is fixed at 720, and the height may reach 100000. The list is laid out as one tall
        // column, so it binds all its rows instead of only a screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
    }

    /** The text of every shown TextView under a view, one per line. */
    private static String textOf(View root) {
        if (root instanceof RecyclerView) {
            // A RecyclerView is laid out first, so rows not yet bound are counted too.
            layOut((RecyclerView) root);
        }
        StringBuilder sb = new StringBuilder();
        for (String text : TestSupport.shownTexts(root)) {
            sb.append(text).append('\n');
        }
        return sb.toString();
    }

    /** The row of a list that shows this text, or null. */
    private static View rowWithText(RecyclerView list, String text) {
        layOut(list);
        // Only the list's direct children are checked, so a row is found only after layOut has
        // bound it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textOf(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Today's time nearest to t (the stand-in lists a course as today's by its start). */
    private static LocalDateTime inToday(LocalDateTime t) {
        LocalDate today = backend.store().today();
        // Kept inside 00:01 to 23:59 of the store's today. A time that is yesterday or tomorrow is
        // clamped to the nearest end of today.
        LocalDateTime first = today.atTime(0, 1);
        LocalDateTime last = today.atTime(23, 59);
        return t.isBefore(first) ? first : t.isAfter(last) ? last : t;
    }

    private static String codeOf(CoursePartData.Course c) {
        synchronized (backend.store().lock()) {
            // The course's code is read from the store's data under its lock, as the app would
            // scan it.
            return CoursePartData.of(backend.store()).qrCode(c);
        }
    }

    /** A day header of the by-day list: "MM-dd 星期X". */
    private static String dayHeader(LocalDateTime t) {
        String[] week = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so minus one indexes
        // the week array. A Sunday gives 6, which is 星期日.
        return String.format("%02d-%02d %s", t.getMonthValue(), t.getDayOfMonth(), week[t.getDayOfWeek().getValue() - 1]);
    }

    private static int indexOfLine(String[] lines, String text) {
        for (int i = 0; i < lines.length; i++) {
            // Matches by contains, so a header or course name found inside a longer line still
            // counts. It returns the first such line.
            if (lines[i].contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static CommonData.Student addStudent(World w, String classId, String name) {
        synchronized (backend.store().lock()) {
            CommonData.Student s = new CommonData.Student();
            // Uses the world's common counter, so the classmate's id cannot clash with its courses
            // or notices.
            s.id = w.prefix + "mate" + (++w.courses);
            s.name = name;
            // Takes a new SEQ value, so its phone number cannot repeat a world student's.
            s.phone = "1360000" + String.format("%04d", SEQ.incrementAndGet());
            s.verified = true;
            s.headPhoto = "";
            s.workplace = "实验幼儿园";
            s.classIds.add(classId);
            backend.store().common().students.add(s);
            return s;
        }
    }

    private static CoursePartData.FileEntry file(String id, String name, int type, String path) {
        CoursePartData.FileEntry f = new CoursePartData.FileEntry();
        f.id = id;
        f.name = name;
        f.type = type;
        f.path = path;
        return f;
    }

    /** The course's page as today's list opens it (the card's extras). */
    private CourseInformationActivity openCourse(World w, CoursePartData.Course c) {
        MainActivity main = startMain(w);
        RecyclerView today = courseTab(main).getView().findViewById(R.id.recyclerview_the_day_courese);
        // Waits until today's list shows the course's row before tapping its card.
        assertTrue(waitFor(() -> !rowText(today, c.name).isEmpty()));
        rowWithText(today, c.name).findViewById(R.id.ll_course_infor_item).performClick();
        return start(CourseInformationActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static void tapFile(RecyclerView files, String name) {
        // The tap is on the file name's area. What opens depends on the file's kind.
        rowWithText(files, name).findViewById(R.id.re_course_name).performClick();
        idle();
    }

    /** Taps an action of the file sheet (DialogFragmentDownloadFile) the page shows. */
    private static void sheetAction(Activity page, int action) {
        idle();
        // The sheet is found by its fragment tag in the page's framework FragmentManager, not in
        // the support one.
        android.app.DialogFragment sheet = (android.app.DialogFragment)
                page.getFragmentManager().findFragmentByTag("dialogShowDownload");
        assertNotNull(sheet);
        // Resets the toast record so that a caller reads only the toast from this action.
        ShadowToast.reset();
        sheet.getDialog().findViewById(action).performClick();
        idle();
    }

    /** A finger's pull on the page's SmartRefreshLayout: up at its end (load more) or down at its top (refresh). */
    private static void pull(Activity page, SmartRefreshLayout layout, View content, boolean up) {
        idle();
        // Lays the layout out again at its current size, so the content's scroll limits are up to
        // date before the scroll.
        relayout(layout);
        if (content instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) content;
            // Scrolls the list to its last row for load more, or to its first row for refresh. The
            // layout is then redone, so the scroll takes effect.
            list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
            relayout(layout);
        } else {
            content.scrollTo(0, up ? 1000000 : 0);
        }
        // A pull only turns into refresh or load more when the content cannot scroll further that
        // way. Otherwise this fails fast with a clear message.
        assertFalse("the page can still scroll " + (up ? "down" : "up"), content.canScrollVertically(up ? 1 : -1));
        // At least 400 px, so a layout that was never measured still gets a real drag.
        int h = Math.max(layout.getHeight(), 400);
        float x = layout.getWidth() / 2f;
        float y = up ? h * 0.9f : h * 0.1f;
        // Twenty moves of h/20 each. An upward pull goes from 0.9h to -0.1h, and a downward pull
        // from 0.1h to 1.1h, the whole height either way.
        float step = (up ? -h : h) / 20f;
        // Events are 10 ms apart, and the last move is followed by the up event at 220 ms.
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + step * 20, 0));
    }

    private static void relayout(View v) {
        // Measured with exact specs of its current size, so only the children are laid out again
        // and the view's bounds stay the same.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** Chooses an option (0 = A) of the choice question whose text this is. */
    private static void pickOption(RecyclerView questions, String question, int option) {
        View row = rowWithText(questions, question);
        assertNotNull(question, row);
        ((ViewGroup) row.findViewById(R.id.ll_question_item)).getChildAt(option).performClick();
        idle();
    }

    private static void typeAnswer(RecyclerView questions, String question, String text) {
        View row = rowWithText(questions, question);
        assertNotNull(question, row);
        ((EditText) row.findViewById(R.id.edit_question)).setText(text);
        // Resets toasts after typing, so the next submit's message is the one read.
        ShadowToast.reset();
    }

    /** Taps a class row of the sign-up page and opens the class's page it starts. */
    private FollowClassDetailActivity openFollowClass(Activity signUp, RecyclerView classes, String name) {
        rowWithText(classes, name).findViewById(R.id.ll_course_item).performClick();
        Intent open = shadowOf(signUp).getNextStartedActivity();
        // The sign-up page must open the class with joining allowed.
        assertTrue(open.getBooleanExtra("is_allow_join", false));
        FollowClassDetailActivity page = start(FollowClassDetailActivity.class, open);
        // Waits until the class page has loaded its own name, so the join is tried on a loaded
        // page.
        assertTrue(waitFor(() -> textOf(page.getWindow().getDecorView()).contains(name)));
        return page;
    }

    /** 立即报名, confirmed; the message the answer shows. */
    private static String join(FollowClassDetailActivity page) {
        ShadowToast.reset();
        page.findViewById(R.id.ll_join).performClick();
        // Joining needs its confirmation dialog. Only the positive button sends the request.
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A second wait lets requests the answer sets off, such as the reload of free places,
        // finish before the toast is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A notice to the world's class, published at {@code at}. */
    private static CoursePartData.Notice addNotice(World w, String content, LocalDateTime at) {
        Store store = backend.store();
        synchronized (store.lock()) {
            CoursePartData.Notice n = new CoursePartData.Notice();
            n.id = w.prefix + "notice" + (++w.courses);
            n.classIds.add(w.clazz.id);
            // Stored as a whole day count from the store's start date plus a time of day, so a
            // notice three days back lands on that day.
            n.day = (int) java.time.temporal.ChronoUnit.DAYS.between(store.startedAt().toLocalDate(), at.toLocalDate());
            n.time = String.format("%02d:%02d:%02d", at.getHour(), at.getMinute(), at.getSecond());
            n.content = content;
            CoursePartData.of(store).notices.add(n);
            return n;
        }
    }

    /** A follow-practice batch of the world's term (days from today). */
    private static CoursePartData.FollowBatch addBatch(World w, String name, int openDay, int evaluateDay, int fromDay, int toDay) {
        Store store = backend.store();
        // Offsets are days from today, turned into the store's day numbers. Negative values lie in
        // the past.
        int today = CoursePartData.dayNumber(store, store.today());
        synchronized (store.lock()) {
            CoursePartData.FollowBatch b = new CoursePartData.FollowBatch();
            b.id = w.prefix + "fb" + (++w.courses);
            b.termId = w.term.id;
            b.name = name;
            b.openDay = today + openDay;
            // Opens at midnight of its open day, so an open day of -1 is fully open today.
            b.openTime = "00:00";
            b.fromDay = today + fromDay;
            b.toDay = today + toDay;
            b.evaluateDay = today + evaluateDay;
            b.intro = name + "的介绍";
            CoursePartData.of(store).followBatches.add(b);
            return b;
        }
    }

    private static CoursePartData.FollowClass addFollowClass(World w, CoursePartData.FollowBatch b, String name, int limit) {
        synchronized (backend.store().lock()) {
            CoursePartData.FollowClass fc = new CoursePartData.FollowClass();
            // The batch-class id and the class id share one number from the world's counter.
            fc.batchClassId = w.prefix + "fbc" + (++w.courses);
            fc.classId = w.prefix + "fcl" + w.courses;
            fc.name = name;
            fc.limit = limit;
            fc.intro = name + "的介绍";
            // The practice day's sign-in and sign-out times, as this class's page shows them.
            fc.signInTime = "08:30";
            fc.signOutTime = "17:00";
            b.classes.add(fc);
            return fc;
        }
    }

    private static String codeOf(CoursePartData.FollowClass fc) {
        synchronized (backend.store().lock()) {
            return CoursePartData.of(backend.store()).qrCode(fc);
        }
    }

    /**
     * Taps the scan icon of the course's row in today's list, with the camera allowed, and
     * returns the intent that started CaptureActivity for a result.
     */
    private static Intent tapScan(MainActivity main, RecyclerView list, String course) {
        // The camera permission is granted first, so the tap goes straight to CaptureActivity and
        // no permission request is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View row = rowWithText(list, course);
        assertNotNull(course, row);
        row.findViewById(R.id.img_scan_code).performClick();
        idle();
        // The scan is started for a result. Its intent carries the course id and is later handed
        // to returnScan.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    /** Hands the caller what CaptureActivity returns when it read this code. */
    private static void returnScan(Activity caller, Intent scan, String code) {
        // Resets toasts before the result is delivered, so answer() waits for the message this
        // code produces.
        ShadowToast.reset();
        // The result is delivered with the request code the caller used, and the code read goes in
        // the qr_scan_result extra.
        shadowOf(caller).receiveResult(scan, 0xA1, new Intent().putExtra("qr_scan_result", code));
    }

    /** Returns the code for the scan and waits for the message the answer shows. */
    private static String answer(Activity caller, Intent scan, String code) {
        returnScan(caller, scan, code);
        // The wait's result is not checked. A missing message returns null, which the caller's
        // assertEquals then reports.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String signInWith(MainActivity main, RecyclerView list, String course, String code) {
        // Opens a fresh scan for the row and answers it with the given code in one step.
        return answer(main, tapScan(main, list, course), code);
    }

    /** The text of the list row that shows this text ("" when none does). */
    private static String rowText(RecyclerView list, String text) {
        View row = rowWithText(list, text);
        // Returns "" instead of null, so waits can call contains or isEmpty on a row that is not
        // listed yet.
        return row == null ? "" : textOf(row);
    }

    /** Catches what the course tab tells the other tabs. */
    public static final class Recorder {
        /**
         * Counts only class switches. Other MessageEvent types reach on() but are ignored.
         */
        int classSwitches;

        @Subscribe
        public void on(MessageEvent e) {
            // Event types are compared by the enum constant's ordinal, the number the event
            // carries.
            if (e.getType() == E_Eventbus_Type.首页切换班级.ordinal()) {
                classSwitches++;
            }
        }
    }
}
