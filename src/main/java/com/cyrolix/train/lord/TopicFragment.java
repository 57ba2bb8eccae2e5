/*
 * Shows one tab of a topic list: a RecyclerView filled page by page from a signed GET request,
 * with an empty-state layout shown when the first page comes back empty. Loading is lazy.
 * onCreateView inflates the view once and marks the fragment prepared, and lazyLoad fetches only
 * when the fragment is both prepared and visible, and only once. page_num is shared by every fetch
 * path: load-more raises it before the request, and each failure or early exit lowers it again.
 * EventBus messages, registered in onCreate and unregistered in onDestroy, drive later reloads,
 * load-more and in-place updates of likes, favourites, comments and removals. An adapter callback
 * opens an action sheet, and its delete choice sends a delete request for the remembered item.
 */
package com.cyrolix.train.lord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.base.BaseFragment;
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
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.adapter.TopicPictureAdapter;
import com.cyrolix.train.lord.method.DiscussMethod;
import com.cyrolix.train.lord.model.TopicModel;
import com.cyrolix.train.personalcenter.ItemLocationLinstener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子碎片
 */
public class TopicFragment extends BaseFragment implements TopicPictureAdapter.ItemClickBacklisttener, MyActionSheet.ActionSheetListener {
    /**
     * The inflated root, kept for the fragment's lifetime so that onCreateView returns the same
     * view and the loaded list survives view recreation.
     */
    private View view;
    private String mTypeId;
    private RecyclerView mRecyclerView;
    private TopicPictureAdapter mTopicPictureAdapter;
    /**
     * Zero-based page index sent to the server. Every full reload sets it back to 0 before
     * fetching.
     */
    private int page_num = 0;
    private ArrayList<TopicModel> mTopicModels;
    /**
     * isPrepared becomes true once the view exists, so lazyLoad does nothing before inflation.
     * mHasLoadedOnce stops lazyLoad from fetching a second time.
     */
    private boolean mHasLoadedOnce, isPrepared;
    private SqliteIOUtils mIoUtils;
    /**
     * Page size sent with every list request. The load-more check in onMainMessageEventBus
     * compares mItemSize against the same 20.
     */
    private static final String ONE_ITEM_NUM = "20";
    /**
     * Size of the last page received. A page of 20 allows another load-more; a shorter or empty
     * page does not.
     */
    private int mItemSize;
    private int mIndex = 0;
    /**
     * Bundle key written by getIntensce and read back in onCreateView.
     */
    private static final String TAB_INDEX = "tab_index";
    private int mTabIndex; // tab索引值
    private boolean isFirst = true;//是否第一次显示
    /**
     * Adapter attached by initView. initData later swaps in mTopicPictureAdapter, and every later
     * update goes to that one.
     */
    private TopicPictureAdapter mAdapter;
    private boolean isOver = false;
    private ItemLocationLinstener mLinstener;
    private int mPositon;//帖子的位置
    /**
     * Set by removeItem and cleared as soon as a delete response or failure arrives, so
     * delTopicItem returns early until removeItem sets it again.
     */
    private String mTopicId;
    private LinearLayout llEmpty;
    private int topicType;//类型
    /**
     * Tracks the current decoration so initData can remove it before adding its own, which keeps
     * the list from getting doubled spacing.
     */
    private MyItemDecoration mDecoration;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts until onDestroy, not onDestroyView, so events keep arriving while
        // the view is recreated.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance. Later calls re-read the arguments
        // and return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.topic_fragment, container, false);
            //初始化视图
            initView(view);
            isFirst=true;
            Bundle bundle = getArguments();
            if (bundle != null) {
                mTypeId = bundle.getString("TYPE_ID");
                mTabIndex = bundle.getInt(TAB_INDEX);
            }
            // Detaches the view from any parent so that it can be returned to the container.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

            // Must be set before lazyLoad runs, because lazyLoad returns early without it.
            isPrepared = true;

