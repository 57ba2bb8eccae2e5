/*
 * Shows a list of photos full-screen in a swipeable pager, starting at the position passed in the
 * intent extras. The list comes from the extras, or from DataHolder.getData() when it is absent or
 * empty, and the activity closes when no list is found. The delete button posts the current
 * MyPhotoModel on the default EventBus, removes it from the list the adapter shares, and refreshes
 * the pages; deleting the only remaining photo closes the screen. Each page loads its image
 * through Universal Image Loader without caching. When the delete bar is enabled, a tap on the
 * photo toggles the top and bottom bars.
 */
package com.cyrolix.train.common.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.lord.model.MyPhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @description：图片预览
 */

public class PreviewPhotoView extends Activity {


    public static final   String IMAGE_POSITION="ImagePosition";//位置

    /*** bundle传递图片列表key*/
    public static final  String PHOTO_LIST_MODEL = "photo_list_model" ;

    public static final String IS_SHOW_DEL = "is_show_del" ;

    public static final String DYMAIC_POSITION = "dymaic_position";


    HackyViewPager  pager ;
    ImagePagerAdapter adapter ;
    /**
     * Index of the page on screen. It is set from the extras, updated on every page selection, and
     * used by delete to pick the photo.
     */
    int currentIndex ;//位置信息
    //图片信息列表
    ArrayList<MyPhotoModel> mPhotoModels ;
    //顶部标题栏
    RelativeLayout rtTitle ;
    //底部布局
    private RelativeLayout rtBottom ;
    //返回
    private LinearLayout llReturn ;
    //删除
    private ImageView imgDel ;
    //顶部标题
    private TextView tvTitle ;
    //专辑ID
    String AlbumId="";
    //是否是收藏标识
    int isCollection=0;
    //加载网络图片
    private DisplayImageOptions mOptions;
    //是否展示删除按钮
    private boolean isShowDel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_photo_view);
        imgDel=(ImageView) findViewById(R.id.preview_photo_view_del);
        rtTitle=(RelativeLayout) findViewById(R.id.preview_actionbar_browse);
        tvTitle=(TextView)findViewById(R.id.preview_actionbar_browse_title_tv);
        rtBottom=(RelativeLayout)findViewById(R.id.ll_preview_bottom);
        llReturn = (LinearLayout) findViewById(R.id.preview_actionbar_browse_ll);

        // Without extras the list stays null and the activity finishes below; currentIndex then
        // stays 0.
        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle) {
            currentIndex = mBundle.getInt(IMAGE_POSITION);
            mPhotoModels = (ArrayList<MyPhotoModel>) mBundle.getSerializable(PHOTO_LIST_MODEL);
            if (null == mPhotoModels || mPhotoModels.size()<=0 ){
               mPhotoModels  = DataHolder.getData() ;
            }
            // Defaults to true, so the delete bar shows unless the caller passes false.
            isShowDel = mBundle.getBoolean(IS_SHOW_DEL,true);
            if (isShowDel){
                rtBottom.setVisibility(View.VISIBLE);
            }else{
                rtBottom.setVisibility(View.GONE);
            }
        }

        pager =(HackyViewPager) findViewById(R.id.preview_photo_view_pager_hvp);

        //设置缓存需要预加载左右的的张数
        pager.setOffscreenPageLimit(0);

        // Checked before any adapter is set, so a missing list never reaches the pager.
        if (null == mPhotoModels) {
            finish();
            return;
        }
        adapter = new ImagePagerAdapter(mPhotoModels);
        pager.setAdapter(adapter);
        // currentIndex must lie within the list, or the get on the next line throws. A null photo
        // name shows as an empty title.
        pager.setCurrentItem(currentIndex);
        tvTitle.setText(mPhotoModels.get(currentIndex).photoName ==null ? "" : mPhotoModels.get(currentIndex).photoName);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {// 被选中
                currentIndex =position ;

                tvTitle.setText(mPhotoModels.get(position).photoName);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is posted before it is removed, so subscribers receive the deleted
                // photo itself. With three photos and currentIndex 1, the third photo moves to
                // index 1 and its name becomes the title. When the deleted photo was last in the
                // list, the index falls off the end and the title is left unchanged.
                if(null != mPhotoModels && mPhotoModels.size() >0){
                    if(mPhotoModels.size() == 1){
                        EventBus.getDefault().post(mPhotoModels.get(currentIndex));
                        mPhotoModels.remove(currentIndex);
                        finish();
                        return;
                    }
                    EventBus.getDefault().post(mPhotoModels.get(currentIndex));
                    mPhotoModels.remove(currentIndex);
                    if (currentIndex < mPhotoModels.size()) {
                        tvTitle.setText(mPhotoModels.get(currentIndex).photoName);
                    }
                }
                // Because getItemPosition returns POSITION_NONE, every page is rebuilt, so the
                // pager shows the shifted list.
                adapter.notifyDataSetChanged();
            }
        });

        // instantiateItem reads mOptions, so these options must be ready before the pager first
        // builds its pages. Memory and disk caching are off, so each rebuilt page reloads its
        // image. RGB_565 uses 2 bytes per pixel, and IN_SAMPLE_INT scales down by whole-number
        // factors.
        mOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)
                .showImageForEmptyUri(R.mipmap.image_empty)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
                .build();
    }


    class ImagePagerAdapter extends PagerAdapter {
        /**
         * The constructor replaces this empty list with the activity's own list object, so
         * removals made by the delete button change what this adapter counts and shows.
         */
        ArrayList<MyPhotoModel> photoModels = new ArrayList<MyPhotoModel>();
        ImagePagerAdapter(ArrayList<MyPhotoModel> photoModels) {
            this.photoModels=photoModels;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d("PageSelect", "destroyItem");
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            Log.d("PageSelect", "getCount");
            return photoModels.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a page holding a PhotoView and a spinner and starts the image load. It
            // returns the page view itself as the key that isViewFromObject matches.
            final MyPhotoModel photoModel = photoModels.get(position);

            View itemView = PreviewPhotoView.this.getLayoutInflater().inflate(
                    R.layout.photo_view_fragment, container, false);
            final PhotoView img = (PhotoView) itemView.findViewById(R.id.photo_view_fragment_img);
            final ProgressBar loading = (ProgressBar) itemView
                    .findViewById(R.id.photo_view_fragment_loading);

            if (isShowDel){
                // The tap listener is set only when the delete bar is enabled; otherwise the bars
                // stay as first set.
                img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        if (rtTitle.getVisibility() == View.GONE) {
                            rtTitle.setVisibility(View.VISIBLE);
                            rtBottom.setVisibility(View.VISIBLE);
                        } else {
                            rtTitle.setVisibility(View.GONE);
                            rtBottom.setVisibility(View.GONE);
                        }
                    }
                });
            }

            ImageLoader.getInstance().displayImage(photoModel.photoPath,img,mOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                    // Every failure type ends the same way: the spinner is hidden and the fail
                    // image from the options is used.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            break;
                        case DECODING_ERROR:
                            break;
                        case NETWORK_DENIED:
                            break;
                        case OUT_OF_MEMORY:
                            break;
                        case UNKNOWN:
                        default:
                            break ;
                    }
                    loading.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loading.setVisibility(View.GONE);
                }
            });

            ((ViewPager) container).addView(itemView,0);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
