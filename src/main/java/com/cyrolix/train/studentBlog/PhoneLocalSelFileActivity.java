/*
 * Lets the user pick local photos and videos, grouped under date headers in a three-column grid,
 * with a collapsible album list above it for filtering. The launch extra read in initData decides
 * the mode: what to load, and whether one tap returns a cover or the confirm button returns a set.
 * Worker threads query PhoneImageDAL and turn the results into header and item rows. They post
 * them to MyHendler with code 2 for the raw list, 0 for the first grid, 1 for albums and 3 for a
 * grid refresh. Because these messages run in order on one queue, itemDatas is set before
 * initAlbum reads it.
 */
package com.cyrolix.train.studentBlog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.SortClass;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.DateUtil;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.multimedia.PhoneImageDAL;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;
import com.cyrolix.train.studentBlog.adapter.LocalAlbumAdpater;
import com.cyrolix.train.studentBlog.adapter.LocalAlbumInforAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取手机本地图片文件(Vector必须用)
 */
public class PhoneLocalSelFileActivity extends ToolBarRetrunActivity implements LocalAlbumAdpater.CallBackItemLisnterner, LocalAlbumInforAdapter.AlbumInforCallBackLinstencer {

    private final static String TAG="PhoneLocalSelTag";
    private RecyclerView mRecyclerAlbumInforView;
    private RecyclerView mRecyclerAlbumView;
    private TextView mTxtSel;
    private PhoneImageDAL mDal;
    private LocalAlbumInforAdapter mInforAdapter;
    private LinearLayout mLlAlbum;
    private TextView mTxtAlbumName;
    private TextView mTxtAlbumSelRes;
    /**
     * Launch mode from the TYPE_NUM extra. 0 and 6 load photos and videos, 1, 3 and 4 load photos,
     * and 2 and 5 load videos. Modes 3 to 6 choose one item as a cover, and mode 0 opens
     * EditMindActivity on confirm.
     */
    private int SelNum = 0;
    private LocalAlbumAdpater mLocalAlbumAdpater;
    /**
     * Raw combined photo and video list, set only by message code 2. It stays null in the
     * photo-only and video-only modes, so no "图片视频" album is added there.
     */
    private ArrayList<PhoneImageModel> itemDatas;
    /**
     * Whether the album list panel is open; toggled by the album name label and cleared when an
     * album is picked.
     */
    private boolean isShowAlbum;
    private RelativeLayout mReBellow;
    /**
     * Built on the thread that creates the activity, so handleMessage runs on that thread's looper
     * and worker results reach the views there.
     */
    private Handler mHandler = new MyHendler(this);

    private static class MyHendler extends Handler {
        /**
         * Weak, so a pending message does not keep a finished activity from being collected.
         */
        private WeakReference<Context> mReference;

        public MyHendler(Context context) {
            this.mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneLocalSelFileActivity acticvity = (PhoneLocalSelFileActivity) mReference.get();
            switch (msg.what) {
                // First grid load: builds a new grid adapter from the converted rows.
                case 0:
                    ArrayList<RecycleViewItemData> models = (ArrayList<RecycleViewItemData>) msg.obj;
                    acticvity.initAlbumInfor(models);
                    break;
                // Album list; must follow code 2 so the combined album can be counted from
                // itemDatas.
                case 1:
                    Vector<PhototAlbumModel> ploAlbums = (Vector<PhototAlbumModel>) msg.obj;
                    acticvity.initAlbum(ploAlbums);
                    break;
                // Stores the raw list only, with no view change; initAlbum and BacckItemModel read
                // it later.
                case 2:
                    acticvity.itemDatas = (ArrayList<PhoneImageModel>) msg.obj;
                    break;
                // Grid refresh after choosing the combined album; reuses the existing adapter
                // instead of rebuilding it.
                case 3:
                    ArrayList<RecycleViewItemData> itemModels = (ArrayList<RecycleViewItemData>) msg.obj;
                    acticvity.changeAlbumInfor(itemModels);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_local_sel_res);

        // Views must be bound before initData, because initData may hide mReBellow and the worker
        // results use the recycler views.
        initViews();

        initData();
    }

