/*
 * Lets the user pick images from the device's photos and hand the chosen set back. initViews loads
 * the recent-images list and must run before initData, which reads the intent extras, marks images
 * chosen earlier, and builds the album list with a "recent" entry first. The grid adapter reports
 * selection changes through handler messages with what == 1, and each one replaces selectImage.
 * Deselections made in the preview screen arrive over EventBus as MyPhotoModel. The confirm button
 * returns the selection or forwards it to AddDynamicAlbumActivity, and back posts it as an
 * EventBusModel of type 6.
 */
package com.cyrolix.train.lord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.DataHolder;
import com.cyrolix.train.common.base.PreviewPhotoView;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.lord.adapter.AlbumSelectAdapter;
import com.cyrolix.train.lord.adapter.PhoneSelectImageAdapter;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.multimedia.PhoneImageDAL;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;

import java.util.ArrayList;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneSelectImageActivity extends ToolBarRetrunActivity implements View.OnClickListener,AlbumSelectAdapter.SelAlbumItemLinstencer {

    /**
     * Extra key for the images chosen before, read in initData as a serialized ArrayList of
     * PhoneImageModel.
     */
    public static final String SEL_PHOTO = "SEL_PHOTO";
    public static final String FROM_DYNAMIC_ALBUM = "from_dynamic_album";
    public static final String FROM_ADD_DYNAMIC_ALBUM = "from_add_dynamic_album";
    public static final String IS_FORM_TASK_SHARE = "is_form_task_share";
    public static final String TEMPLATE_ID = "template_Id";
    public static final String TEMPLATE_NAME = "template_name";



    /**
     * Each item's isSelect flag in phoneImageList drives the grid, and the list holds only the
     * album now shown, so it is cleared and refilled on every album switch.
     */
    GridView            gvImage;
    PhoneSelectImageAdapter imageAdapter;
    ArrayList<PhoneImageModel> phoneImageList;
    /**
     * The current selection; the adapter's handler message replaces it with the adapter's own
     * list, and that list is what confirm and back send on.
     */
    ArrayList<PhoneImageModel> selectImage;



    PhoneImageDAL       phoneImage;

    private AlbumSelectAdapter     mAlbumSelectAdapter;

    private ListView               listAlbum;



    //### 整个布局 ###
    private TextView               mTxtSelIndex;

    private TextView               mTxtSelAlbum;
    //### End ###

    //### 相册布局 ###



    private LinearLayout llAlbum;

    //### End ###
    private PhoneImageModel mModel;

    /**
     * Set from the extras; together these two flags decide where confirm and back send the
     * selection.
     */
    private boolean isFromDynamic;
    private boolean isFromAddDynamic;
    private String templateId;
    private String templateName;



    /**
     * Image count of the recent list taken in initViews, shown as the photo count of the synthetic
     * recent-album entry.
     */
    private int mRecentAlbumSize;
    private boolean isTaskShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onMainEventBus receives events only while
        // the activity is registered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.phone_select_image_activity);
        initViews();
        // Order matters: initData uses gvImage, phoneImageList, selectImage and phoneImage, which
        // initViews creates.
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null){
            isFromDynamic = bundle.getBoolean(FROM_DYNAMIC_ALBUM,false);
            isFromAddDynamic = bundle.getBoolean(FROM_ADD_DYNAMIC_ALBUM,false);
            templateId = bundle.getString(TEMPLATE_ID,"");
            templateName = bundle.getString(TEMPLATE_NAME,"");
            isTaskShare = bundle.getBoolean(IS_FORM_TASK_SHARE,false);
            // The adapter gets the handler so it can post selection changes back as what == 1
            // messages.
            imageAdapter = new PhoneSelectImageAdapter(this,handler);
            gvImage.setAdapter(imageAdapter);

            if (isTaskShare){
                //限制任务作业上传图片数量为9张
                imageAdapter.setLimitNine(true);
            }

            ArrayList<PhoneImageModel> list = (ArrayList<PhoneImageModel>) bundle.getSerializable(SEL_PHOTO);
            // In the add-dynamic case, every passed item with a non-null id is kept without
            // checking the device list. Otherwise only items whose id matches a loaded image are
            // kept. For example, passed ids A,B against a device list holding only A give a
            // selection of [A], and the text shows 1.
            if (isFromAddDynamic){
                if(list != null && list.size() > 0){
                    for (PhoneImageModel item:list){
                        //已上传的继续上传时以id进行判断
                        if (item.getId() != null){
                            selectImage.add(item);
                        }
                    }
                    if (selectImage != null && selectImage.size() > 0){
                        mTxtSelIndex.setVisibility(View.VISIBLE);
                        mTxtSelIndex.setText("已选择 "+selectImage.size()+" 张");
                    }
                }
            }else {
                if(list != null && list.size() > 0){
                    for (int i = 0;i<phoneImageList.size();i++){
                        for (PhoneImageModel item:list){
                            if (phoneImageList.get(i).getId().equals(item.getId())){
                                phoneImageList.get(i).setIsSelect(true);
                                selectImage.add(item);
                            }
                        }
                    }
                    if (selectImage != null && selectImage.size() > 0){
                        mTxtSelIndex.setVisibility(View.VISIBLE);
                        mTxtSelIndex.setText("已选择 "+selectImage.size()+" 张");
                    }
                }
            }
            // Runs for both branches, so items kept in the add-dynamic case also get their grid
            // flags set.
            isSelect();
        }
        imageAdapter.loadList(phoneImageList,selectImage);

        mAlbumSelectAdapter = new AlbumSelectAdapter(this);
        listAlbum.setAdapter(mAlbumSelectAdapter);
        mAlbumSelectAdapter.setLinstencer(this);
        // The recent entry goes in at index 0 and is marked selected. Its cover is the first
        // recent image, or null when there are no images, and its id is the value
        // getSelAlbumItemId checks to reload the recent list.
        Vector<PhototAlbumModel> vector = phoneImage.getLocalAlbum(this);
        PhototAlbumModel  item = new PhototAlbumModel();
        item.setAlbumCover(mModel != null ? mModel.getThumbnail() : null);
        item.setAlbumName("最近");
        item.setAlbumId("最近相册");
        item.setSel(true);
        item.setPhotoCount(mRecentAlbumSize);
        vector.add(0,item);
        mAlbumSelectAdapter.addAlbumModels(vector);




        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview gets the whole current album, converted to MyPhotoModel and passed
                // through DataHolder instead of the intent, so position indexes the same order as
                // the grid.
                ArrayList<MyPhotoModel> models = new ArrayList<>();
                for (PhoneImageModel item:phoneImageList){
                    MyPhotoModel model = new MyPhotoModel();
                    model.addDate = item.getShootDate();
                    model.id = item.getId();
                    model.photoName = item.getName();
                    model.photoPath = item.getPhotoPath();
                    model.thumbnail = item.getThumbnail();
                    models.add(model);
                }
                DataHolder.setData(models);
                Intent intent = new Intent(PhoneSelectImageActivity.this, PreviewPhotoView.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ImagePosition", position);
                bundle.putBoolean("is_show_del",false);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        // mTxtTitle, mLlEdit and mLlReturn are inherited from ToolBarRetrunActivity, hence the
        // null checks on the first two.
        if (mTxtTitle != null){
            mTxtTitle.setText("选择图片");
        }
        if (mLlEdit != null){
            TextView textView = new TextView(this);
            textView.setText("确定");
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(14);
            // The added text view turns the toolbar's edit area into the confirm button; its
            // clicks reach onClick as ll_edit.
            mLlEdit.addView(textView);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }

        gvImage = (GridView) findViewById(R.id.phone_image_activity);
        mTxtSelIndex = (TextView) findViewById(R.id.txt_selete_index);
        llAlbum = (LinearLayout) findViewById(R.id.ll_albums);
        listAlbum = (ListView) findViewById(R.id.list_select_album);
        mTxtSelAlbum = (TextView) findViewById(R.id.txt_selete_album);


        mTxtSelAlbum.setOnClickListener(this);
        llAlbum.setOnClickListener(this);
        phoneImageList = new ArrayList<>();
        selectImage = new ArrayList<>();
        phoneImage = new PhoneImageDAL();
        // The album panel starts hidden and is toggled from the album title.
        llAlbum.setVisibility(View.GONE);
        // The recent list is loaded once here; mModel is its first image, or null when it is
        // empty, and feeds the recent entry's cover.
        phoneImageList = phoneImage.getPhoneImageList(this);
        mModel = phoneImageList.isEmpty() ? null : phoneImageList.get(0);
        mRecentAlbumSize = phoneImageList.size();
        mLlReturn.setOnClickListener(this);
    }

    /**
     * Created during construction, so it uses that thread's looper, and UI updates run there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                selectImage = (ArrayList<PhoneImageModel>) msg.obj;
                // A zero-size list hides the counter, so the counter shows only while something is
                // selected.
                if (selectImage.size() > 0) {
                    mTxtSelIndex.setVisibility(View.VISIBLE);
                    mTxtSelIndex.setText("已选择 " + selectImage.size() + " 张");
                }else {
                    mTxtSelIndex.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    //判断已经选择的，并改变状态
    private void isSelect(){
        // Matches images to selections by id and only ever sets the flag to true, so it never
        // clears a flag that is already set.
        for (int i = 0;i<phoneImageList.size();i++){
            for (int j=0;j<selectImage.size();j++){
                if(phoneImageList.get(i).getId().equals(selectImage.get(j).getId()))
                    phoneImageList.get(i).setIsSelect(true);
            }
        }
    }

    /**
     * Request code that onActivityResult matches for a result from the album picker.
     */
    public static final  int flag_select_album = 302;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从相册选择图片返回
        if (requestCode == flag_select_album && resultCode==RESULT_OK) {
            //选择相册进来后需要清楚上一次的列表

            phoneImageList.clear();

            // The list has already been cleared, so with null data the grid stays empty.
            if (data != null){
                boolean is_return_add_photo = data.getBooleanExtra("is_return_add_photo",false);
                // The picker can ask this screen to close as well, skipping the album reload.
                if (is_return_add_photo){
                    finish();
                }else {
                    String albumId = data.getStringExtra("albumId");
                    String albumName = data.getStringExtra("albumName");
                    mTxtTitle.setText(albumName);
                    ArrayList<PhoneImageModel> list =  new PhoneImageDAL().getLocalImageByAlbum(albumId,this);
                    phoneImageList.addAll(list);
                    isSelect();
                    imageAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MyPhotoModel event){
        // Removes the first selection whose id matches the event, updates the counter, then clears
        // the grid flag of the matching images; nothing changes when the selection is empty.
        if (selectImage != null && selectImage.size() > 0){
            for (int j = 0; j< selectImage.size(); j++){
                if (event.id.equals(selectImage.get(j).getId())){
                    selectImage.remove(j);
                    if (selectImage.size() > 0) {
                        mTxtSelIndex.setVisibility(View.VISIBLE);
                        mTxtSelIndex.setText("已选择 " + selectImage.size() + " 张");
                    }else{
                        mTxtSelIndex.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            for (int i = 0;i<phoneImageList.size();i++){
                if(phoneImageList.get(i).getId().equals(event.id))
                    phoneImageList.get(i).setIsSelect(false);
                imageAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_retrun:
                //返回
                retrunEdit();
                break;
            case R.id.txt_selete_album:
                if(llAlbum.getVisibility() == View.VISIBLE)
                    llAlbum.setVisibility(View.GONE);
                else
                    llAlbum.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_albums:
                if(llAlbum.getVisibility() == View.VISIBLE)
                    llAlbum.setVisibility(View.GONE);
                break;
            case R.id.ll_edit:
                //保存选择的本地图片
                if (selectImage.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SelPhotos", selectImage);
                    // There are three routes: from dynamic and add-dynamic returns a result; from
                    // dynamic alone starts AddDynamicAlbumActivity with the template id and name;
                    // otherwise it returns a result. Each route then finishes.
                    if (isFromDynamic) {
                        if (isFromAddDynamic){
                            //传值给关闭
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK,intent);
                        }else{
                            Intent intent = new Intent(PhoneSelectImageActivity.this, AddDynamicAlbumActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("template_id",templateId);
                            intent.putExtra("template_name",templateName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    // With nothing selected, a toast is shown and the screen stays open.
                    ToastUtils.toastMsg("请选择图片");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void getSelAlbumItemId(String albumId,String albumName) {
        // A null or empty id is ignored, and the panel stays as it is.
        if (null == albumId || albumId.isEmpty())
            return;
        llAlbum.setVisibility(View.GONE);
        if (null != albumName && !albumName.isEmpty())
            mTxtSelAlbum.setText(albumName);
        // The recent id reloads the full recent list; any other id loads that album's images.
        // Either way, the selection flags are reapplied before the grid refreshes.
        if (albumId.equals("最近相册")) {
            ArrayList<PhoneImageModel > list =  phoneImage.getPhoneImageList(this);
            mAlbumSelectAdapter.changeModelItem(albumId);
            phoneImageList.clear();
            phoneImageList.addAll(list);
            isSelect();
            imageAdapter.notifyDataSetChanged();
        } else {
            ArrayList<PhoneImageModel > list =  phoneImage.getLocalAlbumImage(albumId,this);
            mAlbumSelectAdapter.changeModelItem(albumId);
            phoneImageList.clear();
            phoneImageList.addAll(list);
            isSelect();
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and goes through retrunEdit. Other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            retrunEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void retrunEdit(){
        // From add-dynamic, back just closes. Otherwise the selection is posted as an
        // EventBusModel of type 6, so subscribers receive it even without confirm.
        if (isFromAddDynamic){
            finish();
        }else {
            EventBusModel model = new EventBusModel();
            model.setType(6);
            model.setModels(selectImage);
            EventBus.getDefault().post(model);
            finish();
        }
    }
}
