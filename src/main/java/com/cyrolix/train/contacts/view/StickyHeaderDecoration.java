package com.cyrolix.train.contacts.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 悬停分组头：每组第一条上方画出该组的头部（由 {@link StickyHeaderAdapter} 创建并绑定），
 * 列表顶部始终显示当前组的头部，下一组的头部到达时把它顶上去。
 * <p>
 * A row starts a group when it is the first one or its header id differs from the row before;
 * header ids are only ever compared between neighbouring rows, asked in list order. The header
 * views are not cached by id: one header holder is bound anew for every header drawn.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter mAdapter;
    private RecyclerView.ViewHolder mHeaderHolder;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            headerHeight = getHeader(parent, position).getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // The sticky header of the first visible row is drawn last, over the others.
        int firstPosition = RecyclerView.NO_POSITION;
        View firstChild = null;
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (firstChild == null) {
                firstChild = child;
                firstPosition = adapterPos;
                continue;
            }
            if (startsGroup(adapterPos)) {
                View header = getHeader(parent, adapterPos);
                drawHeader(canvas, header, child.getLeft(), child.getY() - header.getHeight());
            }
        }
        if (firstChild == null) {
            return;
        }
        View header = getHeader(parent, firstPosition);
        int headerHeight = header.getHeight();
        float top = Math.max(0, firstChild.getY() - headerHeight);
        // The next group's header pushes the sticky one up as it reaches it.
        for (int layoutPos = 1; layoutPos < count; layoutPos++) {
            View next = parent.getChildAt(layoutPos);
            int nextPos = parent.getChildAdapterPosition(next);
            if (nextPos == RecyclerView.NO_POSITION || nextPos <= firstPosition) {
                continue;
            }
            if (startsGroup(nextPos)) {
                float nextHeaderTop = next.getY() - getHeader(parent, nextPos).getHeight();
                if (nextHeaderTop < top + headerHeight) {
                    top = nextHeaderTop - headerHeight;
                }
                break;
            }
        }
        header = getHeader(parent, firstPosition);
        drawHeader(canvas, header, firstChild.getLeft(), top);
    }

    private boolean startsGroup(int position) {
        if (position == 0) {
            return true;
        }
        long previous = mAdapter.getHeaderId(position - 1);
        long current = mAdapter.getHeaderId(position);
        return previous != current;
    }

    private void drawHeader(Canvas canvas, View header, float left, float top) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Binds the header holder to the group of the given row and lays it out across the list.
     */
    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        if (mHeaderHolder == null) {
            mHeaderHolder = mAdapter.onCreateHeaderViewHolder(parent);
        }
        mAdapter.onBindHeaderViewHolder(mHeaderHolder, position);
        View header = mHeaderHolder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
