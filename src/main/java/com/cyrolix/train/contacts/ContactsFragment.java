/*
 * Shows the term's address book as two alphabetically indexed lists, students and teachers, with
 * province/city and class filters for the student list. initData first shows cached cities,
 * classes and contacts from SQLite, then starts the network chain: getNetCity stores the cities
 * and calls getNetClass, which stores the classes and calls both getContactList and
 * getTeacherList. The chosen cityId and classId, the page counter and the bean lists are shared
 * state that the popups, paging, the quick index bar and the search screen all read. EventBus is
 * registered in onCreate and unregistered in onDestroy, and a matching event reruns the whole
 * chain.
 */
package com.cyrolix.train.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.contacts.adapter.ContactsCityPopItemAdapter;
import com.cyrolix.train.contacts.adapter.ContactsClassPopItemAdapter;
import com.cyrolix.train.contacts.adapter.PhoneContactAdapter;
import com.cyrolix.train.contacts.method.ContactsMethod;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.contacts.model.ContactsBean;
import com.cyrolix.train.contacts.utils.Util;
import com.cyrolix.train.contacts.view.QuickIndexBar;
import com.cyrolix.train.contacts.view.StickyHeaderDecoration;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.teacher.mvp.model.TeacherlistModel;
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
 * Also acts as the pull-to-refresh and load-more listener for the student list, the click handler
 * for tabs, filters and search, and the item callback for both filter popups.
 */
public class ContactsFragment extends Fragment implements OnRefreshListener, View.OnClickListener, ContactsPopItemCallBackInterface, OnLoadmoreListener {

    /**
     * Local cache for cities, classes and student contacts, created in initData; the type codes 0
     * and 1 select cities and classes in both reads and writes.
     */
    private SqliteIOUtils    mSqliteIOUtils;
    private TextView         mTxtSelProvince;
    private TextView         mTxtSelClass;
    private RecyclerView     mRecyclerviewContactList;
    private QuickIndexBar    mQiBar;
    private TextView         mDialogLetterHintTextview;
    private FrameLayout      mFrDialog;
    /**
     * One popup field is shared by the province and class filters, so only one of them can be open
     * at a time.
     */
    private BasePopWindow    mBasePopWindow;
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mLlSelProvince;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlStudentIndicator;
    private LinearLayout mLlTeacherIndicator;
    private TextView mTvStudentIndicator;
    private LinearLayout mLlStudent;
    private LinearLayout mLlTeacher;
    private TextView mTvTeacherIndicator;
    private RelativeLayout mReContactsSearch;
    private TextView mTvContactsEmpty;
    private TextView mTvStudent;
    private TextView mTvTeacher;

    /**
     * Layout manager and sticky-header decoration for the student list; the quick index bar
     * scrolls through this manager when showType is 0.
     */
    private LinearLayoutManager manager;
    private StickyHeaderDecoration decoration;
    private PhoneContactAdapter contactAdapter;

    /**
     * Zero-based page index for student contacts, reset to 0 on a fresh load and moved by
     * load-more.
     */
    private int                   pageNumber;
    private ArrayList<DicModel>   mClassModels;//班级
    private ArrayList<DicModel>   mCityModels;//省市
    /**
     * All student rows received so far; a fresh load replaces it and a load-more page is appended
     * to it.
     */
    private ArrayList<ContactModel> mContactModels;

    /**
     * Sorted student beans as last handed to contactAdapter, kept so the quick index bar can find
     * a letter and the search screen can receive the list.
     */
    private ArrayList<ContactsBean> contactLists = new ArrayList<>();
    /**
     * Teacher counterpart of contactLists, rebuilt by initTeacherListModel.
     */
    private ArrayList<ContactsBean> contactListsT = new ArrayList<>();
    private ArrayList<ContactsBean> searchContactLists = new ArrayList<>();//搜索数据源
    private ArrayList<ContactsBean> searchContactListsT = new ArrayList<>();//搜索数据源

