/*
 * Clips an ImageView's picture to a rounded rectangle. onDraw lets ImageView render into an
 * offscreen layer, then paints everything outside a rounded rectangle with a DST_OUT paint so
 * those pixels turn transparent before the layer is merged. The path and rectangle are reused on
 * every draw.
 */
package com.cyrolix.train.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片：图片四角按圆角裁掉。
 * <p>
 * The image is drawn as ImageView draws it (scale type, padding); the corners of the content
 * area are cleared with a radius of 6dp.
 */
public class RoundImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 6f;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted once, e.g. 6dp at density 2.0 gives 12px.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                context.getResources().getDisplayMetrics());
        // DST_OUT erases the layer's pixels wherever the mask draws, whatever the paint colour.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable or no size there is nothing to clip, so plain drawing is used and no
        // layer is allocated.
        if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mMaskPath.reset();
        mMaskPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The inverse fill makes the path cover the area outside the rounded rectangle, which is
        // what must be erased.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);

        // The layer confines DST_OUT to the image's pixels, so the window behind the view is not
        // cleared too.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // DST_OUT with the inverse path clears every pixel outside the rounded rectangle.
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.restoreToCount(count);
    }
}
