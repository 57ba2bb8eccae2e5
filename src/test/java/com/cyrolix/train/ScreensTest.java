package com.cyrolix.train;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.PreviewPhotoView;
import com.cyrolix.train.common.dialog.period.SelPeriodDailog;
import com.cyrolix.train.common.dialog.period.SelTopicTypeDailog;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.login.ui.SelectIdentityActivity;
import com.cyrolix.train.multimedia.PhoneImageDAL;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.wxapi.WXEntryActivity;
import com.cyrolix.train.wxapi.WxLogin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;
import stubserver.LogBook;

import static com.cyrolix.train.TestSupport.idleUntil;
import static com.cyrolix.train.TestSupport.lastRequest;
import static com.cyrolix.train.TestSupport.requestsSince;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared pickers and photo preview, the start from the launcher, and every screen of the manifest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    private static final Gson GSON = new Gson();
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.backend();
    }

    /**
     * The term and topic-type pickers, shown as the album and blog editors show them (dialog style,
     * the parsed lists): a tapped row hands its own model to the callback, and the rows show the names.
     */
    @Test
    public void aTermAndATopicTypePickedInTheirDialogsReachTheirCallbacks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ClassModel> terms = GSON.fromJson("[{\"Id\":\"class-3\",\"TermId\":\"term-0\",\"TermName\":\"第一期\"},"
                + "{\"Id\":\"class-1\",\"TermId\":\"term-1\",\"TermName\":\"第二期\"}]", new TypeToken<ArrayList<ClassModel>>() { }.getType());
        AtomicReference<ClassModel> term = new AtomicReference<>();
        new SelPeriodDailog(host, R.style.MyDialogStyle, terms, term::set).show();
        assertEquals("第二期", tapRow(1).getText().toString());
        assertSame(terms.get(1), term.get());

        ArrayList<DicModel> types = GSON.fromJson("[{\"Id\":\"tt-1\",\"DisplayName\":\"学习心得\"},"
                + "{\"Id\":\"tt-2\",\"DisplayName\":\"教学反思\"},{\"Id\":\"tt-3\",\"DisplayName\":\"园所风采\"}]",
                new TypeToken<ArrayList<DicModel>>() { }.getType());
        AtomicReference<DicModel> type = new AtomicReference<>();
        new SelTopicTypeDailog(host, R.style.MyDialogStyle, types, type::set).show();
        assertEquals("园所风采", tapRow(2).getText().toString());
        assertSame(types.get(2), type.get());
    }

    /** Taps the row at this position of the latest picker dialog; returns the row's name view. */
    private static TextView tapRow(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_dialog);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        row.itemView.findViewById(R.id.re_item).performClick();
        return row.itemView.findViewById(R.id.txt_period_name);
    }

    /**
     * The photo preview as the job editors open it (their photo list and the tapped position):
     * paging shows each photo's name; delete posts the photo on screen and takes it out, and
     * deleting the last one closes the preview.
     */
    @Test
    public void thePhotoPreviewPagesAndItsDeletePostsTheRemovedPhoto() throws Exception {
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        for (String name : new String[]{"一.jpg", "二.jpg"}) {
            MyPhotoModel photo = new MyPhotoModel();
            photo.id = "p-" + name;
            photo.photoName = name;
            photo.photoPath = "file://" + TestSupport.picture(name, 64, 48).getAbsolutePath();
            photos.add(photo);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", photos);
        bundle.putInt("ImagePosition", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPhotoView.class).putExtras(bundle);
        PreviewPhotoView preview = Robolectric.buildActivity(PreviewPhotoView.class, intent).setup().get();
        TextView title = preview.findViewById(R.id.preview_actionbar_browse_title_tv);
        ViewPager pager = preview.findViewById(R.id.preview_photo_view_pager_hvp);
        assertEquals("二.jpg", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("一.jpg", title.getText().toString());

        Removed removed = new Removed();
        EventBus.getDefault().register(removed);
        try {
            preview.findViewById(R.id.preview_photo_view_del).performClick();
            assertEquals(1, pager.getAdapter().getCount());
            assertTrue(!preview.isFinishing());
            preview.findViewById(R.id.preview_photo_view_del).performClick();
            assertEquals(Arrays.asList("p-一.jpg", "p-二.jpg"), removed.ids);
            assertTrue(preview.isFinishing());
        } finally {
            EventBus.getDefault().unregister(removed);
        }
    }

    /** Collects the ids of the photos the preview posts as removed. */
    public static class Removed {
        final List<String> ids = new ArrayList<>();

        @Subscribe
        public void onRemoved(MyPhotoModel photo) {
            ids.add(photo.id);
        }
    }

    /**
     * A launcher tap with no saved login: the splash screen asks the stand-in for the soft info,
     * stores the ApiUrl it hands out and opens the identity selection.
     */
    @Test
    public void theLauncherAsksForTheSoftInfoStoresTheApiUrlAndOpensIdentitySelection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(TestSupport.START_PERMISSIONS);
        LogBook.Request last = lastRequest();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertTrue(idleUntil(15000, () -> shadowOf(splash).peekNextStartedActivity() != null));
        List<String> asked = new ArrayList<>();
        for (LogBook.Request r : requestsSince(last)) {
            if (r.path.endsWith("/api/Soft/GetSoftInfoById")) {
                asked.add(r.query);
            }
        }
        assertEquals(Arrays.asList("appId=YOUR_APP_ID&versionNum=1&userId=&userType=1"), asked);
        assertEquals(backend.store().apiUrl(), LocalRescources.getInstance().getApiUrl());
        assertEquals(SelectIdentityActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Every activity of the manifest, started with the extras its caller gives, opens (created, shown,
     * its first requests answered by the stand-in with status 1), stays open and closes again without a
     * crash: the student's screens after the student's home screen, the teacher's after the teacher's
     * home screen, as after a login.
     */
    @Test
    public void everyScreenOfTheManifestOpensWithTheExtrasItsCallerGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signInStudent("stu-1");
        PhoneImageModel phonePhoto = phonePhoto();
        List<String> screens = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            screens.add(info.name);
        }
        screens.remove(SplashActivity.class.getName());   // the launcher test starts it
        String studentHome = "com.cyrolix.train.lord.MainActivity";
        String teacherHome = "com.cyrolix.train.teacher.TrainTeacherMainActivity";
        screens.sort((a, b) -> rank(a, studentHome, teacherHome) - rank(b, studentHome, teacherHome));
        assertEquals(studentHome, screens.get(0));

        StringBuilder faults = new StringBuilder();
        int openBefore = HttpUtils.getPendingCount();
        for (String name : screens) {
            if (name.equals(teacherHome)) {
                TestSupport.signInTeacher("tea-1");
            }
            LogBook.Request last = lastRequest();
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, callerIntent(type, phonePhoto)).setup();
                settle(openBefore);
                TextView title = screen.get() instanceof ToolBarRetrunActivity ? ((ToolBarRetrunActivity) screen.get()).mTxtTitle : null;
                if (title != null && title.getText().toString().equals(app.getString(R.string.app_name))) {
                    faults.append(name).append(": titled with the app's name\n");
                }
                if (screen.get().isFinishing() && type != WXEntryActivity.class) {   // WeChat's callback closes once it has posted the code
                    faults.append(name).append(": closed itself\n");
                }
                for (LogBook.Request r : requestsSince(last)) {
                    if (r.httpStatus != 200 || (r.status != 1 && r.status != -1)) {
                        faults.append(name).append(": ").append(r).append('\n');
                    }
                }
                screen.pause().stop().destroy();
                settle(openBefore);
            } catch (Throwable t) {
                faults.append(name).append(": ").append(t).append(t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : "")
                        .append('\n');
            }
        }
        assertEquals("", faults.toString());
    }

    private static int rank(String name, String studentHome, String teacherHome) {
        if (name.equals(studentHome)) {
            return 0;
        }
        if (name.equals(teacherHome)) {
            return 2;
        }
        return name.startsWith("com.cyrolix.train.teacher.") ? 3 : 1;
    }

    /**
     * Lets the screen's requests come back (down to the count of requests that were still open when
     * the walk began, e.g. left by an earlier test) and its short timers run.
     */
    private static void settle(int openBefore) {
        idleUntil(8000, () -> HttpUtils.getPendingCount() <= openBefore);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(8000, () -> HttpUtils.getPendingCount() <= openBefore);
    }

    /** The intent that the screen's caller (see the comment of each) starts it with. */
    private static Intent callerIntent(Class<? extends Activity> type, PhoneImageModel phonePhoto) {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, type);
        String fileUrl = backend.store().fileUrl();
        switch (type.getSimpleName()) {
            case "ClipVideoActivity":                 // EditMindActivity: the picked video's path
                return i.putExtra("Uri", phonePhoto.getPhotoPath().replace("file:", ""));
            case "PreviewPhotoView":                  // AddJobActivity: the picked photos
                return i.putExtra("photo_list_model", myPhotos(phonePhoto.getPhotoPath())).putExtra("ImagePosition", 0);
            case "WebInformationActivity":            // JayceSpan: a link in a text
                return i.putExtra("TYPE_UYL_PATH", "http://www.training-app.example/schedule");
            case "TrainVideoActivity":                // CourseInformationActivity: a course video
                return i.putExtra("TYPE_VIDEO_FILE", (Serializable) model("{\"Id\":\"cf-v\",\"FileName\":\"课程视频.mp4\",\"FileType\":4,"
                        + "\"FileUrl\":\"" + fileUrl + "/ChildPlat/course/ct-02/video.mp4\"}", com.cyrolix.train.lord.model.CourseFiles.class));
            case "PersonalActivity":                  // no caller; the key its sibling PersonalCenterFragment is given
                return i.putExtra("student_id", "stu-2");
            case "SearchActivity":                    // ContactsFragment: the contact list
                return i.putExtra("contact_lists", (Serializable) GSON.fromJson("[{\"contactId\":\"stu-2\",\"name\":\"李娜\","
                        + "\"number\":\"13900000002\",\"className\":\"园长一班\",\"pinyinFirst\":\"L\"}]",
                        new TypeToken<ArrayList<com.cyrolix.train.contacts.model.ContactsBean>>() { }.getType()));
            case "LoginActivity":                     // SelectIdentityActivity: student login
                return i.putExtra("is_teacher", false);
            case "VerificationStudentInformationActivity":  // LoginActivity: a student not yet verified
                return i.putExtra("phone_number", "13900000007");
            case "AddDynamicAlbumActivity":           // PhoneSelectImageActivity: picked photos and the template
                return i.putExtra("SelPhotos", list(phonePhoto)).putExtra("template_id", "at-1").putExtra("template_name", "春日时光");
            case "CheckInListActivity":               // CourseInformationActivity
            case "CourseInputCodeActivity":           // CaptureActivity
            case "CaptureActivity":                   // CourseInformationActivity
                return i.putExtra("TYPE_COURSE_ID", "ct-06");
            case "DynamicAlbumInfoActivity":          // TopicPictureAdapter: an album of the list
                return i.putExtra("album_id", "al-1");
            case "DynamicWebActivity":                // DynamicAlbumTemplateListActivity: a template (new album)
                return i.putExtra("dynamic_id", "at-1").putExtra("link_url", fileUrl + "/ChildPlat/template/album/at-1/index.html")
                        .putExtra("template_name", "春日时光").putExtra("image_models", list(phonePhoto));
            case "PhoneSelectImageActivity":          // AddJobActivity: photos for a training job
                return i.putExtra("SEL_PHOTO", new ArrayList<PhoneImageModel>()).putExtra("from_dynamic_album", true)
                        .putExtra("from_add_dynamic_album", true).putExtra("is_form_task_share", true);
            case "CourseCommentActivity":             // CoureseAllDayAdpater: evaluate a course (课程评价 = 1)
                return i.putExtra("pager_type", 1).putExtra("TYPE_COURSE_ID", "ct-05");
            case "CourseInformationActivity":         // CoureseAllDayAdpater: a course of the table
                return i.putExtra("TYPE_ALL_DAY_MODEL", (Serializable) model("{\"Id\":\"ct-05\",\"CourseId\":\"c-05\","
                        + "\"CourseName\":\"保教质量评估\",\"CourseType\":\"专题讲座\",\"LecturerName\":\"郑华\",\"CoursePlace\":\"培训中心301教室\","
                        + "\"StartTime\":\"" + seedTime(-1, "10:30") + "\",\"EndTime\":\"" + seedTime(-1, "12:00") + "\",\"Period\":90,"
                        + "\"Status\":2,\"CanAnswer\":true,\"IsContainFile\":true}", com.cyrolix.train.lord.model.CourseTableModel.class));
            case "CoursePromptInformationActivity":   // CoursePromptAdapter: a notice
                return i.putExtra("TYPE_MESSAGE_ID", "notice-1").putExtra("TYPE_MESSAGE_CONTENT", "各位学员：明天上午8:30签到。")
                        .putExtra("TYPE_MESSAGE_IS_READ", false);
            case "CourseWebInformationActivity":      // SelectIdentityActivity: the user agreement
                return i.putExtra("TYPE_URL_PATH", "http://www.training-app.example/agreement.html").putExtra("TYPE_URL_TITLE", "用户协议及隐私政策");
            case "FollowBatchDetailActivity":         // CoureseFollowAdpater
                return i.putExtra("batch_class_id", "fbc-1");
            case "FollowClassDetailActivity":         // FollowSignUpAdpater
                return i.putExtra("batch_id", "fb-3").putExtra("class_id", "fcl-5").putExtra("is_allow_join", true);
            case "FollowSignUpActivity":              // CourseFragment
                return i.putExtra("batch_id", "fb-3");
            case "TopicDetaisActivity":               // NewsListAdapter: a topic by id
                return i.putExtra("PAGER_TYPE", 1).putExtra("TYPE_TOPIC_ID", "tp-1");
            case "TopicPraiseListActivity":           // TopicDetaisActivity
                return i.putExtra("TYPE_TOPIC_OBJECT_ID", "tp-1");
            case "PhoneImageActivity":                // TopicCreateActivity: the photos picked so far
                return i.putExtra("SEL_IMG_MODEL", new ArrayList<PhoneImageModel>());
            case "AddJobActivity":                    // TrainJobDetailsActivity: a new job of a type
                return i.putExtra("job_name", "观课报告").putExtra("term_name", "第二期 幼儿园园长任职资格培训").putExtra("job_type_id", "jt-1");
            case "EditActivity":                      // PersonalCenterFragment1: the student's contact card
                return i.putExtra("contact_model", (Serializable) model("{\"Id\":\"stu-1\",\"StudentName\":\"张敏\","
                        + "\"PhoneNumber\":\"13900000001\",\"ClassId\":\"class-1\",\"ClassName\":\"园长一班\",\"ProvinceName\":\"广东省\","
                        + "\"CityName\":\"广州市\",\"CountyName\":\"天河区\",\"WorkPlace\":\"广州市天河区阳光幼儿园\"}",
                        com.cyrolix.train.contacts.model.ContactModel.class));
            case "PersonalCenterFragment":            // PersonalCenterFragment1
                return i.putExtra("tab_index", 0).putExtra("student_id", "stu-1");
            case "ReturnJobDetailsActivity":          // PersonalCenterFragment1
                return i.putExtra("term_id", "term-1");
            case "SelectPersonalInfoActivity":        // EditActivity: E_Select_Type 学历 (0) and the label
                return i.putExtra("select_type", 0).putExtra("select_name", "");
            case "TrainJobDetailsActivity":           // TrainJobAdpater
                return i.putExtra("job_type_id", "jt-1").putExtra("term_id", "term-1").putExtra("train_job_id", "");
            case "BlogCommentActivity":               // ClassBlogInfoActivity
                return i.putExtra("OBJECT_ID", "bl-1");
            case "ClassBlogInfoActivity":             // SelectTemplateActivity
            case "SelectTemplateActivity":            // EditMindActivity
                return i.putExtra("blog_id", "bl-1");
            case "EditMindActivity": {                // PhoneLocalSelFileActivity: the picked files by id
                HashMap<String, PhoneImageModel> picked = new HashMap<>();
                picked.put(phonePhoto.getId(), phonePhoto);
                return i.putExtra("typeFileDate", picked);
            }
            case "PhotoView":                         // CourseInformationActivity: a course's photos
                return i.putExtra("photo_list_model", myPhotos(fileUrl + "/ChildPlat/course/ct-02/thumbnail.png"))
                        .putExtra("is_show_collection_download", true).putExtra("IS_FROM", 0);
            case "SetCoverActivity":                  // EditMindActivity: the blog's photos and its cover
                return i.putExtra("cover_model_id", phonePhoto.getId()).putExtra("cover_models", list(phonePhoto));
            case "PhoneLocalSelFileActivity":         // EditMindActivity: add photos and videos
                return i.putExtra("TYPE_NUM", 1);
            // the teacher's screens
            case "AddOrEditStudentActivity":          // ClassManageActivity: a new student
                return i.putExtra("is_edit", false);
            case "CodeInviteActivity":                // ClassManageActivity: the class
                return i.putExtra("class_management_model", model("{\"className\":\"园长一班\",\"termname\":\"第二期\","
                        + "\"teachername\":\"孙丽华\",\"organizername\":\"南方幼儿教师培训中心\",\"inviteLink\":\"http://www.training-app.example/invite\","
                        + "\"studentsNumber\":5}", com.cyrolix.train.teacher.mvp.model.ClassManagementModel.class));
            case "CourseCodeActivity":                // TeacherCourseDetailsActivity: the course and its detail
                return i.putExtra("course_table_detail_model", (Serializable) model("{\"Intro\":\"课程简介\",\"TopicCount\":0,"
                        + "\"QRcode\":\"ct-06-code\"}", com.cyrolix.train.lord.model.CourseTableDetailModel.class))
                        .putExtra("TYPE_COURSE_MODEL", teacherCourse());
            case "StudentCheckDetailActivity":        // CourseCheckListActivity
                return i.putExtra("STUDENT_ID", "stu-1").putExtra("STUDENT_NAME", "张敏")
                        .putExtra("SEL_DATE", backend.store().day(0).toString());
            case "TeacherCourseDetailsActivity":      // TrainTeacherCourseArrangeActivity
            case "TrainTeacherCourseDetailActivity":  // no caller; the same key and model
                return i.putExtra("TYPE_COURSE_MODEL", teacherCourse());
            case "TrainClassStudentJobDetailActivity":  // TrainWorkListActivity
                return i.putExtra("STUDENT_ID_TYPE", "stu-2").putExtra("STUDENT_NAME_TYPE", "李娜");
            case "TrainJobDetailActivity":            // TrainClassStudentJobDetailActivity: a job of the student
                return i.putExtra("TRAIN_JOB_LIST_MODEL_TYPE", model("{\"TrainJobId\":\"tj-1\",\"JobTypeId\":\"jt-1\","
                        + "\"JobTypeName\":\"观课报告\",\"Score\":-1,\"IsComplated\":1,\"FileList\":[\"" + fileUrl
                        + "/ChildPlat/guopei/trainjob/seed/tj-1-1.png\"]}", com.cyrolix.train.teacher.mvp.model.TrainJoblistModel.class));
            case "TrainWorkListActivity":             // TrainTeacherMainActivity: the completion figures
                return i.putExtra("WORK_INFO_TYPE", model("{\"ComplatedRate\":50.0,\"ComplatedCount\":3,\"UnComplatedCount\":3}",
                        com.cyrolix.train.teacher.mvp.model.TrainJobComplatedStatisticsModel.class));
            case "WithPostBatchDetailActivity":       // WithPostCheckActivity
                return i.putExtra("STUDENT_ID", "stu-1").putExtra("BATCH_ID", "fb-1").putExtra("STUDENT_NAME", "张敏");
            case "WXEntryActivity":                   // WeChat (its stand-in), answering a sign-in request
                WxLogin.longWx();
                return shadowOf(app).getNextStartedActivity();
            case "TopicCreateActivity":               // DiscussFragment: a new topic
            default:                                  // the screens their callers open with no extras
                break;
        }
        return i;
    }

    private static com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel teacherCourse() {
        return model("{\"Id\":\"ct-06\",\"CourseId\":\"c-06\",\"CourseName\":\"园长专业标准解读\",\"CourseType\":\"专题讲座\","
                + "\"LecturerName\":\"王立平\",\"CoursePlace\":\"培训中心301教室\",\"StartTime\":\"" + seedTime(0, "08:30")
                + "\",\"EndTime\":\"" + seedTime(0, "10:00") + "\",\"Period\":90,\"Status\":1,\"AllowSignIn\":true}",
                com.cyrolix.train.teacher.mvp.model.TeacherCourseTableModel.class);
    }

    /** A model as the callers have it: parsed from the backend's JSON. */
    private static <T> T model(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    private static String seedTime(int day, String time) {
        return backend.store().at(day, time).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static ArrayList<PhoneImageModel> list(PhoneImageModel photo) {
        return new ArrayList<>(Arrays.asList(photo));
    }

    private static ArrayList<MyPhotoModel> myPhotos(String path) {
        MyPhotoModel photo = new MyPhotoModel();
        photo.id = "photo-1";
        photo.photoName = "photo-1.png";
        photo.photoPath = path;
        photo.thumbnail = path;
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        photos.add(photo);
        return photos;
    }

    /** A photo on the phone: a picture file in the media store, read back as the pickers read it. */
    private static PhoneImageModel phonePhoto() throws Exception {
        TestSupport.putInMediaStore(Arrays.asList(TestSupport.picture("IMG_0001.jpg", 64, 48)));
        ArrayList<PhoneImageModel> photos = new PhoneImageDAL().getPhoneImageList(RuntimeEnvironment.getApplication());
        assertEquals(1, photos.size());
        return photos.get(0);
    }
}
