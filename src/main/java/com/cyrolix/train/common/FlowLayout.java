/*
 * onMeasure and onLayout each walk the visible children in order over their measured sizes plus
 * margins. onMeasure collects the widest row and the summed row heights to size the layout, and
 * onLayout places each child in its row. The two setters change the spacing and request a new
 * layout. The LayoutParams overrides give every child MarginLayoutParams, which both passes cast
 * to.
 */
package com.cyrolix.train.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换到下一行。
 * <p>
 * Children are placed left to right with {@code mHorizontalSpacing} pixels between them and wrap
 * to a new row when the next one would pass the right padding; rows are
 * {@code mVerticalSpacing} pixels apart. Child margins are honoured.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in px between neighbours in a row; 0 until set.
     */
    private int mHorizontalSpacing;
    /**
     * Gap in px between rows; 0 until set.
     */
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置水平间距（px）
     */
    public void setmHorizontalSpacing(int mHorizontalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
        // Both passes read the spacing, so a new measure and layout is requested.
        requestLayout();
    }

    /**
     * 设置行间距（px）
     */
    public void setmVerticalSpacing(int mVerticalSpacing) {
        this.mVerticalSpacing = mVerticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit and all children share one row; otherwise
        // the limit is the width inside the padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean firstLine = true;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent spec, with nothing counted as already
            // used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The first child of a row never wraps, even when it is wider than the limit. Example:
            // limit 300, spacing 10, row so far 200, next child 120: 200 + 10 + 120 = 330 > 300,
            // so the child starts a new row.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                // The closed row's height is added, plus the row gap unless it is the first row.
                usedHeight += lineHeight + (firstLine ? 0 : mVerticalSpacing);
                firstLine = false;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last row; with no visible children the size is the padding alone.
        if (lineWidth > 0) {
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += lineHeight + (firstLine ? 0 : mVerticalSpacing);
        }

        // resolveSize keeps the wanted size under AT_MOST unless it exceeds the limit, and takes
        // the given size under EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps when the child with its margins would pass the right padding; the first child
            // of a row always stays.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            // Margins shift the child inside its slot, and the slot width includes them.
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            // The gap is added after every child, so the next one starts spacing px further right.
            left += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get MarginLayoutParams, so layout_margin attributes are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Used when checkLayoutParams rejects params: margins are kept when present, otherwise
        // width and height are copied with zero margins.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Child params that aren't MarginLayoutParams get converted, so the casts in onMeasure and
        // onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
