/*
 * Runs Robolectric tests of the teacher-side screens against one BackendServer that every test in
 * the class shares. Each test builds its data through a Fixture, whose sequence number n keeps its
 * teacher, term, classes, students and ids apart from every other test's, and writes that data
 * into the shared Store while holding the store's lock. The test then signs the teacher in and
 * opens screens through open(), which records them so that closeScreens can close them and settle
 * pending requests after each test. Screens are driven by clicks, typed text, date dialogs and
 * popup windows. They are checked through the texts their RecyclerView rows bind, toasts, started
 * intents and the Fixture's own objects, which the backend changes in place.
 */
package com.cyrolix.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.contacts.view.QuickIndexBar;
import com.cyrolix.train.lord.ui.CourseWebInformationActivity;
import com.cyrolix.train.scancode.CourseInputCodeActivity;
import com.cyrolix.train.studentBlog.PhotoView;
import com.cyrolix.train.teacher.AddOrEditStudentActivity;
import com.cyrolix.train.teacher.AddressBookActivity;
import com.cyrolix.train.teacher.ClassManageActivity;
import com.cyrolix.train.teacher.CodeInviteActivity;
import com.cyrolix.train.teacher.CourseCheckListActivity;
import com.cyrolix.train.teacher.CourseCodeActivity;
import com.cyrolix.train.teacher.RankingListActivity;
import com.cyrolix.train.teacher.StudentCheckDetailActivity;
import com.cyrolix.train.teacher.TeacherCourseDetailsActivity;
import com.cyrolix.train.teacher.TrainClassStudentJobDetailActivity;
import com.cyrolix.train.teacher.TrainJobDetailActivity;
import com.cyrolix.train.teacher.TrainSettingActivity;
import com.cyrolix.train.teacher.TrainTeacherCourseArrangeActivity;
import com.cyrolix.train.teacher.TrainTeacherMainActivity;
import com.cyrolix.train.teacher.TrainWorkListActivity;
import com.cyrolix.train.teacher.WithPostBatchDetailActivity;
import com.cyrolix.train.teacher.WithPostCheckActivity;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.BackendServer;
import stubserver.CommonData;
import stubserver.CoursePartData;
import stubserver.PersonalPartData;
import stubserver.Store;

