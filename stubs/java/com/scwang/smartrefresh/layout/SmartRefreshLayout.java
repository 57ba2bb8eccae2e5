/*
 * Stand-in for SmartRefreshLayout 1.0.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (the
 * library is served by no registry). Own code, written from the app's callers: a ViewGroup that
 * holds its content (the child views given in layout XML or added in code, laid out on top of each
 * other like a FrameLayout) between a header line above and a footer line below it.
 * - Pulling the content down while it is at its top reveals the header; let go past the header's
 *   height and the layout starts refreshing: it holds the header open and calls
 *   OnRefreshListener.onRefresh. autoRefresh() does the same without a gesture.
 * - Pulling up while the content is at its end reveals the footer; let go past its height and it
 *   starts loading more and calls OnLoadmoreListener.onLoadmore.
 * - finishRefresh() / finishLoadmore() end them and close the header / footer.
 * - setEnableRefresh / setEnableLoadmore switch the gestures (and autoRefresh) on and off.
 *   Refresh is on by default; load-more is on once a load-more listener is set, unless the app
 *   switched it explicitly.
 * Positions change at once (no animation), so the state after a gesture is known without waiting.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /** Content moves this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;

    private static final String TEXT_PULL_DOWN = "下拉刷新";
    private static final String TEXT_RELEASE_REFRESH = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_RELEASE_LOAD = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";

    private TextView header;
    private TextView footer;
    private int indicatorHeight;
    private int touchSlop;

    private int state = STATE_NONE;
    /** > 0: content moved down, header shown; < 0: content moved up, footer shown. */
    private int offset;

    private boolean enableRefresh = true;
    private boolean enableLoadmore;
    private boolean loadmoreSwitched;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private float downX;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeIndicator(context, TEXT_PULL_DOWN);
        footer = makeIndicator(context, TEXT_PULL_UP);
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        addView(footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
    }

    private static TextView makeIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#666666"));
        view.setBackgroundColor(Color.parseColor("#F0F0F0"));
        view.setText(text);
        return view;
    }

    private boolean isIndicator(View child) {
        return child == header || child == footer;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
        this.loadmoreSwitched = true;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        // Unlike the library, whose autoRefresh schedules the start after a short delay and
        // animates the header open, this stub starts refreshing at once, so onRefresh has already
        // run when autoRefresh returns.
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The library's finishRefresh() with no argument waits until the refresh has been shown
        // for about a second, then animates the header closed. This stub closes it at once, and
        // only while refreshing.
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            header.setText(TEXT_PULL_DOWN);
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            footer.setText(TEXT_PULL_UP);
            moveTo(0);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    private boolean isLoadmoreEnabled() {
        return loadmoreSwitched ? enableLoadmore : loadmoreListener != null;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        header.setText(TEXT_REFRESHING);
        moveTo(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadmore() {
        state = STATE_LOADING;
        footer.setText(TEXT_LOADING);
        moveTo(-indicatorHeight);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || tryStartDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !tryStartDrag(ev)) {
                    return true;
                }
                int travel = (int) ((ev.getY() - downY) * DRAG_RATE);
                int max = indicatorHeight * 3;
                if (state == STATE_PULL_DOWN) {
                    moveTo(Math.max(0, Math.min(max, travel)));
                    header.setText(offset >= indicatorHeight ? TEXT_RELEASE_REFRESH : TEXT_PULL_DOWN);
                } else if (state == STATE_PULL_UP) {
                    moveTo(Math.min(0, Math.max(-max, travel)));
                    footer.setText(-offset >= indicatorHeight ? TEXT_RELEASE_LOAD : TEXT_PULL_UP);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger has moved far enough up or down and the content allows it. */
    private boolean tryStartDrag(MotionEvent ev) {
        if (state != STATE_NONE) {
            return false;
        }
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && enableRefresh && !contentCanScroll(-1)) {
            state = STATE_PULL_DOWN;
        } else if (dy < 0 && isLoadmoreEnabled() && !contentCanScroll(1)) {
            state = STATE_PULL_UP;
        } else {
            return false;
        }
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void release() {
        if (state == STATE_PULL_DOWN) {
            if (offset >= indicatorHeight) {
                startRefresh();
            } else {
                state = STATE_NONE;
                header.setText(TEXT_PULL_DOWN);
                moveTo(0);
            }
        } else if (state == STATE_PULL_UP) {
            if (-offset >= indicatorHeight) {
                startLoadmore();
            } else {
                state = STATE_NONE;
                footer.setText(TEXT_PULL_UP);
                moveTo(0);
            }
        }
    }

    /** Whether the content (or a view in it under the finger) can still scroll that way. */
    private boolean contentCanScroll(int direction) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!isIndicator(child) && canScroll(child, direction, downX, downY)) {
                return true;
            }
        }
        return false;
    }

    /** x, y in the coordinates of view's parent. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float lx = x - view.getLeft() + view.getScrollX();
            float ly = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (lx >= child.getLeft() && lx < child.getRight() && ly >= child.getTop() && ly < child.getBottom()
                        && canScroll(child, direction, lx, ly)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- layout

    private void moveTo(int newOffset) {
        if (newOffset != offset) {
            offset = newOffset;
            positionChildren();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isIndicator(child) || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int indicatorWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int indicatorHeightSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        header.measure(indicatorWidthSpec, indicatorHeightSpec);
        footer.measure(indicatorWidthSpec, indicatorHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionChildren();
    }

    private void positionChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int innerWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isIndicator(child) || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin + offset;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
        header.layout(left, top + offset - indicatorHeight, left + innerWidth, top + offset);
        footer.layout(left, bottom + offset, left + innerWidth, bottom + offset + indicatorHeight);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
