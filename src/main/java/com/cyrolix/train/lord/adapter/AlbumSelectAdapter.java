/*
 * Shows a selectable list of photo albums, each row with a cover image, a name, a photo count and
 * a check mark. addAlbumModels swaps in the album list. changeModelItem moves the single selection
 * by album id, and getView draws the check mark from each model's selected flag. Tapping a row
 * only reports that album's id and name to the listener set through setLinstencer. The check mark
 * moves only when the caller then calls changeModelItem.
 */
package com.cyrolix.train.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

public class AlbumSelectAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Created empty in the constructor and refilled in place, so it is non-null from the start.
	 */
	Vector<PhototAlbumModel> mAlbumModels;
	public AlbumSelectAdapter(Context context){
		this.mContext = context;
		mAlbumModels = new Vector<PhototAlbumModel>();
	}
	
	/**
	 * Replaces the current contents rather than appending: the elements are copied into the
	 * adapter's own Vector, and the list is then redrawn.
	 */
	public void addAlbumModels(Vector<PhototAlbumModel> models){
		mAlbumModels.clear();
		mAlbumModels.addAll(models);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps at most one album selected: with ids a, b, c and albumID "b", only b ends with sel
	 * true. An id that matches none clears every flag. A null id returns with nothing changed.
	 */
	public void changeModelItem(String albumID){
		if(albumID == null)
			return;
		
		try {
			if(mAlbumModels == null || mAlbumModels.size() == 0)
				return;
	        int size = mAlbumModels.size();
	        for (int i = 0; i < size; i++) {
	        	PhototAlbumModel model = mAlbumModels.get(i);
	            if (albumID.equals(mAlbumModels.get(i).getAlbumId())) {
	                model.setSel(true);
	            } else {
	                model.setSel(false);
	            }
	        }

	        notifyDataSetChanged();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return mAlbumModels == null ? 0 : mAlbumModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it names a different album once the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row inflates its views once and stores them in a ViewHolder in the view's tag;
		// recycled rows take them back from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_child_task_sel_album_item, parent,false);
			viewHolder.mReSelBtn = (RelativeLayout)convertView.findViewById(R.id.re_sel_item);
			viewHolder.mImgAlbumCover = (ImageView)convertView.findViewById(R.id.img_album);
			viewHolder.mTxtAlbumName = (TextView)convertView.findViewById(R.id.txt_album_name);
			viewHolder.mTxtAlbumDes = (TextView)convertView.findViewById(R.id.txt_album_des);
			viewHolder.mImgSel = (ImageView)convertView.findViewById(R.id.img_sel);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final PhototAlbumModel model = mAlbumModels.get(position);
		String albumName = model.getAlbumName();
		int count = model.getPhotoCount();
		String image = model.getalbumCoverl();
		
		// The cover loads through the shared ImageLoader into the reused ImageView, so each bind
		// requests this row's image.
		ImageLoader.getInstance().displayImage(image,viewHolder.mImgAlbumCover);

		viewHolder.mTxtAlbumName.setText(albumName);
		// The description is the photo count followed by a unit character.
		viewHolder.mTxtAlbumDes.setText(count+"张");
		if(model.isSel()){
			viewHolder.mImgSel.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the check mark's space, so selected and unselected
			// rows line up.
			viewHolder.mImgSel.setVisibility(View.INVISIBLE);
		}
		// A fresh listener is set on every bind and captures this row's model, so a recycled row
		// reports the album it now shows.
		viewHolder.mReSelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mLinstencer != null){
					mLinstencer.getSelAlbumItemId(model.getAlbumId(), model.getAlbumName());
				}
			}
		});
		
		return convertView;
	}
	
 	private SelAlbumItemLinstencer mLinstencer;
    public interface SelAlbumItemLinstencer{
		public void getSelAlbumItemId(String ablumId, String albumName);
	}
	
	public void setLinstencer(SelAlbumItemLinstencer linstencer){
		this.mLinstencer = linstencer;
	}

	class ViewHolder{
		public RelativeLayout mReSelBtn;
		public ImageView mImgAlbumCover;
		public TextView mTxtAlbumName;
		public TextView mTxtAlbumDes;
		public ImageView mImgSel;
	}
}
