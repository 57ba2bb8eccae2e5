/*
 * Full-screen, swipeable image viewer. initView binds the views and starts with the top bar and
 * the bottom bar invisible. initData then reads the intent extras (the photo list, the start page,
 * the source type and display flags), puts an ImagePagerAdapter on the pager and wires the
 * listeners, so initView must run first. Page changes update the "n/total" counter, the visibility
 * of the delete icon and the favorite label. hideText shows the bars and hides them again after 3
 * seconds, while taps on an image toggle them with animations. Leaving through the back key or the
 * action-bar area posts a RefechKey on EventBus when isDeletePhoto is true, then finishes.
 */
package com.cyrolix.train.studentBlog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.base.DataHolder;
import com.cyrolix.train.common.base.PhotoViewAttacher;
import com.cyrolix.train.common.download.DownloadFileDal;
import com.cyrolix.train.common.utils.MyAlertDialog;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览
 *
 */
public class PhotoView extends MyBrowseBaseActivity {
	ImagePagerAdapter adapter;
	ArrayList<MyPhotoModel> mPhotoModels;
	public static final String PHOTO_LIST_MODEL = "photo_list_model";
	public static final String IMAGE_COLLECTION = "ImageCollection";
	public static final String IMAGE_POSITION = "ImagePosition";
	public static final String DYMAIC_POSITION = "dymaic_position";
	public static final String FROM_WORK_DETAIL_DEL ="from_work_detail_del";
	public static final String IS_FROM = "IS_FROM";
	public static final String IS_SHOW_SCORE = "is_show_score";

	/**
	 * Index of the page on screen. Set by initData and onPageSelected, and read by the download
	 * click to pick which photo to save.
	 */
	int currentIndex;// item下标
	/**
	 * 1，表示要显示的图片是自己的， 2.表示要显示图片是班级相册
	 */
	int isCollection = 0;