    /**
     * 修改相应的数据
     *
     * @param itemModels
     */
    private void changeAlbumInfor(ArrayList<RecycleViewItemData> itemModels) {
        // Closes the dialog opened in BacckItemModel before the adapter's rows are replaced.
        closeLoadingDialog();
        mInforAdapter.changeModels(itemModels);
    }

    private void initAlbum(Vector<PhototAlbumModel> ploAlbums) {
        // A new album adapter is made on each call. Its item clicks come back through
        // BacckItemModel.
        mLocalAlbumAdpater = new LocalAlbumAdpater(this);
        mLocalAlbumAdpater.setLisnterner(this);
        mRecyclerAlbumView.setHasFixedSize(true);
        mRecyclerAlbumView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAlbumView.addItemDecoration(new MyItemDecoration(0, 2));
        mRecyclerAlbumView.setAdapter(mLocalAlbumAdpater);
        // With a queried album list, the combined entry goes in at index 0. A null result still
        // yields a list holding only that entry, when items exist. Either way, position 0 is the
        // combined album exactly when itemDatas is non-empty, which BacckItemModel relies on.
        if (ploAlbums != null) {
            if (itemDatas != null && itemDatas.size() > 0) {
                // The first raw item becomes the cover. It is only the first photo before
                // initScorderData has sorted the list in place.
                String path = itemDatas.get(0).getPhotoPath();
                int videoNunm = 0;
                int PhotoNum = 0;
                for (PhoneImageModel model :
                        itemDatas) {
                    int filetype = model.getFileType();
                    //视频
                    if (filetype == 1) {
                        videoNunm++;
                    } else //图片
                        if (filetype == 0) {
                            PhotoNum++;
                        }
                }
                PhototAlbumModel phototAlbumModel = new PhototAlbumModel();
                phototAlbumModel.setAlbumCover(path);
                phototAlbumModel.setVideoNum(videoNunm);
                phototAlbumModel.setPhotoCount(PhotoNum);
                phototAlbumModel.setAlbumName("图片视频");
                ploAlbums.add(0, phototAlbumModel);
            }
            mLocalAlbumAdpater.initModels(ploAlbums);
            // The height cap applies only on this branch. It equals screenHeight * 39 / 10 / 6 in
            // integer steps; for a 1920 px screen, 74880 / 10 = 7488, then 7488 / 6 = 1248 px. The
            // width is set to the full screen width.
            if (ploAlbums.size() > 5) {
                // 专辑超过5个时限制列表高度
                int height = ScreenUtils.getScreenHeight(this) * 39 / 10 / 6;
                int screenWidth = ScreenUtils.getScreenWidth(this);
                ViewGroup.LayoutParams params = mRecyclerAlbumView.getLayoutParams();
                params.height = height;
                params.width = screenWidth;
                mRecyclerAlbumView.setLayoutParams(params);
            }
        } else {
            Vector<PhototAlbumModel> phoAlbums = new Vector<>();
            if (itemDatas != null && itemDatas.size() > 0) {
                String path = itemDatas.get(0).getPhotoPath();
                int videoNunm = 0;
                int PhotoNum = 0;
                for (PhoneImageModel model :
                        itemDatas) {
                    int filetype = model.getFileType();
                    if (filetype == 1) {
                        videoNunm++;
                    } else //图片
                        if (filetype == 0) {
                            PhotoNum++;
                        }
                }
                PhototAlbumModel phototAlbumModel = new PhototAlbumModel();
                phototAlbumModel.setAlbumCover(path);
                phototAlbumModel.setVideoNum(videoNunm);
                phototAlbumModel.setPhotoCount(PhotoNum);
                phototAlbumModel.setAlbumName("图片视频");
                phoAlbums.add(0, phototAlbumModel);
            }
            mLocalAlbumAdpater.initModels(phoAlbums);
        }
    }

