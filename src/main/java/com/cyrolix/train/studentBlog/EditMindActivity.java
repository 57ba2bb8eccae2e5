/*
 * Lets a user compose a new post or edit an existing one as ordered text, image and video sections
 * plus a title, cover, class term and topic type, shown by EditMindAdapter in a RecyclerView. The
 * adapter calls the EditMindLinstencer methods, which store a target position in indexAdd or
 * replaceIndex and launch a picker; onActivityResult hands the result back to the adapter at that
 * position. Text is edited in an EditText that temporarily replaces the list, with state shared by
 * editContent, onClick and returnEdit. Saving builds an AddBlogModel; local media are queued as an
 * SQLite upload task, otherwise the model is posted as JSON.
 */
package com.cyrolix.train.studentBlog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvelor.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.ClipVideoActivity;
import com.cyrolix.train.common.GetExtensionName;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.MyLengthFilter;
import com.cyrolix.train.common.customize.RecycleViewItemData;
import com.cyrolix.train.common.customize.WrapContentLinearLayoutManager;
import com.cyrolix.train.common.dialog.period.SelPeriodDailog;
import com.cyrolix.train.common.dialog.period.SelPeriodInterface;
import com.cyrolix.train.common.dialog.period.SelTopicTypeDailog;
import com.cyrolix.train.common.dialog.period.SelTopicTypeInterface;
import com.cyrolix.train.common.eventmodel.EventData;
import com.cyrolix.train.common.model.EventBusModel;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.KeyBoardUtils;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.lord.common.GlobalModel;
import com.cyrolix.train.lord.method.CourseMethod;
import com.cyrolix.train.lord.model.ClassModel;
import com.cyrolix.train.lord.model.DicModel;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.studentBlog.adapter.EditMindAdapter;
import com.cyrolix.train.studentBlog.dialog.NewMindDialog;
import com.cyrolix.train.studentBlog.method.MindMethod;
import com.cyrolix.train.studentBlog.model.AddBlogModel;
import com.cyrolix.train.studentBlog.model.SectionModel;
import com.cyrolix.train.upload.HttpUploadManage;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UpdateInterface;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements EditMindLinstencer so the adapter can ask the activity to open pickers and selection
 * dialogs, and OnClickListener for the toolbar's return and edit areas and the two upload choice
 * buttons.
 */
