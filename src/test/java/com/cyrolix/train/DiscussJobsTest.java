package com.cyrolix.train;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.lord.AddDynamicAlbumActivity;
import com.cyrolix.train.lord.DiscussFragment;
import com.cyrolix.train.lord.MainActivity;
import com.cyrolix.train.lord.common.GlobalModel;
import com.cyrolix.train.lord.model.AddDynamicAlbumModel;
import com.cyrolix.train.lord.model.AddPhotoModel;
import com.cyrolix.train.lord.model.AddTopicModel;
import com.cyrolix.train.lord.ui.AssociationCourseActivity;
import com.cyrolix.train.lord.ui.TopicCreateActivity;
import com.cyrolix.train.lord.ui.TopicDetaisActivity;
import com.cyrolix.train.multimedia.PhoneImageActivity;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.cyrolix.train.upload.model.WriteNetLocalTopicFileModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import stubserver.BackendServer;
import stubserver.CoursePartData;
import stubserver.DiscussPartData;
import stubserver.Shared;

import static com.cyrolix.train.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the discussion tab and of the screens it opens (topics, comments, likes and
 * collects, blogs, photo albums, uploads, the photo viewer), driven through the app's screens
 * against the backend stand-in. Photos "on the phone" are picture files in a media store that
 * stands in for the phone's (TestSupport.PhoneGallery), which the app reads through PhoneImageDAL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscussJobsTest {

    private static BackendServer backend;
    private final TestSupport.OpenScreens opened = new TestSupport.OpenScreens();

    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.backend();
    }

    /**
     * The app keeps the lists it loaded in a process-wide holder, and its upload queue and image
     * compressor hold the context they were first given; Robolectric keeps them from test to test
     * but gives each test a new application (and new storage). Its event bus too: a screen an
     * earlier test left would still answer this test's events (and start screens of its own). Each
     * test starts without them, as the app starts in a new process.
     */
    @Before
    public void startAsANewProcess() throws Exception {
        TestSupport.forgetUndelivered();
        GlobalModel.getInstance().setClassModels(null);
        GlobalModel.getInstance().setTopicTypeModels(null);
        GlobalModel.getInstance().setSelTopicTypeId(null);
        GlobalModel.getInstance().setDicModel(null);
        TestSupport.dropSingletons(com.cyrolix.train.upload.HttpUploadManage.class, com.melvelor.common.LGImgCompressor.class,
                org.greenrobot.eventbus.EventBus.class);
    }

    @After
    public void closeScreens() {
        opened.closeAll();
        settle();
    }

    // ================================================================== job 1: the tab

    /**
     * The discussion tab shows a tab per topic type of the class's organiser, each a list of the
     * term's topics; the term filter switches every list to that term; a list shows a page of 20,
     * load more adds the next page, and refresh starts again from the newest. Its "+" menu opens
     * the new-topic screen.
     */
    @Test
    public void theDiscussTabListsEachTopicTypeOfTheChosenTermPageByPage() {
        TestSupport.signInStudent("stu-1");
        for (int i = 0; i < 22; i++) {
            addTopic("stu-2", "term-0", "tt-3", "往期风采" + i);
        }
        MainActivity main = open(new Intent(app(), MainActivity.class));
        main.findViewById(R.id.rl_discuss).performClick();
        DiscussFragment discuss = fragment(main, DiscussFragment.class);
        TabLayout tabs = discuss.getView().findViewById(R.id.tabs);
        waitFor("the topic type tabs", () -> tabs.getTabCount() == 3);
        assertEquals(Arrays.asList("学习心得", "教学反思", "园所风采"),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        RecyclerView learning = list(discuss, 0);
        waitFor("the class term's topics", () -> titles(learning).contains(seedTopic("tp-1")));
        assertFalse(titles(learning).contains(seedTopic("tp-5")));

        discuss.getView().findViewById(R.id.img_sel_course).performClick();
        PopupWindow termPopup = shadowOf(app()).getLatestPopupWindow();
        tapRowWithText(termPopup.getContentView().findViewById(R.id.recyclerview_pop_window), R.id.txt_course_name, "第一期 骨干教师能力提升培训");
        waitFor("the first term's topics", () -> titles(learning).equals(Arrays.asList(seedTopic("tp-5"))));

        tabs.getTabAt(2).select();
        RecyclerView third = list(discuss, 2);
        waitFor("a first page", () -> titles(third).size() == 20);
        assertEquals("往期风采21", titles(third).get(0));
        discuss.onLoadmore(discuss.getView().findViewById(R.id.smart_refresh));
        waitFor("the next page", () -> titles(third).size() == 22);
        assertEquals("往期风采0", titles(third).get(21));
        addTopic("stu-3", "term-0", "tt-3", "往期风采 新");
        ((SmartRefreshLayout) discuss.getView().findViewById(R.id.smart_refresh)).autoRefresh();
        waitFor("the first page again", () -> titles(third).size() == 20 && titles(third).get(0).equals("往期风采 新"));

        discuss.getView().findViewById(R.id.floatingActionButton).performClick();
        clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "讨论");
        assertEquals(TopicCreateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ================================================================== job 2: new topics

    /**
     * A text topic: its type picked in the type dialog, a course of another term linked through
     * AssociationCourseActivity (term switched in its term dialog); published, it is on the
     * stand-in with that text, type, term and course, and the screen closes.
     */
    @Test
    public void aTextTopicIsPostedWithItsTypeAndTheCourseLinkedToIt() {
        signIn("stu-1", "class-1");
        TopicCreateActivity create = open(new Intent(app(), TopicCreateActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        TextView type = create.findViewById(R.id.txt_topic_type);
        waitFor("the topic types", () -> type.getText().toString().equals("学习心得"));
        type.performClick();
        tapDialogRow(1);
        assertEquals("教学反思", type.getText().toString());

        create.findViewById(R.id.rl_threm_item).performClick();
        ShadowActivity.IntentForResult toCourses = shadowOf(create).getNextStartedActivityForResult();
        AssociationCourseActivity courses = open(toCourses.intent);
        RecyclerView courseRows = courses.findViewById(R.id.recyclerview_association);
        waitFor("the term's courses", () -> courseRows.getAdapter().getItemCount() > 1);
        courses.findViewById(R.id.ll_semester_information).performClick();
        tapRowWithText(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_pop), R.id.txt_course_name, "第一期 骨干教师能力提升培训");
        CoursePartData.Course firstOfTerm0 = CoursePartData.of(backend.store()).coursesOfTerm(backend.store(), "term-0").get(0);
        waitFor("the other term's courses", () -> firstOfTerm0.name.equals(rowText(courseRows, 1, R.id.txt_course_name)));
        row(courseRows, 1).itemView.performClick();
        assertTrue(courses.isFinishing());
        shadowOf(create).receiveResult(toCourses.intent, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        assertEquals(firstOfTerm0.name, ((TextView) create.findViewById(R.id.txt_course_information)).getText().toString());

        String text = "关联往期课程的讨论 " + Shared.newId();
        ((EditText) create.findViewById(R.id.edit_input_course_topic)).setText(text);
        create.findViewById(R.id.ll_edit).performClick();
        waitFor("the topic posted", () -> create.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        DiscussPartData.Topic t = topicWithText(text);
        assertEquals("stu-1", t.studentId);
        assertEquals("tt-2", t.typeId);
        assertEquals("term-0", t.termId);
        assertEquals(firstOfTerm0.id, t.courseTableId);
    }

    /**
     * Photos picked from the phone's images (PhoneImageActivity, for result): the topic is queued,
     * its photos go up to the file server (after the "not on wifi" confirmation) and then the
     * topic is posted with them.
     */
    @Test
    public void aTopicWithPhotosFromThePhoneIsUploadedAndThenPosted() throws Exception {
        signIn("stu-4", "class-1");
        phonePhotos("IMG_0101.jpg", "IMG_0102.jpg", "IMG_0103.jpg");
        TopicCreateActivity create = open(new Intent(app(), TopicCreateActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        waitFor("the topic types", () -> ((TextView) create.findViewById(R.id.txt_topic_type)).getText().length() > 0);
        RecyclerView picked = create.findViewById(R.id.recyclerview_add_res);
        row(picked, 0).itemView.findViewById(R.id.activity_send_blog_selec_image_item_img).performClick();
        clickText(create.getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult toPicker = shadowOf(create).getNextStartedActivityForResult();
        PhoneImageActivity picker = open(toPicker.intent);
        GridView grid = picker.findViewById(R.id.phone_image_activity);
        assertEquals(3, grid.getAdapter().getCount());
        click(gridCell(grid, 2).findViewById(R.id.phone_image_activity_item_rl));
        click(gridCell(grid, 0).findViewById(R.id.phone_image_activity_item_rl));
        click(picker.findViewById(R.id.phone_image_activity_select_btn));
        shadowOf(create).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, picked.getAdapter().getItemCount());

        String text = "小组活动照片 " + Shared.newId();
        ((EditText) create.findViewById(R.id.edit_input_course_topic)).setText(text);
        create.findViewById(R.id.ll_edit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the topic posted after its photos", () -> findTopicWithText(text) != null);
        DiscussPartData.Topic t = topicWithText(text);
        assertEquals(2, t.pictures.size());
        for (DiscussPartData.Picture p : t.pictures) {
            assertTrue(p.path, p.path.startsWith("/ChildPlat/guopei/topic/"));
            assertTrue(backend.store().files().exists(p.path));
        }
    }

    /**
     * The form's refusals: with neither text nor photos nothing is sent ("请输入发布内容", the screen
     * stays);
     * with no topic type (an organiser that has none) the stand-in refuses the topic and the
     * screen stays open with the text, its button usable again; Back then asks before leaving.
     */
    @Test
    public void aTopicWithoutTextOrWithoutATypeIsRefused() {
        signIn("stu-6", "class-2");
        int posted = backend.log().requests("AddTopic").size();
        TopicCreateActivity create = open(new Intent(app(), TopicCreateActivity.class));
        waitFor("the topic types", () -> ((TextView) create.findViewById(R.id.txt_topic_type)).getText().length() > 0);
        create.findViewById(R.id.ll_edit).performClick();
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        assertEquals(posted, backend.log().requests("AddTopic").size());
        assertFalse(create.isFinishing());

        LocalRescources.getInstance().setOrginazerId("org-without-types");
        TopicCreateActivity untyped = open(new Intent(app(), TopicCreateActivity.class));
        TextView type = untyped.findViewById(R.id.txt_topic_type);
        String text = "没有类型的讨论 " + Shared.newId();
        ((EditText) untyped.findViewById(R.id.edit_input_course_topic)).setText(text);
        untyped.findViewById(R.id.ll_edit).performClick();
        waitFor("the stand-in's answer", () -> backend.log().requests("AddTopic").size() == posted + 1 && untyped.findViewById(R.id.ll_edit).isEnabled());
        assertEquals("", type.getText().toString());
        assertNull(findTopicWithText(text));
        assertFalse(untyped.isFinishing());

        // Back over a written text asks "不准备分享一下吗?" and the screen stays behind the question.
        ((EditText) untyped.findViewById(R.id.edit_input_course_topic)).setText(text);
        untyped.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        untyped.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(untyped.isFinishing());
    }

    // ================================================================== job 3: a topic's detail

    /**
     * A topic opened from its row: the detail shows author, text and term; like and unlike, collect
     * and uncollect go to the stand-in and the counts follow; the likers strip names who liked it
     * and opens the likers list (TopicPraiseListActivity) with each liker's time.
     */
    @Test
    public void aTopicIsReadLikedAndCollectedAndItsLikersListed() {
        signIn("stu-5", "class-2");
        String text = "园所一日流程梳理 " + Shared.newId();
        String id = addTopic("stu-2", "term-1", "tt-1", text);
        MainActivity main = mainOnDiscussTab();
        Activity detail = open(openRow(main, text));
        assertEquals("李娜", text(detail, R.id.txt_topic_student_name));
        assertEquals(text, text(detail, R.id.txt_course_information));
        assertEquals("第二期 幼儿园园长任职资格培训", text(detail, R.id.txt_train_name));

        click(detail.findViewById(R.id.re_three));
        waitFor("the like", () -> marked(discuss().praises, id, "stu-5") && text(detail, R.id.txt_like).equals("1"));
        waitFor("the likers strip", () -> text(((ViewGroup) detail.findViewById(R.id.ll_like_avatar)).getChildAt(0)).equals("陈静觉得赞"));
        click(detail.findViewById(R.id.ll_like_avatar));
        Activity likers = open(shadowOf(detail).getNextStartedActivity());
        waitFor("the likers list", () -> text(likers, R.id.txt_title).equals("1人觉得赞"));
        RecyclerView likerRows = likers.findViewById(R.id.recyclerview_topic_praise);
        assertEquals("陈静", rowText(likerRows, 0, R.id.tv_good_list_item_name));
        assertEquals("刚刚", rowText(likerRows, 0, R.id.tv_good_list_item_date));

        click(detail.findViewById(R.id.re_three));
        waitFor("the like taken back", () -> !marked(discuss().praises, id, "stu-5") && text(detail, R.id.txt_like).isEmpty());
        click(detail.findViewById(R.id.re_one));
        waitFor("the collect", () -> marked(discuss().collects, id, "stu-5") && text(detail, R.id.txt_collect).equals("1"));
        click(detail.findViewById(R.id.re_one));
        waitFor("the collect taken back", () -> !marked(discuss().collects, id, "stu-5") && text(detail, R.id.txt_collect).isEmpty());
    }

    /**
     * Comments on a topic: a new comment, a reply to someone's comment, a reply to a reply under
     * it, a like on a comment; my own comment deleted by a long press and its confirmation. Each
     * reaches the stand-in as what it is, and the list shows the result.
     */
    @Test
    public void aTopicIsCommentedRepliedToAndMyCommentDeleted() {
        signIn("stu-6", "class-2");
        String text = "户外活动安全 " + Shared.newId();
        String id = addTopic("stu-2", "term-1", "tt-1", text);
        String theirs = addComment(id, "stu-2", "欢迎大家一起讨论", null);
        String reply = addComment(id, "stu-8", "户外活动要先做风险评估", theirs);
        MainActivity main = mainOnDiscussTab();
        Activity detail = open(openRow(main, text));
        RecyclerView comments = detail.findViewById(R.id.recyclerview_topic);
        waitFor("the comments", () -> comments.getAdapter().getItemCount() == 1);

        click(detail.findViewById(R.id.tv_comment));
        comment(detail, "我们园每周都做演练");
        DiscussPartData.Comment mine = waitForComment(id, "我们园每周都做演练");
        assertEquals("", mine.parentId);
        waitFor("my comment on top", () -> "我们园每周都做演练".equals(rowText(comments, 0, R.id.txt_topic_one_comment)));

        click(rowWithText(comments, R.id.txt_topic_one_comment, "欢迎大家一起讨论"));
        comment(detail, "同意，先评估再出发");
        DiscussPartData.Comment toComment = waitForComment(id, "同意，先评估再出发");
        assertEquals(Arrays.asList(theirs, theirs, "stu-2"), Arrays.asList(toComment.parentId, toComment.replyId, toComment.replyStudentId));

        Supplier<ViewGroup> replies = () -> rowWithText(comments, R.id.txt_topic_one_comment, "欢迎大家一起讨论").findViewById(R.id.ll_topic_comment_two);
        waitFor("the replies shown", () -> replies.get().getChildCount() == 2);
        click(replies.get().getChildAt(0));
        comment(detail, "评估表可以分享一下吗");
        DiscussPartData.Comment toReply = waitForComment(id, "评估表可以分享一下吗");
        assertEquals(Arrays.asList(theirs, reply, "stu-8"), Arrays.asList(toReply.parentId, toReply.replyId, toReply.replyStudentId));

        click(rowWithText(comments, R.id.txt_topic_one_comment, "欢迎大家一起讨论").findViewById(R.id.ll_topic_like));
        waitFor("the comment liked", () -> marked(discuss().praises, theirs, "stu-6")
                && "1".equals(rowText(comments, rowIndex(comments, R.id.txt_topic_one_comment, "欢迎大家一起讨论"), R.id.txt_like_num)));

        // consumed, so that lifting the finger does not also click (open the reply bar on it)
        assertTrue(rowWithText(comments, R.id.txt_topic_one_comment, "我们园每周都做演练").performLongClick());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("my comment deleted", () -> comment(mine.id) == null && comments.getAdapter().getItemCount() == 1);
        assertEquals("欢迎大家一起讨论", rowText(comments, 0, R.id.txt_topic_one_comment));
        RecyclerView topics = list(fragment(main, DiscussFragment.class), 0);
        assertEquals("1", rowText(topics, titles(topics).indexOf(text), R.id.txt_comment)); // the count after the delete
    }

    /**
     * Deleting a topic from its detail (the "more" menu, then confirm): someone else's is refused
     * by the stand-in ("删除失败", it stays, the screen stays); my own goes, the screen closes and
     * the list drops its row.
     */
    @Test
    public void onlyMyOwnTopicIsDeletedFromItsDetail() {
        signIn("stu-8", "class-2");
        String mineText = "我的讨论 " + Shared.newId();
        String theirsText = "别人的讨论 " + Shared.newId();
        String mine = addTopic("stu-8", "term-1", "tt-1", mineText);
        String theirs = addTopic("stu-2", "term-1", "tt-1", theirsText);
        MainActivity main = mainOnDiscussTab();
        RecyclerView topics = list(fragment(main, DiscussFragment.class), 0);

        Activity other = open(openRow(main, theirsText));
        deleteFromDetail(other);
        waitFor("the refusal", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(discussItem(theirs));
        assertFalse(other.isFinishing());

        Activity own = open(openRow(main, mineText));
        deleteFromDetail(own);
        waitFor("my topic deleted", () -> own.isFinishing());
        assertNull(discussItem(mine));
        assertFalse(titles(topics).contains(mineText));
        assertTrue(titles(topics).contains(theirsText));
    }

    /**
     * The comment pages: 20 at first, load more adds the rest; a pull to refresh of a topic's
     * comments, and a comment posted on a blog's comment page, start again from the first page
     * (the newest 20).
     */
    @Test
    public void reloadedCommentsStartAgainFromTheirFirstPage() {
        signIn("stu-5", "class-2");
        String text = "分页的讨论 " + Shared.newId();
        String id = addTopic("stu-2", "term-1", "tt-1", text);
        for (int i = 0; i < 25; i++) {
            addComment(id, "stu-" + (2 + i % 3), "第" + i + "条评论", null);
        }
        MainActivity main = mainOnDiscussTab();
        TopicDetaisActivity detail = open(openRow(main, text));
        RecyclerView comments = detail.findViewById(R.id.recyclerview_topic);
        waitFor("the first page", () -> comments.getAdapter().getItemCount() == 20);
        detail.onLoadmore(detail.findViewById(R.id.smart_refresh));
        waitFor("the second page", () -> comments.getAdapter().getItemCount() == 25);
        assertEquals("25个回答", text(detail, R.id.txt_comment_num));
        ((SmartRefreshLayout) detail.findViewById(R.id.smart_refresh)).autoRefresh();
        waitFor("the refresh", () -> !((SmartRefreshLayout) detail.findViewById(R.id.smart_refresh)).isRefreshing());
        settle();
        assertEquals(20, comments.getAdapter().getItemCount());
        assertEquals("第24条评论", rowText(comments, 0, R.id.txt_topic_one_comment));

        String blogId = addBlog("stu-2", "评论很多的图文");
        for (int i = 0; i < 25; i++) {
            addComment(blogId, "stu-" + (2 + i % 3), "图文评论" + i, null);
        }
        Activity blogComments = open(new Intent(app(), com.cyrolix.train.studentBlog.BlogCommentActivity.class).putExtra("OBJECT_ID", blogId));
        RecyclerView blogRows = blogComments.findViewById(R.id.recyclerview_comment);
        waitFor("the first page", () -> blogRows.getAdapter().getItemCount() == 20);
        ((com.cyrolix.train.studentBlog.BlogCommentActivity) blogComments).onLoadmore(blogComments.findViewById(R.id.smart_refresh));
        waitFor("the second page", () -> blogRows.getAdapter().getItemCount() == 25);
        ((EditText) blogComments.findViewById(R.id.et_article_comment_content)).setText("我也说一句");
        click(blogComments.findViewById(R.id.btn_article_comment_send));
        waitForComment(blogId, "我也说一句");
        settle();
        assertEquals(20, blogRows.getAdapter().getItemCount());
        assertEquals("我也说一句", rowText(blogRows, 0, R.id.txt_topic_one_comment));
    }

    // ================================================================== job 4: likes from the list

    /**
     * Like and collect from a list row go to the stand-in and the row's counts follow; the detail
     * opened from that row shows them; unliking and uncollecting there puts the row back in step.
     */
    @Test
    public void likesAndCollectsFromAListRowStayInStepWithTheDetail() {
        signIn("stu-5", "class-2");
        String text = "家园共育的做法 " + Shared.newId();
        String id = addTopic("stu-3", "term-1", "tt-1", text);
        MainActivity main = mainOnDiscussTab();
        RecyclerView topics = list(fragment(main, DiscussFragment.class), 0);
        int at = titles(topics).indexOf(text);
        click(row(topics, at).itemView.findViewById(R.id.re_three));
        click(row(topics, at).itemView.findViewById(R.id.re_one));
        waitFor("the like and the collect", () -> marked(discuss().praises, id, "stu-5") && marked(discuss().collects, id, "stu-5")
                && "1".equals(rowText(topics, at, R.id.txt_like)) && "1".equals(rowText(topics, at, R.id.txt_collect)));

        Activity detail = open(openRow(main, text));
        assertEquals("1", text(detail, R.id.txt_like));
        assertEquals("1", text(detail, R.id.txt_collect));
        click(detail.findViewById(R.id.re_three));
        waitFor("the like taken back", () -> !marked(discuss().praises, id, "stu-5"));
        click(detail.findViewById(R.id.re_one));
        waitFor("the collect taken back", () -> !marked(discuss().collects, id, "stu-5"));
        waitFor("the row in step", () -> "".equals(rowText(topics, at, R.id.txt_like)) && "".equals(rowText(topics, at, R.id.txt_collect)));
    }

    // ================================================================== job 5: delete from the list

    /** My item deleted from the list (its edit icon, then 删除): that row goes, on the stand-in too. */
    @Test
    public void deletingMyItemFromTheListTakesThatRowAway() {
        signIn("stu-5", "class-2");
        String olderText = "较早的讨论 " + Shared.newId();
        String newerText = "较新的讨论 " + Shared.newId();
        String older = addTopic("stu-5", "term-1", "tt-1", olderText);
        addTopic("stu-5", "term-1", "tt-1", newerText);
        MainActivity main = mainOnDiscussTab();
        RecyclerView topics = list(fragment(main, DiscussFragment.class), 0);
        int at = titles(topics).indexOf(olderText);
        assertTrue(at > 0);
        int rows = topics.getAdapter().getItemCount();
        click(row(topics, at).itemView.findViewById(R.id.ll_topic_edit));
        clickText(main.getWindow().getDecorView(), "删除");
        waitFor("the deletion", () -> discussItem(older) == null && topics.getAdapter().getItemCount() == rows - 1);
        assertFalse(titles(topics).contains(olderText));
        assertEquals(newerText, titles(topics).get(0));
    }

    // ================================================================== job 6: blogs

    /**
     * A blog ("图文"): two phone photos picked (PhoneLocalSelFileActivity), the title and the
     * sections written in EditMindActivity (text under a photo, a text paragraph added), the
     * cover chosen (SetCoverActivity), published: the photos go up, then the blog is added with
     * its sections and cover; the template is chosen (SelectTemplateActivity), the blog opens
     * (ClassBlogInfoActivity) and is commented on (BlogCommentActivity).
     */
    @Test
    public void aBlogIsWrittenFromPhonePhotosPublishedGivenATemplateAndCommented() throws Exception {
        signIn("stu-8", "class-2");
        phonePhotos("IMG_0301.jpg", "IMG_0302.jpg");
        Activity files = open(new Intent(app(), com.cyrolix.train.studentBlog.PhoneLocalSelFileActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        RecyclerView phoneFiles = files.findViewById(R.id.recycler_album_information);
        waitFor("the phone's files", () -> phoneFiles.getAdapter() != null && phoneFiles.getAdapter().getItemCount() == 3);
        click(row(phoneFiles, 1).itemView);
        click(row(phoneFiles, 2).itemView);
        click(files.findViewById(R.id.ll_edit));

        Activity editor = open(shadowOf(files).getNextStartedActivity());
        RecyclerView blog = editor.findViewById(R.id.recyclerview);
        String title = "开学第一周" + (System.nanoTime() % 10000);
        click(row(blog, 0).itemView.findViewById(R.id.edit_mind_tile));
        write(editor, title);
        click(row(blog, 4).itemView.findViewById(R.id.edit_input));
        write(editor, "选作封面的照片");
        click(row(blog, 5).itemView.findViewById(R.id.img_edit));
        click(row(blog, 6).itemView.findViewById(R.id.edit_input));
        write(editor, "最后写几句感想");

        click(row(blog, 0).itemView.findViewById(R.id.btn_update));
        ShadowActivity.IntentForResult toCover = shadowOf(editor).getNextStartedActivityForResult();
        Activity cover = open(toCover.intent);
        click(row(cover.findViewById(R.id.recycler_set_view), 1).itemView.findViewById(R.id.img_cover));
        shadowOf(editor).receiveResult(toCover.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());

        click(editor.findViewById(R.id.ll_edit));
        answer(DialogInterface.BUTTON_POSITIVE);
        DiscussPartData.Blog made = waitForBlog(title);
        assertEquals(Arrays.asList(1, 1, 0), sectionTypes(made));
        assertEquals("最后写几句感想", made.sections.get(2).content);
        assertEquals("选作封面的照片", made.sections.get(1).content);
        assertEquals(made.sections.get(1).filePath, made.coverImg);
        assertTrue(backend.store().files().exists(made.sections.get(0).filePath));
        assertTrue(backend.store().files().exists(made.coverImg));
        assertEquals(Arrays.asList("stu-8", "term-1", "tt-1"), Arrays.asList(made.studentId, made.termId, made.typeId));

        waitFor("the template screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Activity templates = open(shadowOf(editor).getNextStartedActivity());
        RecyclerView templateRows = templates.findViewById(R.id.select_template_recyclerview);
        waitFor("the templates", () -> templateRows.getAdapter().getItemCount() >= 2);
        click(rowWithText(templateRows, R.id.txt_template_name, "典雅"));
        click(templates.findViewById(R.id.ll_edit));
        waitFor("the template saved", () -> "bt-2".equals(blogById(made.id).templateId) && templates.isFinishing());

        Activity shown = open(shadowOf(templates).getNextStartedActivity());
        waitFor("the blog shown", () -> shown.findViewById(R.id.ll_class_blog_good_and_comment).getVisibility() == View.VISIBLE);
        click(shown.findViewById(R.id.re_comment));
        Activity comments = open(shadowOf(shown).getNextStartedActivity());
        View send = comments.findViewById(R.id.btn_article_comment_send);
        click(send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue("the send button stays usable", send.isEnabled());
        ((EditText) comments.findViewById(R.id.et_article_comment_content)).setText("照片选得真好");
        click(send);
        waitForComment(made.id, "照片选得真好");
    }

    /**
     * My blog opened from its row's cover (as mine: the owner menu): edited (new title; its
     * sections and files resent as they are, UpdateBlog) and then deleted; the list drops it.
     */
    @Test
    public void myBlogIsEditedAndDeletedFromItsPage() {
        signIn("stu-5", "class-2");
        String title = "我的成长记录" + (System.nanoTime() % 10000);
        String id = addBlog("stu-5", title);
        MainActivity main = mainOnDiscussTab();
        RecyclerView topics = list(fragment(main, DiscussFragment.class), 0);
        waitFor("the blog's row", () -> titles(topics).contains(title));
        click(row(topics, titles(topics).indexOf(title)).itemView.findViewById(R.id.re_play_item));
        Activity page = open(shadowOf(main).getNextStartedActivity());
        waitFor("the blog shown", () -> page.findViewById(R.id.ll_class_blog_good_and_comment).getVisibility() == View.VISIBLE);
        settle();

        click(page.findViewById(R.id.ll_edit));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_blog_edit));
        Activity editor = open(shadowOf(page).getNextStartedActivity());
        RecyclerView blog = editor.findViewById(R.id.recyclerview);
        assertEquals(title, rowText(blog, 0, R.id.edit_mind_tile));
        click(row(blog, 0).itemView.findViewById(R.id.edit_mind_tile));
        write(editor, "改过的" + title);
        click(editor.findViewById(R.id.ll_edit));
        waitFor("the blog updated", () -> ("改过的" + title).equals(blogById(id).title) && editor.isFinishing());
        assertEquals(Arrays.asList(0, 1), sectionTypes(blogById(id)));
        assertEquals("/ChildPlat/guopei/blog/seed/bl-1-1.png", blogById(id).sections.get(1).filePath);
        settle();

        click(page.findViewById(R.id.ll_edit));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_blog_delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the blog deleted", () -> discussItem(id) == null && page.isFinishing());
        waitFor("its row gone", () -> !titles(topics).contains("改过的" + title) && !titles(topics).contains(title));
    }

    /**
     * A comment added to a blog with more comments than a page holds: the blog's page shows the
     * whole count, one more than before.
     */
    @Test
    public void aCommentOnABlogWithMoreThanAPageOfCommentsCountsThemAll() {
        signIn("stu-5", "class-2");
        String id = addBlog("stu-8", "评论很多的美文" + (System.nanoTime() % 10000));
        for (int i = 0; i < 21; i++) {
            addComment(id, "stu-8", "第" + i + "条留言", null);
        }
        Activity page = open(new Intent(app(), com.cyrolix.train.studentBlog.ClassBlogInfoActivity.class)
                .putExtra(com.cyrolix.train.studentBlog.ClassBlogInfoActivity.BLOG_ID, id).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        waitFor("the blog shown", () -> page.findViewById(R.id.ll_class_blog_good_and_comment).getVisibility() == View.VISIBLE);
        click(page.findViewById(R.id.re_comment));
        Activity comments = open(shadowOf(page).getNextStartedActivity());
        ((EditText) comments.findViewById(R.id.et_article_comment_content)).setText("又一条留言");
        click(comments.findViewById(R.id.btn_article_comment_send));
        waitForComment(id, "又一条留言");
        waitFor("the count", () -> text(page, R.id.tv_comment_count).trim().equals("22"));
        synchronized (backend.store().lock()) {
            discuss().removeItem(discuss().blog(id));
        }
    }

    // ================================================================== job 7: photo albums

    /**
     * A photo album: a template browsed and previewed (DynamicWebActivity), two phone photos
     * picked, title and content type filled in, published (after the "not on wifi" question): the
     * photos go up, then the album is added, and the album screen shows it. On that screen its
     * template is changed (the template list and preview in replace mode), it is edited (new
     * title) and deleted.
     */
    @Test
    public void aPhotoAlbumIsMadeThenItsTemplateChangedEditedAndDeleted() throws Exception {
        signIn("stu-6", "class-2");
        phonePhotos("IMG_0201.jpg", "IMG_0202.jpg", "IMG_0203.jpg");
        Activity templates = open(new Intent(app(), com.cyrolix.train.lord.ui.DynamicAlbumTemplateListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        RecyclerView templateRows = templates.findViewById(R.id.recyclerview_common);
        waitFor("the templates", () -> templateRows.getAdapter().getItemCount() >= 3);
        click(rowWithText(templateRows, R.id.tv_dynamic_album_template_name, "童心童趣").findViewById(R.id.img_dynamic_album_template));
        Intent toPreview = shadowOf(templates).getNextStartedActivity();
        ActivityController<Activity> previewing = controller(toPreview).create();
        assertEquals(backend.store().fileUrl("/ChildPlat/template/album/at-2/index.html"),
                ((android.webkit.WebView) previewing.get().findViewById(R.id.dynamic_web_content_wv)).getOriginalUrl());
        Activity preview = previewing.start().resume().visible().get();
        click(preview.findViewById(R.id.btn_dynamic_web_start));

        Activity picker = open(shadowOf(preview).getNextStartedActivity());
        GridView grid = picker.findViewById(R.id.phone_image_activity);
        click(gridCell(grid, 1).findViewById(R.id.img_sel_item));
        click(gridCell(grid, 0).findViewById(R.id.img_sel_item));
        assertEquals("已选择 2 张", text(picker, R.id.txt_selete_index));
        click(picker.findViewById(R.id.ll_edit));

        Activity form = open(shadowOf(picker).getNextStartedActivity());
        String title = "六一亲子" + (System.nanoTime() % 1000);
        ((EditText) form.findViewById(R.id.et_dynamic_album_title)).setText(title);
        assertEquals("第二期 幼儿园园长任职资格培训", text(form, R.id.tv_term_id));
        waitFor("the content types", () -> text(form, R.id.tv_content_type).equals("学习心得"));
        click(form.findViewById(R.id.tv_content_type));
        tapDialogRow(2);
        click(form.findViewById(R.id.ll_edit));
        answer(DialogInterface.BUTTON_NEGATIVE);
        Activity album = open(shadowOf(form).getNextStartedActivity());
        DiscussPartData.Album made = waitForAlbum(title);
        assertEquals(Arrays.asList("stu-6", "at-2", "tt-3", "term-1"), Arrays.asList(made.studentId, made.templateId, made.typeId, made.termId));
        assertEquals(2, made.photos.size());
        for (DiscussPartData.Photo photo : made.photos) {
            assertTrue(photo.path, backend.store().files().exists(photo.path));
        }
        waitFor("the album shown", () -> text(album, R.id.tv_dynamic_photo_like).equals("0")
                && album.findViewById(R.id.tv_dynamic_photo_state_edit).getVisibility() == View.VISIBLE);

        click(album.findViewById(R.id.tv_dynamic_album_replace));
        Activity replaceList = open(shadowOf(album).getNextStartedActivity());
        RecyclerView replaceRows = replaceList.findViewById(R.id.recyclerview_common);
        waitFor("the templates", () -> replaceRows.getAdapter().getItemCount() >= 3);
        click(rowWithText(replaceRows, R.id.tv_dynamic_album_template_name, "成长足迹").findViewById(R.id.img_dynamic_album_template));
        Activity replacePreview = open(shadowOf(replaceList).getNextStartedActivity());
        click(replacePreview.findViewById(R.id.btn_dynamic_web_start));
        waitFor("the template changed", () -> "at-3".equals(albumById(made.id).templateId) && replacePreview.isFinishing());
        assertTrue(replaceList.isFinishing());

        click(album.findViewById(R.id.tv_dynamic_album_edit));
        ShadowActivity.IntentForResult toEdit = shadowOf(album).getNextStartedActivityForResult();
        Activity edit = open(toEdit.intent);
        assertEquals(title, text(edit, R.id.et_dynamic_album_title));
        ((EditText) edit.findViewById(R.id.et_dynamic_album_title)).setText("改过的" + title);
        click(edit.findViewById(R.id.ll_edit));
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor("the album updated", () -> ("改过的" + title).equals(albumById(made.id).title) && edit.isFinishing());
        assertEquals(2, albumById(made.id).photos.size());

        click(album.findViewById(R.id.tv_dynamic_album_del));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor("the album deleted", () -> discussItem(made.id) == null && album.isFinishing());
    }

    /**
     * The album form refuses a new album without a photo (the add tile alone). An album opened for
     * editing by its id alone, one without a title, is shown; when the stand-in refuses its save,
     * the form stays open to try again.
     */
    @Test
    public void anAlbumWithoutPhotosIsRefusedAndAFailedSaveKeepsTheFormOpen() {
        signIn("stu-7", "class-2");
        Activity fresh = open(new Intent(app(), AddDynamicAlbumActivity.class).putExtra(AddDynamicAlbumActivity.TEMPLATE_ID, "at-2")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        click(fresh.findViewById(R.id.ll_edit));
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DiscussPartData.Album untitled = new DiscussPartData.Album();
        synchronized (backend.store().lock()) {
            untitled.id = Shared.newId();
            untitled.studentId = "stu-7";
            untitled.termId = "term-1";
            untitled.typeId = "tt-3";
            untitled.templateId = "at-1";
            untitled.addTime = Shared.iso(backend.store().now());
            DiscussPartData.Photo photo = new DiscussPartData.Photo();
            photo.id = Shared.newId();
            photo.path = "/ChildPlat/guopei/album/seed/al-1-1.png";
            photo.thumbnail = "";
            untitled.photos.add(photo);
            discuss().albums.add(untitled);
        }
        Activity edit = open(new Intent(app(), AddDynamicAlbumActivity.class).putExtra(AddDynamicAlbumActivity.FROM_EDIT, true)
                .putExtra(AddDynamicAlbumActivity.ALBUM_ID, untitled.id).putExtra(AddDynamicAlbumActivity.TERM_ID, "term-1")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        RecyclerView photos = edit.findViewById(R.id.et_dynamic_album_recyclerview);
        waitFor("the album's photo and the add tile", () -> photos.getAdapter().getItemCount() == 2);
        synchronized (backend.store().lock()) {
            discuss().albums.remove(untitled);
        }
        int saves = backend.log().requests("UpdateDynamicAlbum").size();
        click(edit.findViewById(R.id.ll_edit));
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor("the refused save", () -> backend.log().requests("UpdateDynamicAlbum").size() > saves);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.ll_edit).isEnabled());
    }

    /**
     * Someone else's album (opened as a list row's cover opens it): like and collect reach the
     * stand-in and the counts follow; a comment written in BlogCommentActivity lands on the album;
     * share hands the album's name and page to the share service (its stand-in).
     */
    @Test
    public void someoneElsesAlbumIsLikedCollectedCommentedAndShared() {
        signIn("stu-9", "class-3");
        cn.sharesdk.framework.ShareSDK.clearShareRecord();
        Activity album = open(new Intent(app(), com.cyrolix.train.lord.DynamicAlbumInfoActivity.class).putExtra("album_id", "al-1")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        waitFor("the album", () -> album.findViewById(R.id.tv_dynamic_photo_collect).getVisibility() == View.VISIBLE);
        int likes = Integer.parseInt(text(album, R.id.tv_dynamic_photo_like));
        int collects = Integer.parseInt(text(album, R.id.tv_dynamic_photo_collect));
        click(album.findViewById(R.id.tv_dynamic_photo_like));
        click(album.findViewById(R.id.tv_dynamic_photo_collect));
        waitFor("the like and the collect", () -> marked(discuss().praises, "al-1", "stu-9") && marked(discuss().collects, "al-1", "stu-9"));
        assertEquals(String.valueOf(likes + 1), text(album, R.id.tv_dynamic_photo_like));
        assertEquals(String.valueOf(collects + 1), text(album, R.id.tv_dynamic_photo_collect));

        click(album.findViewById(R.id.tv_dynamic_photo_comment));
        Activity comments = open(shadowOf(album).getNextStartedActivity());
        ((EditText) comments.findViewById(R.id.et_article_comment_content)).setText("照片里的孩子们好开心");
        click(comments.findViewById(R.id.btn_article_comment_send));
        waitForComment("al-1", "照片里的孩子们好开心");

        click(album.findViewById(R.id.tv_dynamic_photo_share));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor("the share", () -> cn.sharesdk.framework.ShareSDK.getShareRecord().size() == 1);
        cn.sharesdk.framework.ShareSDK.Shared shared = cn.sharesdk.framework.ShareSDK.getShareRecord().get(0);
        assertEquals("六一游园会", shared.params.getTitle());
        assertTrue(shared.params.getUrl(), shared.params.getUrl().startsWith(backend.store().fileUrl()) && shared.params.getUrl().endsWith("/al-1.html"));
    }

    /** The template list shows 20 templates a page; load more asks for the next page and adds it. */
    @Test
    public void loadingMoreAlbumTemplatesAddsTheNextPage() {
        signIn("stu-5", "class-2");
        synchronized (backend.store().lock()) {
            List<DiscussPartData.AlbumTemplate> all = discuss().albumTemplates;
            for (int i = all.size(); i < 25; i++) {
                DiscussPartData.AlbumTemplate t = new DiscussPartData.AlbumTemplate();
                t.id = "at-more-" + i;
                t.name = "更多模板" + i;
                t.cover = "/ChildPlat/template/album/at-1/cover.png";
                t.page = "/ChildPlat/template/album/at-1/index.html";
                all.add(t);
            }
        }
        com.cyrolix.train.lord.ui.DynamicAlbumTemplateListActivity templates = open(
                new Intent(app(), com.cyrolix.train.lord.ui.DynamicAlbumTemplateListActivity.class));
        RecyclerView rows = templates.findViewById(R.id.recyclerview_common);
        waitFor("a first page", () -> rows.getAdapter().getItemCount() == 20);
        templates.onLoadmore(templates.findViewById(R.id.common_refresh));
        waitFor("the next page", () -> rows.getAdapter().getItemCount() == 25);
        assertEquals("更多模板24", rowText(rows, 24, R.id.tv_dynamic_album_template_name));
    }

    // ================================================================== job 8: unfinished uploads

    /**
     * What a closed app left in its upload queue (SQLite), written as the screens write it: a
     * topic whose photo was not yet sent, and an album whose photos were all sent but which was
     * not yet added. Starting the main screen sends the photo and then the topic, and adds the
     * album.
     */
    @Test
    public void uploadsLeftInTheQueueResumeWhenTheMainScreenStarts() throws Exception {
        signIn("stu-2", "class-1");
        File photo = phonePhotos("IMG_0401.jpg").get(0);
        SqliteIOUtils db = new SqliteIOUtils(app());

        String topicText = "上次没发出去的讨论 " + Shared.newId();
        String topicGroup = Shared.newId();
        WriteLocalNetTaskModel<WriteNetLocalTopicFileModel> topicTask = new WriteLocalNetTaskModel<>();
        topicTask.setGroupId(topicGroup);
        topicTask.setUploadTaskType(UploadResourcesType.话题讨论.getCode());
        WriteNetLocalTopicFileModel file = new WriteNetLocalTopicFileModel();
        file.setGroupId(topicGroup);
        file.setTopicId(Shared.newId());
        file.setFileId(Shared.newId());
        file.setFileName(photo.getName());
        file.setFileCompleteSize((int) photo.length());
        file.setLocalpath("file://" + photo.getAbsolutePath());
        file.setServerName(file.getFileId() + ".jpg");
        file.setServerpath(UploadFileServerPath.topicCreateFilePath);
        file.setUploadFileType(0);
        file.setUploadtype(UploadResourcesType.话题讨论.getCode());
        topicTask.getFileList().put("1", file);
        db.writeLocalUplaodTask(topicTask);
        AddTopicModel topic = new AddTopicModel();
        topic.setId(file.getTopicId());
        topic.setTopicContent(topicText);
        topic.setTypeId("tt-1");
        topic.setTermId("term-1");
        topic.setStudentId("stu-2");
        db.writeLocalTopicModel(topicGroup, new ArrayList<>(Arrays.asList(topic)));

        String albumGroup = Shared.newId();
        WriteLocalNetTaskModel<WriteLocalNetFileModel> albumTask = new WriteLocalNetTaskModel<>();
        albumTask.setGroupId(albumGroup);
        albumTask.setUploadTaskType(UploadResourcesType.动感影集.getCode());
        WriteLocalNetFileModel sent = new WriteLocalNetFileModel();
        sent.groupId = albumGroup;
        sent.fileId = "al-1-p1";
        sent.localpath = "file://" + photo.getAbsolutePath();
        sent.fileName = photo.getName();
        sent.serverName = "al-1-1.png";
        sent.serverpath = "/ChildPlat/guopei/album/seed/";
        sent.setUploadtype(UploadResourcesType.动感影集.getCode());
        albumTask.fileList.put(sent.fileId, sent);
        db.writeTaskUplaodTask(albumTask);
        db.UpdateFileResStatus(sent.fileId);
        AddDynamicAlbumModel album = new AddDynamicAlbumModel();
        album.setId(Shared.newId());
        album.setTitle("上次的影集");
        album.setTemplateId("at-1");
        album.setStudentId("stu-2");
        album.setTermId("term-1");
        album.setTypeId("tt-3");
        AddPhotoModel albumPhoto = new AddPhotoModel();
        albumPhoto.setId(sent.fileId);
        albumPhoto.setPhotoPath(sent.serverpath + sent.serverName);
        album.setPhotoList(new ArrayList<>(Arrays.asList(albumPhoto)));
        db.addDynamicAlbumModel(album, albumGroup, 0);

        open(new Intent(app(), MainActivity.class));
        waitFor("the topic posted after its photo", () -> findTopicWithText(topicText) != null);
        DiscussPartData.Topic posted = topicWithText(topicText);
        assertEquals(1, posted.pictures.size());
        assertEquals(UploadFileServerPath.topicCreateFilePath + file.getServerName(), posted.pictures.get(0).path);
        assertTrue(backend.store().files().exists(posted.pictures.get(0).path));
        waitFor("the album added", () -> albumById(album.getId()) != null);
        assertEquals("上次的影集", albumById(album.getId()).title);
    }

    // ================================================================== job 9: the photo viewer

    /**
     * A topic's photos opened from its detail (the second one tapped): the viewer shows "2/2",
     * pages back to "1/2", and saves the shown photo to the phone (the train folder), the same
     * bytes as on the file server.
     */
    @Test
    public void thePhotoViewerPagesThroughATopicsPhotosAndSavesOne() {
        signIn("stu-3", "class-1");
        String text = "两张照片的讨论 " + Shared.newId();
        String id = addTopic("stu-2", "term-1", "tt-1", text);
        synchronized (backend.store().lock()) {
            for (int i = 1; i <= 2; i++) {
                DiscussPartData.Picture p = new DiscussPartData.Picture();
                p.id = id + "-p" + i;
                p.path = "/ChildPlat/guopei/topic/seed/tp-1-" + i + ".png";
                p.orderNum = i;
                discuss().topic(id).pictures.add(p);
            }
        }
        MainActivity main = mainOnDiscussTab();
        Activity detail = open(openRow(main, text));
        click(row(detail.findViewById(R.id.recyclerview_topic_file), 1).itemView);
        Activity viewer = open(shadowOf(detail).getNextStartedActivity());
        TextView count = viewer.findViewById(R.id.actionbar_browse_title_tv);
        assertEquals("2/2", count.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.photo_view_pager_hvp)).setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());

        File folder = new File(Environment.getExternalStorageDirectory(), "train");
        click(viewer.findViewById(R.id.tv_photo_view_download));
        byte[] onServer = backend.store().files().get("/ChildPlat/guopei/topic/seed/tp-1-1.png").data;
        waitFor("the photo saved", () -> {
            File[] saved = folder.listFiles();
            return saved != null && saved.length == 1 && saved[0].length() == onServer.length;
        });
        assertTrue(Arrays.equals(onServer, readAll(folder.listFiles()[0])));
    }

    // ================================================================== helpers: screens

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the screen the intent names, as the system would for its caller. */
    private <T extends Activity> T open(Intent intent) {
        ActivityController<T> c = controller(intent);
        c.setup();
        settle();
        return c.get();
    }

    /** The not yet created screen the intent names (closed after the test). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            return opened.controller((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A main screen (as after login) switched to its discussion tab, its first list loaded. */
    private MainActivity mainOnDiscussTab() {
        MainActivity main = open(new Intent(app(), MainActivity.class));
        click(main.findViewById(R.id.rl_discuss));
        RecyclerView first = list(fragment(main, DiscussFragment.class), 0);
        waitFor("the first list", () -> first.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps the row of the first list that shows this title; the screen it starts. */
    private static Intent openRow(MainActivity main, String title) {
        RecyclerView topics = list(fragment(main, DiscussFragment.class), 0);
        waitFor("the row " + title, () -> titles(topics).contains(title));
        click(row(topics, titles(topics).indexOf(title)).itemView);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The detail's "more" menu, 删除, and the confirmation. */
    private static void deleteFromDetail(Activity detail) {
        click(detail.findViewById(R.id.ll_edit));
        clickText(detail.getWindow().getDecorView(), "删除");
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the blog editor's text field and confirms it (the toolbar's 完成). */
    private static void write(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_blog_edit)).setText(text);
        click(editor.findViewById(R.id.ll_edit));
    }

    /** Types a comment into the detail's input bar, sends it and lets the screen reload. */
    private static void comment(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.edit_input_comment)).setText(text);
        click(detail.findViewById(R.id.btn_submit));
        settle();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The topic list of the discussion tab's page at this position, once the page has a view. */
    private static RecyclerView list(DiscussFragment discuss, int page) {
        ViewPager pager = discuss.getView().findViewById(R.id.v_pager);
        Supplier<Fragment> f = () -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor("page " + page, () -> pager.getAdapter().getCount() > page && f.get().getView() != null);
        return f.get().getView().findViewById(R.id.recycler_view_topic);
    }

    /** The titles a topic list shows, row by row (each row bound as the list binds it). */
    private static List<String> titles(RecyclerView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            l.add(rowText(list, i, R.id.txt_course_information));
        }
        return l;
    }

    /** The text of a view in the row at this position, bound by the list's adapter. */
    private static String rowText(RecyclerView list, int position, int viewId) {
        if (position >= list.getAdapter().getItemCount()) {
            return null;
        }
        return ((TextView) TestSupport.boundRow(list, position).findViewById(viewId)).getText().toString();
    }

    /** The row at this position as the list lays it out (scrolled to it). */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // not in a laid-out window (a popup's list): lay it out here
            list.scrollToPosition(position);
            TestSupport.layOut(list, 480, 1600);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder;
    }

    private static View gridCell(GridView grid, int position) {
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (cell == null) {
            TestSupport.layOut(grid, 480, 1600);
            cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        }
        assertNotNull("no cell " + position, cell);
        return cell;
    }

    /** Taps the row at this position of the latest picker dialog (term and topic-type dialogs). */
    private static void tapDialogRow(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_dialog);
        row(rows, position).itemView.findViewById(R.id.re_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row of a list whose view viewId shows this text. */
    private static View rowWithText(RecyclerView list, int viewId, String text) {
        return row(list, rowIndex(list, viewId, text)).itemView;
    }

    /** The position of the row of a list whose view viewId shows this text. */
    private static int rowIndex(RecyclerView list, int viewId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(rowText(list, i, viewId))) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of a list whose view viewId shows this text. */
    private static void tapRowWithText(RecyclerView list, int viewId, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(rowText(list, i, viewId))) {
                row(list, i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps this button of the alert dialog shown last. */
    private static void answer(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        click(dialog.getButton(which));
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing exactly this text under root (or its clickable parent). */
    private static void clickText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = TestSupport.find(root, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
        assertNotNull("nothing shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        assertTrue("waited in vain for " + what, idleUntil(20_000, condition));
    }

    /** Lets the screens' requests come back. */
    private static void settle() {
        TestSupport.settle(8000);
    }

    // ================================================================== helpers: sign-in, phone

    /**
     * A student's login, then the class the course tab picked, stored where it stores it (term,
     * term name, class, organiser, the term the discussion lists show).
     */
    private static void signIn(String studentId, String classId) {
        TestSupport.signInStudent(studentId);
        String termId = classId.equals("class-3") ? "term-0" : "term-1";
        String termName = termId.equals("term-0") ? "第一期 骨干教师能力提升培训" : "第二期 幼儿园园长任职资格培训";
        TestSupport.putStudentPref(R.string.key_value_termId, termId);
        TestSupport.putStudentPref(R.string.key_value_termname, termName);
        TestSupport.putStudentPref(R.string.key_value_sel_class_Id, classId);
        LocalRescources.getInstance().setOrginazerId("org-1");
        LocalRescources.getInstance().setAddTopicSelTermId(termId);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Picture files on the phone, newest last, known to the phone's media store. */
    private static List<File> phonePhotos(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        List<File> files = new ArrayList<>();
        int hue = 0;
        for (String name : names) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.HSVToColor(new float[]{hue += 70, 0.6f, 0.9f}));
            files.add(TestSupport.jpeg(new File(dir, name), bitmap, 90));
        }
        TestSupport.putInMediaStore(files);
        return files;
    }

    private static byte[] readAll(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // ================================================================== helpers: the stand-in

    private static DiscussPartData discuss() {
        return DiscussPartData.of(backend.store());
    }

    /** A topic published on the stand-in by someone (as if earlier), the newest of all. */
    private static String addTopic(String studentId, String termId, String typeId, String content) {
        synchronized (backend.store().lock()) {
            DiscussPartData d = discuss();
            DiscussPartData.Topic t = new DiscussPartData.Topic();
            t.id = Shared.newId();
            t.studentId = studentId;
            t.termId = termId;
            t.typeId = typeId;
            t.content = content;
            t.addTime = Shared.iso(backend.store().now());
            t.seq = d.nextSeq();
            d.topics.add(t);
            return t.id;
        }
    }

    /** A comment by someone on an item (or a reply under a top-level comment), the newest. */
    private static String addComment(String objectId, String studentId, String content, String under) {
        synchronized (backend.store().lock()) {
            DiscussPartData d = discuss();
            DiscussPartData.Comment c = new DiscussPartData.Comment();
            c.id = Shared.newId();
            c.objectId = objectId;
            c.studentId = studentId;
            c.content = content;
            if (under != null) {
                c.parentId = under;
                c.replyId = under;
                c.replyStudentId = d.comment(under).studentId;
            }
            c.addTime = Shared.iso(backend.store().now());
            c.seq = d.nextSeq();
            d.comments.add(c);
            return c.id;
        }
    }

    private static DiscussPartData.Comment comment(String id) {
        synchronized (backend.store().lock()) {
            return discuss().comment(id);
        }
    }

    private static DiscussPartData.Comment waitForComment(String objectId, String content) {
        return waitForFirst("the comment " + content, d -> d.comments, c -> c.objectId.equals(objectId) && c.content.equals(content));
    }

    /** The first item of one of the stand-in's lists (read under its lock) that passes the test, once there is one. */
    private static <T> T waitForFirst(String what, Function<DiscussPartData, List<T>> items, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        waitFor(what, () -> {
            synchronized (backend.store().lock()) {
                for (T item : items.apply(discuss())) {
                    if (test.test(item)) {
                        found.add(item);
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get(0);
    }

    private static boolean marked(List<DiscussPartData.Mark> marks, String objectId, String studentId) {
        synchronized (backend.store().lock()) {
            return discuss().mark(marks, objectId, studentId) != null;
        }
    }

    private static DiscussPartData.Item discussItem(String id) {
        synchronized (backend.store().lock()) {
            return discuss().item(id);
        }
    }

    private static DiscussPartData.Album albumById(String id) {
        synchronized (backend.store().lock()) {
            return discuss().album(id);
        }
    }

    private static DiscussPartData.Album waitForAlbum(String title) {
        return waitForFirst("the album " + title, d -> d.albums, a -> title.equals(a.title));
    }

    /** A blog of this student (a text and a photo section; seed files), the newest item. */
    private static String addBlog(String studentId, String title) {
        synchronized (backend.store().lock()) {
            DiscussPartData d = discuss();
            DiscussPartData.Blog b = new DiscussPartData.Blog();
            b.id = Shared.newId();
            b.studentId = studentId;
            b.termId = "term-1";
            b.typeId = "tt-1";
            b.title = title;
            b.templateId = "bt-1";
            b.musicPath = "";
            b.coverImg = "/ChildPlat/guopei/blog/seed/bl-1-cover.png";
            String[][] sections = {{"0", "写在前面", ""}, {"1", "活动照片", "/ChildPlat/guopei/blog/seed/bl-1-1.png"}};
            for (int i = 0; i < sections.length; i++) {
                DiscussPartData.Section sec = new DiscussPartData.Section();
                sec.id = Shared.newId();
                sec.sectionType = Integer.parseInt(sections[i][0]);
                sec.content = sections[i][1];
                sec.filePath = sections[i][2];
                sec.thumbnail = sections[i][2];
                sec.orderNum = i;
                sec.addDate = Shared.iso(backend.store().now());
                b.sections.add(sec);
            }
            b.addTime = Shared.iso(backend.store().now());
            b.seq = d.nextSeq();
            d.blogs.add(b);
            return b.id;
        }
    }

    private static DiscussPartData.Blog blogById(String id) {
        synchronized (backend.store().lock()) {
            return discuss().blog(id);
        }
    }

    private static DiscussPartData.Blog waitForBlog(String title) {
        return waitForFirst("the blog " + title, d -> d.blogs, b -> title.equals(b.title));
    }

    private static List<Integer> sectionTypes(DiscussPartData.Blog b) {
        synchronized (backend.store().lock()) {
            List<Integer> l = new ArrayList<>();
            for (DiscussPartData.Section sec : b.sections) {
                l.add(sec.sectionType);
            }
            return l;
        }
    }

    private static String seedTopic(String id) {
        synchronized (backend.store().lock()) {
            return discuss().topic(id).content;
        }
    }

    private static DiscussPartData.Topic findTopicWithText(String text) {
        synchronized (backend.store().lock()) {
            for (DiscussPartData.Topic t : discuss().topics) {
                if (text.equals(t.content)) {
                    return t;
                }
            }
            return null;
        }
    }

    private static DiscussPartData.Topic topicWithText(String text) {
        DiscussPartData.Topic t = findTopicWithText(text);
        assertNotNull("no topic " + text, t);
        return t;
    }
}