    private void initAlbumInfor(ArrayList<RecycleViewItemData> itemDatas) {
        // Closes the loading dialog from initLocalFile, initLocalImage or initLocalVideo once the
        // first grid arrives.
        closeLoadingDialog();
        mInforAdapter = new LocalAlbumInforAdapter(this);
        mInforAdapter.setLinstencer(this);
        // The cover modes hide the confirm button, since a single tap in recylcerViewDate already
        // returns the choice.
        if (SelNum == 3 || SelNum == 4 || SelNum == 5 || SelNum == 6) {
            mLlEdit.setVisibility(View.GONE);
        }
        // A null list leaves the adapter empty but still attaches it, so later clicks and
        // changeModels calls have a target.
        if (itemDatas != null) {
            mInforAdapter.initModels(itemDatas);
        }
        mRecyclerAlbumInforView.setHasFixedSize(true);
        mRecyclerAlbumInforView.setLayoutManager(new GridLayoutManager(this, 3));
        // Each call adds another decoration. This runs once per screen, because message code 0 is
        // sent once by each loader.
        mRecyclerAlbumInforView.addItemDecoration(new MyItemDecoration(1, 3));
        mRecyclerAlbumInforView.setAdapter(mInforAdapter);
    }

    private void initData() {
        // Without extras SelNum keeps 0, so the screen acts as the photo and video picker that
        // opens EditMindActivity.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            SelNum = bundle.getInt(TYPE_NUM, 0);
            // Values outside 0 to 6 match no case, so nothing loads and no loading dialog is
            // shown.
            switch (SelNum) {
                case 0:
                case 6:
                    initLocalFile();
                    break;
                case 1:
                case 3:
                case 4:
                    //封面-->>图片
                    initLocalImage();
                    break;
                case 2:
                case 5:
                    //隐藏RecyclerView的底部
                    mReBellow.setVisibility(View.GONE);
                    //封面-->>视频
                    initLocalVideo();
                    break;
            }
        } else {
            initLocalFile();
        }
    }