public class EditMindActivity extends ToolBarRetrunActivity implements EditMindAdapter.EditMindLinstencer, View.OnClickListener {
    /**
     * Request codes for startActivityForResult, switched on in onActivityResult; addImage and
     * addVideo share TYPE_ADD_FILE, so their results are handled the same way, and TYPE_SEL_COVER
     * serves both the file picker and SetCoverActivity.
     */
    private static final int TYPE_ADD_FILE = 100;
    private static final int TYPE_REPLACE_LONG_VIDEO = 102;
    private static final int TYPE_CLIP_VIDEO = 103;
    private static final int TYPE_Replace_PIC_VIDEO = 104;
    public static final int TYPE_SEL_COVER = 101;
    private static final String TAG = EditMindActivity.class.getCanonicalName();
    /**
     * Bundle key under which a HashMap<String, PhoneImageModel> of picked files arrives, both in
     * the launch intent for a new post and in every picker result except clipping.
     */
    public static final String TYPE_FILE_DATE = "typeFileDate";
    /**
     * Boolean extra; when true, initData reads the post to edit from BLOG_DETAIL_MODEL instead of
     * picked files.
     */
    public static final String IS_FORM_EDIT = "is_form_edit";
    private RecyclerView mRecyclerview;
    private EditMindAdapter mMindAdapter;
    private NewMindDialog mDialog;
    private SweetAlertDialog pDialog;
    private PopupWindow mPopupWindow;
    private long startTime;
    private EditText editContent;
    public static final String BLOG_DETAIL_MODEL = "Blog_Detail_Model";
    public static final String BLOG_ID = "blog_id";
    private boolean isFromEdit = false; //false:新增   true：编辑
    private AddBlogModel mBlogDetailModel = null;
    private ArrayList<ClassModel> mDicModels; //班级字典
    /**
     * While true the EditText covers the list, the edit button commits the typed text instead of
     * saving the post, and back asks before discarding changed text.
     */
    private boolean isEdit = false;//判断是否是编辑输入内容
    /**
     * Adapter position of the title or text section being edited; passed back to changeEditTitle
     * or changeEditContent when the text is committed.
     */
    private int editPosition;
    /**
     * Text shown when editing began; the trimmed current text is compared with it to decide
     * whether the adapter needs updating and whether leaving must be confirmed.
     */
    private String beforeEditContent = "";
    private TextView mTxtSel;
    /**
     * Term id written into the saved post; starts from the stored selected term, is replaced by
     * the edited post's term in edit mode, and changes when a class is picked in the period
     * dialog.
     */
    private String mTermId;
    /**
     * Term of the post being edited, used by setTermName to mark the matching class as selected.
     */
    private String mEditTermId;
    private SelPeriodDailog mPeriodDailog;
    /**
     * Adapter position recorded by replaceVideo, clipVideo and changeImgOrVideo before launching;
     * onActivityResult replaces the item at this position.
     */
    private int replaceIndex;
    private boolean isEditTitle = false;
    /**
     * Insert position recorded by addImage and addVideo; onActivityResult inserts the picked rows
     * here. Stays -1 until one of them runs.
     */
    private int indexAdd = -1;
    /**
     * Random id created in fromEditModel; at save time a remote cover whose id equals it keeps the
     * edited post's original coverImg, and any other remote cover contributes its photo path.
     */
    private String coverImgId;
    private SelTopicTypeDailog mTopicTypeDailog;
    /**
     * Id of the selected topic type, set by setContentName or the topic dialog and saved as the
     * post's typeId.
     */
    private String mTopicTypeId;
    /**
     * Created once in initData and refilled in place by setContentName; the topic dialog receives
     * this same list, so selection flags set here show in the dialog.
     */
    private ArrayList<DicModel> topicTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before initData lets the subscriber methods receive events from the start;
        // initViews must run first because initData attaches the adapter to the mRecyclerview it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mind);
        EventBus.getDefault().register(this);
        initViews();
        initData();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through returnEdit, so it either leaves text editing
        // or asks before closing the screen; it never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取班级id
     */
    private void getDicModels() {
        // Fetches the student's classes for the period dialog and silently does nothing without a
        // student id or URL. Status 1 parses the data into mDicModels and marks the selected term,
        // status 4 prompts for login, any other status shows the server message; JSON and null
        // errors are only printed.
        String student_id = LocalRescources.getInstance().getStduentId();
        if (student_id == null || student_id.isEmpty()) {
            return;
        }
        String mWebUrl = CourseMethod.getClassListByStudent(student_id);
        if (mWebUrl == null || mWebUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(mWebUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds ClassModel
                        // objects rather than maps.
                        mDicModels = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<ClassModel>>() {
                        }.getType());
                        setTermName(); //设置班级名称
                    } else if (resultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(EditMindActivity.this);
                    } else {
                        ToastUtils.toastMsg(resultModel.getErrorMessage());
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData().toString());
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
     * 设置班级名称
     */
    private void setTermName() {
        // Marks which class is selected and shows its term name in the adapter, in three cases:
        // editing matches mEditTermId; a new post with no stored term picks the first class and
        // sets mTermId; a new post with a stored term matches that id, leaving mTermId as initData
        // set it. With classes [A, B] and no stored term, A is marked and mTermId becomes A's term
        // id. When no class matches, none is marked and the shown name is unchanged.
        if (mDicModels == null || mDicModels.size() <= 0) {
            return;
        }
        for (int i = 0; i < mDicModels.size(); i++) {
            ClassModel classModel = mDicModels.get(i);
            if (isFromEdit) {
                if (mEditTermId.equals(classModel.getTermId())) {
                    classModel.setSel(true);
                    if (mMindAdapter != null) {
                        mMindAdapter.setPeriodName(classModel.getTermName());
                    }
                } else {
                    classModel.setSel(false);
                }
            } else {
                String classTermId = LocalRescources.getInstance().getSelTermId();
                if (TextUtils.isEmpty(classTermId)) {
                    if (i == 0) {
                        mTermId = classModel.getTermId();
                        if (mMindAdapter != null) {
                            mMindAdapter.setPeriodName(classModel.getTermName());
                        }
                        classModel.setSel(true);
                    } else {
                        classModel.setSel(false);
                    }
                } else {
                    if (classTermId.equals(classModel.getTermId())) {
                        classModel.setSel(true);
                        if (mMindAdapter != null) {
                            mMindAdapter.setPeriodName(classModel.getTermName());
                        }
                    } else {
                        classModel.setSel(false);
                    }
                }
            }

        }
    }

    /**
     * 设置话题名称
     */
    private void setContentName(ArrayList<DicModel> values) {
        // Clearing and refilling keeps the same list object the topic dialog uses. With a stored
        // selected topic id, entries with that id are marked and mTopicTypeId takes it; if none
        // match, mTopicTypeId keeps its previous value. Without one, the first entry is marked, so
        // values [X, Y] make X the topic.
        topicTypeList.clear();
        topicTypeList.addAll(values);
        String topicid = GlobalModel.getInstance().getSelTopicTypeId();
        if (!TextUtils.isEmpty(topicid)) {
            for (DicModel dicModel : topicTypeList) {
                if (dicModel.getId().equals(topicid)) {
                    dicModel.setSel(true);
                    mTopicTypeId = dicModel.getId();
                    if (mMindAdapter != null) {
                        mMindAdapter.setTopicTypeName(dicModel.getDisplayName());
                    }
                } else {
                    dicModel.setSel(false);
                }
            }
            return;
        } else {
            for (int i = 0; i < topicTypeList.size(); i++) {
                if (i == 0) {
                    topicTypeList.get(i).setSel(true);
                    mTopicTypeId = topicTypeList.get(i).getId();
                    if (mMindAdapter != null) {
                        mMindAdapter.setTopicTypeName(topicTypeList.get(i).getDisplayName());
                    }
                } else {
                    topicTypeList.get(i).setSel(false);
                }
            }
        }
    }

    private void initData() {
        // Builds the adapter from the launch extras: in edit mode from the serialized
        // AddBlogModel, otherwise from the picked-file map. The adapter is created only inside the
        // extras branch, so the activity expects to be started with extras. Classes and topic
        // types then come from GlobalModel's cache, or from the network when that cache is empty.
        topicTypeList = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        mTermId = LocalRescources.getInstance().getSelTermId();
        if (b != null) {
            isFromEdit = b.getBoolean(IS_FORM_EDIT, false);
            if (isFromEdit) {
                mBlogDetailModel = (AddBlogModel) b.getSerializable(BLOG_DETAIL_MODEL);
                mEditTermId = mBlogDetailModel.getTermId();
                mTermId = mEditTermId;
                if (mBlogDetailModel != null) {
                    fromEditModel(mBlogDetailModel);
                } else {
                    getBlogForUpdate(b.getString(BLOG_ID));
                }
            } else {
                HashMap<String, PhoneImageModel> photos = (HashMap<String, PhoneImageModel>) b.getSerializable(TYPE_FILE_DATE);
                // Picked files become alternating separator and file rows, and the first image
                // found becomes the initial cover.
                if (photos != null && photos.size() > 0) {
                    PhoneImageModel phoneImageModel = getMindCover(photos);
                    mMindAdapter = new EditMindAdapter(this, conversionMap(photos), phoneImageModel, isFromEdit);
                } else {
                    // Without picked files the list starts as separator, empty text section
                    // (fileType 2), separator; getMindCover gets an empty or null map here and
                    // returns null, so there is no cover yet.
                    ArrayList<RecycleViewItemData> itemData = new ArrayList<>();
                    itemData.add(new RecycleViewItemData(true, false, 0));
                    PhoneImageModel cover = new PhoneImageModel();
                    cover.setFileType(2);
                    itemData.add(new RecycleViewItemData(cover, 1));
                    itemData.add(new RecycleViewItemData(true, false, 0));
                    mMindAdapter = new EditMindAdapter(this, itemData, getMindCover(photos), isFromEdit);
                }
            }
        }

        // Set after either branch built the adapter, so its callbacks reach this activity.
        mMindAdapter.setLinstencer(this);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRecyclerview.setAdapter(mMindAdapter);
        // Cached classes are used directly; only an empty cache triggers a request, whose callback
        // calls setTermName later.
        ArrayList<ClassModel> classModels = GlobalModel.getInstance().getClassModels();
        if (classModels != null && classModels.size() > 0) {
            mDicModels = classModels;
            setTermName();
        } else {
            getDicModels();
        }

        ArrayList<DicModel> topicTypeModels = GlobalModel.getInstance().getTopicTypeModels();
        if (topicTypeModels != null && topicTypeModels.size() > 0) {
            setContentName(topicTypeModels);
        } else {
            getTopicTypeList();
        }
        // The stored guide value is empty until the first visit; storing the student id then makes
        // it non-empty, so the guide dialog appears once.
        String studentId = LocalRescources.getInstance().getGraphicNoviceGuidePage();  //获取是否已显示过新手引导
        String userID = LocalRescources.getInstance().getStduentId();
        if (studentId.isEmpty()) {
            LocalRescources.getInstance().putraphicNoviceGuidePage(userID);
            showNewMindDialog();  //显示新手引导Dialog
        }

    }

    /**
     * 获取封面数据
     */
    private PhoneImageModel getMindCover(HashMap<String, PhoneImageModel> services) {
        // Returns the first image (fileType 0) met while iterating the map. HashMap order is not
        // insertion order, so with several images which one becomes the cover is not fixed. Null,
        // empty or image-less input gives null.
        if (services != null && services.size() > 0) {
            for (Map.Entry<String, PhoneImageModel> entry : services.entrySet()) {
                PhoneImageModel phoneImageModel = entry.getValue();
                int fileType = phoneImageModel.getFileType();
                if (fileType == 0) {
                    return phoneImageModel;
                }
            }
        }
        return null;
    }

    /**
     * 填充编辑后的美文数据
     */
    private void fromEditModel(AddBlogModel blog) {
        // Converts each saved section into a PhoneImageModel, mapping section type 0 to fileType 2
        // (text), 1 to 0 (image) and 2 to 1 (video), the reverse of the mapping used when saving.
        // Ids and blogId are kept so saveEditBlog can tell saved sections from new ones. Any other
        // section type leaves fileType at the model's default.
        ArrayList<PhoneImageModel> models = new ArrayList<>();
        List<SectionModel> sections = blog.getSections();
        int sectionType;
        for (SectionModel model : sections) {
            PhoneImageModel item = new PhoneImageModel();
            item.setId(model.getId());
            item.setBlogId(model.getBlogId());
            sectionType = model.getSectionType();
            if (sectionType == 0) {
                item.setFileType(2);
            } else if (sectionType == 1) {
                item.setFileType(0);
            } else if (sectionType == 2) {
                item.setFileType(1);
            }
            item.setContentStr(model.getContent());
            item.setPhotoPath(model.getFilePath());
            item.setThumbnail(model.getThumbnail());
            models.add(item);
        }
        // The cover is a separate image model carrying the post's cover image as path and
        // thumbnail and the title as its name, with a fresh random id.
        PhoneImageModel cover = new PhoneImageModel();
        cover.setFileType(0);
        coverImgId = UUID.randomUUID().toString();
        cover.setId(UUID.randomUUID().toString());
        cover.setPhotoPath(blog.getCoverImg());
        cover.setThumbnail(blog.getCoverImg());
        cover.setName(blog.getTitle());
        mMindAdapter = new EditMindAdapter(this, conversionModels(models), cover, isFromEdit);

    }

    /**
     * 不允许长视频  获取视频或者图片
     */
    private PhoneImageModel getReplacePicOrVideo(HashMap<String, PhoneImageModel> services) {
        // Returns the first value in iteration order, or null for a null or empty map; used where
        // a single replacement file is expected.
        if (services != null) {
            for (Map.Entry<String, PhoneImageModel> entry : services.entrySet()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 将集合转换成列表数据
     */
    private ArrayList<RecycleViewItemData> conversionMap(HashMap<String, PhoneImageModel> services) {
        // Produces 2n+1 rows for n files: a type 0 row built with (true, false) before each file
        // row of type 1, plus one closing type 0 row, so two files give five rows. A null or empty
        // map gives an empty list without the closing row.
        ArrayList<RecycleViewItemData> itemData = new ArrayList<>();
        if (services != null && services.size() > 0) {
            for (Map.Entry<String, PhoneImageModel> entry : services.entrySet()) {
                PhoneImageModel mPhoneImageModel = entry.getValue();
                itemData.add(new RecycleViewItemData(true, false, 0));
                itemData.add(new RecycleViewItemData(mPhoneImageModel, 1));
            }
            itemData.add(new RecycleViewItemData(true, false, 0));
        }

        return itemData;
    }

    private ArrayList<RecycleViewItemData> conversionModels(ArrayList<PhoneImageModel> models) {
        // Same layout as conversionMap but keeps the list's order, and an empty list still gives
        // one type 0 row.
        ArrayList<RecycleViewItemData> itemData = new ArrayList<>();
        for (PhoneImageModel m : models) {
            itemData.add(new RecycleViewItemData(true, false, 0));
            itemData.add(new RecycleViewItemData(m, 1));
        }
        itemData.add(new RecycleViewItemData(true, false, 0));
        return itemData;
    }

    private void initViews() {
        // mTxtTitle, mLlEdit and mLlReturn come from ToolBarRetrunActivity. The edit area's
        // children are replaced by a single "完成" label, and clicks on it and on the return area
        // reach onClick, which switches on the view ids ll_edit and ll_retrun.
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(20);
            mTxtTitle.setText("图文编辑");
        }
        if (mLlEdit != null) {
            mLlEdit.removeAllViews();
            mTxtSel = new TextView(this);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mTxtSel.setTextSize(16);
            mTxtSel.setGravity(Gravity.CENTER);
            mLlEdit.addView(mTxtSel, mLayoutParams);
            mTxtSel.setText("完成");
            mTxtSel.setTextColor(Color.parseColor("#333333"));
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        editContent = (EditText) findViewById(R.id.et_blog_edit);
        mLlReturn.setOnClickListener(this);
    }


    private void showAlertDialog(@NonNull String message) {
        // Confirmation used by returnEdit. The negative button only closes it. The positive button
        // either leaves text editing, dropping the typed text without touching the adapter, or,
        // outside text editing, finishes the activity and discards the unsaved post.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isEdit) {
                            isEdit = false;
                            if (editContent.getVisibility() == View.VISIBLE) {
                                editContent.setVisibility(View.GONE);
                                mRecyclerview.setVisibility(View.VISIBLE);
                                editContent.setText("");
                                mTxtTitle.setText("编辑");
                            }
                            KeyBoardUtils.closeKeybord(editContent, EditMindActivity.this);
                        } else {
                            finish();
                        }
                    }
                })
                .show();

    }