	/**
	 * Static, so it is shared by all instances. When set, it receives an empty message with what =
	 * 1 on exit, but only if isDeletePhoto is true.
	 */
	private static Handler sShowHandler;
	/**
	 * Gates the refresh notification sent by both exit paths (the back key and the action-bar
	 * click).
	 */
	private boolean isDeletePhoto = false;
	HackyViewPager pager;
	/**
	 * 顶部删除图标的layout
	 */
	private RelativeLayout rtTitle;
	private TextView tvCollection;
	/**
	 * 底部和分割线的layout
	 */
	private LinearLayout llBottomAndLine;
	/**
	 * 底部图标的layout
	 */
	private LinearLayout llCollectionDownLoad;
	/**
	 * 是否显示底部
	 */
	private boolean isShowBottom;
	/**
	 *分割线的布局 
	 */
	private View viewBottomVerticalline;
	private boolean isFromWorkAndDel;
	private RelativeLayout rtCollection;
	private TextView tvDownload;
	private RelativeLayout rtDownLoad;
	/**
	 * Read from IS_FROM, with -1 when absent. Sources 0 and 2 let the photo's isManage flag decide
	 * delete visibility, 1 always shows delete, and 3 picks the start page by image id.
	 */
	private int fromType;
	private boolean isShowScore;//是否展示 对应评分状态的图标
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			//是否是被收藏的
			isCollection = bundle.getInt(IMAGE_COLLECTION);
			isShowScore=bundle.getBoolean(IS_SHOW_SCORE,false);
			//图片数据
			mPhotoModels = (ArrayList<MyPhotoModel>) bundle.getSerializable(PHOTO_LIST_MODEL);
			// A missing or empty serialized list falls back to the shared DataHolder list.
			if(mPhotoModels==null||mPhotoModels.size()<=0){
				mPhotoModels = DataHolder.getData();
			}
			//是否显示底部，默认显示
			isShowBottom= bundle.getBoolean("is_show_collection_download",true);
			isFromWorkAndDel =bundle.getBoolean(FROM_WORK_DETAIL_DEL, false);
			fromType = bundle.getInt(IS_FROM,-1);
			// Scans the whole list, so the last photo whose id matches wins. With no match,
			// currentIndex keeps its default of 0. Example: a match at element 2 of 5 gives
			// currentIndex 2 and a counter of "3/5".
			if(fromType == 3){//显示喜欢图片
				String imageId = bundle.getString("image_id");
				for (int i = 0; i < mPhotoModels.size(); i++) {
					MyPhotoModel model  = mPhotoModels.get(i);
					if(imageId.equals(model.id)){
						currentIndex = i;
					}
				}
			}else{
				currentIndex = bundle.getInt(IMAGE_POSITION);
			}
		}
		// The adapter shares the activity's list reference. setCurrentItem opens the pager on the
		// chosen start photo.
		adapter = new ImagePagerAdapter( mPhotoModels);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
		if(mPhotoModels==null){
			finish();
			return;
		}
		// The counter is 1-based. Example: currentIndex 0 with 4 photos shows "1/4".
		tvCount.setText(currentIndex+1+"/"+mPhotoModels.size());
		tvCollection.setOnClickListener(listener);
		llDel.setOnClickListener(listener);
		tvDownload.setOnClickListener(listener);
		//注册pager滑动的监听事件
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeping currentIndex in sync makes the download button act on the photo now
				// visible.
				currentIndex = position;
				MyPhotoModel myPhotoModel = mPhotoModels.get(position);
				tvCount.setText(position+1 +"/" + mPhotoModels.size());
				switch (fromType) {
				case 0:
					isManage(myPhotoModel);
					break;
				case 1:
					llDel.setVisibility(View.VISIBLE);
					break;
				case 2:
					isManage(myPhotoModel);
					break;
				default:
					break;
				}
				if(isFromWorkAndDel){
					llDel.setVisibility(View.VISIBLE);
				}
				// This if/else runs after the switch, so the final delete visibility comes from
				// isFromWorkAndDel, or else from the photo's isManage value, whatever fromType is.
				if (isFromWorkAndDel) {
					llDel.setVisibility(View.VISIBLE);
				}else{
					//有管理权限(1)为可编辑，其他为不可编辑
					if(myPhotoModel.isManage == 1){
						llDel.setVisibility(View.VISIBLE);
					}else{
						llDel.setVisibility(View.GONE);
					}
				}

				// Each page change restarts the 3-second auto-hide of the bars.
				hideText();
			}			

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				//注意：滑动过程中也会多次调用这个方法
				Log.d("PageSelect11", "position:"+position+"   positionOffset:"+ positionOffset+"     positionOffsetPixels:"+positionOffsetPixels);
				// Called many times during a swipe with the left-hand page's position, so the
				// delete icon and favorite label follow that page. The guard avoids indexing into
				// an empty list.
				if(mPhotoModels == null || mPhotoModels.size() <=0){
					return;
				}
				//根据来源判断是否显示删除
				switch (fromType) {
				case 0:
					isManage(mPhotoModels.get(position));
					break;
				case 1:
					llDel.setVisibility(View.VISIBLE);
					break;
				case 2:
					isManage(mPhotoModels.get(position));
					break;

				default:
					break;
				}
				
				//当作品详情点删除时(此时isFromWorkAndDel = true),直接显示删除选项  其他默认为不可编辑.
				// Sources 0 to 2 keep what the switch above decided.
				if(isFromWorkAndDel){
					llDel.setVisibility(View.VISIBLE);
				}else if(fromType < 0 || fromType > 2){
					llDel.setVisibility(View.GONE);
				}
				//判断是否是被收藏的，2表示是班级相册的图片
				if(isCollection == 2){
					if(mPhotoModels.get(position).isFavorite == 1){
						cancleCollectionImg();
					}else{
						collectionImg();
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The favorite button and its divider appear only for class-album photos. Otherwise only
		// the download button stays in the bottom bar.
		if(isCollection == 2){
			rtCollection.setVisibility(View.VISIBLE);
			viewBottomVerticalline.setVisibility(View.VISIBLE);
		}else{
			//隐藏收藏的图标
			rtCollection.setVisibility(View.GONE);
			viewBottomVerticalline.setVisibility(View.GONE);
		}

		findViewById(R.id.actionbar_browse_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isDeletePhoto){
					if(sShowHandler!=null){
						sShowHandler.sendEmptyMessage(1);
					}
					// Subscribers receive refresh = true and isWhoType 0, meaning the user's own
					// deletion.
					RefechKey key = new RefechKey();
					key.setRefechNetList(true);
					key.setIsWhoType(0);
					EventBus.getDefault().post(key);
				}
				finish();
			}
		});
		hideText();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		pager = (HackyViewPager)findViewById(R.id.photo_view_pager_hvp);
		viewBottomVerticalline = findViewById(R.id.photo_view_bottom_vertical_line);
		rtDownLoad = (RelativeLayout) findViewById(R.id.rt_photo_view_download);
		rtCollection = (RelativeLayout) findViewById(R.id.photo_view_collection);
		llCollectionDownLoad=(LinearLayout) findViewById(R.id.photo_view_bottom);
		tvCollection = (TextView) findViewById(R.id.tv_photo_view_collection);
		rtTitle= (RelativeLayout)findViewById(R.id.actionbar_browse);
		llBottomAndLine= (LinearLayout) findViewById(R.id.ll_phonto_view_bottom_and_line);
		tvDownload=(TextView)findViewById(R.id.tv_photo_view_download);
		// ViewPager raises limits below 1 to its default of 1, so the neighbouring pages are still
		// built.
		pager.setOffscreenPageLimit(0);//设置缓存的页面数量

		// INVISIBLE rather than GONE keeps the layout space reserved. The hideText call in
		// initData makes the bars visible right away.
		rtTitle.setVisibility(View.INVISIBLE);
		llBottomAndLine.setVisibility(View.INVISIBLE);
	}
	/**
	 * 是否有管理权
	 */
	private void isManage(MyPhotoModel photoModel) {
		// Only isManage == 1 shows the delete icon. Any other value hides it.
		if (photoModel.isManage == 1) {
			llDel.setVisibility(View.VISIBLE);
		}else {
			llDel.setVisibility(View.GONE);
		}
	}
	/**
	 * 未收藏
	 */
	private void collectionImg(){
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
		// or the icon would not appear at its size.
		Drawable drawable = getResources().getDrawable(R.mipmap.photo_view_collection);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if(tvCollection!=null){
			tvCollection.setCompoundDrawables(drawable, null, null, null);
			tvCollection.setText("收藏");
		}
	}
	/**
	 * 已收藏, 图标变为 取消收藏
	 */
	private void cancleCollectionImg(){
		Drawable drawable = getResources().getDrawable(R.mipmap.photo_view_already_collection);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if(tvCollection!=null){
			tvCollection.setCompoundDrawables(drawable, null, null, null);
			tvCollection.setText("取消收藏");
		}
	}

	/**
	 * Builds one inflated layout per photo. That layout is itself the page key.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		ArrayList<MyPhotoModel> photoModels = new ArrayList<MyPhotoModel>();

		ImagePagerAdapter(ArrayList<MyPhotoModel> photoModels){
			// Holds the same list object as mPhotoModels, not a copy, so changes to that list show
			// after notifyDataSetChanged.
			this.photoModels = photoModels;
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {
			Log.d("PageSelect", "getCount");
			return photoModels.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			final MyPhotoModel item = photoModels.get(position);
			final View imageLayout = getLayoutInflater().inflate(R.layout.photo_view_fragment, view, false);
			final com.cyrolix.train.common.base.PhotoView imageView = (com.cyrolix.train.common.base.PhotoView) imageLayout.findViewById(R.id.photo_view_fragment_img);
			final ImageView imageScore= (ImageView) imageLayout.findViewById(R.id.img_score);
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.photo_view_fragment_loading);

			// Score 0, 1 and 2 show their badge icon and 3 hides it. Other values leave the badge
			// as the layout defines it.
			if(isShowScore){
				if(item.score==0){//优秀
					imageScore.setImageResource(R.mipmap.icon_youxiu);
					imageScore.setVisibility(View.VISIBLE);
				}else if(item.score==1){//良好
					imageScore.setImageResource(R.mipmap.icon_lianghao);
					imageScore.setVisibility(View.VISIBLE);
				}else if(item.score==2){//合格
					imageScore.setImageResource(R.mipmap.icon_hege);
					imageScore.setVisibility(View.VISIBLE);
				}else if(item.score==3){//未评定
					imageScore.setVisibility(View.GONE);
				}
			}else{
				imageScore.setVisibility(View.GONE);
			}
			// A tap on the photo toggles the bars: visible ones slide out, hidden ones slide in.
			// The bottom bar moves only when isShowBottom is true.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					if(rtTitle.getVisibility()== View.INVISIBLE){
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_down));
						rtTitle.setVisibility(View.VISIBLE);
						if(isShowBottom){
							llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_up));
							llBottomAndLine.setVisibility(View.VISIBLE);
						}
					}else{		
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_up));
						rtTitle.setVisibility(View.INVISIBLE);
						if(isShowBottom){
							llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_down));
							llBottomAndLine.setVisibility(View.INVISIBLE);
						}
					}

				}
			});
			// A tap outside the photo area does the same toggle as a photo tap, so either kind of
			// tap works.
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					if(rtTitle.getVisibility()==View.INVISIBLE){
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_down));
						rtTitle.setVisibility(View.VISIBLE);
						if(isShowBottom){
							llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_up));
							llBottomAndLine.setVisibility(View.VISIBLE);
						}
					}else{		
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_up));
						rtTitle.setVisibility(View.INVISIBLE);
						if(isShowBottom){
							llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_down));
							llBottomAndLine.setVisibility(View.INVISIBLE);
						}
					}
				}
			});

			// Loading is asynchronous. The spinner shows when loading starts and is hidden on both
			// failure and completion.
			ImageLoader.getInstance().displayImage(item.photoPath, imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}
			});

			// The layout is added to the container and returned as the key that isViewFromObject
			// compares.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
		 * which picks up a changed count.
		 */
		@Override

		public int getItemPosition(Object object) {
			//当getCount个数改变时可以立即更新适配器    
			return PagerAdapter.POSITION_NONE;   
		}  

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key only when it is the very layout returned by instantiateItem.
			return view.equals(object);
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("PageSelect", "destroyItem");
			((ViewPager)container).removeView((View)object);
		}


		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so pages are rebuilt from the list after a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	/**
	 * 显示标题和底部，3秒后自动隐藏
	 */
	private void hideText() {
		// Removing the pending runnable first makes repeated calls restart the timer instead of
		// stacking hides.
		handler.removeCallbacks(runnable);
		rtTitle.setVisibility(View.VISIBLE);
		if(isShowBottom){
			llBottomAndLine.setVisibility(View.VISIBLE);
		}else{
			llBottomAndLine.setVisibility(View.INVISIBLE);
		}
		// The hide is delayed 3000 ms, so the bars stay visible for 3 seconds after each call.
		handler.postDelayed(runnable, 3000);
	}

	private Handler handler = new Handler();
	/**
	 * Hides both bars with slide-out animations. The bottom bar is touched only when isShowBottom
	 * is true.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_up));
			if(isShowBottom){
				llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_down));
				llBottomAndLine.setVisibility(View.INVISIBLE);
			}
			rtTitle.setVisibility(View.INVISIBLE);
			handler.removeCallbacks(runnable);
		}
	};

	/**
	 * Shared by the favorite, delete and download views and dispatched by view id. The favorite id
	 * has no case, so it falls to default.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			//删除
			case R.id.actionbar_browse_del:

				//显示提示框
				MyAlertDialog dialog = new MyAlertDialog();
				dialog.showAlertDialog(PhotoView.this, "删除提示!", "确定要删除该图片吗?", "确定",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).show();
				break;
			case R.id.tv_photo_view_download:
				//下载
				MyPhotoModel photoModel= mPhotoModels.get(currentIndex);
				// Starts a download of the current photo's path under its name, typed as an image.
				DownloadFileDal dal  = new DownloadFileDal(PhotoView.this);
				dal.DownlodFile(photoModel.photoPath, photoModel.photoName, DownloadFileDal.DOWNLOAD_IMAGE);
			break;
			default:
				break;
			}
		}
	};  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back uses the same exit path as the action-bar click: an optional refresh event, then
		// finish. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isDeletePhoto){
				if(sShowHandler!=null){
					sShowHandler.sendEmptyMessage(1);
				}
				RefechKey key = new RefechKey();
				key.setRefechNetList(true);
				key.setIsWhoType(0);
				EventBus.getDefault().post(key);
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);	
		}
		return false;
	}
}
