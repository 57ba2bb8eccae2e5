/*
 * Shows one paged list of topics for a student inside a lazily loaded tab, and lets the user
 * delete entries from it. getIntensce stores the list type and student id in the arguments, and
 * onCreateView inflates the layout once and calls lazyLoad, which runs initData only when the
 * views exist, the tab is visible and nothing has loaded yet. getMyTopicList builds the page URL,
 * sends an authenticated GET and, on success, fills or extends mTopicModels and hands it to the
 * adapter. Reaching the bottom, or lifting a finger there, calls loadMore for the next page.
 * Deleting goes through removeItem, an action sheet and onOtherButtonClick, and EventBus events
 * from other screens patch items in the adapter or reload the list.
 */
package com.cyrolix.train.personalcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.BaseFragment;
import com.cyrolix.train.common.base.BaseOnScrollListener;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MenuDal;
import com.cyrolix.train.common.base.MyActionSheet;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.model.MenuModel;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.TopicPictureAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.TopicModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the adapter's item callback and as the action sheet's listener, so a delete request
 * on a row and the later button press meet in this object through mPositon, mTopicId and
 * topicType.
 */
public class ChildPersonalFragment extends BaseFragment implements TopicPictureAdapter.ItemClickBacklisttener,MyActionSheet.ActionSheetListener {
    /**
     * Cached root view: onCreateView inflates it only on the first call and returns the same
     * instance on later calls.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private NestedScrollView mScrollViewEmpty;
    private RelativeLayout rtMore;
    private ArrayList<TopicModel> mTopicModels;
    private TopicPictureAdapter mAdapter;
    /**
     * This tab's list type (1 own, 2 collected, 3 involved), read from the arguments.
     */
    private int mType;
    private String studentId;
    /**
     * Set after the first successful list response, so that lazyLoad does not reload when the tab
     * becomes visible again.
     */
    private boolean mHasLoadedOnce;
    /**
     * Set once the views exist; until then lazyLoad returns without loading.
     */
    private boolean isPrepared;
    /**
     * Page size sent with every list request and also used to derive the page index from the
     * number of items already loaded.
     */
    private final int ONE_ITEM_NUM = 20;
    private int mIndex = 0;
    /**
     * True until a successful response arrives: while it is true the response replaces the list
     * and chooses between the list and the empty view, and loadMore sends no request.
     */
    private boolean isFirst =true;
    /**
     * Once true, loadMore shows a completion toast instead of requesting another page.
     */
    private boolean isOver = false;
    /**
     * Last edge reported by the scroll listener; a finger lift while it is true also triggers
     * loadMore.
     */
    private boolean isBottom;
    /**
     * True while a list request is in flight, so that no second page request is sent meanwhile.
     */
    private boolean isLoading = false;
    /**
     * Adapter position of the row picked for deletion, saved by removeItem and read by the delete
     * callbacks.
     */
    private int mPositon;
    private String mTopicId;
    private ItemLocationLinstener mLinstener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment for as long
        // as it exists, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates the view and reads both arguments; later calls reuse the
        // view and re-read only TYPE, so studentId and the list keep their first values.
        if (view==null) {
            view = inflater.inflate(R.layout.personal_center_fragment, container,false);

            initView(view);
            isFirst =true;
            Bundle bundle = getArguments();
            if (bundle != null) {
                mType = bundle.getInt("TYPE");
                studentId = bundle.getString("STUDENT_ID");
            }

            // Detaches the view if it already has a parent, because adding a view that still has a
            // parent to another one throws an exception.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

            // Must be set before lazyLoad runs, or lazyLoad would return without loading.
            isPrepared = true;

            lazyLoad();
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mType = bundle.getInt("TYPE");
            }
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views exist, the isVisible flag inherited from BaseFragment is set,
        // and no successful load has happened yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
    }

    private void initView(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_personal_frgment_list);
        mScrollViewEmpty = (NestedScrollView) view.findViewById(R.id.personal_fragment_scrollView);
        rtMore = (RelativeLayout) view.findViewById(R.id.ll_add_more);
        // The same manager is handed to BaseOnScrollListener below.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new TopicPictureAdapter(getActivity());
        MyItemDecoration decoration = new MyItemDecoration(0, 10);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setBacklisttener(this);
        // Paging is driven by onScrollBottom; onScrollTop clears isBottom so that a later finger
        // lift does not page.
        mRecyclerView.addOnScrollListener(new BaseOnScrollListener(manager) {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onScrollTop() {
                isBottom = false;
            }

            @Override
            public void onScrollBottom() {
                isBottom = true;
                loadMore();
            }
        });
        // When the list already sits at the bottom, a further drag may not produce a new bottom
        // callback, so a finger lift while isBottom is true also asks for the next page. Returning
        // false leaves the event to the RecyclerView, so scrolling still works.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(isBottom){
                        loadMore();
                    }
                }
                return false;
            }
        });

    }

    private void initData(){
        // Starts with a fresh list, which getMyTopicList appends to and derives the page index
        // from.
        mTopicModels = new ArrayList<>();
        getMyTopicList(false,mType);
    }

    private void loadMore(){
        // The footer shows at once and is hidden again by either request callback, or right away
        // when the list is complete.
        rtMore.setVisibility(View.VISIBLE);
        if(isOver){
            ToastUtils.toastMsg("全部加载完成");
            rtMore.setVisibility(View.GONE);
        }else {
            // Sends nothing before the first response or while a request is in flight; in that
            // case the footer stays visible until the in-flight request's callback hides it.
            if (!isFirst && !isLoading) {
                getMyTopicList(true, mType);
            }
        }
    }

    /**
     * Factory that stores the type and student id under the keys TYPE and STUDENT_ID, which
     * onCreateView reads.
     */
    public static ChildPersonalFragment getIntensce(int type, String studentId){
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("STUDENT_ID", studentId);
        ChildPersonalFragment childPersonalFragment = new ChildPersonalFragment();
        childPersonalFragment.setArguments(bundle);
        return childPersonalFragment;
    }

    public void setItemIndex(ItemLocationLinstener l){
        mLinstener = l;
    }

    /**
     * Fetches one page for the given type and merges it into mTopicModels in the success callback.
     * A reload (isLoadMore false) asks for page 0; paging asks for size divided by 20, so 40
     * loaded items give page 2. Nothing is sent without a student id or for a type other than 1, 2
     * or 3.
     */
    private void getMyTopicList(final boolean isLoadMore, int type){
        if(isLoadMore){
            // mIndex is the 0-based page: after one full page of 20 items the next page is 1.
            mIndex = mTopicModels.size() / ONE_ITEM_NUM;
        }else {
            mIndex = 0;
        }
        // mIndex has already been updated at this point, so it changes even when no request
        // follows.
        if (studentId == null || studentId.isEmpty()) return;
        String url = null;
        if(type == 1){
            url = DiscussMethod.getMyTopicList(studentId, mIndex, ONE_ITEM_NUM);
        }else if(type == 2){
            url = DiscussMethod.getCollectedTopicList(studentId, mIndex, ONE_ITEM_NUM);
        }else if(type == 3){
            url = DiscussMethod.getInvolvedTopicList(studentId, mIndex, ONE_ITEM_NUM);
        }
        Log.d("childfragment","1");
        // An unmatched type leaves url null, so the method returns before isLoading is set.
        if (url == null || url.isEmpty()) return;
        HttpUtil httpUtil = new HttpUtil();
        // Set just before sending; both callbacks clear it.
        isLoading = true;
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the footer is hidden and the in-flight flag cleared; the other flags stay
                // as they were, so the next scroll to the bottom tries again.
                isLoading = false;
                rtMore.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isLoading = false;
                rtMore.setVisibility(View.GONE);
                try {
                    // The trimmed body is parsed into a status wrapper: status 1 carries the topic
                    // array as JSON in getData, 4 calls GrowingUtil's isPromptGoLogin, and any
                    // other status toasts the server's error message.
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1) {
                        ArrayList<TopicModel> topicModelList = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<TopicModel>>() {
                        }.getType());

                        // The first successful response replaces the list; later ones only append
                        // to it.
                        if (isFirst) {
                            isFirst = false;
                            mTopicModels.clear();
                            if (topicModelList != null && topicModelList.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mScrollViewEmpty.setVisibility(View.GONE);
                                mTopicModels.addAll(topicModelList);
                                mAdapter.initModels(mTopicModels);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mScrollViewEmpty.setVisibility(View.VISIBLE);
                            }
                        } else if (topicModelList != null && topicModelList.size() > 0) {
                            mTopicModels.addAll(topicModelList);
                            mAdapter.initModels(mTopicModels);
                        } else {
                            // An empty or null later page still passes the current list to the
                            // adapter again.
                            mAdapter.initModels(mTopicModels);
                        }

                        // isOver becomes true for a null or empty page, or for one longer than 20
                        // items; a page of 1 to 20 items keeps it false. So a page of 20 keeps
                        // paging, and a following page of 0 items ends it.
                        if (topicModelList != null && topicModelList.size() > 0) {
                            if (topicModelList.size() <= ONE_ITEM_NUM) {
                                isOver = false;
                            } else {
                                isOver = true;
                            }
                        } else {
                            isOver = true;
                        }
                        // Set only on status 1, so a first load that is rejected or fails lets
                        // lazyLoad try again.
                        mHasLoadedOnce = true;
                    } else if (httpResultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    } else {
                        ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                    }

                } catch (JsonSyntaxException e1) {
                    // A body that cannot be parsed, or a missing field, is only logged; the list
                    // and flags stay as they were, apart from isLoading and the footer, which were
                    // already reset above.
                    e1.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }
        });

    }

    /**
     * Reloads page 0 for the given type without changing mType. isFirst is set after the call, but
     * the request is asynchronous, so the response still sees it as true and replaces the list.
     */
    public void setType(int type) {
        getMyTopicList(false, type);
        isFirst =true;
        Log.d("mtype","mType="+mType);

    }

    /**
     * Adapter callback for a delete request on a row: it saves the position, id and kind, then
     * shows an action sheet with the delete menu. The request itself is sent from
     * onOtherButtonClick.
     */
    @Override
    public void removeItem(int position, String mTopicId, int topicType) {
        mPositon = position;
        this.mTopicId = mTopicId;
        this.topicType = topicType;
        MyActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(MenuDal.getDeleteItemLog())
                .setCancelableOnTouchOutside(true).setListener(this)
                .show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);

    }
    /**
     * Kind of the row picked for deletion: 0, 1 or 2 choose deleteTopic, delDynamicAlbum or
     * deleteBlog to build the URL. Kind 1 is sent as a POST and the others as a DELETE.
     */
    private int topicType;
    /**
     * Runs when a sheet entry is picked, and deletes only for the entry whose MenuIcon is 0. It
     * needs a saved topic id and a stored student id, which is passed to the URL builder as the
     * token.
     */
    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {
        if (model.MenuIcon == 0){
            if (mTopicId == null || mTopicId.isEmpty())return;
            String tocken = LocalRescources.getInstance().getStduentId();
            if (tocken == null || tocken.isEmpty()){
                return;
            }
            String url = "";
            if (topicType == 0){
                url = DiscussMethod.deleteTopic(mTopicId,tocken);
            }else if (topicType == 1){
                url = DiscussMethod.delDynamicAlbum(mTopicId,tocken);
            }else if (topicType == 2){
                url = DiscussMethod.deleteBlog(mTopicId,tocken);
            }
            if (url == null || url.isEmpty())return;
            HttpUtil httpUtil = new HttpUtil();
            if (topicType == 1) {
                httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The id is cleared on failure too, so a second tap sends nothing until
                        // removeItem saves a new id.
                        mTopicId = null;

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            mTopicId = null;
                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (httpResultModel.getResponseStatus() == 1) {
                                // Success needs status 1 and the data string true; only then is
                                // the saved position removed from the adapter. A null data string
                                // throws, which the NullPointerException catch below logs.
                                if (httpResultModel.getData().equals("true")) {
                                    if (mAdapter != null) {
                                        mAdapter.deleteItem(mPositon);
                                    }
                                    ToastUtils.toastMsg("删除成功");

                                } else {
                                    ToastUtils.toastMsg("删除失败");
                                }
                            } else if (httpResultModel.getResponseStatus() == 4) {
                                GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                            } else {
                                ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        } catch (NullPointerException e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }else {
                // Handles topics and blogs the same way as the POST branch, but sends a DELETE.
                httpUtil.sendToKenDelAsyncRequest(url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mTopicId = null;

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            mTopicId = null;
                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (httpResultModel.getResponseStatus() == 1) {
                                if (httpResultModel.getData().equals("true")) {
                                    if (mAdapter != null) {
                                        mAdapter.deleteItem(mPositon);
                                    }
                                    ToastUtils.toastMsg("删除成功");
                                } else {
                                    ToastUtils.toastMsg("删除失败");
                                }
                            } else if (httpResultModel.getResponseStatus() == 4) {
                                GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                            } else {
                                ToastUtils.toastMsg(httpResultModel.getErrorMessage());
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        } catch (NullPointerException e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * Closes GrowingUtil's dialog and stops receiving events, matching the register call in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GrowingUtil.getInstance().closeDialog();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Applies changes made on other screens to items by id, on the main thread. Types 11 and 12
     * remove an item, 10 and 14 call changeGoodModel, 9 and 15 call changeCoolectModel, 13 updates
     * the comment count, and 18 reloads page 0. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel event) {

        switch (event.getType()) {
                case 11:
                    mAdapter.delDynamicOrBlogModel(event.getId());
                break;
                case 12:
                    mAdapter.delDynamicOrBlogModel(event.getId());
                break;
                case 10:
                    mAdapter.changeGoodModel(event.getId(), event.getNum(), event.isGoodOrCollect());
                break;
                case 9:
                    mAdapter.changeCoolectModel(event.getId(), event.getNum(), event.isGoodOrCollect());
                break;
                case 14:
                    mAdapter.changeGoodModel(event.getId(), event.getNum(), event.isGoodOrCollect());
                break;
                case 15:
                    mAdapter.changeCoolectModel(event.getId(), event.getNum(), event.isGoodOrCollect());
                break;
                case 13:
                    mAdapter.changeCommentModel(event.getId(), event.getNum());
                break;
                case 18:
                    getMyTopicList(false,mType);
                break;
        }

    }

    /**
     * String-typed events: TYPE_SEL_BLOG_TEMPLATE reloads page 0, and TYPE_TOPIC_INFOR_DEL removes
     * the item whose id the event carries, if that id and the adapter exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBlogTask(EventData<String> event){
        if (event.getEventType() == "TYPE_SEL_BLOG_TEMPLATE"){
            getMyTopicList(false,mType);
        }else if (event.getEventType() == "TYPE_TOPIC_INFOR_DEL") {
            String albumId = event.getT();
            if(albumId != null  && mAdapter != null){
                mAdapter.delDynamicOrBlogModel(albumId);
            }
        }

    }



}
