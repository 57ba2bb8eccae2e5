/*
 * Draws a ring progress indicator. The constructor prepares two stroke paints of the same width,
 * setSelect stores a clamped sweep angle and requests a redraw, and onDraw centres a grey full
 * circle in the padded area and lays a blue arc of that sweep over it. Nothing is drawn when the
 * padded area is too small for the stroke.
 */
package com.cyrolix.train.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度：灰色底环上从 12 点钟方向顺时针画出进度弧。
 * <p>
 * {@link #setSelect(int)} takes the arc in degrees (0..360, e.g. a rate of 25% is 90); values
 * outside are clamped. The ring fills the smaller side of the view; the percentage text is a
 * separate view laid over it.
 */
public class SuperCircleView extends View {

    private static final int RING_COLOR = 0xFFE6E6E6;
    private static final int PROGRESS_COLOR = 0xFF2E7DF6;
    private static final float RING_WIDTH_DP = 8f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mSelect;

    public SuperCircleView(Context context) {
        this(context, null);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One pixel width for both paints, so the arc sits exactly over the grey ring.
        float ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RING_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setColor(RING_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(ringWidth);
        // Round caps reach half a stroke beyond each end of the sweep.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(PROGRESS_COLOR);
    }

    /**
     * 设置进度弧的角度（0..360）
     */
    public void setSelect(int select) {
        // E.g. 400 becomes 360 and -5 becomes 0.
        mSelect = Math.max(0, Math.min(360, select));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke is centred on the circle line, so subtracting it keeps the whole ring inside:
        // a 100px square with an 8px stroke gives a radius of 46px.
        float radius = (Math.min(width, height) - stroke) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // A zero sweep skips drawArc altogether.
        if (mSelect > 0) {
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12
            // o'clock.
            canvas.drawArc(mOval, -90, mSelect, false, mProgressPaint);
        }
    }
}
