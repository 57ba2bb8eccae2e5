/*
 * Presents the phone's images in a grid for multi-selection and returns the chosen ones to the
 * caller. initData loads every image through PhoneImageDAL, marks those whose ids match the list
 * passed in under SEL_IMG_MODEL, and sets the confirm button to enabled with a count or to
 * disabled. The adapter reports selection changes with a message of what 1 carrying the selected
 * list, which MyHandler passes to selFileModels to store it and refresh the button. The album
 * header opens PhoneAlbumActivity for result; its answer either closes this screen or swaps the
 * grid to one album while keeping the current selection.
 */
package com.cyrolix.train.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.BaseActivity;
import com.cyrolix.train.multimedia.adapter.PhoneImageAdapter;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.model.TrainJoblistModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhoneImageActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPhoneAlbumReturn;

    ArrayList<PhoneImageModel> selectImage;


    private LinearLayout mActionbarSelectImageLl;

    /**
     * Request code for PhoneAlbumActivity, matched again in onActivityResult.
     */
    private static final int SEL_LOCAL_ALBUM = 100;

    private GridView mGridView;

    private Button mPhoneImageActivitySelectBtn;

    private RelativeLayout mRtPhoneImageSend;

    PhoneImageDAL phoneImage;

    ArrayList<PhoneImageModel> phoneImageList;

    PhoneImageAdapter imageAdapter;

    private TextView mTxtCancel;

    private TextView mTxtTitle;

    /**
     * Created with the activity and given to PhoneImageAdapter in initData, so the adapter's
     * selection messages reach this screen.
     */
    private Handler mHandler = new MyHandler(this);

    private boolean isLimit;

    public static final String TRAIN_JOB_LIST_MODELS = "train_job_list_models";

    private ArrayList<TrainJoblistModel> trainJoblistModels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_image_activity);

        initView();
        initData();


    }



    private void initData() {
        //本地图片
        phoneImageList = new ArrayList<>();
        //选择的图片
        selectImage = new ArrayList<>();

        phoneImage = new PhoneImageDAL();
        trainJoblistModels = new ArrayList<>();


        //获取本地的相册图片列表
        phoneImageList = phoneImage.getPhoneImageList(PhoneImageActivity.this);

        imageAdapter = new PhoneImageAdapter(PhoneImageActivity.this, mHandler);
        imageAdapter.setLimitNine(true);
        mGridView.setAdapter(imageAdapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
//            栽培计划
            trainJoblistModels = bundle.getParcelableArrayList(TRAIN_JOB_LIST_MODELS);

            //保存已选择的图片
            ArrayList<PhoneImageModel> list = (ArrayList<PhoneImageModel>) bundle.getSerializable("SEL_IMG_MODEL");
            // Images passed in under "SEL_IMG_MODEL" are matched by id against the phone's images.
            // Matches are marked and added to the selection, so the button starts enabled and
            // shows their count when at least one image matches.
            if (list != null && list.size() > 0) {

                // Each phone image is compared with every passed model. The passed model, not the
                // phone's own, is added, and a duplicate id in the list is added twice. Example:
                // three passed, two still on the phone give the label "  确定(2)  ".
                for (int i = 0; i < phoneImageList.size(); i++) {
                    for (PhoneImageModel resendImageModel : list) {
                        if (phoneImageList.get(i).getId().equals(resendImageModel.getId())) {
                            phoneImageList.get(i).setIsSelect(true);
                            selectImage.add(resendImageModel);
                        }
                    }
                }
                boolean hasSel = selectImage.size() > 0;
                mPhoneImageActivitySelectBtn.setText(hasSel ? "  确定(" + selectImage.size() + ")  " : "确定");
                mPhoneImageActivitySelectBtn.setBackgroundResource(hasSel ? R.drawable.selector_btn : R.drawable.radia_invalid_button);
                mPhoneImageActivitySelectBtn.setEnabled(hasSel);
            } else {
                mPhoneImageActivitySelectBtn.setText("确定");
                mPhoneImageActivitySelectBtn.setBackgroundResource(R.drawable.radia_invalid_button);
                mPhoneImageActivitySelectBtn.setEnabled(false);
            }

            isSelect();
        }
        // Loaded after the marks are set so the first draw shows them; when no extras arrived, the
        // button keeps whatever state the layout gives it.
        imageAdapter.loadList(phoneImageList);
    }


    /**
     * Only ever sets marks, never clears them, and compares ids with equals, so each phone image
     * needs a non-null id. onActivityResult relies on it to restore marks on a freshly loaded
     * album.
     */
    private void isSelect() {
        for (int i = 0; i < phoneImageList.size(); i++) {
            for (int j = 0; j < selectImage.size(); j++) {
                if (phoneImageList.get(i).getId().equals(selectImage.get(j).getId())) {
                    phoneImageList.get(i).setIsSelect(true);
                }
            }
        }


    }

    /**
     * 获得已选择的图片文件
     */
    private void selFileModels(Message message) {
        // The field is replaced by the list the adapter sent, so confirm later returns exactly
        // that list; an empty list disables the button again.
        selectImage = (ArrayList<PhoneImageModel>) message.obj;
        if (selectImage.size() > 0) {
            mPhoneImageActivitySelectBtn.setText("  确定(" + selectImage.size() + ")  ");
            mPhoneImageActivitySelectBtn.setBackgroundResource(R.drawable.selector_btn);
            mPhoneImageActivitySelectBtn.setEnabled(true);
        } else {
            mPhoneImageActivitySelectBtn.setText("确定");
            mPhoneImageActivitySelectBtn.setBackgroundResource(R.drawable.radia_invalid_button);
            mPhoneImageActivitySelectBtn.setEnabled(false);
        }

    }

    /**
     * Static, holding the activity through a WeakReference, so queued messages do not keep a
     * finished activity strongly reachable; only what 1 is handled and other codes are ignored.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> mReference;

        public MyHandler(Activity activity) {
            mReference = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PhoneImageActivity activity = (PhoneImageActivity) mReference.get();
            int msgWhat = msg.what;

            switch (msgWhat) {
                case 1:
                    activity.selFileModels(msg);
                    break;
            }
        }


    }

    private void initView() {
        mPhoneAlbumReturn = (TextView) findViewById(R.id.phone_album_return);

        mActionbarSelectImageLl = (LinearLayout) findViewById(R.id.actionbar_select_image_ll);
        mActionbarSelectImageLl.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.phone_image_activity);

        mPhoneImageActivitySelectBtn = (Button) findViewById(R.id.phone_image_activity_select_btn);
        mPhoneImageActivitySelectBtn.setOnClickListener(this);

        mRtPhoneImageSend = (RelativeLayout) findViewById(R.id.rt_phone_image_send);

        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this);

        mTxtTitle = (TextView) findViewById(R.id.txt_title);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_select_image_ll:
                startActivityForResult(new Intent(PhoneImageActivity.this, PhoneAlbumActivity.class), SEL_LOCAL_ALBUM);
                break;

            case R.id.phone_image_activity_select_btn:

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Results go out under SEL_LOCAL_IMG_MODEL, a different key from the SEL_IMG_MODEL
                // input read in initData.
                bundle.putSerializable("SEL_LOCAL_IMG_MODEL", selectImage);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.txt_cancel:
                // Cancel finishes without setting a result.
                finish();
                break;

            default:
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case SEL_LOCAL_ALBUM:

                if (resultCode == RESULT_OK) {

                    // The grid list is emptied as soon as the album screen answers OK, before its
                    // extras are read.
                    phoneImageList.clear();

                    if (data != null) {

                        boolean is_return_add_photo = data.getBooleanExtra("is_return_add_photo", false);
                        // Set by PhoneAlbumActivity's cancel label and back key; this screen then
                        // closes too, without setting a result of its own.
                        if (is_return_add_photo) {
                            finish();
                        } else {
                            String albumId = data.getStringExtra("albumId");
                            mTxtTitle.setText(data.getStringExtra("albumName"));
                            PhoneImageDAL imageDAL = new PhoneImageDAL();
                            ArrayList<PhoneImageModel> models = imageDAL.getLocalImageByAlbum(albumId, PhoneImageActivity.this);

                            // The list is refilled in place with the album's images, and isSelect
                            // re-marks any still in selectImage. Earlier picks therefore stay in
                            // selectImage and show as marked when they belong to this album.
                            phoneImageList.addAll(models);
                            isSelect();
                            imageAdapter.notifyDataSetChanged();
                        }
                    }

                }
                break;

            default:
                break;

        }

    }


}
