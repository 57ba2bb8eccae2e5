/*
 * Drives the app's contacts tab and personal-centre screens under Robolectric against a shared
 * stub backend, and checks both what the screens show and what the backend logged or stored. Each
 * test makes its own student with newStudent, writes the preferences a login would leave with
 * signIn, and opens screens through an OpenScreens tracker. It then clicks views and answers
 * started intents by hand, using waitFor to idle the main looper until asynchronous replies land.
 * The backend starts once per class and its store is shared by all tests, so direct changes to it
 * here are made under the store's lock, and the after-hook closes screens before removing what a
 * test added. Helpers lay lists out tall enough that every row is bound, so text lookups see all
 * rows rather than only the ones a phone screen would show.
 */
package com.cyrolix.train;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.contacts.ContactsFragment;
import com.cyrolix.train.contacts.SearchActivity;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.PhoneSelectImageActivity;
import com.cyrolix.train.lord.ui.CourseWebInformationActivity;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.AddFeedBackActivity;
import com.cyrolix.train.personalcenter.AddJobActivity;
import com.cyrolix.train.personalcenter.AddReturnJobActivity;
import com.cyrolix.train.personalcenter.EditActivity;
import com.cyrolix.train.personalcenter.IntegralActivity;
import com.cyrolix.train.personalcenter.IntegralHelpActivity;
import com.cyrolix.train.personalcenter.PersonalCenterFragment;
import com.cyrolix.train.personalcenter.PersonalCenterFragment1;
import com.cyrolix.train.personalcenter.ReturnJobDetailsActivity;
import com.cyrolix.train.personalcenter.SelectPersonalInfoActivity;
import com.cyrolix.train.personalcenter.SettingActivity;
import com.cyrolix.train.personalcenter.StudentRankingListActivity;
import com.cyrolix.train.personalcenter.TrainJobActivity;
import com.cyrolix.train.personalcenter.TrainJobDetailsActivity;
import com.cyrolix.train.common.base.PreviewPhotoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.CommonData;
import stubserver.DiscussPart;
import stubserver.PersonalPart;
import stubserver.PersonalPartData;

