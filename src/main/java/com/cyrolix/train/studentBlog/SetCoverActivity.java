/*
 * Shows the image models passed in a three-column grid and marks as selected each one whose id
 * equals the passed cover id. The adapter reports the user's pick through the getHashMap callback,
 * which returns the map as an OK result under "typeFileDate" and closes the screen. The "更多"
 * toolbar button instead opens PhoneLocalSelFileActivity and closes this screen without setting a
 * result.
 */
package com.cyrolix.train.studentBlog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolix.train.R;
import com.cyrolix.train.common.customize.MyItemDecoration;
import com.cyrolix.train.common.theme.ToolBarRetrunActivity;
import com.cyrolix.train.multimedia.model.PhoneImageModel;
import com.cyrolix.train.studentBlog.adapter.SetCoverAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置封面
 */

public class SetCoverActivity extends ToolBarRetrunActivity implements View.OnClickListener, SetCoverAdapter.SelCoverLisatencer {

    public static final String COVER_MODEL_ID = "cover_model_id";
    public static final String COVER_MODELS = "cover_models";

    private RecyclerView mRecyclerView;
    private SetCoverAdapter mAdapter;
    private TextView mTxtSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cover);
        initView();
        initData();
    }

    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(18);
            // Uses the activity's own title, and "选择封面" only when getTitle() returns null.
            mTxtTitle.setText(getTitle() != null ? getTitle() : "选择封面");
        }
        if (mLlEdit != null) {
            mLlEdit.removeAllViews();
            mTxtSel = new TextView(this);
            // Wrap-content width and full toolbar height, so the centred label fills the edit area
            // vertically.
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTxtSel.setTextSize(16);
            mTxtSel.setGravity(Gravity.CENTER);
            mTxtSel.setText("更多");
            mLlEdit.addView(mTxtSel, txtParams);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_set_view);
    }

    private void initData() {
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MyItemDecoration(1, 3));
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            // Both extras must be present: the loop below dereferences the list and calls equals
            // on the cover id, so a missing one throws NullPointerException.
            ArrayList<PhoneImageModel> imageModels = (ArrayList<PhoneImageModel>) bundleExtra.getSerializable(COVER_MODELS);
            String mCorverId = bundleExtra.getString(COVER_MODEL_ID);
            mAdapter = new SetCoverAdapter(this, mCorverId);
            mAdapter.setLisatencer(this);

            // Clears every other model's flag so that only models with the matching id start out
            // selected.
            for (PhoneImageModel mode : imageModels) {
                if (mCorverId.equals(mode.getId())) {
                    mode.setIsSelect(true);
                } else {
                    mode.setIsSelect(false);
                }
            }

            // The adapter is attached first, then given the prepared models.
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.initModels(imageModels);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_edit) {//更多
            Intent intent = new Intent(SetCoverActivity.this, PhoneLocalSelFileActivity.class);
            Bundle bundle = new Bundle();
            // Opens the file picker with TYPE_NUM 4 and finishes, so the caller sees a cancelled
            // result from this screen.
            bundle.putInt("TYPE_NUM", 4);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns the adapter's current map in the same form as getHashMap, but only when the adapter
     * was created (extras were present).
     */
    private void goBackEditMind() {
        Intent intent = new Intent();
        if (mAdapter != null) {
            HashMap<String, PhoneImageModel> typeFileDate = mAdapter.getHashMap();
            Bundle bundle = new Bundle();
            bundle.putSerializable("typeFileDate", typeFileDate);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void getHashMap(HashMap<String, PhoneImageModel> map) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeFileDate", map);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