import static com.cyrolix.train.TestSupport.idleUntil;
import static com.cyrolix.train.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's jobs, each through the app's own screens and the backend stand-in: every test
 * makes a teacher of its own, with a term, classes, students, courses, follow practice and jobs
 * of its own, and starts the screens as their callers do after a teacher's login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherJobsTest {

    /**
     * Source of each Fixture's n; incrementAndGet hands out a distinct number to every Fixture in
     * the run, so the ids and phones built from it do not collide.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Day format for the dates the screens show and for the day part of a job's addTime.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Clock format for course start and end times, as courseNow writes them.
     */
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Set once in startBackend; static so every test and every Fixture reach the same server and
     * the same Store.
     */
    private static BackendServer backend;
    /**
     * Tracks this test's screens so closeScreens can close all of them whatever the test's
     * outcome.
     */
    private final TestSupport.OpenScreens opened = new TestSupport.OpenScreens();

    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class; tests stay apart through their Fixture data, not
        // through separate servers.
        backend = TestSupport.backend();
    }

    @Before
    public void noteUndeliveredCalls() {
        // Clears what TestSupport noted of undelivered calls, so each test starts without calls
        // left over from an earlier one.
        TestSupport.forgetUndelivered();
    }

    @After
    public void closeScreens() {
        // Screens are closed before settling, so no screen starts new requests while the wait
        // runs.
        opened.closeAll();
        // Waits up to 10 s for requests still in flight, so they land before the next test seeds
        // its data.
        settle();
    }

    // ================================================================ the jobs

    /**
     * Home: the first class's figures (course sign-ins of today, follow practice, jobs handed in)
     * and its term's top three with the second placed first; the class picked in the dialog
     * becomes the current one and the figures follow it.
     */
    @Test
    public void homeShowsTheFirstClassFiguresAndSwitchesClass() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Clazz b = f.clazz("二班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "440100");
        CommonData.Student s3 = f.student(b, "陈晨", "110100");
        // Class a has two students and s1 signs in to this course, so today's course figures come
        // out as 1 of 2: 50.0%, one attended and one absent.
        CoursePartData.Course now = f.courseNow(a, "今日课程");
        f.signIn(now, s1);
        // The batch runs from yesterday to tomorrow with s1 and s2; only s1 signs today (sign-out
        // left null), so follow practice also reads 50.0%, 1 and 1.
        CoursePartData.FollowBatch batch = f.batch(-1, 1, s1, s2);
        f.followSign(batch, s1, 0, "08:00", null);
        PersonalPartData.JobType t1 = f.jobType("观课报告");
        // The second type is never handed in; it only raises the jobs due in class a to 2 students
        // × 2 types = 4.
        f.jobType("教案设计");
        f.job(s1, t1, null);
        // Points 12, 7 and 3 rank s1, s2, s3; the ranking view puts the second place first, so its
        // first row must show s2 with 7分.
        f.points(s1, 12);
        f.points(s2, 7);
        f.points(s3, 3);
        f.signInTeacher();

        TrainTeacherMainActivity home = open(TrainTeacherMainActivity.class, null);
        // One job handed in of four due gives 1/4 = 25.0%; waiting on that figure and then
        // settling lets the other figures load before they are read.
        assertTrue(idleUntil(10_000, () -> text(home, R.id.tv_work_info_percentage).equals("25.0%")));
        settle();
        assertEquals(a.name, text(home, R.id.tv_title));
        // GlobalTeacherRes holds the current class that other screens read; the home screen sets
        // it to the first class.
        assertEquals(a.id, GlobalTeacherRes.getInstance().getClassId());
        // The three course figures are joined with "|" so one assertion covers percentage,
        // attended and absent together.
        assertEquals("50.0%|1次|1次", text(home, R.id.tv_course_percentage) + "|" + text(home, R.id.tv_course_attend_num)
                + "|" + text(home, R.id.tv_course_absence_num));
        assertEquals("50.0%|1次|1次", text(home, R.id.tv_with_post_percentage) + "|"
                + text(home, R.id.tv_with_post_attend_num) + "|" + text(home, R.id.tv_with_post_absence_num));
        // Work figures: 1 handed in and 3 not, from the 4 due.
        assertEquals("1次|3次", text(home, R.id.tv_work_info_attend_num) + "|" + text(home, R.id.tv_work_info_absence_num));
        List<String> top = rowTexts(home.findViewById(R.id.recycler_ranking_view));
        assertEquals(3, top.size());
        assertTrue(top.get(0), top.get(0).contains(s2.name) && top.get(0).contains("7分"));

        // Clicking the title opens the class dialog; picking class b's row makes b current and
        // reloads the figures.
        home.findViewById(R.id.tv_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(row(dialog.findViewById(R.id.recyclerview_pop), b.name), 0);
        // Class b has one student, s3, and the term's two job types, none handed in, so 2 absent
        // marks the reload as done.
        assertTrue(idleUntil(10_000, () -> text(home, R.id.tv_work_info_absence_num).equals("2次")));
        settle();
        assertEquals(b.name, text(home, R.id.tv_title));
        assertEquals(b.id, GlobalTeacherRes.getInstance().getClassId());
        // Class b has no courses, so its course figures are 0.0% with 0 absent.
        assertEquals("0.0%|0次", text(home, R.id.tv_course_percentage) + "|" + text(home, R.id.tv_course_absence_num));
        assertEquals("0.0%", text(home, R.id.tv_work_info_percentage));
    }

    /**
     * Course attendance by day from the students' sign-ins; one student's day, another day picked
     * in the detail, and a make-up sign-in there: kept by the stand-in, and the screen reloads the
     * day it shows (not the day it was opened with).
     */
    @Test
    public void courseAttendanceByDayAndAMakeUpSignInOnThePickedDay() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "440100");
        // Yesterday's two courses get three sign-ins of four possible: s1 at both, s2 only at the
        // afternoon one, which is 75.0% once yesterday is picked.
        CoursePartData.Course morning = f.course(a, "昨日上午课", -1, "09:00:00", "10:00:00");
        CoursePartData.Course afternoon = f.course(a, "昨日下午课", -1, "14:00:00", "15:00:00");
        f.signIn(morning, s1);
        f.signIn(afternoon, s1);
        f.signIn(afternoon, s2);
        // Today's course has no sign-ins, so the list opens on today with 0.0%, 0 attended and 2
        // absent.
        f.courseNow(a, "今日课程");
        f.signInTeacher();
        // These screens read the current class from GlobalTeacherRes, so it is set here in place
        // of a visit to the home screen.
        f.asHomeLeavesIt(a);

        CourseCheckListActivity list = open(CourseCheckListActivity.class, null);
        // Two rows, one per student of class a; the wait ends when the list has loaded.
        assertTrue(idleUntil(10_000, () -> rowTexts(list.findViewById(R.id.recycler_view)).size() == 2));
        assertEquals("0.0%|0次|2次", text(list, R.id.tv_course_percentage) + "|" + text(list, R.id.tv_course_attend_num)
                + "|" + text(list, R.id.tv_course_absence_num));
        // The detail intent is taken while the list still shows today, so it carries today's date,
        // as the detail's date label later confirms.
        click(row(list.findViewById(R.id.recycler_view), s2.name), R.id.tv_detail);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(StudentCheckDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(s2.id, toDetail.getStringExtra(StudentCheckDetailActivity.STUDENT_ID));

        list.findViewById(R.id.tv_title).performClick();
        // Picking yesterday reloads the list; 75.0% shows the new day's data has arrived.
        pickDate(f.date(-1));
        assertTrue(idleUntil(10_000, () -> text(list, R.id.tv_course_percentage).equals("75.0%")));
        settle();
        assertEquals(f.date(-1).format(DAY), text(list, R.id.tv_title));
        List<String> rows = rowTexts(list.findViewById(R.id.recycler_view));
        // Per student yesterday: s1 attended both courses, s2 one of two.
        assertTrue(rows.toString(), rows.get(0).contains(s1.name) && rows.get(0).contains("出勤(2)") && rows.get(0).contains("缺勤(0)"));
        assertTrue(rows.toString(), rows.get(1).contains(s2.name) && rows.get(1).contains("出勤(1)") && rows.get(1).contains("缺勤(1)"));

        // Opened from the intent captured earlier, so it loads today: one row for today's course.
        StudentCheckDetailActivity detail = open(StudentCheckDetailActivity.class, toDetail);
        assertTrue(idleUntil(10_000, () -> rowTexts(detail.findViewById(R.id.recycler_view)).size() == 1));
        assertEquals(s2.name + "考勤", text(detail, R.id.tv_title));
        assertEquals(f.date(0).format(DAY), text(detail, R.id.tv_sel_date));
        detail.findViewById(R.id.tv_sel_date).performClick();
        // Switching the detail to yesterday shows both of yesterday's courses: one attended and
        // one missed.
        pickDate(f.date(-1));
        assertTrue(idleUntil(10_000, () -> rowTexts(detail.findViewById(R.id.recycler_view)).size() == 2));
        assertEquals("1 次|1 次", text(detail, R.id.tv_css_turn_out_num) + "|" + text(detail, R.id.tv_css_absence_num));
        View missed = row(detail.findViewById(R.id.recycler_view), morning.name);
        assertTrue(rowText(missed).contains("缺勤"));
        // Make-up sign-in on the missed morning course; the confirmation dialog's positive button
        // sends it.
        click(missed, R.id.tv_retroactive);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The attended count rising to 2 次 shows the reload after the make-up has come back.
        assertTrue(idleUntil(10_000, () -> text(detail, R.id.tv_css_turn_out_num).equals("2 次")));
        settle();
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        // The stored sign-in records who made it; a make-up from this screen is stored as
        // "teacher".
        assertEquals("teacher", CoursePartData.signInOf(morning, s2.id).by);
        // After the make-up the screen still shows yesterday, the day it reloaded, not the day it
        // was opened with.
        assertEquals(f.date(-1).format(DAY), text(detail, R.id.tv_sel_date));
        assertEquals("0 次", text(detail, R.id.tv_css_absence_num));
        assertTrue(rowText(row(detail.findViewById(R.id.recycler_view), morning.name)).contains("出勤"));
    }

    /**
     * A make-up sign-in the stand-in refuses (the student signed in by code meanwhile) shows
     * 补签失败 and leaves the student's sign-in as it was.
     */
    @Test
    public void aRefusedMakeUpSignInShowsFailure() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CoursePartData.Course now = f.courseNow(a, "今日课程");
        f.signInTeacher();
        f.asHomeLeavesIt(a);

        // The detail is opened with the same three extras the course list passes, so no list is
        // needed here.
        StudentCheckDetailActivity detail = open(StudentCheckDetailActivity.class, new Intent()
                .putExtra(StudentCheckDetailActivity.STUDENT_ID, s1.id)
                .putExtra(StudentCheckDetailActivity.STUDENT_NAME, s1.name)
                .putExtra(StudentCheckDetailActivity.SEL_DATE, f.date(0).format(DAY)));
        assertTrue(idleUntil(10_000, () -> rowTexts(detail.findViewById(R.id.recycler_view)).size() == 1));
        // Before any sign-in the only row, today's course, shows 缺勤.
        assertTrue(rowText(row(detail.findViewById(R.id.recycler_view), now.name)).contains("缺勤"));
        // s1 signs in after the screen has shown the course as missed, so the make-up is sent for
        // a sign-in that already exists.
        f.signIn(now, s1);
        click(row(detail.findViewById(R.id.recycler_view), now.name), R.id.tv_retroactive);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(10_000, () -> "补签失败".equals(ShadowToast.getTextOfLatestToast())));
        // The sign-in is still the one Fixture.signIn made, marked "seed", not replaced by the
        // make-up.
        assertEquals("seed", CoursePartData.signInOf(now, s1.id).by);
    }

    /**
     * Follow-practice attendance by day from the sign records, and one student's batch with a
     * record per practice day.
     */
    @Test
    public void followPracticeAttendanceByDayAndAStudentsBatch() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "440100");
        // This third student is in class a but not in the batch, so the follow lists show only two
        // rows.
        f.student(a, "陈晨", "440100");
        CoursePartData.FollowBatch batch = f.batch(-1, 1, s1, s2);
        // s1 signs in and out yesterday; s2 only signs in today, with no sign-out.
        f.followSign(batch, s1, -1, "08:20", "17:05");
        f.followSign(batch, s2, 0, "08:30", null);
        f.signInTeacher();
        f.asHomeLeavesIt(a);

        WithPostCheckActivity check = open(WithPostCheckActivity.class, null);
        assertTrue(idleUntil(10_000, () -> rowTexts(check.findViewById(R.id.recycler_view)).size() == 2));
        // Today: of the two batch students only s2 has a sign, so 50.0%, 1 attended and 1 absent.
        assertEquals("50.0%|1次|1次", text(check, R.id.tv_with_post_percentage) + "|"
                + text(check, R.id.tv_with_post_attend_num) + "|" + text(check, R.id.tv_with_post_absence_num));
        assertTrue(rowText(row(check.findViewById(R.id.recycler_view), s2.name)).contains("出勤"));
        check.findViewById(R.id.tv_title).performClick();
        // Yesterday reverses it: s1 signed and s2 did not.
        pickDate(f.date(-1));
        assertTrue(idleUntil(10_000, () -> rowText(row(check.findViewById(R.id.recycler_view), s1.name)).contains("出勤")));
        assertTrue(rowText(row(check.findViewById(R.id.recycler_view), s2.name)).contains("缺勤"));

        click(row(check.findViewById(R.id.recycler_view), s1.name), R.id.tv_detail);
        Intent toBatch = shadowOf(check).getNextStartedActivity();
        // The detail gets the batch's id from the row of s1.
        assertEquals(batch.id, toBatch.getStringExtra(WithPostBatchDetailActivity.BATCH_ID));
        WithPostBatchDetailActivity detail = open(WithPostBatchDetailActivity.class, toBatch);
        // Two records, yesterday and today, although the batch runs to tomorrow; the wait ends
        // when both have bound.
        assertTrue(idleUntil(10_000, () -> rowTexts(detail.findViewById(R.id.recycler_view)).size() == 2));
        assertEquals(s1.name + "考勤", text(detail, R.id.tv_title));
        assertEquals(batch.classes.get(0).name, text(detail, R.id.tv_class_name));
        // The cycle label joins the batch's fromDay and toDay as dates with 至.
        assertEquals("跟岗周期：" + f.date(-1).format(DAY) + "至" + f.date(1).format(DAY), text(detail, R.id.tv_width_post_cycle));
        List<String> signs = rowTexts(detail.findViewById(R.id.recycler_view));
        // Yesterday's record shows the sign-in and sign-out times from followSign; today's record,
        // with no sign for s1, shows 缺勤.
        assertTrue(signs.toString(), signs.get(0).contains(f.date(-1).format(DAY)) && signs.get(0).contains("签到时间：08:20")
                && signs.get(0).contains("签退时间：17:05") && signs.get(0).contains("出勤"));
        assertTrue(signs.toString(), signs.get(1).contains(f.date(0).format(DAY)) && signs.get(1).contains("缺勤"));
    }

    /**
     * Training jobs: completion per student from the home screen's figures, one student's jobs,
     * grading an ungraded one (kept, its list follows), a graded one offering no grades, and
     * deleting one.
     */
    @Test
    public void trainingJobsAreListedGradedAndDeleted() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "440100");
        PersonalPartData.JobType t1 = f.jobType("观课报告");
        PersonalPartData.JobType t2 = f.jobType("教案设计");
        PersonalPartData.Job ungraded = f.job(s1, t1, null);
        // One job is left ungraded (null score) and one is graded EXCELLENT, so each branch of the
        // job detail is exercised.
        PersonalPartData.Job graded = f.job(s1, t2, PersonalPartData.EXCELLENT);
        f.signInTeacher();

        TrainTeacherMainActivity home = open(TrainTeacherMainActivity.class, null);
        // Two jobs handed in of 2 students × 2 types = 4 due gives 50.0%.
        assertTrue(idleUntil(10_000, () -> text(home, R.id.tv_work_info_percentage).equals("50.0%")));
        settle();
        home.findViewById(R.id.ll_train_work).performClick();
        // The home screen's click only starts an intent; the test opens the activity itself from
        // that intent.
        TrainWorkListActivity work = open(TrainWorkListActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(idleUntil(10_000, () -> rowTexts(work.findViewById(R.id.recycler_view)).size() == 2));
        assertEquals("50.0%", text(work, R.id.tv_work_info_percentage));
        // (handed in/job types): s1 has both jobs, s2 has none.
        assertTrue(rowText(row(work.findViewById(R.id.recycler_view), s1.name)).contains("(2/2)"));
        assertTrue(rowText(row(work.findViewById(R.id.recycler_view), s2.name)).contains("(0/2)"));

        click(row(work.findViewById(R.id.recycler_view), s1.name), R.id.tv_detail);
        TrainClassStudentJobDetailActivity jobs = open(TrainClassStudentJobDetailActivity.class,
                shadowOf(work).getNextStartedActivity());
        assertTrue(idleUntil(10_000, () -> rowTexts(jobs.findViewById(R.id.recycler_view)).size() == 2));
        assertEquals(s1.name + "作业", text(jobs, R.id.tv_title));
        assertTrue(rowText(row(jobs.findViewById(R.id.recycler_view), t1.name)).contains("未评分"));

        click(row(jobs.findViewById(R.id.recycler_view), t2.name), 0);
        TrainJobDetailActivity gradedDetail = open(TrainJobDetailActivity.class, shadowOf(jobs).getNextStartedActivity());
        // A graded job hides the grading bar and shows its grade.
        assertEquals(View.GONE, gradedDetail.findViewById(R.id.ll_gradle_bar).getVisibility());
        assertEquals(View.VISIBLE, gradedDetail.findViewById(R.id.re_job_grade).getVisibility());

        click(row(jobs.findViewById(R.id.recycler_view), t1.name), 0);
        TrainJobDetailActivity detail = open(TrainJobDetailActivity.class, shadowOf(jobs).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_gradle_bar).getVisibility());
        // btn_well grades the job; the bar hides once the backend has answered.
        detail.findViewById(R.id.btn_well).performClick();
        assertTrue(idleUntil(10_000, () -> detail.findViewById(R.id.ll_gradle_bar).getVisibility() == View.GONE));
        settle();
        // The backend changes the same Job object the Fixture added, so its score reads GOOD here.
        assertEquals(Integer.valueOf(PersonalPartData.GOOD), ungraded.score);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.re_job_grade).getVisibility());
        // The student's job list, still open underneath, shows the new grade without being
        // reopened.
        assertTrue(rowText(row(jobs.findViewById(R.id.recycler_view), t1.name)).contains("良好"));

        // re_edit on the graded job's row asks to delete it; the dialog's positive button
        // confirms.
        click(row(jobs.findViewById(R.id.recycler_view), t2.name), R.id.re_edit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(10_000, () -> rowTexts(jobs.findViewById(R.id.recycler_view)).size() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The store no longer finds the deleted job by its id.
        assertNull(PersonalPartData.of(backend.store()).trainJob(graded.id));
    }

    /** The ranking of the term: the teacher's students by points, rank and points shown. */
    @Test
    public void rankingListsTheTermsStudentsByPoints() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "440100");
        CommonData.Student s3 = f.student(a, "陈晨", "440100");
        // Points 5, 9 and 7 give the order s2 (9), s3 (7), s1 (5), numbered 01 to 03.
        f.points(s1, 5);
        f.points(s2, 9);
        f.points(s3, 7);
        f.signInTeacher();
        f.asHomeLeavesIt(a);

        RankingListActivity ranking = open(RankingListActivity.class, null);
        assertTrue(idleUntil(10_000, () -> rowTexts(ranking.findViewById(R.id.recycler_view)).size() == 3));
        List<String> rows = rowTexts(ranking.findViewById(R.id.recycler_view));
        assertTrue(rows.toString(), rows.get(0).startsWith("01") && rows.get(0).contains(s2.name) && rows.get(0).contains("积分：9"));
        assertTrue(rows.toString(), rows.get(1).startsWith("02") && rows.get(1).contains(s3.name));
        assertTrue(rows.toString(), rows.get(2).startsWith("03") && rows.get(2).contains(s1.name));
    }

    /**
     * Address book: the term's students and teachers; filtered by class and by city through the
     * pickers; the index bar jumps to a letter; a refresh shows a new student with its letter
     * headers drawn from the new list.
     */
    @Test
    public void addressBookFiltersByClassAndCityAndJumpsByLetter() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        // Class b belongs to a colleague in the same term, so its student s3 still appears in this
        // teacher's address book.
        CommonData.Clazz b = f.otherTeachersClass("二班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "110100");
        CommonData.Student s3 = f.student(b, "陈晨", "110100");
        f.signInTeacher();
        f.asHomeLeavesIt(a);

        AddressBookActivity book = open(AddressBookActivity.class, null);
        RecyclerView contacts = book.findViewById(R.id.recyclerview_contact_list);
        // Three contacts: every student of the term across both classes.
        assertTrue(idleUntil(10_000, () -> rowTexts(contacts).size() == 3));
        settle();
        // The second list holds the term's teachers: this teacher and the colleague.
        assertEquals(2, rowTexts(book.findViewById(R.id.recycler_view)).size());

        book.findViewById(R.id.txt_sel_class).performClick();
        // The class picker opens as a popup window; windowList returns that window's list.
        click(row(windowList(), b.name), 0);
        assertTrue(idleUntil(10_000, () -> rowTexts(contacts).size() == 1));
        assertTrue(rowTexts(contacts).get(0).contains(s3.name));
        // The picker label is the class name followed by a space.
        assertEquals(b.name + " ", text(book, R.id.txt_sel_class));

        book.findViewById(R.id.txt_sel_class).performClick();
        // 全部 clears the class filter before the city filter is applied.
        click(row(windowList(), "全部"), 0);
        settle();
        book.findViewById(R.id.txt_sel_province).performClick();
        // After the city filter, s2 and s3 (cityId 110100) remain and s1 (440100) is gone.
        click(row(windowList(), "北京"), 0);
        assertTrue(idleUntil(10_000, () -> rowTexts(contacts).size() == 2));
        assertFalse(String.join(",", rowTexts(contacts)).contains(s1.name));

        // The index bar has no height until it is laid out, and touch positions are computed from
        // that height.
        layOut(book);
        QuickIndexBar bar = book.findViewById(R.id.qiBar);
        // The bar is treated as 26 equal cells; y = 2.5 cells is the middle of the third cell,
        // e.g. a 1040-pixel bar gives cells of 40 and y = 100.
        float cell = bar.getHeight() / 26f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, cell * 2.5f, 0));
        // Pressing shows the letter overlay with the touched cell's letter, C.
        assertEquals(View.VISIBLE, book.findViewById(R.id.fr_dialog).getVisibility());
        assertEquals("C", text(book, R.id.dialog_letter_hint_textview));
        // Releasing at the same point hides the overlay again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, cell * 2.5f, 0));
        assertEquals(View.GONE, book.findViewById(R.id.fr_dialog).getVisibility());

        // A new student is added to class a while the screen is open; only the refresh below can
        // show her.
        CommonData.Student s4 = f.student(a, "邓丽", "110100");
        book.onRefresh(null);
        // Three rows after the refresh; the wait ends once the new list has bound.
        assertTrue(idleUntil(10_000, () -> rowTexts(contacts).size() == 3));
        settle();
        // Exactly one item decoration remains after the refresh, so the letter headers come from
        // one decoration built on the new list.
        assertEquals(1, contacts.getItemDecorationCount());
        // A second layout is needed so the child views exist in their final order before they are
        // read.
        layOut(book);
        // In layout order the new student comes last, after s1 and s2.
        assertTrue(rowText(contacts.getChildAt(contacts.getChildCount() - 1)).contains(s4.name));
        assertTrue(rowText(contacts.getChildAt(0)).contains(s1.name));
        assertTrue(rowText(contacts.getChildAt(1)).contains(s2.name));
    }

    /**
     * Class management: the class's students with who has logged in; one added by hand, one
     * edited (reported as edited), one removed; the invitation QR code carries the class's link.
     */
    @Test
    public void classStudentsAreAddedEditedRemovedAndInvited() throws Exception {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        CommonData.Student s2 = f.student(a, "白雪", "440100");
        // s2 is set as not logged in before the screen loads, which the count line then reports as
        // 1 of 2 not logged in.
        s2.hasLoggedIn = false;
        f.signInTeacher();
        f.asHomeLeavesIt(a);

        ClassManageActivity manage = open(ClassManageActivity.class, null);
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        assertTrue(idleUntil(10_000, () -> rowTexts(list).size() == 2));
        assertEquals(a.name, text(manage, R.id.tv_class_name));
        assertEquals("2位学员，1位已登录，1位未登录", text(manage, R.id.tv_num));

        manage.findViewById(R.id.tv_input).performClick();
        // tv_input starts the student form; the test opens it from the started intent.
        AddOrEditStudentActivity add = open(AddOrEditStudentActivity.class, shadowOf(manage).getNextStartedActivity());
        type(add, R.id.et_student_name, "陈晨");
        // phone(9) uses an index no student of this Fixture has yet, so the phone is new to the
        // store.
        type(add, R.id.et_student_phone_num, f.phone(9));
        type(add, R.id.et_student_card_no, "110101199001019999");
        type(add, R.id.et_student_work_place, "海淀幼儿园");
        add.findViewById(R.id.tv_true).performClick();
        assertTrue(idleUntil(10_000, () -> rowTexts(list).size() == 3));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful add closes the form.
        assertTrue(add.isFinishing());
        // The added student is found in the store by phone; its name, workplace and class id show
        // what the form sent.
        CommonData.Student added = backend.store().common().studentByPhone(f.phone(9));
        assertEquals("陈晨|海淀幼儿园", added.name + "|" + added.workplace);
        assertTrue(added.classIds.contains(a.id));

        // The row is taken from the laid-out list because ll_more opens a menu in a popup window,
        // which windowText then searches.
        click(shownRow(list, s1.name), R.id.ll_more);
        windowText("编辑学员信息").performClick();
        AddOrEditStudentActivity edit = open(AddOrEditStudentActivity.class, shadowOf(manage).getNextStartedActivity());
        // The edit form opens filled with s1's stored details.
        assertEquals(s1.phone, ((EditText) edit.findViewById(R.id.et_student_phone_num)).getText().toString());
        type(edit, R.id.et_student_name, "安妮");
        edit.findViewById(R.id.tv_true).performClick();
        // The wait ends when a row shows the new name; row returns null until then.
        assertTrue(idleUntil(10_000, () -> rowText(row(list, "安妮")) != null));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // The backend renames the same Student object the Fixture added.
        assertEquals("安妮", s1.name);

        click(shownRow(list, s2.name), R.id.ll_more);
        windowText("删除学员信息").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Delete via the menu and confirmation dialog leaves two rows: the added student and s1.
        assertTrue(idleUntil(10_000, () -> rowTexts(list).size() == 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // s2 is no longer in class a: its classIds no longer hold a's id.
        assertFalse(s2.classIds.contains(a.id));

        manage.findViewById(R.id.tv_code_invite).performClick();
        CodeInviteActivity invite = open(CodeInviteActivity.class, shadowOf(manage).getNextStartedActivity());
        assertEquals(a.name, text(invite, R.id.tv_class_name));
        assertEquals("南方幼儿教师培训中心·" + f.teacher.name + "老师邀请", text(invite, R.id.tv_school_teacher));
        // The QR image is decoded by qrText, and its text must be the invite link with this
        // class's and teacher's ids.
        assertEquals("http://www.training-app.example/invite?classId=" + a.id + "&teacherId=" + f.teacher.id,
                qrText(invite.findViewById(R.id.img_code)));
    }

    /**
     * The student form refuses what the code checks (nothing sent), and shows the stand-in's
     * refusal of a phone another student has, staying open.
     */
    @Test
    public void theStudentFormRefusesBadDetails() {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        f.signInTeacher();
        f.asHomeLeavesIt(a);
        // Student count before the form, to prove later that no refused attempt reached the store.
        int students = backend.store().common().students.size();

        AddOrEditStudentActivity add = open(AddOrEditStudentActivity.class,
                new Intent().putExtra("is_edit", false));
        type(add, R.id.et_student_name, "陈晨");
        // "1350000" is seven digits; with it the submit button is not marked selected.
        type(add, R.id.et_student_phone_num, "1350000");
        assertFalse(add.findViewById(R.id.tv_true).isSelected());
        type(add, R.id.et_student_card_no, "110101199001019999");
        add.findViewById(R.id.tv_true).performClick();
        // The click still runs the checks, and the phone check comes first.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_student_phone_num, f.phone(8));
        // A valid phone, but a card number of 17 characters, one short of the 18 the valid one
        // has.
        type(add, R.id.et_student_card_no, "11010119900101999");
        add.findViewById(R.id.tv_true).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // An empty name deselects the button again.
        type(add, R.id.et_student_name, "");
        assertFalse(add.findViewById(R.id.tv_true).isSelected());
        settle();
        // Settling first makes sure no request from the refused attempts is still on its way.
        assertEquals(students, backend.store().common().students.size());

        type(add, R.id.et_student_name, "陈晨");
        // s1's phone is valid but taken, so only the backend can refuse it; its message names the
        // student who has it.
        type(add, R.id.et_student_phone_num, s1.phone);
        type(add, R.id.et_student_card_no, "110101199001019999");
        add.findViewById(R.id.tv_true).performClick();
        assertTrue(idleUntil(10_000, () -> ("该手机号已被学员" + s1.name + "使用").equals(ShadowToast.getTextOfLatestToast())));
        // On that refusal the form stays open and the store's student count is unchanged.
        assertFalse(add.isFinishing());
        assertEquals(students, backend.store().common().students.size());
    }

    /**
     * Timetable: today's courses and every day's; a course's detail with its sign-ins and files
     * (an image opens as on the student side); its sign-in QR code holds the code a student signs
     * in with on the student's screen, and the class's attendance then counts that sign-in.
     */
    @Test
    public void timetableCourseDetailAndItsQrCodeSignsAStudentIn() throws Exception {
        Fixture f = new Fixture();
        CommonData.Clazz a = f.clazz("一班");
        CommonData.Student s1 = f.student(a, "安娜", "440100");
        f.student(a, "白雪", "440100");
        CoursePartData.Course today = f.courseNow(a, "今日课程");
        // One image file on today's course, for the file row in the course detail.
        f.image(today, "板书.png");
        // Tomorrow's course appears only in the list of every day's courses.
        f.course(a, "明日课程", 1, "09:00:00", "10:00:00");
        f.signInTeacher();
        f.asHomeLeavesIt(a);

        TrainTeacherCourseArrangeActivity timetable = open(TrainTeacherCourseArrangeActivity.class, null);
        RecyclerView all = timetable.findViewById(R.id.recycler_view_all_course_arrange);
        // The all-courses list binds four rows once loaded; the wait ends there.
        assertTrue(idleUntil(10_000, () -> rowTexts(all).size() == 4));
        List<String> todays = rowTexts(timetable.findViewById(R.id.recycler_view_course_arrange));
        assertEquals(1, todays.size());
        // The course began 30 minutes ago and ends in 60, so it is shown as 上课中.
        assertTrue(todays.get(0), todays.get(0).contains(today.name) && todays.get(0).contains("上课中"));
        assertNotNull(row(all, "明日课程"));

        click(row(timetable.findViewById(R.id.recycler_view_course_arrange), today.name), 0);
        TeacherCourseDetailsActivity detail = open(TeacherCourseDetailsActivity.class,
                shadowOf(timetable).getNextStartedActivity());
        assertTrue(idleUntil(10_000, () -> rowTexts(detail.findViewById(R.id.recycler_view)).size() == 1));
        // Nobody has signed in yet.
        assertEquals("0人签到", text(detail, R.id.tv_sign_number));
        // Clicking the file name of an image starts PhotoView with the photo list as a
        // serializable extra.
        click(row(detail.findViewById(R.id.recycler_view), "板书.png"), R.id.tv_file_name);
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoView.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getExtras().getSerializable("photo_list_model").toString().length() > 0);

        detail.findViewById(R.id.tv_course_code).performClick();
        CourseCodeActivity code = open(CourseCodeActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(today.name, text(code, R.id.tv_course_name));
        String qr = qrText(code.findViewById(R.id.img_code));
        // The QR image must hold exactly the code the store gives for this course.
        assertEquals(CoursePartData.of(backend.store()).qrCode(today), qr);

        // Switches the app's preferences to student s1 so the code screen acts as the student.
        TestSupport.signInStudent(s1.id);
        CourseInputCodeActivity input = open(CourseInputCodeActivity.class,
                new Intent().putExtra(CourseInputCodeActivity.TYPE_COURSE_ID, today.id));
        // The decoded QR text is typed in as the student would enter it.
        type(input, R.id.edit_input_code, qr);
        input.findViewById(R.id.btn_check_in_submit).performClick();
        assertTrue(idleUntil(10_000, () -> CoursePartData.signInOf(today, s1.id) != null));
        settle();
        // A sign-in made with the code is stored as "scan".
        assertEquals("scan", CoursePartData.signInOf(today, s1.id).by);

        // Back to the teacher's preferences; the attendance list then counts s1's sign-in, 1 of 2
        // students = 50.0%.
        f.signInTeacher();
        CourseCheckListActivity attendance = open(CourseCheckListActivity.class, null);
        assertTrue(idleUntil(10_000, () -> text(attendance, R.id.tv_course_percentage).equals("50.0%")));
        settle();
        assertTrue(rowText(row(attendance.findViewById(R.id.recycler_view), s1.name)).contains("出勤(1)"));
    }

    /**
     * Settings: the teacher's card; a new avatar picked from the album, cropped, uploaded and
     * kept by the stand-in (the home screen's avatar follows); the agreement opens.
     */
    @Test
    public void settingsShowTheTeacherAndUploadANewAvatar() throws Exception {
        Fixture f = new Fixture();
        f.clazz("一班");
        f.signInTeacher();

        TrainSettingActivity settings = open(TrainSettingActivity.class, null);
        // The wait ends when the teacher's name arrives from the backend.
        assertTrue(idleUntil(10_000, () -> text(settings, R.id.tv_teacher_name).equals(f.teacher.name)));
        assertEquals(f.teacher.phone, text(settings, R.id.tv_teacher_phone));

        settings.findViewById(R.id.img_teacher_header).performClick();
        // Runs the main looper so the avatar menu is shown before its option is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        viewWithText(settings.getWindow().getDecorView(), "从手机相册选择").performClick();
        ShadowActivity shadow = shadowOf(settings);
        // Choosing the album starts a pick intent for a result.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = TestSupport.picture("album.jpg", 640, 480);
        // Returning a 640×480 picture as the pick result makes the screen start the crop.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's output URI is where the screen expects the cropped file, so the test writes a
        // 480×480 JPEG there itself.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap cropped = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(0x2E, 0x7D, 0xF6));
        TestSupport.jpeg(new File(output.getPath()), cropped, 90);
        // The crop result has no data; the screen works from the output file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Up to 30 s, since the upload of the cropped picture must finish before 保存成功 shows.
        assertTrue(idleUntil(30_000, () -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        settle();
        String path = f.teacher.headPhoto;
        // The backend stores the new path on the same Teacher object, under the teacher photo
        // folder.
        assertTrue(path, path.startsWith("/ChildPlat/guopei/teacherphoto/"));
        assertTrue(backend.store().files().exists(path));
        // The header URL shown elsewhere follows the uploaded file.
        assertEquals(backend.store().fileUrl(path), GlobalTeacherRes.getInstance().getTeacherHeader());

        settings.findViewById(R.id.rt_user_agreement).performClick();
        Intent agreement = shadow.getNextStartedActivity();
        assertEquals(CourseWebInformationActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in the web information screen with its address in TYPE_URL_PATH.
        assertEquals("http://www.agreement-site.example/agreement.html", agreement.getStringExtra("TYPE_URL_PATH"));
    }

    // ================================================================ data of one test

    /** A teacher of their own, in a term of their own (so no other test's data is touched). */
    private static final class Fixture {
        /**
         * Per-test number that keeps every id, name and phone of this Fixture apart from other
         * tests'.
         */
        final int n = SEQ.incrementAndGet();
        final Store store = backend.store();
        final CommonData.Teacher teacher = new CommonData.Teacher();
        final CommonData.Term term = new CommonData.Term();
        /**
         * Numbers this Fixture's students 1, 2, 3 …; the number feeds their id, phone, id card and
         * student number.
         */
        private int students;
        /**
         * One counter for every other id made here (classes, courses, batches, job types, jobs,
         * the colleague), so none repeats within the Fixture.
         */
        private int ids;

        Fixture() {
            teacher.id = "tj-tea-" + n;
            teacher.name = "教师" + n;
            // e.g. n = 7 gives "13600000007".
            teacher.phone = "1360000" + String.format("%04d", n);
            teacher.headPhoto = "";
            teacher.workplace = "南方幼儿教师培训中心";
            term.id = "tj-term-" + n;
            term.organizerId = "org-1";
            term.name = "教师测试期次" + n;
            term.fromDay = -14;
            term.toDay = 21;
            // Every write to the store's lists is made while holding store.lock().
            synchronized (store.lock()) {
                store.common().teachers.add(teacher);
                store.common().terms.add(term);
            }
        }

        CommonData.Clazz clazz(String name) {
            return newClass(name, teacher.id);
        }

        /** A class of the term taught by another teacher (one of this test's own). */
        CommonData.Clazz otherTeachersClass(String name) {
            CommonData.Teacher other = new CommonData.Teacher();
            // e.g. n = 7 and a counter at 1 give "tj-tea-7-1".
            other.id = teacher.id + "-" + (++ids);
            other.name = "同事" + n;
            // Prefix 134 keeps the colleague's phone apart from the teacher's (136) and the
            // students' (135).
            other.phone = "1340000" + String.format("%04d", n);
            other.headPhoto = "";
            other.workplace = teacher.workplace;
            synchronized (store.lock()) {
                store.common().teachers.add(other);
            }
            return newClass(name, other.id);
        }

        private CommonData.Clazz newClass(String name, String teacherId) {
            CommonData.Clazz k = new CommonData.Clazz();
            // e.g. n = 7, second id: "tj-class-7-2".
            k.id = "tj-class-" + n + "-" + (++ids);
            k.termId = term.id;
            // n is appended to the name, e.g. "一班7", so tests compare against k.name, not the bare
            // name.
            k.name = name + n;
            k.teacherIds.add(teacherId);
            synchronized (store.lock()) {
                store.common().classes.add(k);
            }
            return k;
        }

        String phone(int i) {
            // e.g. n = 7, i = 9 gives "135" + "0007" + "0009" = "13500070009", eleven digits while
            // n and i stay below 10000.
            return "135" + String.format("%04d%04d", n, i);
        }

        CommonData.Student student(CommonData.Clazz k, String name, String cityId) {
            CommonData.Student s = new CommonData.Student();
            // Student index, also the seed of the phone, card and number below.
            int i = ++students;
            s.id = "tj-stu-" + n + "-" + i;
            s.name = name;
            s.phone = phone(i);
            // e.g. i = 2 gives "11010119900101002X", 18 characters.
            s.idCard = "11010119900101" + String.format("%03d", i) + "X";
            s.verified = true;
            s.hasLoggedIn = true;
            // e.g. n = 7, i = 2 gives "TJ000702".
            s.studentNo = "TJ" + String.format("%04d%02d", n, i);
            s.workplace = name + "幼儿园";
            // The province id keeps the city id's first two digits, e.g. "440100" gives "440000";
            // cityId needs at least two characters.
            s.provinceId = cityId.substring(0, 2) + "0000";
            s.cityId = cityId;
            s.headPhoto = "";
            s.classIds.add(k.id);
            synchronized (store.lock()) {
                store.common().students.add(s);
            }
            return s;
        }

        LocalDate date(int days) {
            // Dates are counted from the store's today, the same day the backend works with.
            return store.today().plusDays(days);
        }

        int dayNumber(int days) {
            // Converts a day offset to the day number that courses, batches and signs store.
            return CoursePartData.dayNumber(store, date(days));
        }

        CoursePartData.Course course(CommonData.Clazz k, String name, int days, String from, String to) {
            CoursePartData.Course c = new CoursePartData.Course();
            c.id = "tj-ct-" + n + "-" + (++ids);
            // The course's courseId is set to the same value as its own id.
            c.courseId = c.id;
            c.termId = term.id;
            c.classIds.add(k.id);
            c.name = name;
            c.courseType = "专题讲座";
            c.lecturerName = "李教授";
            c.lecturerIntro = "学前教育专家";
            c.place = "第一教室";
            c.intro = name;
            // A course's day is stored as a day number, not a date.
            c.day = dayNumber(days);
            c.from = from;
            c.to = to;
            synchronized (store.lock()) {
                CoursePartData.of(store).courses.add(c);
            }
            return c;
        }

        /** A course of today that began half an hour ago. */
        CoursePartData.Course courseNow(CommonData.Clazz k, String name) {
            LocalTime now = LocalTime.now();
            // Starts 30 minutes back and ends 60 minutes ahead of the current time, so the course
            // is under way when the test runs.
            return course(k, name, 0, now.minusMinutes(30).format(CLOCK), now.plusMinutes(60).format(CLOCK));
        }

        void image(CoursePartData.Course c, String name) {
            CoursePartData.FileEntry e = new CoursePartData.FileEntry();
            e.id = c.id + "-f";
            e.name = name;
            e.type = 1;
            e.path = "/ChildPlat/course/" + c.id + ".png";
            synchronized (store.lock()) {
                // Three bytes are stored at the file's path so the path exists in the store's
                // files.
                store.files().put(e.path, new byte[]{1, 2, 3});
                c.files.add(e);
            }
        }

        void signIn(CoursePartData.Course c, CommonData.Student s) {
            synchronized (store.lock()) {
                // The seeded sign-in is placed five minutes before the course starts and is marked
                // "seed", which tests check to tell it from a make-up or code sign-in.
                CoursePartData.signIn(c, s.id, CoursePartData.start(store, c).minusMinutes(5), "seed");
            }
        }

        CoursePartData.FollowBatch batch(int fromDays, int toDays, CommonData.Student... joined) {
            CoursePartData.FollowBatch b = new CoursePartData.FollowBatch();
            b.id = "tj-fb-" + n + "-" + (++ids);
            b.termId = term.id;
            b.name = "跟岗批次" + n;
            // Signing up opens ten day numbers before the batch starts.
            b.openDay = dayNumber(fromDays) - 10;
            b.openTime = "08:00";
            b.fromDay = dayNumber(fromDays);
            b.toDay = dayNumber(toDays);
            b.intro = "跟岗实践";
            CoursePartData.FollowClass fc = new CoursePartData.FollowClass();
            fc.batchClassId = b.id + "-c";
            // The batch class's ids are derived from the batch id, e.g. "tj-fb-7-3-c" and
            // "tj-fb-7-3-k".
            fc.classId = b.id + "-k";
            fc.name = "实验幼儿园跟岗班" + n;
            fc.limit = 10;
            fc.intro = "示范园";
            fc.signInTime = "08:30";
            fc.signOutTime = "17:00";
            // Only the students passed here belong to the batch; other students of the class are
            // not in it.
            for (CommonData.Student s : joined) {
                fc.students.add(s.id);
            }
            b.classes.add(fc);
            synchronized (store.lock()) {
                CoursePartData.of(store).followBatches.add(b);
            }
            return b;
        }

        void followSign(CoursePartData.FollowBatch b, CommonData.Student s, int days, String in, String out) {
            CoursePartData.FollowSign sign = new CoursePartData.FollowSign();
            sign.studentId = s.id;
            // days is relative to the store's today, e.g. -1 for yesterday.
            sign.day = dayNumber(days);
            sign.in = in;
            sign.out = out;
            synchronized (store.lock()) {
                // The batch has one class, so every sign goes into it.
                b.classes.get(0).signs.add(sign);
            }
        }

        PersonalPartData.JobType jobType(String name) {
            PersonalPartData.JobType t = new PersonalPartData.JobType();
            t.id = "tj-jt-" + n + "-" + (++ids);
            t.termId = term.id;
            t.name = name;
            t.intro = name;
            synchronized (store.lock()) {
                PersonalPartData.of(store).jobTypes.add(t);
            }
            return t;
        }

        PersonalPartData.Job job(CommonData.Student s, PersonalPartData.JobType t, Integer score) {
            PersonalPartData.Job j = new PersonalPartData.Job();
            j.id = "tj-job-" + n + "-" + (++ids);
            j.studentId = s.id;
            j.jobTypeId = t.id;
            j.termId = term.id;
            j.intro = t.name;
            j.score = score;
            // Every job is dated yesterday at 20:00.
            j.addTime = date(-1).format(DAY) + "T20:00:00";
            PersonalPartData.JobFile file = new PersonalPartData.JobFile();
            file.id = j.id + "-1";
            // Each job gets one file, also put into the store's files so its path exists.
            file.path = "/ChildPlat/guopei/trainjob/" + j.id + ".png";
            file.orderNum = 1;
            j.fileList.add(file);
            synchronized (store.lock()) {
                store.files().put(file.path, new byte[]{1, 2, 3});
                PersonalPartData.of(store).trainJobs.add(j);
            }
            return j;
        }

        void points(CommonData.Student s, int score) {
            PersonalPartData.ScoreRecord r = new PersonalPartData.ScoreRecord();
            r.studentId = s.id;
            r.termId = term.id;
            // Each points record has day -2 and time 09:00.
            r.day = -2;
            r.time = "09:00";
            r.item = 4;
            r.score = score;
            synchronized (store.lock()) {
                PersonalPartData.of(store).scoreRecords.add(r);
            }
        }

        /** The app's preferences as the teacher's login leaves them (ApiUrl stored first). */
        void signInTeacher() {
            // Student preferences are written first and the teacher's after them; a test that
            // signs a student in later calls this again to switch back.
            TestSupport.signInStudent("stu-9");
            TestSupport.signInTeacher(teacher.id);
        }

        /** The current class as the home screen leaves it. */
        void asHomeLeavesIt(CommonData.Clazz k) {
            GlobalTeacherRes g = GlobalTeacherRes.getInstance();
            // Sets the same current class, organization and term that the home screen sets, which
            // the class-dependent screens read.
            g.setClassId(k.id);
            g.setClassName(k.name);
            g.setOrganizationId(term.organizerId);
            g.setTermId(term.id);
            g.setTermName(term.name);
        }
    }

    // ================================================================ screens

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Copies the given intent so the caller's intent is left unchanged; a null intent becomes
        // an empty one.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        // Points the intent at the activity class within the test application.
        i.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), type.getName());
        // Opened through the tracker, so closeScreens closes it after the test.
        return opened.open(type, i);
    }

    /** Lets every request the screens sent come back. */
    private static void settle() {
        // Up to 10 s for each settle.
        TestSupport.settle(10_000);
    }

    private static String text(Activity a, int id) {
        // The view of this id must be a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a day in the date dialog the screen just opened. */
    private static void pickDate(LocalDate d) {
        // The latest dialog must be the date dialog the screen just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so LocalDate's month is lowered by one, e.g.
        // March (3) becomes 2.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Each row of the list as the adapter binds it. */
    private static List<View> rows(RecyclerView rv) {
        List<View> rows = new ArrayList<>();
        // A list without an adapter gives no rows; otherwise there is one entry per adapter
        // position.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            // boundRow binds each position, whether on screen or not, so rows below the visible
            // area are read as well.
            rows.add(TestSupport.boundRow(rv, i));
        }
        return rows;
    }

    private static List<String> rowTexts(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(rv)) {
            texts.add(rowText(row));
        }
        return texts;
    }

    /** The row showing this text, or null. */
    private static View row(RecyclerView rv, String containing) {
        for (View row : rows(rv)) {
            // Returns the first row whose joined text contains the given text.
            if (rowText(row).contains(containing)) {
                return row;
            }
        }
        return null;
    }

    /** The row on screen (laid out in its window) showing this text. */
    private static View shownRow(RecyclerView rv, String containing) {
        // Lays the window out at 720×1280 first; only children laid out on screen are searched,
        // unlike row().
        TestSupport.layOut(rv.getRootView(), 720, 1280);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rowText(rv.getChildAt(i)).contains(containing)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts a row shows, joined by spaces (null for no row). */
    private static String rowText(View v) {
        // A null row gives null, so idleUntil checks can run while a row is still missing.
        if (v == null) {
            return null;
        }
        // Joins every text the row shows with spaces and trims the ends.
        return String.join(" ", TestSupport.shownTexts(v)).trim();
    }

    /** Clicks the view of this id in the row (0: the row, or the first part of it that takes clicks). */
    private static void click(View row, int id) {
        // Fails with a message instead of a NullPointerException when the row was not found.
        assertNotNull("no such row", row);
        // With id 0, the first view in the row that has a click listener is clicked; otherwise the
        // view with that id.
        View target = id == 0 ? TestSupport.find(row, View::hasOnClickListeners) : row.findViewById(id);
        assertNotNull("nothing to click", target);
        target.performClick();
    }

    private static View viewWithText(View root, String text) {
        // Exact text match, and only on a visible TextView.
        return TestSupport.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && v.getVisibility() == View.VISIBLE);
    }

    /** A view showing this text in any window (popups included). */
    private static View windowText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Searches every window's root view, which includes popup windows outside the activity.
        for (String name : windows.getViewRootNames()) {
            View found = viewWithText(windows.getRootView(name), text);
            if (found != null) {
                return found;
            }
        }
        // Fails the test when no window shows the text.
        throw new AssertionError("no window shows " + text);
    }

    /** The list of the popup window shown last. */
    private static RecyclerView windowList() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last root name is taken as the window shown most recently.
        View root = windows.getRootView(names[names.length - 1]);
        RecyclerView rv = root.findViewById(R.id.recyclerview_pop_window);
        // That window must hold the popup's list.
        assertNotNull(rv);
        return rv;
    }

    /** Measures and lays out the screen at a phone's size, as a frame would. */
    private static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        // Lays out at 720×1280, the size shownRow also uses.
        TestSupport.layOut(root, 720, 1280);
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Draws the window into a bitmap so views that do their work while drawing have done it.
        root.draw(new android.graphics.Canvas(frame));
    }

    /** The text of the QR code an image view shows. */
    private static String qrText(ImageView view) throws Exception {
        // The image view must hold a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads every pixel row by row into one array, the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing binarizes the pixels and decodes the QR code; decode throws when no code is found,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