    private ContactsCityPopItemAdapter   mCityPopItemAdapter;
    private ContactsClassPopItemAdapter  mClassPopItemAdapter;
    private View view;
    private SmartRefreshLayout mSmartTeacherRefresh;
    private LinearLayout mLlTeachingNoSource;
    /**
     * Selected filter ids, empty until a city or class list arrives; they default to the first
     * entry of each list and change when a popup item is picked.
     */
    private String cityId = "";
    private String classId = "";
    /**
     * 0 while the student tab is shown and 1 for the teacher tab, set in onClick and read by the
     * quick index bar to choose which list to scroll.
     */
    private int showType;
    /**
     * Teacher-list adapter, layout manager and decoration, built the same way as the student ones
     * in initData.
     */
    private PhoneContactAdapter contactAdapterT;
    private LinearLayoutManager managerT;
    private StickyHeaderDecoration decorationT;
    /**
     * Page size sent with every contact request, so each load-more asks for the next 200 rows.
     */
    private final int onePageCount = 200;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive events; onDestroy undoes it, so
        // the two must stay paired.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // initView must run before initData, because initData attaches adapters to the
        // RecyclerViews that initView looks up.
        initView(view);
        initData();
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        mTxtSelProvince = view.findViewById(R.id.txt_sel_province);
        mTxtSelProvince.setOnClickListener(this);
        mTxtSelClass = view.findViewById(R.id.txt_sel_class);
        mTxtSelClass.setOnClickListener(this);
        mLlSelProvince = view.findViewById(R.id.ll_sel_province);

        mTvStudent = view.findViewById(R.id.tv_student);

        mTvStudentIndicator = view.findViewById(R.id.tv_student_indicator);
        mLlStudentIndicator = view.findViewById(R.id.ll_student_indicator);
        mLlStudentIndicator.setOnClickListener(this);

        mTvTeacher = view.findViewById(R.id.tv_teacher);

        mTvTeacherIndicator = view.findViewById(R.id.tv_teacher_indicator);
        mLlTeacherIndicator = view.findViewById(R.id.ll_teacher_indicator);
        mLlTeacherIndicator.setOnClickListener(this);

        mReContactsSearch = view.findViewById(R.id.re_contacts_search);
        mReContactsSearch.setOnClickListener(this);

        mTxtSelProvince = view.findViewById(R.id.txt_sel_province);
        mTxtSelProvince.setOnClickListener(this);
        mTxtSelClass = view.findViewById(R.id.txt_sel_class);
        mTxtSelClass.setOnClickListener(this);
        mLlSelProvince = view.findViewById(R.id.ll_sel_province);
        mRecyclerviewContactList = view.findViewById(R.id.recyclerview_contact_list);
        mSmartRefresh = view.findViewById(R.id.smart_refresh);
        // The student layout's refresh and load-more both come back to this fragment, through
        // onRefresh and onLoadmore.
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setEnableRefresh(true);//启用下拉刷新功能
        //加载更多
        mSmartRefresh.setEnableLoadmore(true);
        mSmartRefresh.setOnLoadmoreListener(this);
        mTvContactsEmpty = view.findViewById(R.id.tv_contacts_empty);
        mQiBar = view.findViewById(R.id.qiBar);
        mDialogLetterHintTextview = view.findViewById(R.id.dialog_letter_hint_textview);
        mFrDialog = view.findViewById(R.id.fr_dialog);

