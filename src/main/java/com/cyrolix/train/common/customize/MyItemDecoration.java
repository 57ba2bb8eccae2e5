/*
 * Adds spacing between RecyclerView items in one of two modes, chosen by type. getItemOffsets
 * reserves the room around each item. In list mode, onDraw then paints a grey bar into the room
 * below each row. Grid mode paints nothing, so the gaps show whatever is behind the items. The dp
 * amount is converted to pixels on every call from the parent's display metrics.
 */
package com.cyrolix.train.common.customize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * RecyclerView 分隔线/间距。
 * <p>
 * type {@link #LIST} (0): a vertical list; a grey divider {@code space} dp high below every row
 * but the last. type {@link #GRID} (1): a grid; {@code space} dp of gap between the cells (none
 * on the outer edges), spread so that every column keeps the same width.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    public static final int LIST = 0;
    public static final int GRID = 1;

    private static final int DEFAULT_SPACE_DP = 1;
    private static final int DIVIDER_COLOR = 0xFFF0F0F0;

    private final int mType;
    private final int mSpaceDp;
    private final Paint mPaint = new Paint();

    public MyItemDecoration(int type) {
        this(type, DEFAULT_SPACE_DP);
    }

    /**
     * @param type  0 列表，1 网格
     * @param space 间距（dp）
     */
    public MyItemDecoration(int type, int space) {
        mType = type;
        mSpaceDp = space;
        mPaint.setColor(DIVIDER_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The int cast rounds down; for example, 1 dp at density 1.5 gives 1 px.
     */
    private int getSpace(RecyclerView parent) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mSpaceDp,
                parent.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed has no adapter position, so it gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int space = getSpace(parent);
        if (mType == GRID && parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // The column comes from the position alone, which matches the layout only when each
            // item spans one column.
            int column = position % spanCount;
            // Example with space 12 px and 3 columns: column 0 gets left 0 and right 8, column 1
            // gets 4 and 4, and column 2 gets 8 and 0. Each cell loses 8 px, so the widths stay
            // equal, and the right and left offsets of two neighbours add up to 12.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            // Only rows after the first get the gap above them, so the top and bottom edges get no
            // extra space.
            outRect.top = position >= spanCount ? space : 0;
            outRect.bottom = 0;
        } else {
            // state.getItemCount is the count for this layout pass, so only the last item gets no
            // bottom offset.
            int count = state.getItemCount();
            outRect.set(0, 0, 0, position < count - 1 ? space : 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mType == GRID) {
            return;
        }
        int space = getSpace(parent);
        int left = parent.getPaddingLeft();
        // The bar spans the parent's width inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        int itemCount = state.getItemCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips the last item, matching the zero offset getItemOffsets gave it, and skips
            // views without a position.
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin and adds its translationY, so the bar
            // follows rows while they animate.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + space, mPaint);
        }
    }
}