            // 懒加载
            lazyLoad();

        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mTypeId = bundle.getString("TYPE_ID");
                mTabIndex = bundle.getInt(TAB_INDEX);
            }
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the view is ready, the fragment is visible and nothing has been loaded
        // yet. isVisible is inherited from BaseFragment.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        initData();
        // Set as soon as the request is sent, not when it succeeds, so a failed first load is not
        // retried here; the refresh events reload instead.
        mHasLoadedOnce = true;
    }

    //初始化视图
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_topic);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new TopicPictureAdapter(getActivity());
        MyItemDecoration decoration = new MyItemDecoration(0, 10);
        mRecyclerView.addItemDecoration(decoration);
        mDecoration = decoration;
        mRecyclerView.setAdapter(mAdapter);
        //适配添加点击事件
        mAdapter.setBacklisttener(this);
    }

    private void initData() {
        //数据库
        mIoUtils = new SqliteIOUtils(getContext());
        // Replaces the layout manager, decoration and adapter set up in initView, removing the old
        // decoration instead of adding a second one.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MyItemDecoration decoration = new MyItemDecoration(0, 10);
        mRecyclerView.removeItemDecoration(mDecoration);
        mRecyclerView.addItemDecoration(decoration);
        mDecoration = decoration;
        mTopicPictureAdapter = new TopicPictureAdapter(getActivity());
        mTopicPictureAdapter.setBacklisttener(this);
        mRecyclerView.setAdapter(mTopicPictureAdapter);
        mTopicModels = new ArrayList<>();
        // Loads the first page without raising page_num.
        getTopicModels(false);
    }

    /**
     * Requests one page of topics for mTypeId, then replaces or appends the adapter's list. With
     * isLodingMore true, the index is raised first (for example 0 to 1). Every path that gets no
     * data lowers it back, so the next load-more asks for the same page again. Full reloads pass
     * false after their callers set page_num to 0.
     */
    private void getTopicModels(final boolean isLodingMore) {
        if (isLodingMore) {
            page_num++;
        }
        String term_id = LocalRescources.getInstance().getAddTopicSelTermId();
        String sender_id = LocalRescources.getInstance().getStduentId();
        String url;
        // With no student id no request is made, and the page bump is undone (never below 0).
        if (sender_id == null || sender_id.isEmpty()) {
            if (page_num != 0)
                page_num--;
            return;
        }

        // A null term id is sent as an empty string. The page index and page size are passed as
        // strings.
        url = DiscussMethod.getTopicList(term_id == null ? "" : term_id, mTypeId, sender_id, page_num + "", ONE_ITEM_NUM);
        if (url == null || url.isEmpty()) {
            if (page_num != 0)
                page_num--;
            return;
        }


        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Status 1 carries a JSON array of topics in data. Status 4 shows
                    // GrowingUtil's login prompt. Any other status shows the server's error
                    // message. Every non-success path rolls the page back.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    int code = resultModel.getResponseStatus();
                    if (code == 1) {
                        String string = resultModel.getData();
                        ArrayList<TopicModel> topicModels = new Gson().fromJson(string, new TypeToken<ArrayList<TopicModel>>() {
                        }.getType());
                        initTopicModels(topicModels, isLodingMore);
                        // The received page is also stored through mIoUtils, which initData
                        // creates before any request.
                        mIoUtils.addLocalTopicModel(topicModels);
                    } else if (code == 4) {
                        if (page_num != 0)
                            page_num--;
                        GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                    } else {
                        if (page_num != 0)
                            page_num--;
                        ToastUtils.toastMsg(resultModel.getErrorMessage());
                    }
                } catch (JsonSyntaxException e) {
                    if (page_num != 0)
                        page_num--;
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (page_num != 0)
                        page_num--;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only rolls back the page index; nothing is shown to the user.
                if (page_num != 0)
                    page_num--;
            }
        });

    }

    /**
     * On a first page this chooses between the list and the empty layout. On load-more, an empty
     * page shows a toast and leaves the list alone. A null page is treated as empty, so mItemSize
     * becomes 0 and load-more stays blocked until a full reload.
     */
    private void initTopicModels(ArrayList<TopicModel> topicModels, boolean isLoadingMore) {
        if (!isLoadingMore) {
            if (topicModels != null && topicModels.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if (topicModels == null || topicModels.size() <= 0) {
                ToastUtils.toastMsg("没有更多数据");
            }
        }
        if (topicModels == null) {
            topicModels = new ArrayList<>();
        }
        // Recorded before the adapter update and checked by the next load-more event.
        mItemSize = topicModels.size();
        if (mTopicPictureAdapter != null) {
            if (isLoadingMore) {
                mTopicPictureAdapter.addModels(topicModels);
            } else {
                mTopicPictureAdapter.initModels(topicModels);
            }
        }
    }


    /**
     * Puts the type id and tab index into the arguments bundle. onCreateView reads them back, and
     * the tab index is later matched against MessageEvent indexes.
     */
    public static TopicFragment getIntensce(String typeId, int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_ID", typeId);
        bundle.putInt(TAB_INDEX, tabIndex);
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setItemIndex(ItemLocationLinstener linstener) {
        this.mLinstener = linstener;
    }

    @Override
    public void removeItem(final int position, String id, int type) {
        mPositon = position;
        this.mTopicId = id;
        this.topicType = type;
        MyActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(MenuDal.getDeleteItemLog())
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // Only MenuIcon 0 is handled; any other entry does nothing.
        switch (menuModel.MenuIcon) {
            case 0://删除
                delTopicItem();
                break;
        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 删除某一个帖子
     * 删除帖子、动态相册、心得
     */
    private void delTopicItem() {
        if (mTopicId == null || mTopicId.isEmpty()) {
            return;
        }
        String sender_id = LocalRescources.getInstance().getStduentId();
        if (sender_id == null || sender_id.isEmpty()) {
            return;
        }
        // Any topicType other than 0, 1 or 2 leaves url empty, so the method returns without
        // sending a request.
        String url = "";
        if (topicType == 0) {//帖子
            url = DiscussMethod.deleteTopic(mTopicId, sender_id);
        } else if (topicType == 1) {//动态相册
            url = DiscussMethod.delDynamicAlbum(mTopicId, sender_id);
        } else if (topicType == 2) {//心得
            url = DiscussMethod.deleteBlog(mTopicId, sender_id);
        }
        if (url == null || url.isEmpty())
            return;
        HttpUtil httpUtil = new HttpUtil();
        // Type 1 goes out as a signed POST with no parameters, and the other types as a signed
        // DELETE. Both callbacks handle the response the same way.
        if (topicType == 1) {
            httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Cleared before parsing, so even a malformed response ends this delete.
                        mTopicId = null;
                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (model.getResponseStatus() == 1) {
                            // Data of "true" confirms the deletion; only then is the row at
                            // mPositon removed. With status 1 but any other data, a failure toast
                            // is shown.
                            if (model.getData().equals("true")) {
                                if (mTopicPictureAdapter != null) {
                                    mTopicPictureAdapter.deleteItem(mPositon);
                                }
                                ToastUtils.toastMsg("删除成功");
                            } else {
                                ToastUtils.toastMsg("删除失败");
                            }
                        } else if (model.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                        } else {
                            ToastUtils.toastMsg(model.getErrorMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mTopicId = null;
                }
            });
        } else {
            httpUtil.sendSignDeleteAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        mTopicId = null;
                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (model.getResponseStatus() == 1) {
                            if (model.getData().equals("true")) {
                                if (mTopicPictureAdapter != null) {
                                    mTopicPictureAdapter.deleteItem(mPositon);
                                }
                                ToastUtils.toastMsg("删除成功");
                            } else {
                                ToastUtils.toastMsg("删除失败");
                            }
                        } else if (model.getResponseStatus() == 4) {
                            GrowingUtil.getInstance().isPromptGoLogin(getActivity());
                        } else {
                            ToastUtils.toastMsg(model.getErrorMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mTopicId = null;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog held by GrowingUtil before the fragment unsubscribes from events.
        GrowingUtil.getInstance().closeDialog();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBusModel model) {
        // Types 10 and 14 both update likes, 9 and 15 update favourites, 13 updates the comment
        // count, and 11 and 12 remove an item by id. Types 7 and 18 reload from the first page.
        // A tab not yet shown has no list to update; it loads from the first page when shown.
        if (mTopicPictureAdapter == null) {
            return;
        }
        switch (model.getType()) {
            //点赞
            case 10:
                mTopicPictureAdapter.changeGoodModel(model.getId(), model.getNum(), model.isGoodOrCollect());
                break;
            case 14:
                mTopicPictureAdapter.changeGoodModel(model.getId(), model.getNum(), model.isGoodOrCollect());
                break;
            //收藏
            case 9:
                mTopicPictureAdapter.changeCoolectModel(model.getId(), model.getNum(), model.isGoodOrCollect());
                break;
            case 15:
                mTopicPictureAdapter.changeCoolectModel(model.getId(), model.getNum(), model.isGoodOrCollect());
                break;
            //评论
            case 13:
                mTopicPictureAdapter.changeCommentModel(model.getId(), model.getNum());
                break;
            //删除
            case 11:
                mTopicPictureAdapter.delDynamicOrBlogModel(model.getId());
                break;
            //删除
            case 12:
                mTopicPictureAdapter.delDynamicOrBlogModel(model.getId());
                break;
            case 18:
                // Both reload types reset to page 0 and replace the whole list.
                page_num = 0;
                getTopicModels(false);
                break;
            case 7:
                page_num = 0;
                getTopicModels(false);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBlogTask(EventData<String> eventData) {
        // TYPE_SEL_BLOG_TEMPLATE reloads the first page. TYPE_TOPIC_INFOR_DEL removes the item
        // whose id is the event payload, and a null id is ignored.
        if (eventData.getEventType() == "TYPE_SEL_BLOG_TEMPLATE") {
            page_num = 0;
            getTopicModels(false);
        } else if (eventData.getEventType() == "TYPE_TOPIC_INFOR_DEL") {
            String id = eventData.getT();
            if (id == null)
                return;
            if (mTopicPictureAdapter != null) {
                mTopicPictureAdapter.delDynamicOrBlogModel(id);
            }

        }
    }

    //刷新帖子列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshTitle(EventData<String> eventData) {
        // Null events are ignored. Only TYPE_TOPIC_LIST triggers a reload, and a null event type
        // would throw in the string switch.
        if (eventData == null) {
            return;
        }
        String eventTag = eventData.getEventType();
        switch (eventTag) {
            case "TYPE_TOPIC_LIST":
                page_num = 0;
                getTopicModels(false);
                break;
            default:
                break;
        }
    }


    // 接收刷新心得的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainMessageEventBus(MessageEvent event) {

        // Event types are matched by enum ordinal. Refresh and load-more act only on the tab whose
        // index equals mTabIndex, while 筛选期次刷新心得 reloads every tab regardless of index.
        if (event.getType() == E_Eventbus_Type.刷新心得.ordinal()) {
            int index = event.getIndex();
            if (mTabIndex == index) {
                page_num = 0;
                getTopicModels(false);
            }
        } else if (event.getType() == E_Eventbus_Type.加载更多心得.ordinal()) {
            int index = event.getIndex();
            if (mTabIndex == index) {
                // Load-more runs only after a full page. For example, mItemSize 20 fetches
                // page_num + 1, while 7 means the last page was partial and nothing is sent.
                if (mItemSize >= 20) {
                    getTopicModels(true);
                }
            }

        }  else if (event.getType() == E_Eventbus_Type.筛选期次刷新心得.ordinal()) {
            page_num = 0;
            getTopicModels(false);
        }


    }

}
