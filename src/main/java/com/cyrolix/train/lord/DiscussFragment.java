/*
 * Shows a row of topic-type tabs loaded from the server, with a ViewPager that holds one
 * TopicFragment per type, a popup for filtering by term, and a floating button menu that opens the
 * creation screens. onCreateView wires the pager and tabs, then calls getTopicTypeList. On success
 * that request rebuilds topicTypeModels, the tab titles and the child pages through
 * initVpTaskList, then chains getDicModels to fetch the class list that showPop displays. Refresh
 * and load-more load no lists for the pages here: they post EventBus events carrying the current
 * tab index, and the child pages act on them. isAdd records whether the floating menu is open, and
 * the popup fields mPop and mPopWindow are set to null whenever they are dismissed, so later taps
 * build fresh popups.
 */
package com.cyrolix.train.lord;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.BasePopWindow;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuEditPopWindow;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.PopupMenuUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.CoursePopSelAdpater;
import com.cyrolix.train.lord.adapter.TopicFragmentAdapter;
import com.cyrolix.train.lord.common.GlobalModel;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.lord.ui.DynamicAlbumTemplateListActivity;
import com.cyrolix.train.lord.ui.TopicCreateActivity;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.studentBlog.PhoneLocalSelFileActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class DiscussFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, CoursePopSelAdpater.ItemClickCallBackListencer, MenuEditPopWindow.ClickCallBack, PopupMenuUtil.ItemClickListener {

    private static final String TAG = DiscussFragment.class.getCanonicalName();
    private SmartRefreshLayout mSmartRefresh;
    private CoursePopSelAdpater mPopSelAdpater;
    /**
     * Topic types in tab order, so index i matches tab i and page i. It is cleared and refilled
     * only when a non-empty list arrives, so a failed or empty fetch keeps the previous ids.
     */
    private ArrayList<DicModel> topicTypeModels;
    /**
     * Becomes true after the user picks a term in this page's popup; from then on showPop marks
     * topicTermId as selected instead of the stored term id.
     */
    private boolean isSelTerm = false;
    private String topicTermId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, so events still arrive while the view is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On hide or show, an open floating menu is collapsed: the button rotates from 45 back to
        // 0 degrees and isAdd is flipped, so the next tap opens the menu again.
        if (isAdd) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFloatingActionButton, "rotation", 45f, 0f);
            animator.setDuration(400);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }
            isAdd = !isAdd;
        }
        // The term popup is also dismissed and set to null, so showPop builds a new one with fresh
        // selection marks next time.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        GrowingUtil.getInstance().closeDialog();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // MessageEvent carries its type as an int, so it is compared by ordinal. Setting
        // isRefreshTitle makes initVpTaskList post a follow-up event once the new tabs exist.
        if (event.getType() == E_Eventbus_Type.首页切换班级.ordinal()) {
            isRefreshTitle = true;
            closeRefresh();
            getTopicTypeList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is kept as the parent for inflating the popup layout in showPop, so the
        // popup's layout params resolve against it.
        mViewGroup = container;
        View view = inflater.inflate(R.layout.fragment_discuss, container, false);
        initView(view);
        initData();
        // Guards against returning a view that already has a parent, which the fragment could not
        // attach.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        // The lists are created before getTopicTypeList runs, because its callbacks fill them in
        // place; since mDicModels starts empty, getDicModels takes its clear-and-add branch.
        mFragments = new ArrayList<>();
        topicTypeModels = new ArrayList<>();
        mDicModels = new ArrayList<>();
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected index is saved so that onRefresh and onLoadmore can send it as the
                // event index. The global selected type id is read from topicTypeModels at the
                // same index.
                mPosition = tab.getPosition();
                GlobalModel.getInstance().setSelTopicTypeId(topicTypeModels.get(mPosition).getId());
                mVp.setCurrentItem(tab.getPosition());
                // Custom tab views are inflated lazily in both handlers, so styling works
                // whichever handler sees the tab first: 20sp in an orange tone when selected, 16sp
                // dark grey when not.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_title_item);
                }
                // The tab_title_item layout must contain a view with android.R.id.text1, or this
                // lookup returns null.
                TextView view = tab.getCustomView().findViewById(android.R.id.text1);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                view.setTextColor(Color.parseColor("#FF3F0C"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_title_item);
                }
                TextView view = tab.getCustomView().findViewById(android.R.id.text1);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                view.setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getTopicTypeList();
    }

    private void initView(View view) {
        mImgSelCourse = view.findViewById(R.id.img_sel_course);
        mImgSelCourse.setOnClickListener(this);

        mFloatingActionButton = view.findViewById(R.id.floatingActionButton);
        mFloatingActionButton.setOnClickListener(this);

        mSmartRefresh = view.findViewById(R.id.smart_refresh);
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setOnLoadmoreListener(this);

        mImgPopBg = view.findViewById(R.id.img_pop_bg);
        mImgPopBg.setOnClickListener(this);

        mTab = view.findViewById(R.id.tabs);
        mVp = view.findViewById(R.id.v_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mAdapter = new TopicFragmentAdapter(getChildFragmentManager());
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // created.
        mVp.setOffscreenPageLimit(0);
        mVp.setAdapter(mAdapter);
        // setupWithViewPager fills the tabs from the adapter's titles and keeps them in step with
        // later adapter changes, so it needs the adapter already set.
        mTab.setTabsFromPagerAdapter(mAdapter);
        mTab.setupWithViewPager(mVp);//将viewpager和tab联系在一起、这一句要写在设置adaper之后
    }

    private TopicFragmentAdapter mAdapter;
    private TabLayout mTab;
    private ViewPager mVp;
    private ArrayList<TopicFragment> mFragments;
    private BasePopWindow mPop;
    private ImageView mFloatingActionButton;
    private ImageView mImgSelCourse;

    /**
     * Builds titles from the display names in the same order as the list, so each title lines up
     * with the page built by RefreshTabChild and with topicTypeModels at the same index.
     */
    private void initVpTaskList(ArrayList<DicModel> list) {
        ArrayList<String> list1 = new ArrayList<>();
        for (DicModel model : list) {
            list1.add(model.getDisplayName());
        }
        if (mAdapter != null) {
            mAdapter.addTitles(list1);
        }
        RefreshTabChild(list);
        // The flag is consumed once, only after a class-switch event, and posts an event so the
        // newly built pages reload.
        if (isRefreshTitle) {
            isRefreshTitle = false;
            MessageEvent event = new MessageEvent();
            event.setType(E_Eventbus_Type.筛选期次刷新心得.ordinal());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Rebuilds every page from scratch. Each TopicFragment gets its type id and an index counting
     * from 0, which matches the tab position sent as the event index; three types give indexes 0,
     * 1 and 2.
     */
    private void RefreshTabChild(ArrayList<DicModel> list) {
        mFragments.clear();
        int positon = 0;
        for (DicModel model : list) {
            mFragments.add(TopicFragment.getIntensce(model.getId(), positon++));
        }
        mAdapter.addModels(mFragments);
    }

    private MenuEditPopWindow mPopWindow;
    /**
     * Toggled on each floating-button tap and reset to false whenever this class closes the menu.
     */
    private boolean isAdd;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                // The state flips before the menu is shown. The item listener is set again after
                // each show, so the selection reaches itemClick.
                isAdd = !isAdd;
                PopupMenuUtil.getInstance()._show(getActivity(), mFloatingActionButton);
                PopupMenuUtil.getInstance().setOnItemClickListener(this);
                break;
            case R.id.img_sel_course:
                //进展本地保存的数据去显示
                showPop(v);
                break;
            case R.id.img_pop_bg:
                // img_pop_bg is the background view handed to BasePopWindow. Tapping it collapses
                // the floating menu state and also closes the term popup.
                if (isAdd) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mFloatingActionButton, "rotation", 45f, 0f);
                    animator.setDuration(400);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                        mPopWindow = null;
                    }
                    isAdd = !isAdd;
                }
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                    mPop = null;
                }
                break;
        }
    }

    /**
     * Class entries for the term popup; after a successful fetch, entry 0 is a synthetic item
     * whose term name is "全部" and which has no term id.
     */
    private ArrayList<ClassModel> mDicModels;
    private ViewGroup mViewGroup;
    private ImageView mImgPopBg;
    /**
     * Index of the current tab; it stays 0 until a tab-selected callback fires.
     */
    private int mPosition;
    private boolean isRefreshTitle;

    //请求网络获取学员的班级列表
    private void getDicModels() {
        // With no student id or no request URL it returns quietly, leaving mDicModels as it was,
        // so showPop shows the old list or nothing.
        String stduentId = LocalRescources.getInstance().getStduentId();
        if (stduentId == null || stduentId.isEmpty())
            return;
        String classListByStudent = CourseMethod.getClassListByStudent(stduentId);
        if (classListByStudent == null || classListByStudent.isEmpty())
            return;
        new HttpUtil().sendSignGetAsyncRequest(classListByStudent, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Status 1 parses the data, status 4 runs the login prompt, and any other
                    // status shows the server's error message.
                    if (model.getResponseStatus() == 1) {
                        ArrayList<ClassModel> list = new Gson().fromJson(model.getData(), new TypeToken<ArrayList<ClassModel>>() {
                        }.getType());
                        // The list is replaced only when non-empty, and is stored globally first.
                        // The local copy gets the synthetic "全部" entry at the front, marked
                        // selected; two classes from the server give three entries.
                        if (list != null && list.size() > 0) {
                            GlobalModel.getInstance().setClassModels(list);
                            ClassModel model1 = new ClassModel();
                            model1.setTermName("全部");
                            model1.setSel(true);
                            if (mDicModels != null) {
                                mDicModels.clear();
                                mDicModels.add(model1);
                                mDicModels.addAll(list);
                            } else {
                                mDicModels = list;
                                mDicModels.add(0, model1);
                            }
                        }
                    } else if (model.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    } else {
                        ToastUtils.toastMsg(model.getErrorMessage());
                        Log.d(TAG, "onSuccess: 错误回调" + model.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });

    }


    /**
     * Acts as a toggle. With no popup it builds and shows one, unless the class list is empty, in
     * which case it does nothing. With a popup already built, it dismisses the popup if it is
     * showing.
     */
    private void showPop(View v) {
        if (mPop == null) {
            if (mDicModels == null || mDicModels.size() <= 0) {
            } else {
                // The stored term id is used by default; after a pick in this page the picked id
                // wins.
                String selTermId = LocalRescources.getInstance().getSelTermId();
                if (isSelTerm) {//说明已在本开页面设置过期次
                    selTermId = topicTermId;
                }
                for (ClassModel model : mDicModels) {
                    // When an id is known, only entries whose term id equals it are marked;
                    // otherwise only the "全部" entry is. For example, id "T2" with entries [全部, T1,
                    // T2] selects only the third.
                    if (!TextUtils.isEmpty(selTermId)) {
                        if (selTermId.equals(model.getTermId())) {
                            model.setSel(true);
                        } else {
                            model.setSel(false);
                        }
                    } else {
                        if (model.getTermName().equals("全部")) {
                            model.setSel(true);
                        } else {
                            model.setSel(false);
                        }
                    }
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_topic_sel_course, mViewGroup, false);
                RecyclerView v1 = view.findViewById(R.id.recyclerview_pop_window);
                v1.setHasFixedSize(true);//设置固定大小
                v1.setLayoutManager(new LinearLayoutManager(getContext()));
                v1.addItemDecoration(new MyItemDecoration(0, 2));
                mPopSelAdpater = new CoursePopSelAdpater(mDicModels);
                mPopSelAdpater.setListencer(this);
                v1.setAdapter(mPopSelAdpater);
                // A tap on the popup content outside a list item closes it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        mPop = null;
                    }
                });
                // The popup is sized to wrap its content, uses mImgPopBg as its background view,
                // and is shown relative to the tapped view.
                mPop = new BasePopWindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mImgPopBg, view);
                mPop.showLocation(v);
            }
        } else {
            if (mPop.isShowing()) {
                mPop.dismiss();
                mPop = null;
            }
        }
    }

    /**
     * Ends either spinner at once. It is called at the start of refresh and load-more, so the
     * indicator never waits for the data.
     */
    private void closeRefresh() {
        if (mSmartRefresh != null) {
            if (mSmartRefresh.isRefreshing())
                mSmartRefresh.finishRefresh();
            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
    }

    /**
     * Nothing is fetched here; the event carries the current tab index, and the child pages do the
     * loading.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        closeRefresh();
        //进行加载更多操作
        MessageEvent event = new MessageEvent();
        event.setType(E_Eventbus_Type.加载更多心得.ordinal());
        event.setIndex(mPosition);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        closeRefresh();
        // This local variable hides the field and reads the global cache instead. With no cached
        // types, the type list is reloaded, which then chains the class list; otherwise only the
        // classes are reloaded.
        ArrayList<DicModel> topicTypeModels = GlobalModel.getInstance().getTopicTypeModels();
        if (topicTypeModels == null || topicTypeModels.size() == 0) {
            getTopicTypeList();//刷新时同时刷新一下期次
        } else {
            //请求班级
            getDicModels();
        }
        // The refresh event is posted straight away, without waiting for the requests above to
        // finish.
        MessageEvent event = new MessageEvent();
        event.setType(E_Eventbus_Type.刷新心得.ordinal());
        event.setIndex(mPosition);
        EventBus.getDefault().post(event);
    }

    //筛选期次时的回调接口
    @Override
    public void callBackListencer(ClassModel model) {
        // Records the pick so the next showPop marks this term, closes the popup, saves the term
        // id for topic creation and posts a filter event that carries the term id.
        isSelTerm = true;
        topicTermId = model.getTermId();
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }
        if (model != null) {
            LocalRescources.getInstance().setAddTopicSelTermId(model.getTermId());
            MessageEvent event = new MessageEvent();
            event.setId(model.getTermId());
            event.setType(E_Eventbus_Type.筛选期次刷新心得.ordinal());
            EventBus.getDefault().post(event);
        }

    }

    @Override
    public void click(View v) {
        // Closes the floating menu with a 700 ms animation, then picks a screen by the tapped
        // TextView's text; any other view only closes the menu.
        if (isAdd) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFloatingActionButton, "rotation", 45f, 0f);
            animator.setDuration(700);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            }
            isAdd = !isAdd;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String value = tv.getText().toString();
            // Labels must match exactly and lead to the same screens as itemClick positions 1 to
            // 3; any other text starts nothing.
            switch (value) {
                case "影集":
                    Intent intent1 = new Intent(getActivity(), DynamicAlbumTemplateListActivity.class);
                    // SINGLE_TOP reuses the target activity if it is already on top instead of
                    // stacking a second copy.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                    break;
                case "图文":
                    Intent intent2 = new Intent(getActivity(), PhoneLocalSelFileActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                    break;
                case "讨论":
                    Intent intent = new Intent(getActivity(), TopicCreateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }

    //获取当前用户的期期次列表
    public void getTopicTypeList() {
        // Only a null organizer id stops the request here; an empty id still goes on to build the
        // URL.
        String orginazerId = LocalRescources.getInstance().getOrginazerId();
        if (orginazerId == null)
            return;
        String topicTypeList = PersonalMethod.getTopicTypeList(orginazerId);
        if (topicTypeList == null || topicTypeList.isEmpty())
            return;
        new HttpUtil().sendTokenGetAsyncRequest(topicTypeList, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    // The spinner is closed before parsing, so it stops even when the response
                    // later fails to parse.
                    closeRefresh();
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(info.result.trim());
                    if (model.getResponseStatus() == 1) {
                        ArrayList<DicModel> list = new Gson().fromJson(model.getData(), new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            topicTypeModels.clear();
                            topicTypeModels.addAll(list);
                            // The first type becomes the global selection, since the rebuilt tabs
                            // start from page 0.
                            GlobalModel.getInstance().setSelTopicTypeId(topicTypeModels.get(0).getId());
                            GlobalModel.getInstance().setTopicTypeModels(list);
                            initVpTaskList(list);
                        }
                        //刷新完期次列表后再去刷新班级列表
                        getDicModels();
                    } else if (model.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    } else {
                        ToastUtils.toastMsg("获取数据失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure a generic error toast is shown and the spinner ends; the
                // tabs and classes stay as they were.
                ToastUtils.toastErrorMsg();
                closeRefresh();
            }
        });
    }

    @Override
    public void itemClick(int position) {
        // Positions 1, 2 and 3 open the album template list, local file selection and topic
        // creation; any other position is ignored. Each case runs _rlClickAction right after
        // starting its activity.
        switch (position) {
            case 1:
                Intent intent1 = new Intent(getActivity(), DynamicAlbumTemplateListActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                PopupMenuUtil.getInstance()._rlClickAction();
                break;
            case 2:
                Intent intent2 = new Intent(getActivity(), PhoneLocalSelFileActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                PopupMenuUtil.getInstance()._rlClickAction();
                break;
            case 3:
                Intent intent = new Intent(getActivity(), TopicCreateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                PopupMenuUtil.getInstance()._rlClickAction();
                break;
        }
    }
}