import static com.cyrolix.train.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab and the personal centre ("我的") of a signed-in student, against the backend
 * stand-in: the address book, the dashboard, the home page, the profile, points and rankings,
 * training and return jobs, feedback and settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalJobsTest {

    /**
     * Term id that signIn writes into the preferences and that every points total and hand-built
     * job here uses, so the app and the store agree on the term being looked at.
     */
    private static final String TERM = "term-1";
    /**
     * Set once in startBackend and read by every test; its store outlives each test, which is why
     * the after-hook has to undo what a test put there.
     */
    private static BackendServer backend;
    /**
     * Bumped under the store lock for each new student; being static it keeps rising across the
     * tests of the class, so generated ids, phone numbers and student numbers do not repeat within
     * a run.
     */
    private static int serial;
    /** students a test added to the stand-in; removed again after it */
    private final List<CommonData.Student> added = new ArrayList<>();
    /** the screens a test opened; closed after it, so none stays subscribed to the app's events */
    private final TestSupport.OpenScreens screens = new TestSupport.OpenScreens();

    @BeforeClass
    public static void startBackend() {
        // The same server serves every test, and later code reads its store, its request log and
        // its file map through this one reference.
        backend = TestSupport.backend();
    }

    /**
     * The upload module's singleton keeps the context of the first test that used it (one
     * process, one context in the app); each test has its own application and databases.
     */
    @Before
    public void freshUploadManager() throws Exception {
        TestSupport.dropSingletons(com.cyrolix.train.upload.HttpUploadManage.class);
    }

    @After
    public void removeAddedStudents() {
        // Screens are closed first so that none of them sends further requests or handles events
        // while its student is being removed from the store.
        screens.closeAll();
        // The backend answers requests on its own threads, so the removal holds the same lock that
        // every writer in this class takes.
        synchronized (backend.store().lock()) {
            PersonalPartData d = PersonalPartData.of(backend.store());
            for (CommonData.Student s : added) {
                backend.store().common().students.remove(s);
                // Jobs are matched by student id, so training and return jobs a test handed in are
                // removed together with the student who owns them.
                d.trainJobs.removeIf(j -> j.studentId.equals(s.id));
                d.returnJobs.removeIf(j -> j.studentId.equals(s.id));
            }
        }
    }

    // ================================================================ 1. contacts tab

    /**
     * The contacts tab opens on my class: my classmates, not the other class. Picking the other
     * class, then 北京市, narrows the list to that class's students in Beijing; my class has
     * nobody there, and the list goes; the teacher tab lists my class's teacher.
     */
    @Test
    public void contactsListMyClassThenFiltersByClassAndCity() {
        // Two fresh students in different classes and provinces; only the first signs in, so the
        // second should appear only after the class filter is switched.
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        newStudent("class-2", "邹明", "310000", "310100", "310104");
        signIn(me);
        MainActivity main = screens.open(MainActivity.class, null);
        View contacts = tab(main, R.id.rl_contacts, ContactsFragment.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerview_contact_list);
        // Waiting for a classmate from the store's seeded data means the first page of
        // GetContactList has been answered and bound.
        assertTrue(waitFor(() -> names(list).contains("王芳")));
        List<String> mine = names(list);
        assertTrue(mine.contains("张敏") && mine.contains("龚悦"));
        assertFalse(mine.contains("陈静") || mine.contains("邹明"));
        TestSupport.forgetUndelivered(); // one page holds my class: the next page is empty and the rows stay
        ((ContactsFragment) main.getSupportFragmentManager().getFragments().stream().filter(ContactsFragment.class::isInstance)
                .findFirst().get()).onLoadmore(contacts.findViewById(R.id.smart_refresh));
        // The load-more is called on the fragment directly instead of through a swipe; the
        // assertions then check that the next page was asked for with pageIndex=1 and that its
        // empty reply left the list visible.
        TestSupport.settle(8000);
        assertTrue(backend.log().requests("GetContactList").stream().anyMatch(r -> r.query.contains("pageIndex=1")));
        assertEquals(View.VISIBLE, list.getVisibility());

        // pick opens the class filter popup and taps the row with that class name, which makes the
        // list reload for that class.
        pick(contacts, R.id.txt_sel_class, "园长二班");
        assertTrue(waitFor(() -> names(list).contains("邹明")));
        assertFalse(names(list).contains("张敏"));
        pick(contacts, R.id.txt_sel_province, "北京市");
        // The other-class student dropping out of the list is the signal that the province
        // filter's reply has been bound.
        assertTrue(waitFor(() -> !names(list).contains("邹明")));
        // Both sides are compared after sorting with the Chinese collator, so the assertion does
        // not depend on the order the backend returns.
        assertEquals(java.util.Arrays.asList("陈静", "杨丽"), sorted(names(list)));
        assertEquals("北京市", ((TextView) contacts.findViewById(R.id.txt_sel_province)).getText().toString().trim());
        pick(contacts, R.id.txt_sel_class, "园长一班"); // nobody of my class lives in Beijing
        // A filter with no matches hides the list entirely (GONE) rather than leaving an empty
        // visible list.
        assertTrue(waitFor(() -> list.getVisibility() == View.GONE));

        // The teacher indicator switches to a separate list; names() still works on it because its
        // rows reuse the contact-name view id.
        contacts.findViewById(R.id.ll_teacher_indicator).performClick();
        RecyclerView teachers = contacts.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> names(teachers).contains("孙丽华")));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.ll_teacher).getVisibility());
    }

    /**
     * The letter bar scrolls the list to the first name of a letter; search finds a classmate
     * by name; the classmate's page shows their card and their own topics; the phone icon dials.
     */
    @Test
    public void aClassmateIsFoundByLetterAndSearchOpenedAndDialled() {
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        signIn(me);
        MainActivity main = screens.open(MainActivity.class, null);
        View contacts = tab(main, R.id.rl_contacts, ContactsFragment.class);
        RecyclerView list = contacts.findViewById(R.id.recyclerview_contact_list);
        assertTrue(waitFor(() -> names(list).contains("王芳")));

        // The letter index bar on the side of the contact list.
        View bar = contacts.findViewById(R.id.qiBar);
        // Laid out 2600 pixels tall so each of the 26 letters gets a band of 100 pixels.
        TestSupport.layOut(bar, 60, 2600);
        // For W, ('W' - 'A') is 22, so y = 22 * 100 + 50 = 2250, the middle of W's band from 2200
        // to 2300; while the finger is down the hint view shows the touched letter.
        touch(bar, MotionEvent.ACTION_DOWN, ('W' - 'A') * 100 + 50);
        assertEquals("W", ((TextView) contacts.findViewById(R.id.dialog_letter_hint_textview)).getText().toString());
        touch(bar, MotionEvent.ACTION_UP, ('W' - 'A') * 100 + 50);
        // The list is laid out only 150 pixels tall, so few rows fit and the first visible
        // position shows exactly where the letter scrolled it to.
        TestSupport.layOut(list, 1080, 150);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(texts(list.getLayoutManager().findViewByPosition(first)).contains("王芳"));

        contacts.findViewById(R.id.re_contacts_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The started intent is opened as a real activity, so text typed into its search box
        // filters that activity's own list.
        SearchActivity searching = screens.open(SearchActivity.class, search);
        ((EditText) searching.findViewById(R.id.et_search)).setText("王");
        // One character is enough here to leave a single match in the search results.
        RecyclerView found = searching.findViewById(R.id.recyclerview_search_list);
        assertEquals(java.util.Collections.singletonList("王芳"), names(found));
        // The dial check uses the row of the contact list, not the search result; ACTION_DIAL only
        // opens the dialler with the number filled in and places no call.
        row(list, "王芳").findViewById(R.id.tv_contacts_item_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());

        row(found, "王芳").findViewById(R.id.rt_contacts_item).performClick();
        // A tapped search result starts the home-page activity for that classmate, passing the
        // classmate's id as the student_id extra.
        Intent page = shadowOf(searching).getNextStartedActivity();
        assertEquals(PersonalCenterFragment.class.getName(), page.getComponent().getClassName());
        assertEquals("stu-3", page.getStringExtra("student_id"));

        PersonalCenterFragment home = screens.open(PersonalCenterFragment.class, page);
        TextView city = home.findViewById(R.id.tv_personal_city);
        // The city line joins province, city and county names; waiting for the county name means
        // the profile reply has been bound before the exact text is compared.
        assertTrue(waitFor(() -> city.getText().toString().contains("南山区")));
        assertEquals("王芳", ((TextView) home.findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals("地区：广东省 深圳市 南山区", city.getText().toString());
        // the tabs list the classmate's topics
        assertTrue(waitFor(() -> shownTopics(home).stream().anyMatch(t -> t.contains("反思今天的观摩课"))));
    }

    // ================================================================ 2. "我的"

    /**
     * "我的" shows my counts (what the home page lists), my points and level as the stand-in
     * computes them from what I did, and my class's top three; a pull to refresh shows the
     * points of a training job handed in meanwhile.
     */
    @Test
    public void myTabShowsCountsPointsLevelAndTopThreeAndRefreshes() {
        // A new class-2 student whose points come only from what the store records for it.
        CommonData.Student me = newStudent("class-2", "龚悦", "110000", "110100", "110105");
        signIn(me);
        MainActivity main = screens.open(MainActivity.class, null);
        View my = tab(main, R.id.rl_personal, PersonalCenterFragment1.class);
        TextView points = my.findViewById(R.id.tv_integral_task);
        // The expected total is computed by the backend's own rule before the tab loads, so the
        // assertion follows that rule instead of a fixed number.
        int before = PersonalPart.total(backend.store(), me.id, TERM);
        assertTrue(waitFor(() -> points.getText().toString().equals("积分：" + before)));
        // A new student with only a few points is at level 1.
        assertEquals("Lv1", ((TextView) my.findViewById(R.id.tv_level)).getText().toString());
        // The published count is also taken from the store, keeping the assertion in step with the
        // seeded topics.
        assertTrue(waitFor(() -> String.valueOf(DiscussPart.publishedCount(backend.store(), me.id)).equals(
                ((TextView) my.findViewById(R.id.tv_publish_count)).getText().toString())));
        RecyclerView top = my.findViewById(R.id.recycler_ranking_view);
        // Ranking rows use their own name view id, hence the two-argument names(); the list holds
        // exactly the class's top three.
        assertTrue(waitFor(() -> names(top, R.id.tv_student_name).contains("陈静")));
        assertEquals(3, top.getAdapter().getItemCount());

        // A training job is added straight into the store, under its lock, as if handed in
        // elsewhere while the tab stays open.
        synchronized (backend.store().lock()) {
            PersonalPartData d = PersonalPartData.of(backend.store());
            PersonalPartData.Job j = new PersonalPartData.Job();
            j.id = "tj-" + me.id;
            j.studentId = me.id;
            j.jobTypeId = "jt-2";
            j.termId = TERM;
            j.addTime = "2030-01-01T10:00:00";
            // nextSeq gives the job its place in the store's order among the other jobs.
            j.seq = d.nextSeq();
            d.trainJobs.add(j);
        }
        int after = PersonalPart.total(backend.store(), me.id, TERM);
        // By the backend's rule one training job adds 5 points, so the total rises by exactly 5.
        assertEquals(before + 5, after);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = my.findViewById(R.id.smart_refresh);
        // autoRefresh fires the pull-to-refresh listener from code, which reloads the points shown
        // on the tab.
        refresh.autoRefresh();
        assertTrue(waitFor(() -> points.getText().toString().equals("积分：" + after)));
    }

    // ================================================================ 3. my home page

    /**
     * From "我的", the collect count opens my home page on the 收藏 tab: my card, and my own,
     * collected and joined topics, each tab its own list (also after a reload).
     */
    @Test
    public void myHomePageShowsMyCardAndMyOwnCollectedAndJoinedTopics() {
        // A seeded student who has topics in all three lists of the home page.
        signIn(backend.store().common().student("stu-1"));
        MainActivity main = screens.open(MainActivity.class, null);
        View my = tab(main, R.id.rl_personal, PersonalCenterFragment1.class);
        TextView collects = my.findViewById(R.id.tv_collect_count);
        // The expected collect count is taken from the store, so it holds whatever the seeded data
        // contains.
        assertTrue(waitFor(() -> collects.getText().toString().equals(String.valueOf(DiscussPart.collectedCount(backend.store(), "stu-1")))));
        my.findViewById(R.id.ll_collect_count).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The collect count opens the home page on tab index 1, the collected tab, rather than on
        // tab 0.
        assertEquals(1, intent.getIntExtra("tab_index", -1));
        PersonalCenterFragment home = screens.open(PersonalCenterFragment.class, intent);
        assertTrue(waitFor(() -> ((TextView) home.findViewById(R.id.tv_personal_name)).getText().toString().equals("张敏")));
        assertEquals("手机：13900000001", ((TextView) home.findViewById(R.id.tv_personal_phone)).getText().toString());
        // shownTopics reads only the pager page whose fragment is visible, so the collected title
        // proves tab 1 is the one showing.
        assertTrue(waitFor(() -> shownTopics(home).contains("我的园长成长日记")));

        android.support.v4.view.ViewPager pager = home.findViewById(R.id.v_pager);
        // Page 0 lists my own topics and page 2 the joined ones; the absence check shows the
        // collected title is not mixed into page 0.
        pager.setCurrentItem(0);
        assertTrue(waitFor(() -> shownTopics(home).stream().anyMatch(t -> t.startsWith("课程领导力"))));
        assertFalse(shownTopics(home).contains("我的园长成长日记"));
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> shownTopics(home).stream().anyMatch(t -> t.startsWith("今天学习了"))));

        // a reload (a blog template changed elsewhere) asks each tab for its own list again
        waitFor(1500, () -> false); // the tabs' first loads are answered
        // Baselines are counted after the first loads, so only the reload's requests add to them.
        int own = mine("GetMyTopicList");
        int collected = mine("GetCollectedTopicList");
        int joined = mine("GetInvolvedTopicList");
        EventBusModel reload = new EventBusModel();
        // Type 18 is the event the home-page tabs reload on; posting it on the default bus reaches
        // every tab subscribed to it.
        reload.setType(18);
        EventBus.getDefault().post(reload);
        // The test first waits for the sum of the three counts to grow by three, then checks each
        // list grew by exactly one, so no tab skips its reload or reloads twice.
        assertTrue(waitFor(() -> mine("GetMyTopicList") + mine("GetCollectedTopicList") + mine("GetInvolvedTopicList")
                >= own + collected + joined + 3));
        assertEquals(own + 1, mine("GetMyTopicList"));
        assertEquals(collected + 1, mine("GetCollectedTopicList"));
        assertEquals(joined + 1, mine("GetInvolvedTopicList"));
    }

    // ================================================================ 4. edit profile

    /**
     * The avatar: picked from the phone's images, cropped, compressed, uploaded to the file
     * server and set with UpdateHeadPhoto; "我的" then shows it.
     */
    @Test
    public void anAvatarFromThePhonesImagesIsUploadedAndSet() throws Exception {
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, since the chosen image and the crop output are
        // files on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditActivity edit = openEditFromMyTab();

        edit.findViewById(R.id.img_setting_header).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The header tap opens a chooser; clickText taps its gallery entry, which starts an
        // ACTION_PICK request.
        clickText(edit.getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 1200 by 900 JPEG is written so that the app's decoding and compression have an
        // actual image to read.
        File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"), 1200, 900);
        // The pick result carries a file Uri, which the edit screen answers by starting a crop
        // request.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop output location comes from the crop intent's EXTRA_OUTPUT, so the test writes
        // the 800 by 800 cropped image exactly where the app will read it.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 800, 800);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // me is the same Student object the store holds, so the path set by UpdateHeadPhoto is
        // visible on it directly.
        String path = me.headPhoto;
        assertTrue(path, path.startsWith("/ChildPlat/guopei/studentphoto/"));
        assertNotNull(backend.store().files().get(path));
        // The header URL the app keeps locally must equal the backend's public URL for the stored
        // path.
        assertTrue(waitFor(() -> backend.store().fileUrl(path).equals(LocalRescources.getInstance().getStudentHeaderPhot())));
    }

    /**
     * Workplace, area (the city picker), duty (SelectPersonalInfoActivity) and e-mail are kept
     * by the stand-in and shown; an empty workplace and a malformed e-mail are refused.
     */
    @Test
    public void profileFieldsAreChangedAndEmptyOrBadValuesRefused() {
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        signIn(me);
        EditActivity edit = openEditFromMyTab();
        TextView workplace = edit.findViewById(R.id.tv_setting_work_place);
        // The starting value is the workplace newStudent gave every new student.
        assertTrue(waitFor(() -> workplace.getText().toString().equals("测试幼儿园")));

        workplace.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_work_place)).setText("  ");
        // A workplace of only spaces counts as empty and is refused with a toast.
        dialog.findViewById(R.id.tv_update_work_true).performClick();
        assertEquals("请填写工作单位", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_work_place)).setText("新星幼儿园");
        dialog.findViewById(R.id.tv_update_work_true).performClick();
        assertTrue(waitFor(() -> workplace.getText().toString().equals("新星幼儿园")));
        // The accepted value reaches the store's Student object.
        assertEquals("新星幼儿园", me.workplace);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        edit.findViewById(R.id.tv_setting_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<android.widget.ListView> columns = new ArrayList<>();
        listViews(picker.getWindow().getDecorView(), columns);
        // The area picker shows three ListView columns, province, city and county, found by
        // walking its view tree; choosing in each fills the next, so the order of the choices
        // matters.
        assertEquals(3, columns.size());
        chooseItem(columns.get(0), "浙江省");
        chooseItem(columns.get(1), "宁波市");
        chooseItem(columns.get(2), "鄞州区");
        clickText(picker.getWindow().getDecorView(), "确定");
        TextView area = edit.findViewById(R.id.tv_setting_city);
        assertTrue(waitFor(() -> area.getText().toString().equals("浙江省 宁波市 鄞州区")));
        // The county id saved for the student is the one the picker holds for the chosen county.
        assertEquals("330212", me.countyId);

        edit.findViewById(R.id.txt_position).performClick();
        Intent select = shadowOf(edit).getNextStartedActivity();
        SelectPersonalInfoActivity duties = screens.open(SelectPersonalInfoActivity.class, select);
        RecyclerView options = duties.findViewById(R.id.recycler_view);
        row(options, "保育员").findViewById(R.id.rt_item).performClick();
        // Choosing a duty finishes the selection screen and hands the choice back to the edit
        // screen.
        assertTrue(duties.isFinishing());
        TextView duty = edit.findViewById(R.id.txt_position);
        assertTrue(waitFor(() -> duty.getText().toString().equals("保育员")));
        // The duty is stored as a numeric code, 7 for this option, while the screen shows its
        // name.
        assertEquals(7, me.duty);

        edit.findViewById(R.id.tv_mailbox).performClick();
        // The e-mail dialog reuses the workplace dialog's view ids for its input and confirm
        // button.
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.et_work_place)).setText("not-an-address");
        mail.findViewById(R.id.tv_update_work_true).performClick();
        assertTrue(waitFor(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast())));
        // A malformed address is refused: the stored e-mail stays empty and the screen keeps its
        // placeholder text.
        assertEquals("", me.email);
        assertEquals("未填写", ((TextView) edit.findViewById(R.id.tv_mailbox)).getText().toString());
    }

    // ================================================================ 5. points and ranking

    /**
     * 积分任务 shows my total, level, the gap to the next level and one row per deed; the help
     * page opens; the ranking lists my class by points, equal points sharing a rank.
     */
    @Test
    public void pointsPageAndRankingListShowWhatTheStandInComputed() {
        CommonData.Student me = newStudent("class-2", "龚悦", "110000", "110100", "110105");
        signIn(me);
        synchronized (backend.store().lock()) {
            PersonalPartData d = PersonalPartData.of(backend.store());
            // Two jobs are added: i = 0 goes to the return jobs and i = 1 to the training jobs,
            // both of type jt-1 in the test term.
            for (int i = 0; i < 2; i++) {
                PersonalPartData.Job j = new PersonalPartData.Job();
                j.id = "rj-" + me.id + i;
                j.studentId = me.id;
                j.termId = TERM;
                j.addTime = "2030-01-0" + (i + 1) + "T10:00:00";
                j.seq = d.nextSeq();
                (i == 0 ? d.returnJobs : d.trainJobs).add(j);
                // jobTypeId is set after add, but on the same object, so the store sees it.
                j.jobTypeId = "jt-1";
            }
        }
        // The backend rule is pinned to 11 before any screen is checked, so a screen mismatch
        // cannot be mistaken for a rule change.
        int total = PersonalPart.total(backend.store(), me.id, TERM);
        assertEquals(11, total); // a login (1), a return job (5), a training job (5)
        IntegralActivity page = screens.open(IntegralActivity.class, null);
        TextView score = page.findViewById(R.id.tv_score);
        assertTrue(waitFor(() -> score.getText().toString().equals("11分")));
        assertEquals("Lv.2", ((TextView) page.findViewById(R.id.tv_level)).getText().toString());
        // 11 points with 19 still missing means Lv.3 begins at 11 + 19 = 30 points.
        assertEquals("当前积分值为11分,距离Lv.3还差19积分", ((TextView) page.findViewById(R.id.tv_level_intro)).getText().toString());
        List<String> rows = rowTexts(page.findViewById(R.id.recycler_view));
        // One row per deed behind the 11 points: the login, the return job and the training job.
        assertEquals(3, rows.size());
        // The first row is the training job, carrying its 5 points.
        assertTrue(rows.get(0).contains("培训作业") && rows.get(0).contains("积分5"));
        page.findViewById(R.id.ll_help).performClick();
        assertEquals(IntegralHelpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        StudentRankingListActivity ranking = screens.open(StudentRankingListActivity.class, null);
        RecyclerView ranks = ranking.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> names(ranks, R.id.tv_student_name).contains("龚悦")));
        List<String> shown = rowTexts(ranks);
        assertEquals(4, shown.size()); // class-2: 陈静, 杨丽, 黄雪 and me
        // The top row shows the class's leader with the rank label 01; the failure message prints
        // that row.
        assertTrue(shown.get(0), shown.get(0).contains("陈静") && shown.get(0).contains("01"));
        // This student's row shows the same 11 points the points page did.
        assertTrue(shown.toString(), shown.stream().anyMatch(r -> r.contains("龚悦") && r.contains("积分：11")));
    }

    // ================================================================ 6. training jobs

    /**
     * 培训作业: the term's job types with my state; a type's page; a submission with two photos
     * (uploaded, then insertStudentTrainJob) shows on it; its photos are changed; it is deleted,
     * and the job list then shows the type as not handed in again.
     */
    @Test
    public void aTrainingJobIsHandedInWithPhotosChangedAndDeleted() throws Exception {
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        signIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TrainJobActivity jobs = screens.open(TrainJobActivity.class, null);
        RecyclerView types = jobs.findViewById(R.id.recyclerview_train_job);
        // The term has four job types; waiting for four rows means the list has loaded.
        assertTrue(waitFor(() -> rowTexts(types).size() == 4));
        assertTrue(row(types, "教案设计") != null && texts(row(types, "教案设计")).contains("未提交"));
        row(types, "教案设计").findViewById(R.id.ll_item).performClick();
        Intent detailsIntent = shadowOf(jobs).getNextStartedActivity();
        TrainJobDetailsActivity details = screens.open(TrainJobDetailsActivity.class, detailsIntent);
        // The type's page shows how many students completed it, here one from the seeded data.
        assertTrue(waitFor(() -> ((TextView) details.findViewById(R.id.tv_completion_number)).getText().toString().equals("1人完成")));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_add).getVisibility());
        android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) details.findViewById(R.id.img_add)).getDrawable()).getBitmap();
        int middle = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2); // solid, and not the header's #2E7DF6
        // The hex value is the failure message; the check needs a fully opaque pixel that differs
        // from the header colour.
        assertTrue(Integer.toHexString(middle), android.graphics.Color.alpha(middle) == 0xFF && middle != 0xFF2E7DF6);

        details.findViewById(R.id.img_add).performClick();
        AddJobActivity add = screens.open(AddJobActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("教案设计", ((TextView) add.findViewById(R.id.tv_job_name)).getText().toString());
        // pickPhotos answers the photo picker with two real image files.
        pickPhotos(add, "a.jpg", "b.jpg");
        add.findViewById(R.id.ll_edit).performClick();
        // A longer wait than usual, because both photos are uploaded before insertStudentTrainJob
        // is sent.
        assertTrue(waitFor(40_000, add::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        PersonalPartData d = PersonalPartData.of(backend.store());
        // The opened type is looked up in the store under id jt-2.
        PersonalPartData.Job job = d.trainJobsOf(me.id, "jt-2").get(0);
        assertEquals(2, job.fileList.size());
        for (PersonalPartData.JobFile f : job.fileList) {
            // Every path stored with the job must have an uploaded file behind it.
            assertNotNull(f.path, backend.store().files().get(f.path));
        }
        RecyclerView mine = details.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rowTexts(mine).size() == 1));
        // With one submission the add button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.img_add).getVisibility());
        // Back on the type list the job now counts as handed in but not yet scored.
        assertTrue(waitFor(() -> texts(row(types, "教案设计")).contains("未评分")));

        // edit: drop the first photo, keep the second
        openMore(details, mine);
        clickPopup(R.id.tv_edit);
        AddJobActivity change = screens.open(AddJobActivity.class, shadowOf(details).getNextStartedActivity());
        RecyclerView grid = change.findViewById(R.id.recycler_view_job);
        assertEquals(2, rowTexts(grid).size());
        // The delete cross on the first cell removes that photo from the edit.
        rows(grid).get(0).findViewById(R.id.activity_send_blog_selec_image_item_del).performClick();
        change.findViewById(R.id.ll_edit).performClick();
        assertTrue(waitFor(change::isFinishing));
        // job is the stored object itself, so the update shows up on it directly.
        assertEquals(1, job.fileList.size());

        // delete
        openMore(details, mine);
        clickPopup(R.id.tv_del);
        // Deleting asks for confirmation first; the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The store has no job of that type left for the student.
        assertTrue(d.trainJobsOf(me.id, "jt-2").isEmpty());
        // The type list shows it as not handed in again, and the add button reappears on the
        // type's page.
        assertTrue(waitFor(() -> texts(row(types, "教案设计")).contains("未提交")));
        assertTrue(waitFor(() -> details.findViewById(R.id.img_add).getVisibility() == View.VISIBLE));
    }

    // ================================================================ 7. return job

    /**
     * 返岗作业: nothing handed in yet (the add button shows); one is handed in with two photos
     * (AddReturnJob) and shown; in the editor a photo deleted from the preview is gone from
     * what the update sends.
     */
    @Test
    public void aReturnJobIsHandedInAndAPhotoDeletedInThePreviewIsDropped() throws Exception {
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        signIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ReturnJobDetailsActivity details = screens.open(ReturnJobDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReturnJobDetailsActivity.class).putExtra("term_id", TERM));
        assertTrue(waitFor(() -> details.findViewById(R.id.img_add).getVisibility() == View.VISIBLE));

        details.findViewById(R.id.img_add).performClick();
        AddReturnJobActivity add = screens.open(AddReturnJobActivity.class, shadowOf(details).getNextStartedActivity());
        pickPhotos(add, "plan-1.jpg", "plan-2.jpg");
        add.findViewById(R.id.ll_edit).performClick();
        assertTrue(waitFor(40_000, add::isFinishing));
        // returnJobOf looks up the student's return job for the term; the add button disappears
        // once it exists.
        PersonalPartData.Job job = PersonalPartData.of(backend.store()).returnJobOf(me.id, TERM);
        assertNotNull(job);
        assertEquals(2, job.fileList.size());
        assertTrue(waitFor(() -> details.findViewById(R.id.img_add).getVisibility() == View.GONE));
        assertEquals(2, rowTexts(details.findViewById(R.id.recycler_view)).size());

        // A return job has one submission per term, so its more button sits on the page itself
        // rather than in a list row.
        details.findViewById(R.id.ll_more).performClick();
        clickPopup(R.id.tv_edit);
        AddReturnJobActivity change = screens.open(AddReturnJobActivity.class, shadowOf(details).getNextStartedActivity());
        RecyclerView grid = change.findViewById(R.id.recycler_view_job);
        // Tapping the image, not its delete cross, opens the full-screen preview.
        rows(grid).get(0).findViewById(R.id.activity_send_blog_selec_image_item_img).performClick();
        Intent preview = shadowOf(change).getNextStartedActivity();
        assertEquals(PreviewPhotoView.class.getName(), preview.getComponent().getClassName());
        PreviewPhotoView viewer = screens.open(PreviewPhotoView.class, preview);
        // Deleting in the preview removes that photo from the editor's list.
        viewer.findViewById(R.id.preview_photo_view_del).performClick();
        // The path of the second photo is taken before the update, while the list still holds
        // both.
        String kept = job.fileList.get(1).path;
        change.findViewById(R.id.ll_edit).performClick();
        assertTrue(waitFor(change::isFinishing));
        // Only the second photo survives the update.
        assertEquals(1, job.fileList.size());
        assertEquals(kept, job.fileList.get(0).path);
    }

    // ================================================================ 8. feedback

    /**
     * Feedback: an empty one is refused; Back with text asks before leaving; a text is sent,
     * kept by the stand-in, and the screen closes with RESULT_OK.
     */
    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        CommonData.Student me = newStudent("class-1", "龚悦", "440000", "440100", "440104");
        signIn(me);
        SettingActivity settings = screens.open(SettingActivity.class, null);
        settings.findViewById(R.id.rt_opinion_feedback).performClick();
        AddFeedBackActivity feedback = screens.open(AddFeedBackActivity.class, shadowOf(settings).getNextStartedActivity());
        EditText text = feedback.findViewById(R.id.fee_back_ativiyt_content_et);
        // Only spaces and a line break, which counts as empty and is refused.
        text.setText(" \n ");
        feedback.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());

        text.setText("希望增加\n课程回放");
        // Back is sent as a key down followed by a key up, as the system delivers it.
        feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With unsent text the screen stays open and asks whether to leave.
        assertFalse(feedback.isFinishing());
        assertEquals("反馈还未提交，确定退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button keeps the screen open with the text still in it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

        feedback.findViewById(R.id.fee_back_ativiyt_confirm_btn).performClick();
        assertTrue(waitFor(feedback::isFinishing));
        assertEquals("您的反馈已提交", ShadowToast.getTextOfLatestToast());
        // The caller receives RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        PersonalPartData.Suggestion kept = PersonalPartData.of(backend.store()).suggestions.stream()
                .filter(s -> s.studentId.equals(me.id)).findFirst().orElse(null);
        assertNotNull(kept);
        // The stored content has no line break, although one was typed.
        assertEquals("希望增加课程回放", kept.content);
    }

    // ================================================================ 9. settings

    /** Settings shows the version and the cache size, clears the cache and opens the agreement. */
    @Test
    public void settingsShowVersionClearCacheAndOpenTheAgreement() throws Exception {
        signIn(backend.store().common().student("stu-2"));
        SettingActivity settings = screens.open(SettingActivity.class, null);
        // The version text starts with a space.
        assertEquals(" V1.0", ((TextView) settings.findViewById(R.id.tv_version_num)).getText().toString());
        // The image loader's cache directory, whose contents the cache size reflects.
        File cache = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(settings);
        // 300,000 zero bytes give the cache a size that is clearly above zero.
        java.nio.file.Files.write(new File(cache, "cached-image").toPath(), new byte[300_000]);
        settings.findViewById(R.id.rt_cache).performClick();
        // Clearing the cache asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // Both the file's removal and a size text starting with 0 must hold.
        assertTrue(waitFor(() -> !new File(cache, "cached-image").exists() && size.getText().toString().startsWith("0")));

        settings.findViewById(R.id.rt_user_agreement).performClick();
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(CourseWebInformationActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen gets its title through the TYPE_URL_TITLE extra.
        assertEquals("用户协议及隐私政策", agreement.getStringExtra("TYPE_URL_TITLE"));
    }

    // ================================================================ helpers

    /** A student of its own for one test (removed after it), in a class, living where given. */
    private CommonData.Student newStudent(String classId, String name, String province, String city, String county) {
        CommonData.Student s = new CommonData.Student();
        synchronized (backend.store().lock()) {
            serial++;
            // Example: serial 3 gives "pj-3-" plus nanoTime mod 1,000,000 in base 36, at most four
            // characters since 36^4 = 1,679,616 exceeds 1,000,000.
            s.id = "pj-" + serial + "-" + Long.toString(System.nanoTime() % 1_000_000, 36);
            s.name = name;
            // The serial padded to four digits gives each new student its own phone number.
            s.phone = String.format("1385555%04d", serial);
            s.idCard = "";
            // Starting duty code 3, which the profile test changes to 7.
            s.duty = 3;
            s.verified = true;
            s.classIds.add(classId);
            s.studentNo = "P" + serial;
            s.email = "";
            s.nation = "汉族";
            s.education = 3;
            s.graduateInstitutions = "";
            s.workplace = "测试幼儿园";
            s.provinceId = province;
            s.cityId = city;
            s.countyId = county;
            s.headPhoto = "";
            // Marked verified and as having logged in already.
            s.hasLoggedIn = true;
            // Added under the lock because the backend reads this list on its own threads.
            backend.store().common().students.add(s);
        }
        // Remembered so that removeAddedStudents takes it out again after the test.
        added.add(s);
        return s;
    }

    /** What login and the course tab leave in the preferences for this student, term-1 chosen. */
    private static void signIn(CommonData.Student s) {
        TestSupport.signInStudent(s.id);
        TestSupport.putStudentPref(R.string.key_value_termId, TERM);
        // The organiser id and the display name are set on the app's shared LocalRescources
        // singleton.
        LocalRescources.getInstance().setOrginazerId("org-1");
        LocalRescources.getInstance().setStudentName(s.name);
        // The head-photo preference holds the public URL of headPhoto, which is empty for a new
        // student.
        TestSupport.putStudentPref(R.string.key_value_student_head_photo, backend.store().fileUrl(s.headPhoto));
    }

    private EditActivity openEditFromMyTab() {
        MainActivity main = screens.open(MainActivity.class, null);
        View my = tab(main, R.id.rl_personal, PersonalCenterFragment1.class);
        String me = LocalRescources.getInstance().getStduentId();
        // Waits for a GetContact request carrying this student's id, the one behind the tab's
        // profile card.
        assertTrue(waitFor(() -> backend.log().requests("/api/Addresslist/GetContact").stream()
                .anyMatch(r -> r.path.endsWith("GetContact") && r.query.contains(me))));
        // A condition that never holds idles a fixed second so the reply can reach the screen.
        waitFor(1000, () -> false); // the reply reaches the screen
        my.findViewById(R.id.ll_edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        return screens.open(EditActivity.class, intent);
    }

    /** A tap on a bottom tab of the main screen: the view of the fragment it shows. */
    private static View tab(MainActivity main, int id, Class<? extends android.support.v4.app.Fragment> type) {
        main.findViewById(id).performClick();
        // Idling runs the fragment transaction the tap posted, so the fragment and its view exist
        // before the search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when the tap shows no fragment of that type.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** How many of these list requests stu-1's home page made so far. */
    private static int mine(String list) {
        // Counts only requests whose query names stu-1, so other tests' requests in the shared log
        // are not counted.
        return (int) backend.log().requests(list).stream().filter(r -> r.query.contains("studentId=stu-1")).count();
    }

    private static List<String> sorted(List<String> l) {
        List<String> c = new ArrayList<>(l);
        // The collator for the CHINA locale orders Chinese names the way the app's sorting would,
        // independent of server order.
        java.util.Collections.sort(c, java.text.Collator.getInstance(java.util.Locale.CHINA));
        return c;
    }

    /** Answers the photo picker of a job editor with real image files. */
    private static void pickPhotos(Activity editor, String... names) throws Exception {
        // The photo button starts PhoneSelectImageActivity for a result, which the test answers
        // itself.
        editor.findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhoneSelectImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<PhoneImageModel> chosen = new ArrayList<>();
        int i = 0;
        for (String name : names) {
            // Widths come from i before its increment, 640 then 680, so the chosen files differ in
            // size and content.
            File f = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), 640 + 40 * i, 480);
            PhoneImageModel m = new PhoneImageModel();
            // ++i makes the ids 1-based.
            m.setId("local-" + (++i));
            m.setName(name);
            m.setPhotoPath(f.getAbsolutePath());
            m.setThumbnail(f.getAbsolutePath());
            m.setFileSize((int) f.length());
            m.setShootDate("2024-05-0" + i);
            chosen.add(m);
        }
        Intent result = new Intent();
        result.putExtra("SelPhotos", chosen);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    private static File jpeg(File f, int w, int h) throws Exception {
        // Pixel k sits at column k % w and row k / w; red ramps with the column, green with the
        // row, blue is fixed at 0x60. Example: w = 640, k = 320 gives red 320 * 255 / 640 = 127.
        int[] px = new int[w * h];
        for (int k = 0; k < px.length; k++) {
            px[k] = 0xff000000 | ((k % w) * 255 / w) << 16 | ((k / w) * 255 / h) << 8 | 0x60;
        }
        // Written at JPEG quality 90 through TestSupport.
        return TestSupport.jpeg(f, Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), 90);
    }

    private static void openMore(Activity details, RecyclerView mine) {
        // The more button of the first row, the only submission on the page.
        View more = rows(mine).get(0).findViewById(R.id.ll_more);
        more.performClick();
        // The tap must have shown a popup, which clickPopup then reads.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    private static void clickPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's buttons are looked up in its content view, not in the activity.
        popup.getContentView().findViewById(id).performClick();
    }

    /** Opens a filter popup and picks the entry with this text. */
    private static void pick(View screen, int filter, String entry) {
        screen.findViewById(filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The filter popup must be showing before a row is chosen from it.
        assertTrue(popup.isShowing());
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerview_pop_window);
        View item = row(items, entry);
        // On failure the message lists every row the popup offered.
        assertNotNull(entry + " not offered: " + rowTexts(items), item);
        item.performClick();
    }

    /** The titles the home page's visible tab shows. */
    private static List<String> shownTopics(PersonalCenterFragment home) {
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.v_pager);
        List<String> l = new ArrayList<>();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            // A ViewPager keeps neighbouring pages alive, so only the fragment with the
            // user-visible hint counts.
            if (v == null || !f.getUserVisibleHint()) {
                continue;
            }
            RecyclerView rv = v.findViewById(R.id.recyclerview_personal_frgment_list);
            // A hidden list, as on an empty tab, contributes no titles.
            if (rv != null && rv.getVisibility() == View.VISIBLE) {
                for (View row : rows(rv)) {
                    l.addAll(shownWords(row));
                }
            }
        }
        return l;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Default wait of 15 seconds.
        return waitFor(15_000, condition);
    }

    private static boolean waitFor(long millis, BooleanSupplier condition) {
        // idleUntil returns whether the condition came true within the time; callers assert on it.
        return idleUntil(millis, condition);
    }

    private static void touch(View v, int action, float y) {
        // A single-pointer event at x = 10 with down and event times 0; only y picks the letter.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the MotionEvent pool after dispatch.
        e.recycle();
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    private static List<View> rows(RecyclerView rv) {
        // 30000 pixels tall so the RecyclerView binds every row as a child; with a phone-sized
        // height only the visible rows would exist.
        TestSupport.layOut(rv, 1080, 30000);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            l.add(rv.getChildAt(i));
        }
        return l;
    }

    private static List<String> rowTexts(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (View r : rows(rv)) {
            l.add(texts(r));
        }
        return l;
    }

    /** The first row showing this text, or null. */
    private static View row(RecyclerView rv, String text) {
        for (View r : rows(rv)) {
            // Matches on the joined texts of the row, so the text may be any part of it.
            if (texts(r).contains(text)) {
                return r;
            }
        }
        return null;
    }

    /** The contact names a list shows. */
    private static List<String> names(RecyclerView rv) {
        return names(rv, R.id.tv_contacts_item_student_name);
    }

    private static List<String> names(RecyclerView rv, int nameId) {
        List<String> l = new ArrayList<>();
        for (View r : rows(rv)) {
            TextView t = r.findViewById(nameId);
            // Rows whose name view is missing or empty are skipped.
            if (t != null && t.getText().length() > 0) {
                l.add(t.getText().toString());
            }
        }
        return l;
    }

    private static String texts(View v) {
        // Texts joined with " | ", so contains() checks can match a single field.
        return String.join(" | ", shownWords(v));
    }

    /** The texts shown under a view, the empty ones left out. */
    private static List<String> shownWords(View v) {
        List<String> l = TestSupport.shownTexts(v);
        // Empty texts are dropped, so they add no stray separators.
        l.removeIf(String::isEmpty);
        return l;
    }

    private static void listViews(View v, List<android.widget.ListView> into) {
        // The search stops at a ListView and does not look inside it.
        if (v instanceof android.widget.ListView) {
            into.add((android.widget.ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                listViews(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /** Taps the row of a list view that shows this text. */
    private static void chooseItem(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, just to read its text.
            View item = list.getAdapter().getView(i, null, list);
            // Exact match, so the row must show only this text.
            if (texts(item).equals(text)) {
                list.performItemClick(item, i, list.getAdapter().getItemId(i));
                // Idling lets the picker fill the next column before the next choice.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** Clicks the view showing exactly this text under root. */
    private static void clickText(View root, String text) {
        // The text is trimmed before an exact comparison, so padding in labels does not matter.
        View v = TestSupport.find(root, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString().trim()));
        assertNotNull("no \"" + text + "\" shown", v);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
