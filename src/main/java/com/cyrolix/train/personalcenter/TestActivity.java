/*
 * Experiment screen with a collapsing app bar and a pull-to-refresh layout. As the app bar
 * collapses, the toolbar's background alpha follows the scroll fraction. The refresh listener
 * stops the spinner at once, since no loading is attached.
 */
package com.cyrolix.train.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.cyrolix.train.R;

public class TestActivity extends AppCompatActivity {

    private SwipeRefreshLayout mSwipeRefresh;
    private Toolbar mAppFragmentToolbar;
    private CollapsingToolbarLayout mAppFragmentCollapsingToolbarLayout;
    private AppBarLayout mAppFragmentAppBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
    }

    private void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppFragmentToolbar = (Toolbar) findViewById(R.id.AppFragment_Toolbar);
        mAppFragmentCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.AppFragment_CollapsingToolbarLayout);
        mAppFragmentAppBarLayout = (AppBarLayout) findViewById(R.id.AppFragment_AppBarLayout);
        mAppFragmentAppBarLayout = (AppBarLayout) findViewById(R.id.AppFragment_AppBarLayout);
        mAppFragmentAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fraction is |verticalOffset| divided by the total scroll range. For example,
                // an offset of -150 with a range of 300 gives 0.5, so an opaque colorPrimary gets
                // alpha 127 and becomes half transparent.
                mAppFragmentToolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.colorPrimary), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
            }
        });

        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#def14e4f"));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Keeps the red, green and blue channels and scales only the alpha channel by fraction,
     * truncating toward zero. A fraction of 0 gives a fully transparent color, and 1 keeps the
     * original alpha.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }
}