    private void initLocalVideo() {
        showLoadingDialog("正在检索本地资源，请稍后~");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The video path sends only message code 0, so no album list or raw list is set in
                // these modes.
                mDal = new PhoneImageDAL();
                ArrayList<PhoneImageModel> phoneVideoList = mDal.getPhoneLocalVideoList(PhoneLocalSelFileActivity.this);
                ArrayList<RecycleViewItemData> iniScorderData = initScorderData(phoneVideoList);
                Message message = new Message();
                message.what = 0;
                message.obj = iniScorderData;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    private void initLocalImage() {
        showLoadingDialog("正在检索本地资源，请稍后~");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Assigning mDal here also lets BacckItemModel use it later for album queries.
                mDal = new PhoneImageDAL();
                //本地所有图片
                ArrayList<PhoneImageModel> ploImages = mDal.getPhoneImageList(PhoneLocalSelFileActivity.this);
                //数据转换
                final ArrayList<RecycleViewItemData> iniScorderData = initScorderData(ploImages);
                Message message = new Message();
                message.what = 0;
                message.obj = iniScorderData;
                mHandler.sendMessage(message);

                //专辑集合
                Vector<PhototAlbumModel> ploAlbums = mDal.getLocalAlbum(BaseAppliaction.context);
                Message message1 = new Message();
                message1.what = 1;
                message1.obj = ploAlbums;
                mHandler.sendMessage(message1);
            }
        }).start();
    }

    private void initLocalFile() {
        showLoadingDialog("正在检索资源请稍后~");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDal = new PhoneImageDAL();
                //本地所有图片
                ArrayList<PhoneImageModel> ploImages = mDal.getLocalPImageList(PhoneLocalSelFileActivity.this);

                ArrayList<PhoneImageModel> priVdeos = mDal.getLocalPVideoList(PhoneLocalSelFileActivity.this);

                //所有图片,视频
                ploImages.addAll(priVdeos);

                // Sent before the album message so initAlbum can count photos and videos from
                // itemDatas.
                Message m = new Message();
                m.what = 2;
                m.obj = ploImages;
                mHandler.sendMessage(m);

                //数据转换
                ArrayList<RecycleViewItemData> iniScorderData = initScorderData(ploImages);

                Message message = new Message();
                message.what = 0;
                message.obj = iniScorderData;
                mHandler.sendMessage(message);

                //专辑集合
                Vector<PhototAlbumModel> ploAlbums = mDal.getLocalAlbum(BaseAppliaction.context);
                Message message1 = new Message();
                message1.what = 1;
                message1.obj = ploAlbums;
                mHandler.sendMessage(message1);
            }
        }).start();
    }

    //将数据排序，加入日期CELL
    private ArrayList<RecycleViewItemData> initScorderData(ArrayList<PhoneImageModel> phoneVideoList) {
        // Returns an empty list for empty input, but a null list would fail at size().
        ArrayList<RecycleViewItemData> itemData = new ArrayList<>();
        if (phoneVideoList.size() > 0) {
            // Sorts the caller's list in place using SortClass, so the list passed in by reference
            // (such as itemDatas) is reordered too.
            Collections.sort(phoneVideoList, new SortClass());
            // Holds the last header date in converted form; the empty start value forces a header
            // for the first item.
            String shootDate = "";
            PhoneImageModel model = null;
            String shootdate;
            int size = phoneVideoList.size();
            for (int i = 0; i < size; i++) {
                model = phoneVideoList.get(i);
                shootdate = model.getShootDate();
                // A header row of type 0 is added whenever the converted date differs from the
                // last header. For converted dates A, A and B, the rows are header A, item, item,
                // header B, item. Each model's shoot date is overwritten with the converted text,
                // so a second pass compares already-converted dates.
                if (!shootDate.equals("")) {
                    String convertDate = DateUtil.getConversionTime(shootdate, "yyyy年MM月dd日");
                    if (shootDate.equals(convertDate)) {
                        model.setShootDate(convertDate);
                        itemData.add(new RecycleViewItemData(model, 1));
                    } else {
                        shootDate = DateUtil.getConversionTime(shootdate, "yyyy年MM月dd日");
                        itemData.add(new RecycleViewItemData(shootDate, 0));
                        model.setShootDate(shootDate);
                        itemData.add(new RecycleViewItemData(model, 1));
                    }
                } else {
                    shootDate = DateUtil.getConversionTime(shootdate, "yyyy年MM月dd日");
                    itemData.add(new RecycleViewItemData(shootDate, 0));
                    model.setShootDate(shootDate);
                    itemData.add(new RecycleViewItemData(model, 1));
                }
            }
        }
        return itemData;
    }


    private void initViews() {

        // The title, confirm area and return button come from ToolBarRetrunActivity, so each is
        // null-checked or wired through clickRetrun.
        if (null != mTxtTitle) {
            mTxtTitle.setText("选择资源");
        }

        // Replaces the edit area's content with a centred "确定" label. getHashMap later rewrites
        // that label with the selection count.
        if (null != mLlEdit) {
            mLlEdit.removeAllViews();
            mTxtSel = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTxtSel.setGravity(Gravity.CENTER);
            mTxtSel.setText("确定");
            mLlEdit.addView(mTxtSel, params);
            mLlEdit.setGravity(Gravity.CENTER);

            mLlEdit.setOnClickListener(mListener);
        }
        mRecyclerAlbumInforView = (RecyclerView) findViewById(R.id.recycler_album_information);
        mRecyclerAlbumView = (RecyclerView) findViewById(R.id.recycler_album);
        mLlAlbum = (LinearLayout) findViewById(R.id.ll_album);
        mTxtAlbumName = (TextView) findViewById(R.id.txt_album_name);
        // Tapping the album name opens or closes the album list through the shared listener.
        mTxtAlbumName.setOnClickListener(mListener);
        mTxtAlbumSelRes = (TextView) findViewById(R.id.txt_sel_photo_video);
        mReBellow = (RelativeLayout) findViewById(R.id.re_bellow);
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_retrun:
                    isQuit();
                    break;
                case R.id.ll_edit://确定
                    // Ignores the tap until the first grid message has built the adapter.
                    if (null == mInforAdapter) {
                        return;
                    }
                    HashMap<String, PhoneImageModel> hashMap = mInforAdapter.getHashMap();
                    // Mode 0 opens EditMindActivity with the selection. Other modes except 4 set
                    // it as the result for the caller. Mode 4 posts it on EventBus as
                    // "TYPE_MIND_CHANGE_COVER". All three paths then finish.
                    if (SelNum != 4) {
                        Intent intent = new Intent(PhoneLocalSelFileActivity.this, EditMindActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("typeFileDate", hashMap);
                        intent.putExtras(bundle);
                        // SINGLE_TOP lets an existing EditMindActivity at the top of the stack
                        // receive the intent instead of a new one being created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (SelNum==0) {
                            startActivity(intent);
                        }else {
                            setResult(RESULT_OK, intent);
                        }
                    } else {
                        EventData<HashMap<String, PhoneImageModel>> eventData = new EventData<>("TYPE_MIND_CHANGE_COVER", hashMap);
                        EventBus.getDefault().post(eventData);
                    }
                    finish();
                    break;
                case R.id.txt_album_name:
                    if (!isShowAlbum) {
                        mLlAlbum.setVisibility(View.VISIBLE);
                    } else {
                        mLlAlbum.setVisibility(View.GONE);
                    }
                    // The flag is flipped after the view change, so it always matches the panel's
                    // new visibility.
                    isShowAlbum = !isShowAlbum;
                    break;
            }
        }
    };

    @Override
    public void clickRetrun(LinearLayout llRatrun) {
        // Routes the toolbar's return button into mListener, where ll_retrun goes to isQuit.
        llRatrun.setOnClickListener(mListener);
    }

    /**
     * 返回
     */
    private void isQuit() {
        // Only mode 0 asks before leaving, and only when something is selected. Every other case
        // finishes at once.
        if (SelNum == 0) {
            if (mInforAdapter.getHashMap().size()>0){
                showAlertDialog("是否退出事记？");
            }else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the toolbar return button and is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final static String TYPE_NUM = "TYPE_NUM";

    @Override
    public void BacckItemModel(PhototAlbumModel albumModel, int position) {
        if (null == albumModel) {
            return;
        }
        // Toggles the tapped album's selected state and hands it back to the adapter at the same
        // position.
        albumModel.setSel(!albumModel.isSel());
        mLocalAlbumAdpater.changeModels(albumModel, position);
        mLlAlbum.setVisibility(View.GONE);
        isShowAlbum = false;
        String albumName = albumModel.getAlbumName();
        // A null name is shown as blank spaces so the label keeps its clickable area.
        mTxtAlbumName.setText(albumName == null ? "   " : albumName);
        // Position 0 with items present is the combined album from initAlbum. It reloads all
        // photos and videos and uses message code 3, so the existing grid adapter is updated.
        if (position==0 && itemDatas != null && itemDatas.size() > 0) {
            showLoadingDialog("正在检索资源请稍后~");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDal = new PhoneImageDAL();
                    //本地所有图片
                    ArrayList<PhoneImageModel> ploImages = mDal.getLocalPImageList(PhoneLocalSelFileActivity.this);

                    ArrayList<PhoneImageModel> priVdeos = mDal.getLocalPVideoList(PhoneLocalSelFileActivity.this);

                    //所有图片,视频
                    ploImages.addAll(priVdeos);
                    Message m = new Message();
                    m.what = 2;
                    m.obj = ploImages;
                    mHandler.sendMessage(m);

                    //数据转换
                    ArrayList<RecycleViewItemData> iniScorderData = initScorderData(ploImages);
                    //消息对象
                    Message message = new Message();
                    message.what = 3;
                    message.obj = iniScorderData;
                    mHandler.sendMessage(message);
                }
            }).start();
        }else{
            // Other albums are queried and converted on the current thread, and the grid's rows
            // are replaced directly. mDal is the instance created by the loader that produced the
            // album list.
            String albumId = albumModel.getAlbumId();
            ArrayList<PhoneImageModel> itemDatas = mDal.getLocalImageByAlbum(albumId,this);
            ArrayList<RecycleViewItemData> scorderData = initScorderData(itemDatas);
            mInforAdapter.changeModels(scorderData);
        }
    }


    @Override
    public void recylcerViewDate(RecycleViewItemData recyclerData) {
        if (null != recyclerData) {
            // In cover modes, tapping a media item toggles it and returns it at once through
            // setCover as a one-entry map keyed by its id. Tapping a date header does nothing.
            if (SelNum == 3 || SelNum == 4 || SelNum == 5 || SelNum == 6) {
                if (recyclerData.getT() instanceof PhoneImageModel) {
                    PhoneImageModel t = (PhoneImageModel) recyclerData.getT();
                    t.setIsSelect(!t.getIsSelect());
                    HashMap<String, PhoneImageModel> hashMap = new HashMap<>();
                    hashMap.put(t.getId(), t);
                    setCover(hashMap);
                } else if (recyclerData.getT() instanceof String) {//日期不进行选择的
                }
            } else {
                if (recyclerData.getT() instanceof PhoneImageModel) {
                    PhoneImageModel t = (PhoneImageModel) recyclerData.getT();
                    t.setIsSelect(!t.getIsSelect());
                } else if (recyclerData.getT() instanceof String) {
                    // In multi-select modes a date header keeps its own selected flag. changeData
                    // passes the tapped row to the adapter, which handles its effect on the grid.
                    recyclerData.setSel(!recyclerData.isSel());
                }
                mInforAdapter.changeData(recyclerData);
            }
        }
    }

    @Override
    public void getHashMap(HashMap<String, PhoneImageModel> hashMap) {
        // Counts the current selection by file type; types other than 0 and 1 add to the total
        // shown in "确定(n)" but to neither count.
        int photo = 0;
        int video = 0;
        Set<Map.Entry<String, PhoneImageModel>> entries = hashMap.entrySet();
        for (Map.Entry<String, PhoneImageModel> entry : entries) {
            PhoneImageModel model = entry.getValue();
            if (model.getFileType() == 1) {
                video++;
            }
            if (model.getFileType() == 0) {
                photo++;
            }
        }
        // The confirm label shows the map size only when it is non-zero. For 2 photos and 1 video
        // it reads "确定(3)" and "已选照片2 视频1".
        if (hashMap.size() > 0) {
            mTxtSel.setText("确定(" + hashMap.size() + ")");
        } else {
            mTxtSel.setText("确定");
        }
        mTxtAlbumSelRes.setText("已选照片" + photo + " 视频" + video);
    }

    /**
     * 设置封面并返回
     *
     * @param hashMap
     */
    public void setCover(HashMap<String, PhoneImageModel> hashMap) {
        // Modes 3, 5 and 6 return the map as the result for the caller. Only mode 4 reaches the
        // EventBus branch, because recylcerViewDate calls this only in modes 3 to 6.
        if (SelNum == 3 || SelNum == 5 || SelNum == 6) {
            Intent intent = new Intent(PhoneLocalSelFileActivity.this, EditMindActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("typeFileDate", hashMap);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setResult(RESULT_OK, intent);
        } else {
            EventData<HashMap<String, PhoneImageModel>> eventData = new EventData<>("TYPE_MIND_CHANGE_COVER", hashMap);
            EventBus.getDefault().post(eventData);
        }
        finish();
    }

    /**
     * 显示AlertDialog
     *
     * @param titleString
     */
    private void showAlertDialog(@NonNull String titleString) {
        // Cancel only closes the dialog and keeps the selection. Confirm closes it and finishes
        // the screen without returning the selection.
        new AlertDialog.Builder(this)
                .setMessage(titleString)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PhoneLocalSelFileActivity.this.finish();
                    }
                }).show();
    }
}