        mLlStudent = view.findViewById(R.id.ll_student);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        mLlTeacher = view.findViewById(R.id.ll_teacher);
        mSmartTeacherRefresh = view.findViewById(R.id.smart_teacher_refresh);
        mSmartTeacherRefresh.setEnableRefresh(true);//启用下拉刷新功能
        mLlTeachingNoSource = view.findViewById(R.id.ll_teaching_no_source);
        // Teacher pull-to-refresh closes the spinner at once, before the request; getTeacherList's
        // success path never calls closeRefresh, so without this the spinner would stay open after
        // a successful load.
        mSmartTeacherRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                closeRefresh();
                //获取老师列表
                getTeacherList();
            }
        });

        // Letter taps hide the keyboard, show the large letter overlay and scroll the visible list
        // so that letter's first row sits at the top; onReset hides the overlay again.
        mQiBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                //隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                //根据字母找到第一个item位置，并滑动到该位置
                mFrDialog.setVisibility(View.VISIBLE);
                mDialogLetterHintTextview.setText(letter);

                // Picks the teacher list when the teacher tab is shown, otherwise the student
                // list. The scan stops at the first bean whose first pinyin letter matches, asks
                // that list's adapter for the section position of the letter, and scrolls there
                // with no offset. For a tap on "L" where the first "L" bean is found, the
                // adapter's position for 'L' is scrolled to the top; when no bean has that letter
                // nothing scrolls, but the overlay still shows.
                if (showType == 1) {
                    for (int i = 0; i < contactListsT.size(); i++) {
                        // Concatenating with an empty string turns a null first letter into the
                        // text "null", so equals never fails on a missing value.
                        String s = "" + contactListsT.get(i).getPinyinFirst();
                        if (letter.equals(s)) {
                            int position = contactAdapterT.getPositionForSection(contactListsT.get(i).getPinyinFirst().charAt(0));
                            // A position of -1 from the adapter means it has no such section, and
                            // the list is left where it is.
                            if (position != -1) {
                                managerT.scrollToPositionWithOffset(position, 0);
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < contactLists.size(); i++) {
                        String s = "" + contactLists.get(i).getPinyinFirst();
                        if (letter.equals(s)) {
                            int position = contactAdapter.getPositionForSection(contactLists.get(i).getPinyinFirst().charAt(0));
                            if (position != -1) {
                                manager.scrollToPositionWithOffset(position, 0);
                            }
                            break;
                        }
                    }
                }


            }

            @Override
            public void onReset() {
                mFrDialog.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        mContactModels = new ArrayList<>();

        //初始化RecyclerView
        manager = new LinearLayoutManager(getActivity());
        mRecyclerviewContactList.setLayoutManager(manager);
        // Builds the student list: layout manager, adapter, and a sticky-header decoration that is
        // driven by the same adapter.
        mRecyclerviewContactList.setHasFixedSize(true);
        contactAdapter = new PhoneContactAdapter(getActivity());
        decoration = new StickyHeaderDecoration(contactAdapter);
        mRecyclerviewContactList.setAdapter(contactAdapter);
        // The decoration is added only when the list has none yet, so it is never stacked twice on
        // the same RecyclerView.
        if (mRecyclerviewContactList.getItemDecorationCount() == 0) {
            mRecyclerviewContactList.addItemDecoration(decoration);
        }

        managerT = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(managerT);
        mRecyclerView.setHasFixedSize(true);
        contactAdapterT = new PhoneContactAdapter(getActivity());
        // Marks this adapter with user type 1, the same value showType uses for the teacher tab.
        contactAdapterT.setUserType(1);
        decorationT = new StickyHeaderDecoration(contactAdapterT);
        mRecyclerView.setAdapter(contactAdapterT);
        mRecyclerView.removeItemDecoration(decorationT);
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(decorationT);
        }

        mSqliteIOUtils = new SqliteIOUtils(getActivity());
        // Cached data is shown first so the screen is filled before any network reply arrives.
        ArrayList<DicModel> cityModels = mSqliteIOUtils.getLocalCityOrClassModel(0);
        ArrayList<DicModel> classModels = mSqliteIOUtils.getLocalCityOrClassModel(1);
        ArrayList<ContactModel> contactModel = mSqliteIOUtils.getLocalContactModel();
        if (cityModels != null && cityModels.size() > 0) {
            initCityView(cityModels);
        }
        if (classModels != null && classModels.size() > 0) {
            // initClassModels, not only initClassView, is used here, so cached classes also start
            // the contact and teacher requests with the cached first city and class ids.
            initClassModels(classModels);
        }
        if (contactModel != null && contactModel.size() > 0) {
            PinyinSorting(contactModel);//拼音排序数据
        }
        // The network chain then runs in any case and overwrites the cached lists when it
        // succeeds.
        getNetCity();
    }


    /**
     * 获取通讯录数据
     *
     * @param cityId          城市ID
     * @param classId         班级ID
     * @param isLoadingMore 是否是加载更多
     */
    @NonNull
    private void getContactList(@NonNull String cityId, @NonNull String classId, boolean isLoadingMore) {
        // Without a selected term no request is made and any open spinner is closed.
        String currentTermId = LocalRescources.getInstance().getSelTermId();
        String userId = LocalRescources.getInstance().getStduentId();
        if (currentTermId == null || currentTermId.isEmpty()) {
            closeRefresh();
            return;
        }
        // A fresh load resets the page to 0 and a load-more moves one page on. The counter changes
        // before the request is sent, and a failed load-more request steps it back to the last
        // page received.
        if (isLoadingMore) {
            pageNumber++;
        } else {
            pageNumber = 0;
        }

        // The page index and page size go into the URL as strings, with one argument left empty.
        String strUrl = ContactsMethod.getContactList(currentTermId, userId, cityId, classId, "", pageNumber + "", onePageCount + "");
        if (strUrl == null || strUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(strUrl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is closed before parsing, so it ends even when the reply is rejected
                // or fails to parse.
                closeRefresh();
                String strData = responseInfo.result;
                try {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(strData.trim());
                    // Status 1 is success, 4 prompts the user to log in again, and any other
                    // status shows a failure toast.
                    if (model.getResponseStatus() == 1) {
                        String data = model.getData();
                        Gson gson = new Gson();
                        ArrayList<ContactModel> array = gson.fromJson(data, new TypeToken<ArrayList<ContactModel>>() {
                        }.getType());
                        if (array != null && array.size() > 0) {
                            mRecyclerviewContactList.setVisibility(View.VISIBLE);
                            // Only a fresh load is written to SQLite; load-more rows are kept in
                            // memory and are not cached.
                            if(!isLoadingMore){
                                //选择筛选条件后，重新获取数据源，插入数据库
                                mContactModels.clear();
                                mContactModels.addAll(array);
                                mSqliteIOUtils.addLocalPhoneModel(mContactModels);
                            }else{
                                //加载更多
                                mContactModels.addAll(array);
                            }
                            // The whole accumulated list is re-sorted each time, not just the new
                            // page: after page 0 with 200 rows and page 1 with 150, PinyinSorting
                            // receives all 350.
                            PinyinSorting(mContactModels);//拼音排序数据
                        }else if(!isLoadingMore){
                            // An empty fresh load clears and hides the list; an empty load-more
                            // page keeps the rows already shown.
                            mContactModels.clear();
                            mSqliteIOUtils.addLocalPhoneModel(mContactModels);
                            contactLists.clear();
                            searchContactLists.clear();
                            mRecyclerviewContactList.setVisibility(View.GONE);
                        }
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
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                // Steps the counter back so the next load-more asks again for the page that
                // failed.
                if (isLoadingMore) {
                    pageNumber--;
                }
                closeRefresh();
            }
        });
    }

    /**
     * 对联系人数据进行拼音排序，显示Item
     */
    private void PinyinSorting(@NonNull ArrayList<ContactModel> models) {
        // Both lists are cleared first so they hold only this call's result. The helper turns the
        // models into sorted beans and receives the cleared search list as an argument; the same
        // beans go to the adapter and into contactLists, so the quick index bar and the adapter
        // work on the same order.
        searchContactLists.clear();
        contactLists.clear();
        ArrayList<ContactsBean> contactData = Util.getContactData(getActivity(), models, searchContactLists);
        contactAdapter.addModels(contactData);
        contactLists.addAll(contactData);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh on the student list reruns the full chain from cities onward, so
        // filters, contacts and teachers are all reloaded and filters return to their first
        // entries.
        getNetCity();
    }

    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        // Finishes both the refresh and the load-more animation on both layouts when active; the
        // null checks let it be called before the layouts are looked up.
        if(mSmartRefresh != null){
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh();
            }

            if (mSmartRefresh.isLoading()) {
                mSmartRefresh.finishLoadmore();
            }
        }
        if(mSmartTeacherRefresh != null){
            if (mSmartTeacherRefresh.isRefreshing()) {
                mSmartTeacherRefresh.finishRefresh();
            }

            if (mSmartTeacherRefresh.isLoading()) {
                mSmartTeacherRefresh.finishLoadmore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sel_class://选择班级
                initPopWindowClass(v);
                break;
            case R.id.txt_sel_province:
                initPopWidnowProvince(v);
                break;
            case R.id.ll_student_indicator:
                // Switching tabs swaps the indicators and list containers and updates showType,
                // which redirects the quick index bar.
                showType = 0;
                showView(mTvStudentIndicator);
                hideView(mTvTeacherIndicator);
                hideView(mLlTeacher);
                showView(mLlStudent);
                break;
            case R.id.ll_teacher_indicator:
                showType = 1;
                showView(mTvTeacherIndicator);
                hideView(mTvStudentIndicator);
                hideView(mLlStudent);
                showView(mLlTeacher);
                break;
            case R.id.re_contacts_search:
                // The search screen receives the student bean list as a Serializable extra under
                // "contact_lists", whichever tab is showing; SINGLE_TOP stops a second copy when
                // it is already on top.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact_lists", contactLists);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }


    /**
     * A click while a popup is showing closes it instead of opening a new one. Otherwise the class
     * list is shown as a full-screen popup below the clicked view; with no class data nothing
     * opens.
     */
    private void initPopWindowClass(View v) {
        if (mBasePopWindow != null) {
            if (mBasePopWindow.isShowing()) {
                mBasePopWindow.dismiss();
                mBasePopWindow = null;
            }
        } else {
            View popupView = View.inflate(getContext(), R.layout.contacts_pop_window, null);
            if (mClassModels == null || mClassModels.size() == 0) {
                return;
            }
            RecyclerView recyclerView = popupView.findViewById(R.id.recyclerview_pop_window);
            initPopClassRecyclerview(recyclerView, mClassModels);
            mBasePopWindow = new BasePopWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, popupView);
            mBasePopWindow.showAsDropDown(v);
            // Taps on the popup's root view, outside the list items, close it and clear the field
            // so the next click opens a fresh popup.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBasePopWindow != null && mBasePopWindow.isShowing()) {
                        mBasePopWindow.dismiss();
                        mBasePopWindow = null;
                    }
                }
            });
        }
    }

    /**
     * Same toggle as the class popup, filled with the city list instead.
     */
    private void initPopWidnowProvince(View v) {
        if (mBasePopWindow != null) {
            if (mBasePopWindow.isShowing()) {
                mBasePopWindow.dismiss();
                mBasePopWindow = null;
            }
        } else {

            View popupView = View.inflate(getContext(), R.layout.contacts_pop_window, null);
            if (mCityModels == null || mCityModels.size() == 0) {
                return;
            }
            RecyclerView recyclerView = popupView.findViewById(R.id.recyclerview_pop_window);
            initPopCtiyRecyclerview(recyclerView, mCityModels);
            mBasePopWindow = new BasePopWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, popupView);
            mBasePopWindow.showAsDropDown(v);

            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBasePopWindow != null && mBasePopWindow.isShowing()) {
                        mBasePopWindow.dismiss();
                        mBasePopWindow = null;
                    }
                }
            });
        }
    }

    /**
     * 设置省市pop项
     */
    private void initPopCtiyRecyclerview(RecyclerView recyclerview, ArrayList<DicModel> models) {
        // A new adapter is built for each popup, and the fragment registers as its callback so a
        // picked item reaches clickItemFromCity.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new MyItemDecoration(0, 2));
        mCityPopItemAdapter = new ContactsCityPopItemAdapter(models);
        mCityPopItemAdapter.setInterface(this);
        recyclerview.setAdapter(mCityPopItemAdapter);
    }

    /**
     * 设置班级pop项
     */
    private void initPopClassRecyclerview(RecyclerView recyclerview, ArrayList<DicModel> models) {
        // Class counterpart of the city popup setup; picked items reach clickItemFromClass.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new MyItemDecoration(0, 2));
        mClassPopItemAdapter = new ContactsClassPopItemAdapter(models);
        mClassPopItemAdapter.setInterface(this);
        recyclerview.setAdapter(mClassPopItemAdapter);
    }

    private void closePopWindow() {
        // Clearing the field after dismissing is what lets the next filter click open a popup
        // again.
        if (mBasePopWindow != null && mBasePopWindow.isShowing()) {
            mBasePopWindow.dismiss();
            mBasePopWindow = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is closed and EventBus unregistered so neither keeps calling into the
        // destroyed fragment.
        closePopWindow();
        EventBus.getDefault().unregister(this);
        GrowingUtil.getInstance().closeDialog();
    }

    /**
     * 获取省市类型数据
     */
    private void getNetCity() {
        // First step of the reload chain; without a term it stops here and closes the spinner.
        String currentTermId = LocalRescources.getInstance().getSelTermId();
        if (currentTermId == null || currentTermId.isEmpty()) {
            closeRefresh();
            return;
        }

        String strUrl = ContactsMethod.getProvinceCityList(currentTermId);
        if (strUrl == null || strUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(strUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // chained records that the class request was started; the spinner is then left
                // open for the later stages, whose callbacks close it, and is closed here in every
                // other case.
                boolean chained = false;
                String strData = responseInfo.result;
                try {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(strData.trim());
                    if (model.getResponseStatus() == 1) {
                        String data = model.getData();
                        Gson gson = new Gson();
                        ArrayList<DicModel> array = gson.fromJson(data, new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        if (array != null && array.size() > 0) {
                            //插入数据库
                            mSqliteIOUtils.addLocalCityOrClassModel(array, 0);
                            chained = true;
                            initCityModels(array);
                        }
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
                if (!chained) {
                    closeRefresh();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String s) {
                ToastUtils.toastErrorMsg();
                closeRefresh();
            }
        });
    }

    /**
     * 初始化城市数据（展示）
     *
     * @param models
     */
    private void initCityModels(ArrayList<DicModel> models) {
        //更新数据；
        initCityView(models);
        //请求、获取班级数据
        getNetClass();
    }

    /**
     *展示数据
     *
     * @param models
     */
    private void initCityView(ArrayList<DicModel> models) {
        // Expects a non-empty list, as callers check. The first entry becomes the default city
        // filter, and its name is shown with a trailing space, which also reveals the filter bar
        // if it was hidden.
        mCityModels = models;
        DicModel dicModel = models.get(0);
        cityId = dicModel.getId();
        String displayName = dicModel.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            if(mLlSelProvince.getVisibility() == View.GONE){
                mLlSelProvince.setVisibility(View.VISIBLE);
            }
            mTxtSelProvince.setText(displayName + " ");// 空白占位
        }


    }

    /**
     * 获取班级类型数据
     */
    private void getNetClass() {
        // Second step of the chain, reached only after cities arrive; the term is read again
        // because the request is built independently.
        String currentTermId = LocalRescources.getInstance().getSelTermId();
        if (currentTermId == null || currentTermId.isEmpty()) {
            return;
        }

        String strUrl = ContactsMethod.getClassListByTerm(currentTermId);
        if (strUrl == null || strUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(strUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                boolean chained = false;
                String strData = responseInfo.result;
                try {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(strData.trim());
                    if (model.getResponseStatus() == 1) {
                        String data = model.getData();
                        Gson gson = new Gson();
                        ArrayList<DicModel> array = gson.fromJson(data, new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        if (array != null && array.size() > 0) {
                            //插入数据库
                            mSqliteIOUtils.addLocalCityOrClassModel(array, 1);
                            //开始展示
                            chained = true;
                            // Starting the contact and teacher requests here is why chained is set
                            // first: their callbacks close the spinner.
                            initClassModels(array);
                        }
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
                if (!chained) {
                    closeRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastErrorMsg();
                closeRefresh();
            }
        });
    }

    /**
     * 初始化班级数据（展示）
     *
     * @param models
     */
    private void initClassModels(ArrayList<DicModel> models) {
        //更新数据；
        initClassView(models);
        //请求、获取通讯录数据
        getContactList(cityId, classId, false);
        //获取老师列表
        getTeacherList();
    }

    /**
     * 获取老师列表
     */
    private void getTeacherList() {
        // Unlike the other requests this one uses sendTokenGetAsyncRequest, and a missing term or
        // URL returns without touching the spinner.
        String termId = LocalRescources.getInstance().getSelTermId();
        if (TextUtils.isEmpty(termId))
            return;
        String data = ContactsMethod.getTeacherList(termId);
        if (TextUtils.isEmpty(data))
            return;

        new HttpUtil().sendTokenGetAsyncRequest(data, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String info = responseInfo.result;
                try {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(info.trim());
                    if (model.getResponseStatus() == 1) {
                        ArrayList<TeacherlistModel> array = new Gson().fromJson(model.getData(), new TypeToken<ArrayList<TeacherlistModel>>() {
                        }.getType());
                        //无数据时显示空提示
                        mLlTeachingNoSource.setVisibility(array == null || array.size() == 0 ? View.VISIBLE : View.GONE);
                        if (array != null && array.size() > 0) {
                            initTeacherListModel(array);
                        }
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
            public void onFailure(HttpException e, String info) {
                // Failure closes both spinners; success relies on the teacher refresh listener
                // having closed its spinner already.
                ToastUtils.toastErrorMsg();
                closeRefresh();
            }
        });


    }

    private void initTeacherListModel(ArrayList<TeacherlistModel> array) {
        // Teacher counterpart of PinyinSorting: clears both lists, builds sorted beans from the
        // teacher models, and hands the same beans to the adapter and to contactListsT.
        contactListsT.clear();
        searchContactListsT.clear();
        ArrayList<ContactsBean> contactData = Util.getContactTData(getActivity(), array, searchContactListsT);
        contactAdapterT.addModels(contactData);
        contactListsT.addAll(contactData);
    }

    /**
     * 展示班级项
     *
     * @param models
     */
    private void initClassView(ArrayList<DicModel> models) {
        // Like initCityView: expects a non-empty list, takes the first entry as the default class
        // filter and reveals the filter bar.
        mClassModels = models;
        DicModel dicModel = models.get(0);
        classId = dicModel.getId();
        String displayName = dicModel.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            if(mLlSelProvince.getVisibility() == View.GONE){
                mLlSelProvince.setVisibility(View.VISIBLE);
            }
            mTxtSelClass.setText(displayName + " ");// 空白占位
        }
    }

    @Override
    public void clickItemFromCity(DicModel dicModel) {
        // Passes the picked item to the adapter's chengSel, keeps the adapter's list as the new
        // city list, then drops the adapter because its popup is being closed.
        mCityPopItemAdapter.chengSel(dicModel);
        mCityModels = mCityPopItemAdapter.getClassModels();
        mCityPopItemAdapter = null;
        //关闭pop
        closePopWindow();
        //赋值
        cityId = dicModel.getId();
        String displayName = dicModel.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            // The entry named "全部" is shown as the generic label "省市" instead; other names are
            // shown as they are, here without a trailing space.
            if (displayName.equals("全部")) {
                displayName = "省市";
            }
            mTxtSelProvince.setText(displayName );
        }
        //请求数据
        getContactList(cityId, classId, false);
    }

    @Override
    public void clickItemFromClass(DicModel dicModel) {
        // Same flow as clickItemFromCity for the class filter; "全部" becomes "班级" and the name gets
        // a trailing space.
        mClassPopItemAdapter.chengSel(dicModel);
        mClassModels = mClassPopItemAdapter.getClassModels();
        mClassPopItemAdapter = null;

        //关闭pop
        closePopWindow();
        //赋值
        classId = dicModel.getId();
        String displayName = dicModel.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            if (displayName.equals("全部")) {
                displayName = "班级";
            }
            mTxtSelClass.setText(displayName +" ");// 空白占位
        }
        //请求数据
        getContactList(cityId, classId, false);
    }

    /**
     * Runs on the main thread because it starts requests whose callbacks update views. Only the
     * event type matching the ordinal of E_Eventbus_Type.首页切换班级 reruns the reload chain; other
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {//刷新数据
        if (event.getType() == E_Eventbus_Type.首页切换班级.ordinal()) {
            getNetCity();
        }
    }

    private void showView(View v){
        v.setVisibility(View.VISIBLE);
    }
    private void hideView(View v){
        v.setVisibility(View.GONE);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {//加载更多
        // Load-more asks for the next page with the current city and class filters; getContactList
        // moves the page counter.
        getContactList(cityId, classId, true);
    }
}
