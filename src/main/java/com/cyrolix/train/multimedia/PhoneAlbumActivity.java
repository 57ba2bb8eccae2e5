/*
 * Lists the device's local albums, loaded by PhoneImageDAL, for PhoneImageActivity to pick from.
 * Tapping an album returns RESULT_OK with its albumId and albumName. The added 取消 label and the
 * back key both return RESULT_OK with is_return_add_photo set, which PhoneImageActivity treats as
 * a signal to close itself as well.
 */
package com.cyrolix.train.multimedia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.multimedia.adapter.PhoneAlbumAdapter;
import com.cyrolix.train.multimedia.model.PhototAlbumModel;

import java.util.Vector;

public class PhoneAlbumActivity extends ToolBarRetrunActivity {


    ListView albumListView;

    PhoneAlbumAdapter adapter;

    Vector<PhototAlbumModel> albumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_album_activity);

        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString() != null ? getTitle().toString() : "选择相册");
        }
        if (mLlEdit != null) {
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, and 17 below is
            // Gravity.CENTER, so the label sits centred in the toolbar's edit area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
            TextView textView = new TextView(this);
            textView.setText("取消");
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(14.0f);
            textView.setGravity(17);
            layoutParams.gravity = 17;
            textView.setLayoutParams(layoutParams);
            mLlEdit.addView(textView);
        }

        // The whole edit area, not just the label, acts as the cancel button.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneAlbumActivity.this, PhoneImageActivity.class);
                PhoneAlbumActivity.this.setResult(RESULT_OK, intent);
                intent.putExtra("is_return_add_photo", true);
                finish();
            }
        });

        albumListView = (ListView) findViewById(R.id.phone_album_actitvity_list);

        PhoneImageDAL phoneImageDAL = new PhoneImageDAL();
        albumList = phoneImageDAL.getLocalAlbum(PhoneAlbumActivity.this);

        adapter = new PhoneAlbumAdapter(this, albumList);
        albumListView.setAdapter(adapter);

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from PhoneAlbumAdapter, built over albumList; PhoneImageActivity
                // reloads its grid from the returned albumId and shows albumName as its title.
                PhototAlbumModel phototAlbumModel = (PhototAlbumModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(PhoneAlbumActivity.this, PhoneImageActivity.class);
                intent.putExtra("albumId", phototAlbumModel.getAlbumId());
                intent.putExtra("albumName", phototAlbumModel.getAlbumName());
                PhoneAlbumActivity.this.setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding back does not fire repeatedly. Returning true
        // consumes the key, so the default back handling is skipped and this result is the one
        // sent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this,PhoneImageActivity.class);
            setResult(RESULT_OK,intent);
            intent.putExtra("is_return_add_photo",true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
