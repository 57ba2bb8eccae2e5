/*
 * Hosts the app's four-tab main screen and, when created, resumes pending uploads saved in SQLite.
 * onCreate looks up the bottom-bar views, opens the first tab through selChildFragment(0), then
 * re-queues stored tasks in initTask. Each tab tap goes through onClick to selChildFragment, which
 * sets the bar's selected states and icons. In one transaction it then hides every cached fragment
 * and adds or shows the chosen one. The four fragment fields are the shared cache, filled lazily
 * by selChildFragment or by onAttachFragment after the system recreates the activity. Back presses
 * need two taps within two seconds to finish.
 */
package com.cyrolix.train.lord;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.common.utils.PopupMenuUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.contacts.ContactsFragment;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.personalcenter.PersonalCenterFragment1;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.UploadTaskModelUtils;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.cyrolix.train.upload.model.WriteNetLocalTopicFileModel;
import com.huawei.hms.api.HuaweiApiClient;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getName();
    private FrameLayout mFrame;
    private TextView mRadioBtnSchedule, mRadioBtnDiscuss, mRadioBtnContacts, mRadioBtnPersonal;
    private RelativeLayout mReBottomBar;
    private ImageView imgSchedule, imgDiscuss, imgContacts, imgPersonal;
    private RelativeLayout rlSchedule, rlDiscuss, rlContacts, rlPersonal;
    /**
     * Static handle to the running activity, set in onCreate and cleared in onDestroy and on the
     * double-back exit.
     */
    public static MainActivity instance;
    /**
     * Back presses counted toward the two-press exit; set back to 0 two seconds after the first
     * press.
     */
    int backNum = 0;
    /**
     * Created while the activity is built, so it is bound to the main looper and the reset
     * runnable runs on the same thread as onBackPressed.
     */
    Handler handler = new Handler();
    public static HuaweiApiClient mClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // initView must run before initData, because selChildFragment dereferences the tab views
        // that initView looks up.
        initView();
        initData();
        initTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Cached tab fragments, null until their tab is first shown or the FragmentManager re-attaches
     * them. selChildFragment creates a fragment only when its field is null, and hideFragment
     * skips null fields.
     */
    private CourseFragment mCourseFragment;
    private ContactsFragment mContactsFragment;
    private DiscussFragment mDiscussFragment;
    private PersonalCenterFragment1 mPersonalCenterFragment;
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mCourseFragment == null && fragment instanceof CourseFragment) {
            mCourseFragment = (CourseFragment) fragment;
        } else if (mContactsFragment == null && fragment instanceof ContactsFragment) {
            mContactsFragment = (ContactsFragment) fragment;
        } else if (mDiscussFragment == null && fragment instanceof DiscussFragment) {
            mDiscussFragment = (DiscussFragment) fragment;
        } else if (mPersonalCenterFragment == null && fragment instanceof PersonalCenterFragment1) {
            mPersonalCenterFragment = (PersonalCenterFragment1) fragment;
        }

    }

    // Resume uploads that were saved locally and not yet finished
    private void initTask() {
        SqliteIOUtils sql = new SqliteIOUtils(this);
        // Each of the three blocks reads saved task models for one UploadResourcesType code,
        // passed as its string form. A model whose file map has entries has its file upload
        // re-queued through HttpUploadNetDAL. A model with a null or empty map passes only its
        // group id to UploadTaskModelUtils. A null or empty list skips the block.
        ArrayList<WriteLocalNetTaskModel<WriteNetLocalTopicFileModel>> topicList = sql.readLocalTopicFileModel("" + UploadResourcesType.话题讨论.getCode());
        if (topicList != null && topicList.size() > 0) {
            for (WriteLocalNetTaskModel topicModel : topicList) {
                ConcurrentHashMap fileList = topicModel.getFileList();
                if (fileList != null && fileList.size() > 0) {
                    // Topic models that still hold files go to addUploadFileTaskInfo with this
                    // activity as context.
                    HttpUploadNetDAL.addUploadFileTaskInfo(this, topicModel);
                } else {
                    UploadTaskModelUtils.getInstence().uploadAddTaskModel(this, topicModel.getGroupId(), "" + UploadResourcesType.话题讨论.getCode());
                }
            }
        }
        // Same pattern for the 美文 type, but it reads through readLocalFileModel and re-queues
        // through addUploadMoodInfo.
        ArrayList<WriteLocalNetTaskModel<WriteLocalNetFileModel>> blogsList = sql.readLocalFileModel("" + UploadResourcesType.美文.getCode());
        if (blogsList != null && blogsList.size() > 0) {
            for (WriteLocalNetTaskModel<WriteLocalNetFileModel> blogsModel : blogsList) {
                ConcurrentHashMap<String, WriteLocalNetFileModel> fileList = blogsModel.getFileList();
                if (fileList != null && fileList.size() > 0) {
                    HttpUploadNetDAL.addUploadMoodInfo(blogsModel, UploadResourcesType.美文, false);
                } else {
                    UploadTaskModelUtils.getInstence().uploadAddTaskBlogModel(this, blogsModel.getGroupId());
                }
            }
        }
        // Same pattern for the 动感影集 type; only the no-file branch differs, calling
        // addDynamicModel.
        ArrayList<WriteLocalNetTaskModel<WriteLocalNetFileModel>> dynamicList = sql.readLocalFileModel("" + UploadResourcesType.动感影集.getCode());
        if (dynamicList != null && dynamicList.size() > 0) {
            for (WriteLocalNetTaskModel<WriteLocalNetFileModel> dynamicModel : dynamicList) {
                ConcurrentHashMap<String, WriteLocalNetFileModel> fileList = dynamicModel.getFileList();
                if (fileList != null && fileList.size() > 0) {
                    HttpUploadNetDAL.addUploadMoodInfo(dynamicModel, UploadResourcesType.动感影集, false);
                } else {
                    UploadTaskModelUtils.getInstence().addDynamicModel(this, dynamicModel.getGroupId());
                }
            }
        }
    }

    private void initData() {
        // Opens position 0 at start, which also gives that tab its highlighted text and icon.
        selChildFragment(0);
    }

    private void initView() {
        mFrame = (FrameLayout) findViewById(R.id.frame);
        mRadioBtnSchedule = (TextView) findViewById(R.id.tv_schedule);
        mRadioBtnDiscuss = (TextView) findViewById(R.id.tv_discuss);
        mRadioBtnContacts = (TextView) findViewById(R.id.tv_contacts);
        mRadioBtnPersonal = (TextView) findViewById(R.id.tv_personal);
        mReBottomBar = (RelativeLayout) findViewById(R.id.re_bottom_bar);
        imgSchedule = (ImageView) findViewById(R.id.img_schedule);
        imgDiscuss = (ImageView) findViewById(R.id.img_discuss);
        imgContacts = (ImageView) findViewById(R.id.img_contacts);
        imgPersonal = (ImageView) findViewById(R.id.img_personal);
        rlSchedule = (RelativeLayout) findViewById(R.id.rl_schedule);
        rlDiscuss = (RelativeLayout) findViewById(R.id.rl_discuss);
        rlContacts = (RelativeLayout) findViewById(R.id.rl_contacts);
        rlPersonal = (RelativeLayout) findViewById(R.id.rl_personal);
        rlPersonal.setOnClickListener(this);
        rlDiscuss.setOnClickListener(this);
        rlContacts.setOnClickListener(this);
        rlSchedule.setOnClickListener(this);
    }

    /**
     * Positions 0 to 3 map to schedule, discuss, contacts and personal. Example: tapping
     * rl_contacts gives 2, so only mRadioBtnContacts is selected and only the contacts icon
     * switches to its _sel image. The transaction then hides the other fragments and adds
     * ContactsFragment on first use, or shows it on later taps.
     */
    private void selChildFragment(int position) {
        if (position == 0) {
            mRadioBtnSchedule.setSelected(true);
            mRadioBtnContacts.setSelected(false);
            mRadioBtnDiscuss.setSelected(false);
            mRadioBtnPersonal.setSelected(false);
            imgSchedule.setImageResource(R.mipmap.icon_course_sel);
            imgDiscuss.setImageResource(R.mipmap.icon_experience);
            imgContacts.setImageResource(R.mipmap.icon_address_book);
            imgPersonal.setImageResource(R.mipmap.icon_my);
        } else if (position == 1) {
            mRadioBtnSchedule.setSelected(false);
            mRadioBtnContacts.setSelected(false);
            mRadioBtnDiscuss.setSelected(true);
            mRadioBtnPersonal.setSelected(false);
            imgSchedule.setImageResource(R.mipmap.icon_course);
            imgDiscuss.setImageResource(R.mipmap.icon_experience_sel);
            imgContacts.setImageResource(R.mipmap.icon_address_book);
            imgPersonal.setImageResource(R.mipmap.icon_my);
        } else if (position == 2) {
            mRadioBtnSchedule.setSelected(false);
            mRadioBtnContacts.setSelected(true);
            mRadioBtnDiscuss.setSelected(false);
            mRadioBtnPersonal.setSelected(false);
            imgSchedule.setImageResource(R.mipmap.icon_course);
            imgDiscuss.setImageResource(R.mipmap.icon_experience);
            imgContacts.setImageResource(R.mipmap.icon_address_book_sel);
            imgPersonal.setImageResource(R.mipmap.icon_my);
        } else if (position == 3) {
            mRadioBtnSchedule.setSelected(false);
            mRadioBtnContacts.setSelected(false);
            mRadioBtnDiscuss.setSelected(false);
            mRadioBtnPersonal.setSelected(true);
            imgSchedule.setImageResource(R.mipmap.icon_course);
            imgDiscuss.setImageResource(R.mipmap.icon_experience);
            imgContacts.setImageResource(R.mipmap.icon_address_book);
            imgPersonal.setImageResource(R.mipmap.icon_my_sel);
        }
        // Hide-all and add/show share one transaction so the switch is applied together. Hiding
        // keeps each fragment and its view state alive instead of replacing it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The target fragment is also hidden here; the show that comes later in the same
        // transaction leaves it visible.
        hideFragment(transaction);
        switch (position) {
            case 0:
                if (mCourseFragment == null) {
                    mCourseFragment = new CourseFragment();
                    transaction.add(R.id.frame, mCourseFragment);
                } else {
                    transaction.show(mCourseFragment);
                }
                break;
            case 1:
                if (mDiscussFragment == null) {
                    mDiscussFragment = new DiscussFragment();
                    transaction.add(R.id.frame, mDiscussFragment);
                } else {
                    transaction.show(mDiscussFragment);
                }
                break;
            case 2:
                if (mContactsFragment == null) {
                    mContactsFragment = new ContactsFragment();
                    transaction.add(R.id.frame, mContactsFragment);
                } else {
                    transaction.show(mContactsFragment);
                }
                break;
            case 3:
                if (mPersonalCenterFragment == null) {
                    mPersonalCenterFragment = new PersonalCenterFragment1();
                    transaction.add(R.id.frame, mPersonalCenterFragment);
                } else {
                    transaction.show(mPersonalCenterFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go ahead after onSaveInstanceState has run,
        // where commit() would throw IllegalStateException. The change may then be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Queues a hide for every fragment created so far; a null field is a tab that has never been
     * opened.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mCourseFragment != null) {
            transaction.hide(mCourseFragment);
        }
        if (mContactsFragment != null) {
            transaction.hide(mContactsFragment);
        }
        if (mDiscussFragment != null) {
            transaction.hide(mDiscussFragment);
        }
        if (mPersonalCenterFragment != null) {
            transaction.hide(mPersonalCenterFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onBackPressed() {
        // While the popup menu is showing, back goes to PopupMenuUtil's _rlClickAction instead of
        // counting toward exit.
        if (PopupMenuUtil.getInstance()._isShowing()) {
            PopupMenuUtil.getInstance()._rlClickAction();
        } else {
            // Example: the first press sets backNum to 1, shows the toast and schedules a reset in
            // 2000 ms. A second press before then makes it 2 and finishes the activity. After the
            // reset, the next press counts as the first again.
            backNum++;
            if (backNum == 2) {
                // Cleared here as well as in onDestroy, so the static handle is null from the
                // moment finishing starts.
                instance = null;
                this.finish();
            } else {
                ToastUtils.toastMsg("再按一次退出程序");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backNum = 0;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each bottom-bar container maps to its tab position; clicks from any other view fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.rl_schedule:
                selChildFragment(0);
                break;
            case R.id.rl_discuss:
                selChildFragment(1);
                break;
            case R.id.rl_contacts:
                selChildFragment(2);
                break;
            case R.id.rl_personal:
                selChildFragment(3);
                break;
        }
    }
}