    @Override
    public void addImage(int position) {
        // addImage passes TYPE_NUM 1 and addVideo passes 2 to PhoneLocalSelFileActivity under the
        // same request code. Storing indexAdd after launching is enough because the result arrives
        // later on the main thread.
        Intent mIntent = new Intent(this, PhoneLocalSelFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_NUM", 1);
        mIntent.putExtras(bundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(mIntent, TYPE_ADD_FILE);
        indexAdd = position;
    }

    @Override
    public void addVideo(int position) {
        Intent mIntent = new Intent(this, PhoneLocalSelFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_NUM", 2);
        mIntent.putExtras(bundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(mIntent, TYPE_ADD_FILE);
        indexAdd = position;
    }

    @Override
    public void changeCover(ArrayList<RecycleViewItemData> allData, PhoneImageModel phoneImageModel) {
        if (phoneImageModel == null) {
            Intent coverIntent = new Intent(this, PhoneLocalSelFileActivity.class);
            Bundle coverBundle = new Bundle();
            coverBundle.putInt("TYPE_NUM", 3);
            coverIntent.putExtras(coverBundle);
            coverIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(coverIntent, TYPE_SEL_COVER);
        } else {
            String boolIdStr = phoneImageModel.getId();
            ArrayList<PhoneImageModel> mPhoneImages = getPhoneImg(allData, phoneImageModel);
            Intent mIntent = new Intent(this, SetCoverActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("cover_model_id", boolIdStr);
            bundle.putSerializable("cover_models", mPhoneImages);
            mIntent.putExtras(bundle);
            startActivityForResult(mIntent, TYPE_SEL_COVER);
        }

    }

    @Override
    public void replaceVideo(int position) {
        Intent mIntent = new Intent(this, PhoneLocalSelFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_NUM", 5);
        mIntent.putExtras(bundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(mIntent, TYPE_REPLACE_LONG_VIDEO);
        replaceIndex = position;
    }

    @Override
    public void clipVideo(PhoneImageModel phoneImageModel, int position) {
        Intent intent = new Intent(this, ClipVideoActivity.class);
        // ClipVideoActivity gets the video path under the Uri key with every "file:" removed, and
        // returns the clipped path under the same key.
        intent.putExtra("Uri", phoneImageModel.getPhotoPath().replace("file:", ""));
        startActivityForResult(intent, TYPE_CLIP_VIDEO);
        replaceIndex = position;
    }

    @Override
    public void changeImgOrVideo(int position) {
        Intent mIntent = new Intent(this, PhoneLocalSelFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_NUM", 6);
        mIntent.putExtras(bundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(mIntent, TYPE_Replace_PIC_VIDEO);
        replaceIndex = position;
    }

    @Override
    public void editContent(PhoneImageModel phoneImageModel, int position, boolean isEditTitle) {
        // Switches to text mode, showing the EditText in place of the list only if it is hidden.
        // The input filter is replaced on every call, 20 characters for the title via
        // MyLengthFilter and 5000 for a body, so the limit follows what is being edited. The title
        // is read from the adapter, a body from the tapped model, null becoming empty. Setting the
        // text before setSelection keeps the cursor index valid and puts it at the end.
        isEdit = true;
        if (editContent.getVisibility() == View.GONE) {
            editContent.setVisibility(View.VISIBLE);
            editContent.setFocusable(true);
            editContent.setFocusableInTouchMode(true);
            editContent.requestFocus();
            editContent.findFocus();
            mRecyclerview.setVisibility(View.GONE);
            mTxtTitle.setText("编辑文字");
        }
        editPosition = position;
        this.isEditTitle = isEditTitle;
        if (this.isEditTitle) {//修改标题
            editContent.setFilters(new InputFilter[]{new MyLengthFilter(20, this)});
            beforeEditContent = mMindAdapter.getMindTitle() != null ? mMindAdapter.getMindTitle() : "";
        } else {
            beforeEditContent = phoneImageModel.getContentStr() != null ? phoneImageModel.getContentStr() : "";
            editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        }
        editContent.setText(beforeEditContent);
        editContent.setSelection(beforeEditContent.length());
        KeyBoardUtils.openKeybord(editContent, this);

    }

    @Override
    public void associationPeriod() {
        // Does nothing until classes are loaded. A new dialog is built on each call over the
        // shared mDicModels; choosing a class sets mTermId, shows its term name and re-marks the
        // flags so the next dialog shows the choice.
        if (mDicModels != null && mDicModels.size() > 0) {
            mPeriodDailog = new SelPeriodDailog(this, R.style.MyDialogStyle, mDicModels, new SelPeriodInterface() {
                @Override
                public void selItemDicModel(ClassModel itemModel) {
                    mTermId = itemModel.getTermId();
                    if (mPeriodDailog != null && mPeriodDailog.isShowing()) {
                        mPeriodDailog.dismiss();
                    }
                    if (mMindAdapter != null) {
                        mMindAdapter.setPeriodName(itemModel.getTermName());
                    }
                    if (mDicModels != null && mDicModels.size() > 0) {
                        for (ClassModel item : mDicModels) {
                            if (itemModel.getTermId().equals(item.getTermId())) {
                                item.setSel(true);
                            } else {
                                item.setSel(false);
                            }
                        }
                    }


                }
            });
            mPeriodDailog.show();
        }

    }

    @Override
    public void showSelTopicName() {
        // Mirrors associationPeriod for topic types: only with a non-empty list, and a choice sets
        // mTopicTypeId, the shown name and the selection flags on topicTypeList.
        if (topicTypeList != null && topicTypeList.size() > 0) {
            mTopicTypeDailog = new SelTopicTypeDailog(this, R.style.MyDialogStyle, topicTypeList, new SelTopicTypeInterface() {
                @Override
                public void selItemDicModel(DicModel itemModel) {
                    if (mTopicTypeDailog != null && mTopicTypeDailog.isShowing()) {
                        mTopicTypeDailog.dismiss();
                    }
                    mTopicTypeId = itemModel.getId();
                    if (mMindAdapter != null) {
                        mMindAdapter.setTopicTypeName(itemModel.getDisplayName());
                    }
                    if (topicTypeList != null && topicTypeList.size() > 0) {
                        for (DicModel item : topicTypeList) {
                            if (itemModel.getId().equals(item.getId())) {
                                item.setSel(true);
                            } else {
                                item.setSel(false);
                            }
                        }
                    }
                }
            });
            mTopicTypeDailog.show();
        }

    }

    private ArrayList<PhoneImageModel> getPhoneImg(ArrayList<RecycleViewItemData> allData, PhoneImageModel model) {
        // Collects the distinct images (type 1 rows with fileType 0), keeping the first model for
        // each id, then makes sure the current cover is present by inserting it at the front
        // unless an entry already has its id. A cover with a null id is always inserted. Example:
        // images a, b, a with cover c give [c, a, b]; with cover b they give [a, b].
        ArrayList<PhoneImageModel> images = new ArrayList<>();
        boolean isAdd = true;
        Map<String, String> idMap = new HashMap<>();
        for (RecycleViewItemData mItemData : allData) {
            if (mItemData.getItemType() == 1) {
                PhoneImageModel mItemModel = (PhoneImageModel) mItemData.getT();
                if (mItemModel.getFileType() == 0) {
                    if (!idMap.containsKey(mItemModel.getId())) {
                        idMap.put(mItemModel.getId(), mItemModel.getPhotoPath());
                        images.add(mItemModel);
                    }
                }
            }
        }
        if (images.size() > 0) {
            for (PhoneImageModel m : images) {
                if (model.getId() != null) {
                    if (model.getId().equals(m.getId())) {
                        isAdd = false;
                        break;
                    }
                }
            }
            if (isAdd) {
                images.add(0, model);
            }
        } else {
            images.add(0, model);
        }
        return images;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker leaves the list unchanged. Each case
        // reads the extras of data and skips when they are null; the clip case reads a Uri string,
        // the others a TYPE_FILE_DATE map.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_ADD_FILE:
                    Bundle mAddFileBundle = data.getExtras();
                    if (mAddFileBundle != null) {
                        HashMap<String, PhoneImageModel> photos = (HashMap<String, PhoneImageModel>) mAddFileBundle.getSerializable(TYPE_FILE_DATE);
                        if (mMindAdapter != null) {
                            // For n picked files, 2n+1 rows are inserted at indexAdd.
                            mMindAdapter.addItems(conversionMap(photos), indexAdd);
                        }
                    }
                    break;
                case TYPE_SEL_COVER: //修改封面
                    Bundle changeCover = data.getExtras();
                    if (changeCover != null) {
                        HashMap<String, PhoneImageModel> photos = (HashMap<String, PhoneImageModel>) changeCover.getSerializable(TYPE_FILE_DATE);
                        if (mMindAdapter != null) {
                            // Only an image can become the cover; if the result holds none,
                            // getMindCover passes null to the adapter.
                            mMindAdapter.changeCover(getMindCover(photos));
                        }
                    }
                    break;
                case TYPE_REPLACE_LONG_VIDEO: //替换长视频
                    Bundle replaceBundle = data.getExtras();
                    if (replaceBundle != null) {
                        HashMap<String, PhoneImageModel> photos = (HashMap<String, PhoneImageModel>) replaceBundle.getSerializable(TYPE_FILE_DATE);
                        if (mMindAdapter != null) {
                            mMindAdapter.replacePicOrVideo(getReplacePicOrVideo(photos), replaceIndex);
                        }
                    }
                    break;
                case TYPE_CLIP_VIDEO:
                    Bundle mClipVideo = data.getExtras();
                    if (mClipVideo != null) {
                        String uri = mClipVideo.getString("Uri");
                        PhoneImageModel model = new PhoneImageModel();
                        model.setFileType(1);
                        model.setPhotoPath(uri);
                        model.setThumbnail(uri);
                        uri = uri.replace("file://", "");
                        File file = new File(uri);
                        String name = file.getName();
                        model.setName(name);
                        model.setId(UUID.randomUUID().toString());
                        if (mMindAdapter != null) {
                            mMindAdapter.replacePicOrVideo(model, replaceIndex);
                        }
                    }
                    break;
                case TYPE_Replace_PIC_VIDEO:
                    Bundle replacePicBundle = data.getExtras();
                    if (replacePicBundle != null) {
                        HashMap<String, PhoneImageModel> photos = (HashMap<String, PhoneImageModel>) replacePicBundle.getSerializable(TYPE_FILE_DATE);
                        if (mMindAdapter != null) {
                            mMindAdapter.replacePicOrVideo(getReplacePicOrVideo(photos), replaceIndex);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The edit button has two meanings. In text mode it commits: a title must be non-empty, a
        // body may be empty, the adapter is updated only when the trimmed text differs from
        // beforeEditContent, and the list comes back. Otherwise it saves the post after checking
        // there are sections, a title, and no video flagged as too long.
        switch (v.getId()) {
            case R.id.ll_retrun:
                returnEdit();
                break;
            case R.id.ll_edit:
                if (isEdit) {
                    String str = editContent.getText().toString().trim();
                    if (isEditTitle) {
                        if (str.isEmpty()) {
                            ToastUtils.toastMsg("标题不能空");
                            return;
                        }
                        if (!beforeEditContent.equals(str)) {
                            mMindAdapter.changeEditTitle(editPosition, str);
                        }
                        if (editContent.getVisibility() == View.VISIBLE) {
                            editContent.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!beforeEditContent.equals(str)) {
                            mMindAdapter.changeEditContent(editPosition, str);
                        }
                        if (editContent.getVisibility() == View.VISIBLE) {
                            editContent.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }

                    }
                    mTxtTitle.setText("编辑");
                    isEdit = false;
                    KeyBoardUtils.closeKeybord(editContent, this);
                } else {
                    // getFileList supplies the section models that the save methods then read and
                    // change in place.
                    ArrayList<PhoneImageModel> mUploadFileList = mMindAdapter.getFileList();
                    if (mUploadFileList == null || mUploadFileList.size() <= 0) {
                        ToastUtils.toastMsg("需要为段落添加内容");
                        return;
                    }
                    if (mMindAdapter.getMindTitle() == null || mMindAdapter.getMindTitle().isEmpty()) {
                        ToastUtils.toastMsg("标题不能为空");
                        return;
                    }
                    if (mMindAdapter.getIsVideoLong()) {//是长视频
                        ToastUtils.toastMsg("所选视频过大，需要调整");
                        return;
                    }
                    initAddSetionModel(mUploadFileList);
                }


                break;
            // These ids belong to the upload choice buttons: one shows progress and closes the
            // popup, the other closes the popup and leaves the screen.
            case R.id.tv_upload_blog_wait:
                showDialog("");
                closePopwindow();
                startTime = System.currentTimeMillis();
                break;
            case R.id.tv_upload_blog_background:
                closePopwindow();
                finish();
                break;
        }
    }

    /**
     * 返回修改
     */
    private void returnEdit() {
        // Unchanged text leaves text mode quietly and changed text asks first; outside text mode
        // every exit asks for confirmation.
        if (isEdit) {
            String str = editContent.getText().toString().trim();
            if (!beforeEditContent.equals(str)) {//修改了内容
                showAlertDialog("放弃编辑");
            } else {
                if (editContent.getVisibility() == View.VISIBLE) {
                    editContent.setVisibility(View.GONE);
                    mRecyclerview.setVisibility(View.VISIBLE);
                    editContent.setFocusable(true);
                }
                editContent.setText("");
                isEdit = false;
                mTxtTitle.setText("编辑");
                KeyBoardUtils.closeKeybord(editContent, EditMindActivity.this);
            }
        } else {
            showAlertDialog("当前编辑还未保存,确定放弃编辑吗？");
        }
    }

    /**
     * 上传并存储本地
     */
    private void initAddSetionModel(ArrayList<PhoneImageModel> mUploadFileList) {
        // Edit mode delegates to saveEditBlog. A new post gets a random id and its sections are
        // numbered 0, 1, 2 in list order; every item gets a new id, and each image or video is
        // queued for upload with the file path blogCreateFilePath + id + "." + extension. The
        // cover reuses an item's path when its id matched an item before ids were replaced,
        // otherwise it is uploaded on its own; no cover gives an empty coverImg. The title
        // fallback applies only to a null title, which onClick already rejects.
        if (mMindAdapter == null) {
            return;
        }
        AddBlogModel addBlogModel = new AddBlogModel();
        ArrayList<PhoneImageModel> uploadModels = new ArrayList<>(); //上传到网络的数据
        if (isFromEdit) { //编辑美文
            saveEditBlog(mUploadFileList, addBlogModel, uploadModels);
        } else { //新增美文
            String blogId = UUID.randomUUID().toString();
            addBlogModel.setId(blogId);
            String title = mMindAdapter.getMindTitle();
            addBlogModel.setTitle(title == null ? "班级事记" : title);
            addBlogModel.setTemplateId(""); //模板id
            addBlogModel.setStudentId(LocalRescources.getInstance().getStduentId()); //学生Id
            PhoneImageModel mCoverModel = mMindAdapter.getCoverModel();
            addBlogModel.setTermId(mTermId);
            addBlogModel.setTypeId(mTopicTypeId);
            addBlogModel.setMusicPath("");//音乐路径
            ArrayList<SectionModel> sectionModels = new ArrayList<>();
            int orderModel = 0;
            boolean isSetCover = false;  //封面是否在段落内  如果不在则单独上传封面
            boolean isAddCoverCount = false;
            for (PhoneImageModel model : mUploadFileList) {
                // The cover match must be tested before the next line replaces the item's id,
                // after which no id would match.
                if (mCoverModel != null && model.getId() != null) {
                    if (model.getId().equals(mCoverModel.getId())) {
                        isSetCover = true;
                    }
                }
                // The new id is written into the adapter's own model, so the same id becomes the
                // upload's fileId and names its server file.
                model.setId(UUID.randomUUID().toString());
                SectionModel sectionModel = new SectionModel();
                sectionModel.setId(UUID.randomUUID().toString());
                sectionModel.setBlogId(blogId);
                if (model.getFileType() == 0) {//图片
                    sectionModel.setSectionType(1);
                    uploadModels.add(model);
                } else if (model.getFileType() == 1) {//视频
                    sectionModel.setSectionType(2);
                    uploadModels.add(model);
                } else if (model.getFileType() == 2) {//文本
                    sectionModel.setSectionType(0);
                }
                sectionModel.setContent(model.getContentStr() != null ? model.getContentStr() : "");
                if (model.getFileType() == 0 || model.getFileType() == 1) {
                    UploadFileModel uploadFileModel = new UploadFileModel(model.getPhotoPath().replace("file://", ""));
                    String entension = getExtension(uploadFileModel);
                    sectionModel.setFilePath(UploadFileServerPath.blogCreateFilePath + model.getId() + "." + entension);
                    // isSetCover stays true once set and isAddCoverCount blocks later writes, so
                    // coverImg comes from the first image or video at or after the matching item.
                    // Example: [text, image a, image b] with cover a gives sections 0 to 2,
                    // uploads a and b, and coverImg from a's new path.
                    if (isSetCover && !isAddCoverCount) {
                        addBlogModel.setCoverImg(UploadFileServerPath.blogCreateFilePath + model.getId() + "." + entension);
                        isAddCoverCount = true;
                    }
                }
                sectionModel.setOrderNum(orderModel);
                orderModel++;
                sectionModels.add(sectionModel);
            }
            // A cover outside the list gets a new id and is uploaded as an extra file, its path
            // becoming coverImg.
            if (mCoverModel != null) {
                if (!isSetCover) {
                    UploadFileModel uploadFileModel = new UploadFileModel(mCoverModel.getPhotoPath().replace("file://", ""));
                    mCoverModel.setId(UUID.randomUUID().toString());
                    uploadModels.add(mCoverModel);
                    String entension = getExtension(uploadFileModel);
                    addBlogModel.setCoverImg(UploadFileServerPath.blogCreateFilePath + mCoverModel.getId() + "." + entension);
                }
            } else {
                addBlogModel.setCoverImg("");
            }
            addBlogModel.setSections(sectionModels);
            uploadBlogModel(addBlogModel, uploadModels);  //上传图片
        }


    }

    /**
     * 保存编辑的美文
     */
    private void saveEditBlog(ArrayList<PhoneImageModel> mUploadFileList, AddBlogModel addBlogModel, ArrayList<PhoneImageModel> uploadModels) {
        // Rebuilds the edited post, keeping its id, template and music path and taking title, term
        // and topic from the screen; it runs only when mBlogDetailModel is set. getIsEditAdd
        // chooses between a mixed mode, where new media may appear and are uploaded, and a mode
        // where media sections are kept as loaded and only text changes. In both, empty text
        // sections are dropped.
        PhoneImageModel mCoverModel = mMindAdapter.getCoverModel();
        ArrayList<SectionModel> sectionModels = new ArrayList<>();

        if (mBlogDetailModel != null) {
            addBlogModel.setId(mBlogDetailModel.getId());
            String title = mMindAdapter.getMindTitle();
            addBlogModel.setTitle(title == null ? "班级事记" : title);
            addBlogModel.setTemplateId(mBlogDetailModel.getTemplateId()); //模板id
            addBlogModel.setStudentId(LocalRescources.getInstance().getStduentId()); //学生Id
            addBlogModel.setTermId(mTermId);
            addBlogModel.setTypeId(mTopicTypeId);
            addBlogModel.setMusicPath(mBlogDetailModel.getMusicPath());//音乐路径
            if (mMindAdapter.getIsEditAdd()) {//编辑后能添加图片视频  混合类型
                boolean isSetCover = false;
                boolean isAddCoverCount = false;
                int SectionIndex = 0;
                // SectionIndex advances only for kept sections, so [saved empty text, remote
                // image, new text "hi"] yields the image with order 0 and the text with order 1.
                for (PhoneImageModel m : mUploadFileList) {
                    SectionModel sectionModel = new SectionModel();
                    if (m.getFileType() == 0 || m.getFileType() == 1) {
                        if (!m.getPhotoPath().startsWith("file://")) {//网站同步已上传
                            // Remote media keep id, blogId and path, and their content is copied
                            // as is, without the empty-string default used for new sections.
                            sectionModel.setId(m.getId());
                            sectionModel.setBlogId(m.getBlogId());
                            if (m.getFileType() == 0) {
                                sectionModel.setSectionType(1);
                            } else if (m.getFileType() == 1) {
                                sectionModel.setSectionType(2);
                            }
                            sectionModel.setContent(m.getContentStr());
                            sectionModel.setFilePath(m.getPhotoPath());
                            sectionModel.setOrderNum(SectionIndex);
                            SectionIndex++;
                            sectionModels.add(sectionModel);
                        } else {
                            // Matching against the cover is tried only when the cover itself is a
                            // local file; a remote cover is resolved after the loop.
                            if (mCoverModel.getPhotoPath().startsWith("file://"))
                                if (mCoverModel != null && mCoverModel.getId() != null) {
                                    if (m.getId() != null) {
                                        if (m.getId().equals(mCoverModel.getId())) {
                                            isSetCover = true;
                                        }
                                    }
                                }

                            // As in a new post, the local file gets a fresh id that names both its
                            // section path and its upload.
                            m.setId(UUID.randomUUID().toString());
                            sectionModel.setId(UUID.randomUUID().toString());
                            sectionModel.setBlogId(mBlogDetailModel.getId());
                            if (m.getFileType() == 0) {//图片
                                sectionModel.setSectionType(1);
                                uploadModels.add(m);
                            } else if (m.getFileType() == 1) {//视频
                                sectionModel.setSectionType(2);
                                uploadModels.add(m);
                            }
                            sectionModel.setContent(m.getContentStr() != null ? m.getContentStr() : "");
                            UploadFileModel uploadFileModel = new UploadFileModel(m.getPhotoPath().replace("file://", ""));
                            String entension = getExtension(uploadFileModel);
                            sectionModel.setFilePath(UploadFileServerPath.blogCreateFilePath + m.getId() + "." + entension);

                            if (isSetCover && !isAddCoverCount) {
                                addBlogModel.setCoverImg(UploadFileServerPath.blogCreateFilePath + m.getId() + "." + entension);
                                isAddCoverCount = true;
                            }
                            sectionModel.setOrderNum(SectionIndex);
                            SectionIndex++;
                            sectionModels.add(sectionModel);

                        }
                    } else {
                        // fromEditModel copies blogId from saved sections, so a null blogId marks
                        // a text section added during this edit; it gets a fresh id, while a saved
                        // one keeps its id.
                        if (m.getBlogId() == null) {
                            if (m.getContentStr() != null && !m.getContentStr().isEmpty()) {//判断新增加的内容是否为空
                                sectionModel.setId(UUID.randomUUID().toString());
                                sectionModel.setBlogId(mBlogDetailModel.getId());
                                sectionModel.setSectionType(0);
                                sectionModel.setContent(m.getContentStr() != null ? m.getContentStr() : "");
                                sectionModel.setOrderNum(SectionIndex);
                                SectionIndex++;
                                sectionModels.add(sectionModel);
                            }

                        } else {//已有的内容
                            if (m.getContentStr() != null && !m.getContentStr().isEmpty()) {
                                sectionModel.setId(m.getId());
                                sectionModel.setBlogId(m.getBlogId());
                                sectionModel.setSectionType(0);
                                sectionModel.setContent(m.getContentStr() != null ? m.getContentStr() : "");
                                sectionModel.setOrderNum(SectionIndex);
                                SectionIndex++;
                                sectionModels.add(sectionModel);
                            }
                        }

                    }
                }
                // A local cover either reuses a matched new item's server path or is uploaded
                // separately with a new id. A remote cover keeps the post's original coverImg when
                // its id equals coverImgId, otherwise its photo path is used directly.
                if (mCoverModel.getPhotoPath().startsWith("file://")) {
                    if (mCoverModel != null) {
                        if (!isSetCover) {
                            UploadFileModel uploadFileModel = new UploadFileModel(mCoverModel.getPhotoPath().replace("file://", ""));
                            mCoverModel.setId(UUID.randomUUID().toString());
                            uploadModels.add(mCoverModel);
                            String entension = getExtension(uploadFileModel);
                            addBlogModel.setCoverImg(UploadFileServerPath.blogCreateFilePath + mCoverModel.getId() + "." + entension);
                        }
                    } else {
                        addBlogModel.setCoverImg("");
                    }
                } else {
                    if (coverImgId.equals(mCoverModel.getId())) {
                        addBlogModel.setCoverImg(mBlogDetailModel.getCoverImg());
                    } else {
                        addBlogModel.setCoverImg(mCoverModel.getPhotoPath());
                    }
                }

            } else { //编辑后图片视频不能添加
                int i = 0;
                // In this mode media rows are sent back with their existing id, blogId and path,
                // and only a local cover is uploaded.
                for (PhoneImageModel m : mUploadFileList) {
                    SectionModel sectionModel = new SectionModel();
                    if (m.getFileType() == 2) {//文本
                        if (m.getBlogId() != null) {
                            if (m.getContentStr() != null && !m.getContentStr().isEmpty()) {
                                sectionModel.setId(m.getId());
                                sectionModel.setBlogId(m.getBlogId());
                                sectionModel.setSectionType(0);
                                sectionModel.setContent(m.getContentStr() != null ? m.getContentStr() : "");
                                sectionModel.setOrderNum(i);
                                i++;
                                sectionModels.add(sectionModel);
                            }
                        } else {
                            if (m.getContentStr() != null && !m.getContentStr().isEmpty()) {//判断新增加的内容是否为空
                                sectionModel.setId(UUID.randomUUID().toString());
                                sectionModel.setBlogId(mBlogDetailModel.getId());
                                sectionModel.setSectionType(0);
                                sectionModel.setContent(m.getContentStr() != null ? m.getContentStr() : "");
                                sectionModel.setOrderNum(i);
                                i++;
                                sectionModels.add(sectionModel);
                            }
                        }
                    } else {
                        sectionModel.setId(m.getId());
                        sectionModel.setBlogId(m.getBlogId());
                        if (m.getFileType() == 0) {
                            sectionModel.setSectionType(1);
                        } else if (m.getFileType() == 1) {
                            sectionModel.setSectionType(2);
                        }
                        sectionModel.setContent(m.getContentStr() != null ? m.getContentStr() : "");
                        sectionModel.setFilePath(m.getPhotoPath());
                        sectionModel.setOrderNum(i);
                        i++;
                        sectionModels.add(sectionModel);
                    }

                }
                // A local cover here is always uploaded as its own file, because this mode uploads
                // no section media it could share a path with.
                if (mCoverModel.getPhotoPath().startsWith("file://")) {
                    if (mCoverModel != null) {
                        UploadFileModel uploadFileModel = new UploadFileModel(mCoverModel.getPhotoPath().replace("file://", ""));
                        mCoverModel.setId(UUID.randomUUID().toString());
                        uploadModels.add(mCoverModel);
                        String entension = getExtension(uploadFileModel);
                        addBlogModel.setCoverImg(UploadFileServerPath.blogCreateFilePath + mCoverModel.getId() + "." + entension);
                    } else {
                        addBlogModel.setCoverImg("");
                    }
                } else {
                    if (coverImgId.equals(mCoverModel.getId())) {
                        addBlogModel.setCoverImg(mBlogDetailModel.getCoverImg());
                    } else {
                        addBlogModel.setCoverImg(mCoverModel.getPhotoPath());
                    }
                }
            }
            addBlogModel.setSections(sectionModels);
            uploadBlogModel(addBlogModel, uploadModels);  //上传图片
        }

    }

    /**
     * 获取上传文件的拓展名
     */
    private String getExtension(UploadFileModel uploadFileModel) {
        // uploadPic passes its extension through the same GrowingUtil.getExtendName and names each
        // file fileId + "." + extension, so a section's file path and the uploaded file's server
        // name are built from the same parts.
        String extendName = GrowingUtil.getExtendName(uploadFileModel.getExtensionFile());
        return extendName;
    }

    /**
     * 有文件时先上传文件，否则直接提交美文数据
     */
    private void uploadBlogModel(AddBlogModel addBlogModel, ArrayList<PhoneImageModel> uploadModels) {
        // With files to send a connection is required: when isWifi is false but isConnected is
        // true the user confirms first, otherwise the upload starts at once, and with no
        // connection an error toast is shown and the progress views close. Without files the JSON
        // goes straight to the update or add endpoint, chosen by isFromEdit.
        if (uploadModels.size() > 0) {
            if (NetConnectUtils.isConnected(this) || NetConnectUtils.isWifi(this)) {
                if (!NetConnectUtils.isWifi(this) && NetConnectUtils.isConnected(this)) {
                    new MyAlertDialog().showAlertDialog(EditMindActivity.this, "",
                            "当前网络处于非WIFI环境，是否继续上传？", "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadPic(addBlogModel, uploadModels);
                                }
                            }).show();
                } else {
                    uploadPic(addBlogModel, uploadModels);
                }
            } else {
                ToastUtils.toastErrorMsg();
                closeDialog();
                closePopwindow();
            }
        } else {
            String mWebUrl;
            if (isFromEdit) {
                mWebUrl = MindMethod.updateBlog();
            } else {
                mWebUrl = MindMethod.addBlog();
            }
            // The progress dialog stays up until addBlog's callback finishes the activity or
            // closes it.
            showDialog("");
            addBlog(mWebUrl, addBlogModel);
        }
    }


    /**
     * 写入本地上传任务并开始上传文件
     */
    private void uploadPic(AddBlogModel addBlogModel, ArrayList<PhoneImageModel> uploadModels) {
        // Queues the upload rather than posting the post: one random groupId ties together the
        // task, every file entry and the stored AddBlogModel (flag 1 for edit, 0 for new) in
        // SQLite. Files with no id are skipped, and entries are keyed by fileId, so a repeated id
        // keeps the last file. The task is written to the database before addUploadMoodInfo is
        // called. The JSON is not posted here; the screen moves on when onEventBlogTask receives
        // its event.
        showDialog("");
        startTime = System.currentTimeMillis();
        String groupId = UUID.randomUUID().toString();
        String serverPath = UploadFileServerPath.blogCreateFilePath;
        WriteLocalNetTaskModel writeLocalNetTaskModel = new WriteLocalNetTaskModel();
        writeLocalNetTaskModel.setGroupId(groupId);
        writeLocalNetTaskModel.setUploadTaskType(UploadResourcesType.美文.getCode());
        for (PhoneImageModel addModel : uploadModels) {
            if (addModel.getId() == null || addModel.getId().isEmpty()) {
                continue;
            }
            WriteLocalNetFileModel mWriteLocalNetFileModel = new WriteLocalNetFileModel();
            mWriteLocalNetFileModel.groupId = groupId;
            mWriteLocalNetFileModel.latitude = addModel.getLatitude();
            mWriteLocalNetFileModel.localpath = addModel.getPhotoPath();
            mWriteLocalNetFileModel.longitude = addModel.getLongitude();
            mWriteLocalNetFileModel.fileId = addModel.getId();
            String extendName = GetExtensionName.getExtensionName(mWriteLocalNetFileModel.localpath);
            extendName = GrowingUtil.getExtendName(extendName);
            // serverName is fileId plus extension, matching the file path stored in the section or
            // cover.
            mWriteLocalNetFileModel.serverName = mWriteLocalNetFileModel.fileId + "." + extendName;
            mWriteLocalNetFileModel.fileName = addModel.getName();
            mWriteLocalNetFileModel.serverpath = serverPath;
            mWriteLocalNetFileModel.shootDate = addModel.getShootDate();
            mWriteLocalNetFileModel.uploadFileType = addModel.getFileType();
            mWriteLocalNetFileModel.uploadtype = 0;
            mWriteLocalNetFileModel.fileSeize = addModel.getFileSize();
            mWriteLocalNetFileModel.setUploadtype(UploadResourcesType.美文.getCode());
            writeLocalNetTaskModel.fileList.put(mWriteLocalNetFileModel.fileId, mWriteLocalNetFileModel);
        }
        SqliteIOUtils mSqliteIOUtils = new SqliteIOUtils(EditMindActivity.this);
        mSqliteIOUtils.writeTaskUplaodTask(writeLocalNetTaskModel);
        mSqliteIOUtils.addUploadBlogModel(addBlogModel, groupId, isFromEdit ? 1 : 0);
        HttpUploadNetDAL.addUploadMoodInfo(writeLocalNetTaskModel, UploadResourcesType.美文, false);
        HttpUploadManage.getIntence(EditMindActivity.this).setInterface(new UpdateInterface() {
            @Override
            public void updateUi(String type, UploadFileModel model) {
            }

        });
    }

    /**
     * 显示新手引导美文
     */
    private void showNewMindDialog() {
        // The dialog is kept in mDialog, so within one activity it is shown at most once;
        // onDestroy clears it.
        if (mDialog == null) {
            mDialog = new NewMindDialog(this, R.style.MyDialogStyle);
            mDialog.show();
        }
    }


    /**
     * 弹出自定义界面
     */
    private PopupWindow setPopWindow(View customView, int weight, int height) {
        PopupWindow mPopupWindow = new PopupWindow(customView, weight, height);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // 设置此参数获得焦点，否则无法点击
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * 关闭popwindow窗体
     */
    private void closePopwindow() {
        // Skipped while finishing and when nothing is showing, so it can be called from any result
        // path.
        if (!isFinishing() && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showDialog(String str) {
        // One progress dialog is created and reused; its message is fixed at creation, an empty
        // argument giving the upload message, so later calls with another argument keep the first
        // text.
        if (!isFinishing() && pDialog == null) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
            if (str.isEmpty()) {
                pDialog.setContentText("正在上传请耐心等待……");
            } else {
                pDialog.setContentText("正在加载...");
            }
            pDialog.setCanceledOnTouchOutside(false);
        }
        pDialog.show();
    }

    private void closeDialog() {
        // Dismisses without clearing pDialog, which lets showDialog show the same instance again.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /*获取事件推送过来的事件/消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData<HashMap<String, PhoneImageModel>> event) {
        // EventBus matches subscribers by the event's class and generic arguments are erased, so
        // every EventData post reaches both subscriber methods here; each filters by event type
        // before reading the payload. This one replaces the cover with the first image in the
        // posted map.
        String type = event.getEventType();
        if (type.equals("TYPE_MIND_CHANGE_COVER")) {
            HashMap<String, PhoneImageModel> photos = event.getT();
            if (mMindAdapter != null) {
                mMindAdapter.changeCover(getMindCover(photos));
            }
        }
    }

    /**
     * 跳转到选择模板界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBlogTask(EventData<String> event) {
        // In edit mode a TYPE_TOPIC_LIST event is posted and the editor closes; for a new post the
        // template screen opens with the blog id carried by the event.
        if (event.getEventType() == "TYPE_SEL_BLOG_TEMPLATE") {
            if (isFromEdit) {//跳转到美文列表
                EventBus.getDefault().post(new EventData<>("TYPE_TOPIC_LIST"));
                finish();
            } else {
                skipSelectTemplate(event.getT());
            }
        }
    }


    private void skipSelectTemplate(String blogId) {
        // Finishing right after starting means back from template selection does not return to
        // this editor.
        Intent intent = new Intent(EditMindActivity.this, SelectTemplateActivity.class);
        intent.putExtra("blog_id", blogId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate, and dialogs and the popup are
        // closed so they don't outlive the window.
        super.onDestroy();
        mDialog = null;
        EventBus.getDefault().unregister(this);
        closeDialog();
        closePopwindow();
        GrowingUtil.getInstance().closeDialog();
    }


    /**
     * 将图文数据发送到后台接口
     */
    protected void addBlog(String url, final AddBlogModel blogModel) {
        // Serializes the whole AddBlogModel with Gson into a UTF-8 JSON body for a signed POST.
        // Success needs status 1 and data equal to "true": edit mode posts an EventBusModel of
        // type 18 and finishes, a new post goes to template selection. Other data only closes the
        // progress views, a status other than 1 also shows a save-failure toast, and a network
        // failure logs and closes them.
        HttpUtil mHtttpUtil = new HttpUtil();
        RequestParams mRequestParams = new RequestParams();
        Gson mGson = new Gson();
        String gsonSelf = mGson.toJson(blogModel);
        try {
            StringEntity entity = new StringEntity(gsonSelf, "UTF-8");
            mRequestParams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
        }

        mHtttpUtil.sendSignPostAsyncRequest(url, mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {//请求成功
                    if (resultModel.getData().equals("true")) {
                        if (isFromEdit) {
                            EventBusModel event = new EventBusModel();
                            event.setType(18);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            skipSelectTemplate(blogModel.getId());
                        }
                    } else {
                        closeDialog();
                        closePopwindow();
                    }

                } else {
                    ToastUtils.toastMsg("保存失败");
                    closeDialog();
                    closePopwindow();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("addblog", "false");
                closeDialog();
                closePopwindow();
            }
        });
    }

    /**
     * 获取话题类型列表
     */
    public void getTopicTypeList() {
        // Loads topic types with a token GET, unlike the signed GET used for classes; nothing
        // happens without orginazerId or a URL. A non-empty result is applied through
        // setContentName, status 4 prompts for login, other statuses and network failures show a
        // toast, and parse errors are only printed.
        String orginazerId = LocalRescources.getInstance().getOrginazerId();
        if (orginazerId == null) {
            return;
        }
        String mWebUrl = PersonalMethod.getTopicTypeList(orginazerId);
        if (mWebUrl == null || mWebUrl.isEmpty()) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(mWebUrl, new RequestCallBack<String>() {


            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        ArrayList<DicModel> topicTypes = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<DicModel>>() {
                        }.getType());
                        if (topicTypes != null && topicTypes.size() > 0) {
                            setContentName(topicTypes);//设置话题类型数据
                        }
                    } else if (resultModel.getResponseStatus() == 4) {
                        GrowingUtil.getInstance().isPromptGoLogin(EditMindActivity.this);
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
            }
        });
    }

    private void getBlogForUpdate(String id) {
    }

}
