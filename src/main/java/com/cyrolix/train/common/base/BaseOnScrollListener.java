package com.cyrolix.train.common.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 滚动监听：滚到顶部、滚到底部、向下滚到最后一条时分别回调。
 * <p>
 * onScrollTop and onScrollBottom are called once each time the list arrives at its top or its
 * bottom; onLoadMore once each time the last item comes into view while scrolling down.
 */
public abstract class BaseOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int STATE_MIDDLE = 0;
    private static final int STATE_TOP = 1;
    private static final int STATE_BOTTOM = 2;

    private final LinearLayoutManager mLayoutManager;
    private int mEdgeState = STATE_MIDDLE;
    private boolean mLastItemShown;

    public BaseOnScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int state = STATE_MIDDLE;
        if (!recyclerView.canScrollVertically(-1)) {
            state = STATE_TOP;
        } else if (!recyclerView.canScrollVertically(1)) {
            state = STATE_BOTTOM;
        }
        if (state != mEdgeState) {
            mEdgeState = state;
            if (state == STATE_TOP) {
                onScrollTop();
            } else if (state == STATE_BOTTOM) {
                onScrollBottom();
            }
        }

        int total = mLayoutManager.getItemCount();
        boolean lastShown = total > 0 && mLayoutManager.findLastVisibleItemPosition() >= total - 1;
        if (lastShown && !mLastItemShown && dy > 0) {
            onLoadMore();
        }
        mLastItemShown = lastShown;
    }

    /**
     * 向下滚动到最后一条
     */
    public abstract void onLoadMore();

    /**
     * 滚动到顶部
     */
    public abstract void onScrollTop();

    /**
     * 滚动到底部
     */
    public abstract void onScrollBottom();
}
