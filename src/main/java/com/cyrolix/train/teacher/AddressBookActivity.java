/*
 * Shows a two-tab address book: a student contact list filtered by province/city and class, and a
 * teacher list, each in a RecyclerView with sticky letter headers and a quick index bar that jumps
 * to a letter. On create and on pull-to-refresh it first fills the lists and filter labels from
 * the local SQLite cache, then asks the presenter for fresh filter dictionaries, the first page of
 * contacts and the teacher list. The presenter's callbacks feed the adapters and write dictionary
 * and first-page contact results back to the cache. Picking a filter in a drop-down popup resets
 * paging and reloads page 0, while load-more requests the next page of 200. The views must be
 * bound and the presenter created before initData runs.
 */
package com.cyrolix.train.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.BasePopWindow;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.contacts.ContactsPopItemCallBackInterface;
import com.cyrolix.train.contacts.SearchActivity;
import com.cyrolix.train.contacts.adapter.ContactsCityPopItemAdapter;
import com.cyrolix.train.contacts.adapter.ContactsClassPopItemAdapter;
import com.cyrolix.train.contacts.adapter.PhoneContactAdapter;
import com.cyrolix.train.contacts.model.ContactModel;
import com.cyrolix.train.contacts.model.ContactsBean;
import com.cyrolix.train.contacts.utils.Util;
import com.cyrolix.train.contacts.view.QuickIndexBar;
import com.cyrolix.train.contacts.view.StickyHeaderDecoration;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.teacher.mvp.GlobalTeacherRes;
import com.cyrolix.train.teacher.mvp.model.TeacherlistModel;
import com.cyrolix.train.teacher.mvp.presenter.ITeacherPresenter;
import com.cyrolix.train.teacher.mvp.presenter.TrainTeacherPresenter;
import com.cyrolix.train.teacher.mvp.view.TeacherView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * Acts as its own click handler, popup-row callback and student-list refresh and load-more
 * listener; the teacher list gets its own refresh listener in initView.
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener, ContactsPopItemCallBackInterface,OnRefreshListener,OnLoadmoreListener {
    private ImageView mImgReturn;
    private TextView mTvStudent;
    private TextView mTvStudentIndicator;
    private LinearLayout mLlStudentIndicator;
    private TextView mTvTeacher;
    private TextView mTvTeacherIndicator;
    private LinearLayout mLlTeacherIndicator;
    private RecyclerView mRecyclerviewContactList;
    private SqliteIOUtils mSqliteIOUtils;
    /**
     * Kept so the next initData can detach it from the student list before attaching a new one;
     * decorationT plays the same role for the teacher list.
     */
    private StickyHeaderDecoration decoration;
    private StickyHeaderDecoration decorationT;
    private SmartRefreshLayout mSmartRefresh;
    private TextView mTvContactsEmpty;
    private QuickIndexBar mQiBar;
    private TextView mDialogLetterHintTextview;
    private FrameLayout mFrDialog;
    private LinearLayoutManager manager;
    private LinearLayoutManager managerT;
    /**
     * Holds only the most recent batch of student beans, because it is cleared on every result,
     * load-more pages included; the index bar scans it and the search screen receives it.
     */
    private ArrayList<ContactsBean> contactLists=new ArrayList<>();
    private ArrayList<ContactsBean> contactListsT=new ArrayList<>();
    /**
     * Passed to Util.getContactData with each batch; it is cleared on a fresh load but kept across
     * load-more pages.
     */
    private ArrayList<ContactsBean> searchContactLists=new ArrayList<>();
    private ArrayList<ContactsBean> searchContactListsT=new ArrayList<>();
    private PhoneContactAdapter contactAdapter;
    private PhoneContactAdapter contactAdapterT;
    private TextView mTxtSelProvince;
    private TextView mTxtSelClass;
    /**
     * One popup reference shared by both selectors, so a tap on either selector while a popup is
     * open closes it instead of opening another.
     */
    private BasePopWindow mBasePopWindow;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlTeachingNoSource;
    /**
     * Zero-based page index of the student request; reset to 0 on every fresh load and incremented
     * before each load-more.
     */
    private int pageNumber;
    private SmartRefreshLayout mSmartTeacherRefresh;
    private ITeacherPresenter iTeacherPresenter;
    /**
     * Filter ids sent with every contact request; set from the first entry of an applied
     * dictionary or from a popup pick, and null until then.
     */
    private String cityId;
    private String classId;
    /**
     * Sources for the two popups; after a pick each is replaced by the adapter's list, so the next
     * popup is built from that list.
     */
    private ArrayList<DicModel> dicClassModels;
    private ArrayList<DicModel> dicCityModels;
    private RelativeLayout mReContactsSearch;
    private int showType;//0:学生，1：老师,默认为0
    private LinearLayout mLlStudent;
    private LinearLayout mLlTeacher;
    private ContactsClassPopItemAdapter mClassPopItemAdapter;
    private ContactsCityPopItemAdapter mCityPopItemAdapter;
    private RelativeLayout mReReturn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        // Order matters: initData reads the views bound here, and it skips every network request
        // if the presenter from initApiCallBack is still null.
        initView();
        initApiCallBack();
        initData();
    }

    private void initData() {
        // Both lists get a new layout manager and adapter on every call, so a pull-to-refresh does
        // not reuse the old adapters.
        manager = new LinearLayoutManager(this);
        mRecyclerviewContactList.setLayoutManager(manager);
        mRecyclerviewContactList.setHasFixedSize(true);
        contactAdapter = new PhoneContactAdapter(this);
        // A refresh replaces the adapter: the old sticky header, bound to the old adapter, goes
        // first, so the one added below reads the new list.
        mRecyclerviewContactList.removeItemDecoration(decoration);
        decoration = new StickyHeaderDecoration(contactAdapter);
        mRecyclerviewContactList.setAdapter(contactAdapter);
        contactAdapter.setUserType(1);
        // The count check keeps a second header decoration from being stacked on the list if one
        // is still attached.
        if(mRecyclerviewContactList.getItemDecorationCount()==0){
            mRecyclerviewContactList.addItemDecoration(decoration);
        }

        managerT = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(managerT);
        mRecyclerView.setHasFixedSize(true);
        contactAdapterT = new PhoneContactAdapter(this);
        contactAdapterT.setUserType(1);

        mRecyclerView.removeItemDecoration(decorationT);
        decorationT = new StickyHeaderDecoration(contactAdapterT);
        mRecyclerView.setAdapter(contactAdapterT);

        // Same as the student list: one decoration on the teacher list, bound to its new adapter.
        if(mRecyclerView.getItemDecorationCount()==0){
            mRecyclerView.addItemDecoration(decorationT);
        }
        mSqliteIOUtils=new SqliteIOUtils(this);
        // Store key 0 holds what initProvinceCityDicModel saves, so it drives the province/city
        // selector; key 1 holds the class list. The cache is applied before the requests, so
        // labels, filter ids and contacts show without waiting for a response.
        ArrayList<DicModel> localClassDics = mSqliteIOUtils.getLocalCityOrClassModel(0);
        ArrayList<DicModel> localCityDics = mSqliteIOUtils.getLocalCityOrClassModel(1);
        ArrayList<ContactModel> localPhoneModels = mSqliteIOUtils.getLocalContactModel();
        if(localClassDics != null && localClassDics.size() >0 ){
            initCityView(localClassDics);
        }
        if(localCityDics != null && localCityDics.size() >0 ){
            initClassModels(localCityDics);
        }
        if(localPhoneModels != null && localPhoneModels.size() >0 ){
            // Cached contacts count as a fresh load (flag false), so the search list is cleared
            // first.
            pinyinSorting(localPhoneModels, false);
        }
        // The contact request uses whatever cityId and classId the cached dictionaries just set;
        // with no cache they stay null or keep earlier picks. Page 0, size 200 and flag false mark
        // it as a fresh load.
        if(iTeacherPresenter!=null){
            String termId = GlobalTeacherRes.getInstance().getTermId();
            iTeacherPresenter.getProvinceCityList(termId);
            iTeacherPresenter.getClassListByTerm(termId);
            pageNumber = 0;
            iTeacherPresenter.getContactList(termId,cityId,classId,"" ,pageNumber+"",200+"",false);
            iTeacherPresenter.getTeacherList(termId, GlobalTeacherRes.getInstance().getTeacherId());
        }
    }

    private void initClassModels(ArrayList<DicModel> dicModels) {
        // Precondition: dicModels is non-empty, or get(0) throws; both callers check the size
        // first. Its first entry becomes the active class filter and label, so applying a list
        // resets any earlier pick to that entry.
        this.dicClassModels = dicModels;
        DicModel dic = dicClassModels.get(0);
        classId = dic.getId();
        String displayName = dic.getDisplayName();
        if(displayName!=null&&!displayName.isEmpty()){
            // A null or empty display name leaves the previous label in place.
            mTxtSelClass.setText(displayName+" ");

        }
    }

    private void initCityView(ArrayList<DicModel> dicModels) {
        this.dicCityModels = dicModels;
        // Same rule as initClassModels, for the province/city filter: the list must be non-empty
        // and its first entry wins.
        DicModel dic = dicModels.get(0);
        cityId = dic.getId();
        String displayName = dic.getDisplayName();
        if(displayName!=null&&!displayName.isEmpty()){
            mTxtSelProvince.setText(displayName+" ");
        }
    }

    private void pinyinSorting(ArrayList<ContactModel> contactModels,boolean flag_more) {
        // flag_more true means a load-more page; those keep the search list, so it still holds
        // earlier pages when Util receives it.
        if(!flag_more){
            searchContactLists.clear();
        }
        // contactLists always drops the previous batch, so the index bar and the search screen see
        // only this batch.
        contactLists.clear();
        ArrayList<ContactsBean> contactData = Util.getContactData(this, contactModels, searchContactLists);
        // The converted beans go to the adapter and to contactLists in the same order.
        contactAdapter.addModels(contactData);
        contactLists.addAll(contactData);
    }

    private void initApiCallBack() {
        // Each callback forwards one presenter result to its handler; the handlers ignore null or
        // empty results, except the teacher handler, which then shows its empty view.
        iTeacherPresenter = new TrainTeacherPresenter(this, new TeacherView() {
            @Override
            public void getProvinceCityList(ArrayList<DicModel> dicModels) {
                initProvinceCityDicModel(dicModels);
            }

            @Override
            public void getClassListByTerm(ArrayList<DicModel> dicModels) {
                initClassListByTerm(dicModels);
            }

            @Override
            public void getContactList(ArrayList<ContactModel> models, boolean b) {
                        //联系人
                initContactModel(models,b);
            }

            @Override
            public void getTeacherList(ArrayList<TeacherlistModel> models) {
                initTeacherListModel(models);
            }
        });
    }

    private void initTeacherListModel(ArrayList<TeacherlistModel> models) {
        // The placeholder reflects only this response, but an empty response leaves the earlier
        // teacher rows in place because the clearing below is skipped.
        if(models == null || models.size()==0){
            mLlTeachingNoSource.setVisibility(View.VISIBLE);
        }else {
            mLlTeachingNoSource.setVisibility(View.GONE);
        }
        if(models !=null && models.size() !=0){
            // contactListsT and searchContactListsT are reset before conversion, so they hold only
            // this response.
            contactListsT.clear();

            searchContactListsT.clear();
            ArrayList<ContactsBean> contactTData = Util.getContactTData(this, models, searchContactListsT);
            contactAdapterT.addModels(contactTData);
            contactListsT.addAll(contactTData);
        }
    }

    private void initContactModel(ArrayList<ContactModel> models,boolean b) {
        // Null or empty results are dropped, leaving the list as it was; onLoadmore has already
        // advanced pageNumber by then.
        if(models!=null && models.size() >0){
            if(b){
                //处理加载更多联系人的
                pinyinSorting(models, b);
            }else {
                // Only a fresh first page is written to the cache that initData reads on the next
                // start or refresh; load-more pages are never cached.
                mSqliteIOUtils.addLocalPhoneModel(models);
                pinyinSorting(models, b);
            }
        }
    }

    private void initClassListByTerm(ArrayList<DicModel> dicModels) {
        if(dicModels!=null && dicModels.size() >0){
            // Key 1 is the class list, read back in initData and applied through initClassModels.
            mSqliteIOUtils.addLocalCityOrClassModel(dicModels, 1);
            initClassModels(dicModels);
        }
    }

    private void initProvinceCityDicModel(ArrayList<DicModel> dicModels) {
        if(dicModels!=null && dicModels.size() >0){
            // Key 0 is the province/city list, read back in initData and applied through
            // initCityView.
            mSqliteIOUtils.addLocalCityOrClassModel(dicModels, 0);
            initCityView(dicModels);
        }
    }

    private void initPopWindowClass(View view) {
        // Works as a toggle: a showing popup is closed and its reference cleared; if the reference
        // is set but the popup is no longer showing, nothing happens.
        if(mBasePopWindow!=null){
            if(mBasePopWindow.isShowing()){
                mBasePopWindow.dismiss();
                mBasePopWindow = null;
            }
        }else {
            View view1 = View.inflate(this, R.layout.contacts_pop_window, null);
            // With no class data there is nothing to list, so it returns before a popup is created
            // and mBasePopWindow stays null.
            if(dicClassModels==null||dicClassModels.size()==0) return;
            RecyclerView recyclerview_pop_window = (RecyclerView) view1.findViewById(R.id.recyclerview_pop_window);
            initPopClassRecyclerview(recyclerview_pop_window,dicClassModels);
            mBasePopWindow = new BasePopWindow(this, -1, -1, view1);
            // The popup drops down below the selector that was tapped.
            mBasePopWindow.showAsDropDown(view);
            // A tap on the popup's root view closes it and clears the reference, so the next
            // selector tap builds a new one.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mBasePopWindow!=null){
                        if(mBasePopWindow.isShowing()){
                            mBasePopWindow.dismiss();
                            mBasePopWindow = null;
                        }
                    }
                }
            });
        }
    }

    private void initPopClassRecyclerview(RecyclerView view, ArrayList<DicModel> models) {
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.addItemDecoration(new MyItemDecoration(0, 2));
        // A new adapter each time, with the activity as callback, so a row tap arrives in
        // clickItemFromClass.
        mClassPopItemAdapter = new ContactsClassPopItemAdapter(models);
        mClassPopItemAdapter.setInterface(this);
        view.setAdapter(mClassPopItemAdapter);
    }

    private void closePopWindow(){
        // Called after a row pick; it clears the reference only when the popup is showing.
        if(mBasePopWindow!=null && mBasePopWindow.isShowing()){
            mBasePopWindow.dismiss();
            mBasePopWindow = null;
        }
    }

    private void initPopWidnowProvince(final View view) {
        // Same toggle as the class popup on the shared mBasePopWindow, so a tap here also closes
        // an open class popup.
        if(mBasePopWindow!=null){
            if(mBasePopWindow.isShowing()){
                mBasePopWindow.dismiss();
                mBasePopWindow = null;
            }
        }else {
            View view1 = View.inflate(this, R.layout.contacts_pop_window, null);
            // With no province/city data the method returns and no popup opens.
            if(dicCityModels==null||dicCityModels.size()==0) return;
            RecyclerView recyclerview_pop_window = (RecyclerView) view1.findViewById(R.id.recyclerview_pop_window);
            initPopCtiyRecyclerview(recyclerview_pop_window, dicCityModels);
            mBasePopWindow = new BasePopWindow(this, -1, -1, view1);
            mBasePopWindow.showAsDropDown(view);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mBasePopWindow!=null){
                        if(mBasePopWindow.isShowing()){
                            mBasePopWindow.dismiss();
                            mBasePopWindow = null;
                        }
                    }
                }
            });
        }
    }

    private void initPopCtiyRecyclerview(RecyclerView view, ArrayList<DicModel> models) {
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.addItemDecoration(new MyItemDecoration(0, 2));
        // Row taps arrive in clickItemFromCity through the activity set as callback.
        mCityPopItemAdapter = new ContactsCityPopItemAdapter(models);
        mCityPopItemAdapter.setInterface(this);
        view.setAdapter(mCityPopItemAdapter);
    }

    //点击城市返回的数据
    @Override
    public void clickItemFromCity(DicModel classModel) {
        // chengSel runs on the adapter before the reference is dropped, and its model list is
        // copied back, so the next popup, built from dicCityModels, shows the list as the adapter
        // left it.
        mCityPopItemAdapter.chengSel(classModel);
        dicCityModels = mCityPopItemAdapter.getClassModels();
        mCityPopItemAdapter = null;
        closePopWindow();
        cityId = classModel.getId();
        String displayName = classModel.getDisplayName();
        if(displayName!=null&&!displayName.isEmpty()){
            // The all entry restores the default label; any other name is shown as given, without
            // the trailing space the class label gets.
            if(displayName.equals("全部")){
                mTxtSelProvince.setText("省市");
            }else {
                mTxtSelProvince.setText(displayName);
            }
        }
        if(iTeacherPresenter!=null){
            String termId = GlobalTeacherRes.getInstance().getTermId();
            // A new filter restarts paging with page 0, size 200 and the fresh-load flag, so the
            // next load-more asks for page 1.
            pageNumber = 0;
            iTeacherPresenter.getContactList(termId, cityId, classId, "", 0+"", 200+"", false);
        }
    }

    //点击班级返回的数据
    @Override
    public void clickItemFromClass(DicModel classModel) {
        // Mirrors clickItemFromCity for the class filter: update the adapter, copy its list back,
        // drop it, close the popup, then reload page 0.
        mClassPopItemAdapter.chengSel(classModel);
        dicClassModels = mClassPopItemAdapter.getClassModels();
        mClassPopItemAdapter = null;
        closePopWindow();
        classId = classModel.getId();
        String displayName = classModel.getDisplayName();
        if(displayName!=null&&!displayName.isEmpty()){
            // The all entry restores the default class label, with a trailing space that the label
            // set in initView lacks.
            if (displayName.equals("全部")) {
                mTxtSelClass.setText("班级 ");
            }else {
                mTxtSelClass.setText(displayName+" ");
            }
        }
        if(iTeacherPresenter!=null){
            String termId = GlobalTeacherRes.getInstance().getTermId();
            pageNumber = 0;
            iTeacherPresenter.getContactList(termId, cityId, classId, "", 0+"", 200+"", false);
        }
    }

    private void initView() {
        mImgReturn = (ImageView) findViewById(R.id.img_return);
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvStudent = (TextView) findViewById(R.id.tv_student);
        mTvStudentIndicator = (TextView) findViewById(R.id.tv_student_indicator);
        mLlStudentIndicator = (LinearLayout) findViewById(R.id.ll_student_indicator);
        mLlStudentIndicator.setOnClickListener(this);
        mTvTeacher = (TextView) findViewById(R.id.tv_teacher);
        mTvTeacherIndicator = (TextView) findViewById(R.id.tv_teacher_indicator);
        mLlTeacherIndicator = (LinearLayout) findViewById(R.id.ll_teacher_indicator);
        //学生
        mRecyclerviewContactList = (RecyclerView) findViewById(R.id.recyclerview_contact_list);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        // The student layout sends both pull-to-refresh and load-more to this activity's onRefresh
        // and onLoadmore.
        mSmartRefresh.setOnRefreshListener(this);
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setEnableLoadmore(true);
        mSmartRefresh.setOnLoadmoreListener(this);
        mTvContactsEmpty = (TextView) findViewById(R.id.tv_contacts_empty);
        mQiBar = (QuickIndexBar) findViewById(R.id.qiBar);
        mDialogLetterHintTextview = (TextView) findViewById(R.id.dialog_letter_hint_textview);
        mFrDialog = (FrameLayout) findViewById(R.id.fr_dialog);
        mLlTeacherIndicator.setOnClickListener(this);
        mReContactsSearch = (RelativeLayout) findViewById(R.id.re_contacts_search);
        mReContactsSearch.setOnClickListener(this);
        mTxtSelProvince = (TextView) findViewById(R.id.txt_sel_province);
        mTxtSelProvince.setOnClickListener(this);
        mTxtSelProvince.setText("省市");
        mTxtSelClass = (TextView) findViewById(R.id.txt_sel_class);
        mTxtSelClass.setOnClickListener(this);
        mTxtSelClass.setText("班级");
        mLlStudent = (LinearLayout) findViewById(R.id.ll_student);
        mLlStudent.setOnClickListener(this);
        mLlTeacher = (LinearLayout) findViewById(R.id.ll_teacher);
        mLlTeacher.setOnClickListener(this);
        //老师
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLlTeachingNoSource = (LinearLayout) findViewById(R.id.ll_teaching_no_source);
        mSmartTeacherRefresh = (SmartRefreshLayout) findViewById(R.id.smart_teacher_refresh);
        // The teacher layout gets only its own refresh listener, which ends the spinner at once
        // and re-requests just the teacher list.
        mSmartTeacherRefresh.setEnableRefresh(true);
        mSmartTeacherRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                closeRefresh();
                if (iTeacherPresenter != null) {
                    String termId = GlobalTeacherRes.getInstance().getTermId();
                    iTeacherPresenter.getTeacherList(termId, GlobalTeacherRes.getInstance().getTeacherId());
                }
            }
        });
        //快速导航通讯录
        mQiBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // A letter tap hides the soft keyboard and shows the letter overlay, then scrolls
                // whichever list showType selects.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mFrDialog.setVisibility(View.VISIBLE);
                mDialogLetterHintTextview.setText(letter);
                // Finds the first teacher bean whose pinyin initial equals the letter and asks the
                // adapter for that section's position; if the letter C's section is at position
                // 12, row 12 is scrolled flush with the top. A result of -1 means the adapter has
                // no such section, so nothing scrolls.
                if(showType==1){
                    for (int i=0; i<contactListsT.size();i++){
                        if (letter.equals(""+contactListsT.get(i).getPinyinFirst())) {
                            int position = contactAdapterT.getPositionForSection(contactListsT.get(i).getPinyinFirst().charAt(0));
                            if (position != -1) {
                                managerT.scrollToPositionWithOffset(position, 0);
                            }
                            // Stops after the first match whether or not a scroll happened.
                            return;
                        }
                    }
                }else {
                 // The same search over the student batch in contactLists; if no bean matches the
                 // letter, the list stays where it is while the overlay still shows the letter.
                 for (int i=0; i<contactLists.size();i++){
                    if (letter.equals(""+contactLists.get(i).getPinyinFirst())) {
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
                // The overlay is hidden when the index bar reports a reset.
                mFrDialog.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_contacts_search:
                Intent intent = new Intent(this, SearchActivity.class);
                Bundle bundle=new Bundle();
                // Only the current batch in contactLists goes to the search screen, as a
                // Serializable extra under contact_lists.
                bundle.putSerializable("contact_lists",contactLists);

                intent.putExtras(bundle);
                // SINGLE_TOP reuses the search activity if it is already on top instead of
                // stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.re_return:
                finish();
                break;
            case R.id.ll_student_indicator:
                // showType is set here so the index bar scrolls the list that is visible.
                showType=0;
                hideView(mTvTeacherIndicator);
                hideView(mLlTeacher);
                showView(mTvStudentIndicator);
                showView(mLlStudent);
                break;
            case R.id.ll_teacher_indicator:
                // The teacher tab mirrors the student tab, swapping which indicator and container
                // are shown.
                showType=1;
                showView(mTvTeacherIndicator);
                hideView(mTvStudentIndicator);
                hideView(mLlStudent);
                showView(mLlTeacher);
                break;
            case R.id.txt_sel_province:
                initPopWidnowProvince(view);
                break;
            case R.id.txt_sel_class:
                initPopWindowClass(view);
                break;
        }
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner ends at once; initData then rebuilds both lists' adapters and decorations,
        // reapplies the cache and re-requests everything, the teacher list included.
        closeRefresh();
        initData();

    }

    /**
     * Ends any running refresh or load-more animation on both layouts. Each refresh and load-more
     * handler calls it first, so spinners do not wait for a response.
     */
    private void closeRefresh() {
        if (mSmartRefresh != null) {
            if(mSmartRefresh.isRefreshing()){
                mSmartRefresh.finishRefresh();
            }
            if(mSmartRefresh.isLoading()){
                mSmartRefresh.finishLoadmore();
            }
        }
        if (mSmartTeacherRefresh != null) {
            if(mSmartTeacherRefresh.isRefreshing()){
                mSmartTeacherRefresh.finishRefresh();
            }
            if(mSmartTeacherRefresh.isLoading()){
                mSmartTeacherRefresh.finishLoadmore();
            }
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        closeRefresh();
        if(iTeacherPresenter!=null){
            String termId = GlobalTeacherRes.getInstance().getTermId();
            // The page advances before the request and is not rolled back if the response is
            // empty; after the initial page 0, the first load-more asks for page 1 of 200 with the
            // load-more flag set.
            pageNumber++;
            iTeacherPresenter.getContactList(termId,cityId,classId,"" ,pageNumber+"",200+"",true);
        }
    }
}
