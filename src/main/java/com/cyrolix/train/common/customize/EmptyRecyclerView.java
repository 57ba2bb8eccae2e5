/*
 * Shows either this list or a separate empty-state view, depending on the adapter's item count.
 * setAdapter moves one shared observer from the old adapter to the new one. Both setAdapter and
 * setEmptyView rerun checkIfEmpty at once, and the observer reruns it whenever the count can
 * change.
 */
package com.cyrolix.train.common.customize;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView 无数据时显示空视图：适配器没有条目时显示 emptyView 并隐藏列表，有条目时反之。
 * <p>
 * The check runs when the empty view or the adapter is set and on every change the adapter
 * reports (notifyDataSetChanged, notifyItemInserted, notifyItemRemoved ...).
 */
public class EmptyRecyclerView extends RecyclerView {

    private View mEmptyView;

    /**
     * One observer instance is shared, so setAdapter can unregister exactly what it registered.
     * Range changes and moves are not overridden because they leave the item count as it is.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void checkIfEmpty() {
        // Does nothing until both the empty view and an adapter are set, so whichever of the two
        // arrives last triggers the first real check. Example: 0 items makes the empty view
        // VISIBLE and the list GONE, so the list takes no space.
        if (mEmptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter before the swap keeps its later changes from toggling
        // this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Also runs for a null adapter, where checkIfEmpty leaves both views as they were.
        checkIfEmpty();
    }

    /**
     * 设置无数据时显示的视图
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        checkIfEmpty();
    }
}
