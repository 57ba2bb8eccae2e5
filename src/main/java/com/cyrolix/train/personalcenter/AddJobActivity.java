/*
 * Lets a user submit a new training assignment made of photos, or edit an existing one. onCreate
 * registers with EventBus, builds the toolbar and a three-column grid, and fills the shared
 * selectImages list either from the JTrainjobModel extra (edit) or from the passed job and term
 * names (new). The photo picker opens after a storage-permission check and replaces selectImages.
 * The adapter callbacks and the MyPhotoModel event remove items from selectImages and editHashMap.
 * The ll_edit click runs uploadPicture, which queues local files through SqliteIOUtils and
 * HttpUploadNetDAL, or posts an edit directly through updateStudentJobId; MessageEvent results
 * then close the screen or report failure.
 */
package com.cyrolix.train.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrolix.train.R;
import com.cyrolix.train.common.GetExtensionName;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpUtil;
import com.cyrolix.train.common.base.LocalRescources;
import com.cyrolix.train.common.base.PreviewPhotoView;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.dialog.period.SelPeriodJobTypeDailog;
import com.cyrolix.train.common.model.MessageEvent;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.common.utils.GrowingUtil;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.common.utils.NetConnectUtils;
import com.cyrolix.train.common.utils.ScreenUtils;
import com.cyrolix.train.common.utils.ToastUtils;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.login.model.E_Eventbus_Type;
import com.cyrolix.train.lord.PhoneSelectImageActivity;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.personalcenter.adapter.PhoneLocalAdapter;
import com.cyrolix.train.personalcenter.method.PersonalMethod;
import com.cyrolix.train.personalcenter.model.AddStudentTrainJob;
import com.cyrolix.train.personalcenter.model.JTrainjobFileModel;
import com.cyrolix.train.personalcenter.model.JTrainjobModel;
import com.cyrolix.train.personalcenter.model.MsgModel;
import com.cyrolix.train.personalcenter.model.UpdateStudentJob;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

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

import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 功能：发布作业
 */
public class AddJobActivity extends ToolBarRetrunActivity implements View.OnClickListener, PhoneLocalAdapter.PhoneLocalFileAdpaterCallBack, EasyPermissions.PermissionCallbacks {

	private TextView mTvJobName;
	private TextView mTvPhoto;
	private TextView mTvFile;

	/**
	 * Extra keys read in initData. IS_EDIT chooses between the edit path, which uses
	 * J_TRAIN_JOB_MODEL, and the new-job path, which uses JOB_NAME, TERM_NAME and JOB_TYPE_ID.
	 */
	public static final String IS_EDIT = "is_edit";
	public static final String JOB_NAME = "job_name";
	public static final String TERM_NAME = "term_name";
	public static final String JOB_TYPE_ID = "job_type_id";
	public static final String J_TRAIN_JOB_MODEL = "j_train_job_model";

	/**
	 * Copied from the extras. jobTypeId only reaches the new-job record; mTrainjobModel supplies
	 * the id and isscore sent with an edit.
	 */
	private boolean isEdit;
	private String jobName;
	private String termName;
	private String jobTypeId;
	private JTrainjobModel mTrainjobModel;
	private SelPeriodJobTypeDailog mPeriodDailog;

	private RecyclerView mRecyclerViewJob;
	private PhoneLocalAdapter mAdapter;
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	public static final int flag_select_image = 301;
	/**
	 * Photos in on-screen order, handed to the adapter by initFileModels and used by preview,
	 * removal and both upload paths; a photo path starting with "http" marks a file already on the
	 * server.
	 */
	private ArrayList<PhoneImageModel> selectImages;
	/**
	 * Server file records of the job being edited, keyed by file id; removing a photo drops its
	 * record, so it holds only the kept server files.
	 */
	private HashMap<String, JTrainjobFileModel> editHashMap;
	/**
	 * Permission grant states gathered across onPermissionsGranted calls; the picker opens only
	 * when it holds two entries, all true.
	 */
	private HashMap<String, Boolean> map = new HashMap<>();

