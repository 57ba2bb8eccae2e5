/*
 * onMeasure takes the offered width and sizes the height to the taller of the two bar lines and
 * the text line. onDraw moves the origin to the vertical centre inside the padding. It then draws
 * the reached line, the percentage and the unreached line along y = 0. Near the end the text is
 * pinned to the right edge, and the unreached line is left out.
 */
package com.cyrolix.train.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 带百分比数字的水平进度条：已完成部分、"xx%" 文字、未完成部分排成一行。
 * <p>
 * A horizontal ProgressBar (max 100 unless the layout sets another) that draws itself: the reached
 * part of the bar, then the percentage, then the rest of the bar.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * ARGB colours; the reached line and the text share one colour.
     */
    private static final int REACHED_COLOR = 0xFF2E7DF6;
    private static final int UNREACHED_COLOR = 0xFFD3D6DA;
    private static final int TEXT_COLOR = 0xFF2E7DF6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mReachedHeight;
    private final int mUnreachedHeight;
    /**
     * Gap in px around the text, with half of it on each side.
     */
    private final int mTextOffset;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // The default style attribute is the horizontal bar style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mReachedHeight = dp2px(2);
        mUnreachedHeight = dp2px(2);
        mTextOffset = dp2px(6);
        // 10 sp, scaled by the display's density and font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as offered, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (mPaint.descent() - mPaint.ascent());
        int content = Math.max(Math.max(mReachedHeight, mUnreachedHeight), textHeight);
        int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (realWidth <= 0) {
            return;
        }
        canvas.save();
        // The origin sits at the left padding and the vertical centre of the content, so lines
        // drawn at y = 0 are centred.
        canvas.translate(getPaddingLeft(), getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);

        // A max of 0 or less counts as 100, so the division below never divides by zero.
        int max = getMax() > 0 ? getMax() : 100;
        // Capped at 1, then truncated: 45 of 100 gives "45%" and 2 of 3 gives "66%".
        float ratio = Math.min(1f, getProgress() * 1.0f / max);
        String text = (int) (ratio * 100) + "%";
        float textWidth = mPaint.measureText(text);
        // Half of ascent plus descent, a negative value; drawing at its negation centres the text
        // on y = 0.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;

        // Example: content width 400, ratio 0.45 and text 30 px wide give x = 180. The reached
        // line ends at 180 − offset/2, and the unreached line starts at 180 + offset/2 + 30.
        float progressPosX = ratio * realWidth;
        boolean textAtEnd = false;
        // At 100 % with the same text, 400 + 30 > 400, so the text moves to 370 against the right
        // edge.
        if (progressPosX + textWidth > realWidth) {
            progressPosX = realWidth - textWidth;
            textAtEnd = true;
        }

        float endX = progressPosX - mTextOffset / 2f;
        // At or near 0 % there is no room left of the text, so the reached line is skipped.
        if (endX > 0) {
            mPaint.setColor(REACHED_COLOR);
            mPaint.setStrokeWidth(mReachedHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }

        mPaint.setColor(TEXT_COLOR);
        canvas.drawText(text, progressPosX, -textHeight, mPaint);

        if (!textAtEnd) {
            float start = progressPosX + mTextOffset / 2f + textWidth;
            mPaint.setColor(UNREACHED_COLOR);
            mPaint.setStrokeWidth(mUnreachedHeight);
            canvas.drawLine(start, 0, realWidth, 0, mPaint);
        }
        canvas.restore();
    }

    /**
     * Truncates to whole px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
