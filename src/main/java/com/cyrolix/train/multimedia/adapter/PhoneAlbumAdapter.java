/*
 * Backs the album list with a Vector of PhototAlbumModel that the caller hands in, usually the
 * result of getLocalAlbum. getView reuses recycled rows by keeping their views in a ViewHolder
 * stored as the row's tag. It shows each album's cover through the shared ImageLoader instance,
 * its name and its photo count.
 */
package com.cyrolix.train.multimedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

/**
 * Rows of PhoneAlbumActivity: each album's cover, name and number of photos.
 */
public class PhoneAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private Vector<PhototAlbumModel> mAlbums;

    public PhoneAlbumAdapter(Context context, Vector<PhototAlbumModel> albums) {
        this.mContext = context;
        // A null list is replaced by an empty one, so getCount gives 0 and no method has to check
        // for null.
        this.mAlbums = albums != null ? albums : new Vector<PhototAlbumModel>();
    }

    @Override
    public int getCount() {
        return mAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views are looked up only when there is no recycled row to
        // reuse. Later calls read the views back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_album_item, parent, false);
            holder = new ViewHolder();
            holder.imgCover = (ImageView) convertView.findViewById(R.id.img_phone_album_cover);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_phone_album_name);
            holder.txtCount = (TextView) convertView.findViewById(R.id.txt_phone_album_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhototAlbumModel model = mAlbums.get(position);
        String cover = model.getalbumCoverl();
        // A null cover is passed to the loader as "", and name is shown as "" when it is null.
        ImageLoader.getInstance().displayImage(cover == null ? "" : cover, holder.imgCover);
        holder.txtName.setText(model.getAlbumName() == null ? "" : model.getAlbumName());
        // Only the photo count is shown, with 张 appended; the album's video count is not shown.
        holder.txtCount.setText(model.getPhotoCount() + "张");
        return convertView;
    }

    /**
     * Holds one row's views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView imgCover;
        TextView txtName;
        TextView txtCount;
    }
}