	private TextView mTvSemester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; the two onMainEventBus handlers receive events only
		// while registered.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_add_job);
		initView();
		initData();
	}

	/**
	 * Builds the toolbar as a publish button: an empty title, a "发布" text view added to mLlEdit
	 * with this activity as its click listener, and a close icon on the return button.
	 */
	private void initView() {
		mTvSemester = findViewById(R.id.tv_semester);
		mRecyclerViewJob = findViewById(R.id.recycler_view_job);
		//设置标题
		mTxtTitle.setText("");
		TextView tv_txt = new TextView(this);
		tv_txt.setText("发布");
		tv_txt.setTextColor(Color.parseColor("#4A90E2"));
		tv_txt.setTextSize(2, 16f);
		mLlEdit.addView(tv_txt);
		mLlEdit.setGravity(Gravity.CENTER);
		mLlEdit.setOnClickListener(this);
		mImgReturn.setImageResource(R.mipmap.icon_close);

		mTvJobName = findViewById(R.id.tv_job_name);
		mTvPhoto = findViewById(R.id.tv_photo);
		mTvFile = findViewById(R.id.tv_file);
		mTvPhoto.setOnClickListener(this);
		mTvFile.setOnClickListener(this);
	}

	/**
	 * Sets up the grid and adapter before reading extras, so that initFileModels at the end always
	 * gets a list, empty when there are no extras or no server files.
	 */
	private void initData() {
		selectImages = new ArrayList<PhoneImageModel>();
		editHashMap = new HashMap<>();
		mRecyclerViewJob.setHasFixedSize(true);
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		mRecyclerViewJob.setLayoutManager(manager);
		mRecyclerViewJob.addItemDecoration(new MyItemDecoration(1, 2));
		int w = ScreenUtils.getScreenWidth(this);
		// Leaves 18 px per column for spacing; for a 1080 px wide screen, (1080 - 54) / 3 = 342 px
		// per item.
		int itemWidth = (w - 18 * 3) / 3;
		mAdapter = new PhoneLocalAdapter(this, itemWidth);
		mAdapter.setCallBack(this);
		mRecyclerViewJob.setAdapter(mAdapter);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isEdit = bundle.getBoolean(IS_EDIT, false);
			jobName = bundle.getString(JOB_NAME, "");
			termName = bundle.getString(TERM_NAME, "");
			jobTypeId = bundle.getString(JOB_TYPE_ID, "");
			mTrainjobModel = bundle.getParcelable(J_TRAIN_JOB_MODEL);
			if (isEdit) {
				if (mTrainjobModel != null) {
					mTvJobName.setText(mTrainjobModel.getDicName());
					mTvSemester.setText(mTrainjobModel.getTermName());
					// Each server file becomes a non-video PhotoModel with file type 0, carrying
					// the file id, path and thumbnail. The same record is stored in editHashMap
					// under that id, which is how uploadEditPicture finds it again.
					if (mTrainjobModel.getJTrainjobFile() != null && mTrainjobModel.getJTrainjobFile().size() > 0) {
						selectImages.clear();
						ArrayList<PhoneImageModel> tempList = new ArrayList<>();
						for (JTrainjobFileModel fileModel : mTrainjobModel.getJTrainjobFile()) {
							PhoneImageModel model = new PhoneImageModel();
							model.setFileType(0);
							model.setId(fileModel.getId());
							model.setIsVideo(0);
							model.setPhotoPath(fileModel.getFilepath());
							model.setThumbnail(fileModel.getThumbnailPath());
							tempList.add(model);
							editHashMap.put(fileModel.getId(), fileModel);
						}
						selectImages.addAll(tempList);
					}
				}
			} else {
				mTvJobName.setText(jobName);
				mTvSemester.setText(termName);
			}
		}
		mAdapter.initFileModels(selectImages);
	}

	@Override
	public void onClick(View v) {
		// Publishing requires a network connection; the photo button goes through the permission
		// check first, and the file button only shows a toast.
		switch (v.getId()) {
			case R.id.ll_edit:
				if (NetConnectUtils.isConnected(this)) {
					uploadPicture();
				} else {
					ToastUtils.toastErrorMsg();
				}
				break;
			case R.id.tv_photo:
				postPermissions();
				break;
			case R.id.tv_file:
				ToastUtils.toastMsg("暂未开放");
				break;
		}
	}

	/**
	 * 去相册选择照片
	 */
	private void gotoSelectPhoto() {
		// The current selection is sent under "SEL_PHOTO" so the picker can start from it; the
		// boolean flags are read by the picker.
		Intent intent = new Intent(this, PhoneSelectImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SEL_PHOTO", selectImages);
		bundle.putBoolean("from_dynamic_album", true);
		bundle.putBoolean("from_add_dynamic_album", true);
		bundle.putBoolean("is_form_task_share", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, flag_select_image);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns the whole new selection under "SelPhotos", so selectImages is
		// replaced, not appended to; a cancelled result leaves the selection unchanged.
		if (requestCode == flag_select_image) {
			// 选择本地相册图片回来
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						//接收相册选择的照片
						@SuppressWarnings("unchecked")
						ArrayList<PhoneImageModel> tempSelectImages = (ArrayList<PhoneImageModel>) bundle.getSerializable("SelPhotos");
						selectImages.clear();
						selectImages.addAll(tempSelectImages);
						mAdapter.initFileModels(selectImages);
					}
				}
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPicture() {
		// An edit always goes to uploadEditPicture; only a new job needs at least one selected
		// photo here.
		if (isEdit) {
			uploadEditPicture();
		} else {
			if (selectImages == null || selectImages.size() == 0) {
				ToastUtils.toastMsg("至少选择一张图片");
				return;
			}
			// 上传图片
			final String uuid = UUID.randomUUID().toString();

			String dynamicPath = UploadFileServerPath.trainJobPath;
			// An empty server path aborts before the loading dialog is shown.
			if (dynamicPath.length() == 0) {
				ToastUtils.toastMsg("上传错误");
				return;
			}

			// The dialog is dismissed by finish when a completion MessageEvent arrives, or by
			// closeLoadingDialog on the edit-failure event.
			showLoadingDialog("正在上传…");

			WriteLocalNetTaskModel localModel = new WriteLocalNetTaskModel();
			localModel.setGroupId(uuid);
			localModel.setUploadTaskType(UploadResourcesType.培训作业.getCode());

			// i counts queued files, so ordernum is 1-based in selection order. Photos without an
			// id are skipped and do not advance it; for example, with three photos where the
			// second has an empty id, the others get ordernum 1 and 2.
			int i = 0;
			ArrayList<JTrainjobFileModel> trainjobFileModels = new ArrayList<JTrainjobFileModel>();
			for (PhoneImageModel item : selectImages) {
				if (item.getId() != null && !item.getId().isEmpty()) {
					WriteLocalNetFileModel file = new WriteLocalNetFileModel();
					file.latitude = item.getLatitude();
					file.localpath = item.getPhotoPath();
					file.longitude = item.getLongitude();
					file.groupId = uuid;
					// Each file gets a fresh UUID. Its server name is that id plus the extension
					// mapped by GrowingUtil, and the job's filepath is dynamicPath plus that name,
					// so the record points to where the upload writes.
					file.fileId = UUID.randomUUID().toString();
					String extName = GetExtensionName.getExtensionName(item.getName());
					file.serverName = file.fileId + "." + GrowingUtil.getExtendName(extName);
					file.fileName = item.getName();
					file.serverpath = dynamicPath;
					file.shootDate = item.getShootDate();
					file.uploadFileType = item.getFileType();
					file.uploadtype = UploadResourcesType.培训作业.getCode();
					file.fileSeize = item.getFileSize();
					localModel.fileList.put(file.fileId, file);
					++i;
					JTrainjobFileModel trainjobFileModel = new JTrainjobFileModel();
					trainjobFileModel.setId(file.getFileId());
					trainjobFileModel.setFilepath(dynamicPath + file.serverName);
					trainjobFileModel.setOrdernum(i);
					trainjobFileModels.add(trainjobFileModel);
				}
			}

			// A new job id is generated; term and student come from LocalRescources, and the job
			// type comes from the extras.
			AddStudentTrainJob addStudentTrainJob = new AddStudentTrainJob();
			addStudentTrainJob.setJobId(UUID.randomUUID().toString());
			addStudentTrainJob.setTermId(LocalRescources.getInstance().getSelTermId());
			addStudentTrainJob.setStudentId(LocalRescources.getInstance().getStduentId());
			addStudentTrainJob.setJobTypeId(jobTypeId);
			addStudentTrainJob.setJTrainJobFile(trainjobFileModels);

			// The task and the job are both written to SQLite under uuid, the group id set on
			// localModel, before the task is handed to HttpUploadNetDAL.
			SqliteIOUtils sqlite = new SqliteIOUtils(this);
			sqlite.writeTaskUplaodTask(localModel);
			sqlite.addTrainJobModel(addStudentTrainJob, uuid);

			HttpUploadNetDAL.addUploadMoodInfo(localModel, UploadResourcesType.培训作业, false);
		}
	}

	/**
	 * Photos whose path does not start with "http" are local and must be uploaded. If there are
	 * any, a queued upload task is built; otherwise the kept server files are posted directly.
	 */
	private void uploadEditPicture() {
		if (selectImages == null || selectImages.size() == 0) {
			ToastUtils.toastMsg("至少选择一张图片");
			return;
		}
		ArrayList<PhoneImageModel> tempSelectImages = new ArrayList<>();
		for (PhoneImageModel item : selectImages) {
			if (!item.getPhotoPath().startsWith("http")) {
				tempSelectImages.add(item);
			}
		}
		if (tempSelectImages.size() > 0) {
			// 上传图片
			final String uuid = UUID.randomUUID().toString();

			String dynamicPath = UploadFileServerPath.trainJobPath;
			if (dynamicPath.length() == 0) {
				ToastUtils.toastMsg("上传错误");
				return;
			}

			showLoadingDialog("正在上传…");

			WriteLocalNetTaskModel localModel = new WriteLocalNetTaskModel();
			localModel.setGroupId(uuid);
			localModel.setUploadTaskType(UploadResourcesType.编辑培训作业.getCode());

			int i = 0;
			ArrayList<JTrainjobFileModel> trainjobFileModels = new ArrayList<JTrainjobFileModel>();
			// Server and local photos share one counter, so ordernum follows screen order; for
			// [remote A, local B, remote C], A gets 1, B gets 2 and C gets 3.
			for (PhoneImageModel item : selectImages) {
				if (item.getPhotoPath().startsWith("http")) {
					i++;
					// Reuses the record held in editHashMap, so setOrdernum changes that stored
					// object itself.
					JTrainjobFileModel trainjobFileModel = editHashMap.get(item.getId());
					trainjobFileModel.setOrdernum(i);
					trainjobFileModels.add(trainjobFileModel);
				} else {
					if (item.getId() != null && !item.getId().isEmpty()) {
						WriteLocalNetFileModel file = new WriteLocalNetFileModel();
						file.latitude = item.getLatitude();
						file.localpath = item.getPhotoPath();
						file.longitude = item.getLongitude();
						file.groupId = uuid;
						file.fileId = UUID.randomUUID().toString();
						String extName = GetExtensionName.getExtensionName(item.getName());
						file.serverName = file.fileId + "." + GrowingUtil.getExtendName(extName);
						file.fileName = item.getName();
						file.serverpath = dynamicPath;
						file.shootDate = item.getShootDate();
						file.uploadFileType = item.getFileType();
						file.uploadtype = UploadResourcesType.编辑培训作业.getCode();
						file.fileSeize = item.getFileSize();
						localModel.fileList.put(file.fileId, file);
						++i;
						JTrainjobFileModel trainjobFileModel = new JTrainjobFileModel();
						trainjobFileModel.setId(file.getFileId());
						trainjobFileModel.setFilepath(dynamicPath + file.serverName);
						trainjobFileModel.setOrdernum(i);
						trainjobFileModels.add(trainjobFileModel);
					}
				}
			}

			// The update carries the existing job id and isscore from mTrainjobModel, together
			// with the renumbered file list.
			UpdateStudentJob updateStudentJob = new UpdateStudentJob();
			updateStudentJob.setId(mTrainjobModel.getId());
			updateStudentJob.setIsScore(mTrainjobModel.getIsscore());
			updateStudentJob.setJTrainJobFile(trainjobFileModels);

			SqliteIOUtils sqlite = new SqliteIOUtils(this);
			sqlite.writeTaskUplaodTask(localModel);
			sqlite.addEditTrainJobModel(updateStudentJob, uuid);

			HttpUploadNetDAL.addUploadMoodInfo(localModel, UploadResourcesType.编辑培训作业, false);
		} else {
			// With no local files, the list follows the on-screen order of selectImages, and
			// ordernum starts at 1 as above. If editHashMap is empty, nothing is sent and no
			// message is shown.
			if (editHashMap != null && editHashMap.size() > 0) {
				ArrayList<JTrainjobFileModel> trainjobFileModels = new ArrayList<>();
				for (PhoneImageModel item : selectImages) {
					JTrainjobFileModel fileModel = editHashMap.get(item.getId());
					if (fileModel != null) {
						trainjobFileModels.add(fileModel);
					}
				}
				if (trainjobFileModels.size() > 0) {
					// Renumbers from 1 after removals; if the first of three server photos was
					// removed, the remaining two get 1 and 2.
					for (int i = 0; i < trainjobFileModels.size(); i++) {
						trainjobFileModels.get(i).setOrdernum(i + 1);
					}
					UpdateStudentJob updateStudentJob = new UpdateStudentJob();
					updateStudentJob.setId(mTrainjobModel.getId());
					updateStudentJob.setIsScore(mTrainjobModel.getIsscore());
					updateStudentJob.setJTrainJobFile(trainjobFileModels);
					updateStudentJobId(updateStudentJob);
				}
			}
		}
	}

	/**
	 * 点击预览照片
	 */
	@Override
	public void clickIndexFile(int position, ArrayList<PhoneImageModel> models) {
		// Builds the preview list from selectImages rather than from the models argument; position
		// opens the preview at the tapped photo.
		if (selectImages.size() > 0) {
			ArrayList<MyPhotoModel> lstPhoto = new ArrayList<MyPhotoModel>();
			MyPhotoModel photoModel;
			for (int i = 0; i < selectImages.size(); i++) {
				photoModel = new MyPhotoModel();
				photoModel.addDate = selectImages.get(i).getShootDate();
				photoModel.id = selectImages.get(i).getId();
				photoModel.photoName = selectImages.get(i).getName();
				photoModel.photoPath = selectImages.get(i).getPhotoPath();
				photoModel.thumbnail = selectImages.get(i).getThumbnail();
				lstPhoto.add(photoModel);
			}
			Intent intent = new Intent(this, PreviewPhotoView.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photo_list_model", lstPhoto);
			bundle.putInt("ImagePosition", position);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 移除选择元素
	 */
	@Override
	public void removeModelIndex(int index, String fileId) {
		// The index refers to selectImages, which the adapter shows in the same order. Dropping
		// fileId from editHashMap as well leaves that server file out of the edit request.
		if (selectImages != null && selectImages.size() > 0) {
			selectImages.remove(index);
		}
		if (editHashMap != null && editHashMap.size() > 0 && editHashMap.containsKey(fileId)) {
			editHashMap.remove(fileId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEventBus(MyPhotoModel model) {
		if (model != null) {
			String fileId = model.id;
			if (selectImages != null && selectImages.size() > 0) {
				for (int i = 0; i < selectImages.size(); i++) {
					if (model.id.equals(selectImages.get(i).getId())) {
						selectImages.remove(i);
						break;
					}
				}
				mAdapter.removeModel(fileId);
			}
			if (editHashMap != null && editHashMap.size() > 0 && editHashMap.containsKey(model.id)) {
				editHashMap.remove(model.id);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEventBus(final MessageEvent event) {
		// 当上传作业完成后退出
		if (event.getType() == E_Eventbus_Type.上传培训作业完成.ordinal() || event.getType() == E_Eventbus_Type.编辑培训作业完成.ordinal()) {
			ToastUtils.toastMsg("上传成功");
			finish();
		}
		if (event.getType() == E_Eventbus_Type.编辑培训作业失败.ordinal()) {
			ToastUtils.toastMsg("编辑失败");
			closeLoadingDialog();
		}
	}

	private void postPermissions() {
		// Both storage permissions are needed. When either is missing, they are requested with
		// code 0, which both permission callbacks match.
		String[] groupPermission = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(this, groupPermission)) {
			//有权限
			gotoSelectPhoto();
		} else {
			//申请存储权限
			if (!EasyPermissions.hasPermissions(this, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)) {
				EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale), 0, groupPermission);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to EasyPermissions, which in turn calls onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		switch (requestCode) {
			case 0://兼容权限
				if (perms.size() > 0) {
					for (String permission : perms) {
						map.put(permission, true);
					}
				}
				if (map != null && map.size() == 2) {
					boolean haveAll = false;
					for (boolean item : map.values()) {
						if (item) {
							haveAll = item;
						} else {
							haveAll = false;
							break;
						}
					}
					if (haveAll) {
						gotoSelectPhoto();
					}
				}
				break;
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		switch (requestCode) {
			case 0://兼容权限
				if (perms.size() > 0) {
					String tip = "";
					for (String permission : perms) {
						if (permission.equals(WRITE_EXTERNAL_STORAGE) || permission.equals(READ_EXTERNAL_STORAGE)) {
							tip = getString(R.string.go_storage_location_rationale);
							break;
						}
					}
					if (!TextUtils.isEmpty(tip)) {
						MyAlertDialog myAlertDialog = new MyAlertDialog();
						myAlertDialog.showAlertDialog(this, "提示：", tip, "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										//do nothing
									}
								},
								"去设置", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										//进入App详情
										startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)));
									}
								}
						).show();
					}
				}
				break;
		}
	}

	/**
	 * 编辑作业
	 */
	public void updateStudentJobId(UpdateStudentJob updateStudentJob) {
		String method = PersonalMethod.updateStudentJobId();
		if (method == null) {
			return;
		}
		final Gson gson = new Gson();
		String jsonBody = gson.toJson(updateStudentJob);
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(jsonBody, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil http = new HttpUtil();
		http.sendSignPostAsyncRequest(method, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response body is trimmed before being parsed into HttpResultModel.
				String strJson = responseInfo.result.trim().toString();
				if (strJson == null) {
					return;
				}
				HttpResultModel resultModel = HttpResultInfo.strJToHttpResultModel(strJson);
				// If parsing yields no model, no event is posted.
				if (resultModel != null) {
					// Status 1 means the request was handled; the MsgModel flag isB then decides
					// between the completion event with finish and the failure event. Any other
					// status posts the failure event.
					if (resultModel.getResponseStatus() == 1) {
						MsgModel msgModel = gson.fromJson(resultModel.getData(), new TypeToken<MsgModel>() {
						}.getType());
						if (msgModel.isB()) {
							MessageEvent messageEvent = new MessageEvent();
							messageEvent.setType(E_Eventbus_Type.编辑培训作业完成.ordinal());
							EventBus.getDefault().post(messageEvent);
							finish();
						} else {
							MessageEvent messageEvent = new MessageEvent();
							messageEvent.setType(E_Eventbus_Type.编辑培训作业失败.ordinal());
							EventBus.getDefault().post(messageEvent);
						}
					} else {
						//获取数据失败
						Log.d("addDynamicModel", "false");
						MessageEvent messageEvent = new MessageEvent();
						messageEvent.setType(E_Eventbus_Type.编辑培训作业失败.ordinal());
						EventBus.getDefault().post(messageEvent);
					}
				}
			}

			// A failed request posts the edit-failure event, so the user gets a message.
			@Override
			public void onFailure(HttpException e, String s) {
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setType(E_Eventbus_Type.编辑培训作业失败.ordinal());
				EventBus.getDefault().post(messageEvent);
			}
		});
	}
}
