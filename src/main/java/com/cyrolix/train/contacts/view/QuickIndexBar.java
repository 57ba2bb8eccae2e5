/*
 * Draws a vertical A-to-Z strip and turns a finger's position into a letter. onSizeChanged splits
 * the inner height into 26 equal cells and sizes the text to fit. onTouchEvent maps the touch y to
 * a cell, stores it in mTouchIndex and notifies the listener. onDraw reads mTouchIndex to tint the
 * chosen letter and the background, and mTouchIndex is -1 whenever no finger is down.
 */
package com.cyrolix.train.contacts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧字母索引条：A–Z 竖排，按下或滑过某个字母时回调 onLetterChange，抬起时回调 onReset。
 * <p>
 * The letters share the view's height equally; the one under the finger is drawn highlighted
 * and the bar gets a light grey background while it is touched.
 */
public class QuickIndexBar extends View {

    /**
     * All 26 letters are shown, including I, U and V, which Util.getInitial never returns. A
     * listener can therefore receive a letter that no row is grouped under, and '#' has no cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int TEXT_COLOR_SELECTED = 0xFF2E7DF6;
    private static final int TOUCH_BACKGROUND = 0x22000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private float mCellHeight;
    private int mTouchIndex = -1;
    private OnLetterChangeListener mOnLetterChangeListener;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre alignment makes the x passed to drawText the middle of each letter rather than
        // its left edge.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.mOnLetterChangeListener = onLetterChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 520 px tall bar with no padding gets 20 px cells, and at 30 px wide its
        // text size is min(14, 24) = 14.
        mCellHeight = (h - getPaddingTop() - getPaddingBottom()) * 1.0f / LETTERS.length;
        float textSize = Math.min(mCellHeight * 0.7f, (w - getPaddingLeft() - getPaddingRight()) * 0.8f);
        // The floor of 1 keeps the text size positive when the view is laid out very small or
        // without width.
        mPaint.setTextSize(Math.max(textSize, 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTouchIndex >= 0) {
            canvas.drawColor(TOUCH_BACKGROUND);
        }
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            mPaint.getTextBounds(letter, 0, letter.length(), mBounds);
            // Vertically centred in its cell.
            float y = getPaddingTop() + mCellHeight * i + mCellHeight / 2f + mBounds.height() / 2f;
            mPaint.setColor(i == mTouchIndex ? TEXT_COLOR_SELECTED : TEXT_COLOR);
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Before the first layout the cell height is 0. The touch is still consumed so
                // that the later events arrive, but no letter is picked.
                if (mCellHeight <= 0) {
                    return true;
                }
                // Clamping maps a finger above the bar to A and below it to Z. With 20 px cells, y
                // = 600 gives 30, which is clamped to 25 (Z).
                int index = (int) ((event.getY() - getPaddingTop()) / mCellHeight);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener fires only when the finger enters a new cell, not on each move
                // inside the same cell.
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    invalidate();
                    if (mOnLetterChangeListener != null) {
                        mOnLetterChangeListener.onLetterChange(LETTERS[index]);
                    }
                }
                // Returning true for ACTION_DOWN is what makes this view receive the following
                // MOVE and UP events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting -1 removes both the letter highlight and the grey background on the next
                // draw.
                mTouchIndex = -1;
                invalidate();
                if (mOnLetterChangeListener != null) {
                    mOnLetterChangeListener.onReset();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * onLetterChange comes once per newly entered cell, and onReset once per UP or CANCEL, both
     * from onTouchEvent.
     */
    public interface OnLetterChangeListener {
        /**
         * 当前按下/滑过的字母（"A".."Z"）
         */
        void onLetterChange(String letter);

        /**
         * 手指抬起
         */
        void onReset();
    }
}
