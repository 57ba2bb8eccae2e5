/*
 * Turns touches on an ImageView into zoom and pan by rewriting its image matrix. The constructor
 * makes itself the view's touch listener, and onTouch feeds every event to two detectors. A
 * ScaleDragDetector calls back onDrag, onFling and onScale, and a platform GestureDetector handles
 * single and double taps. Each change goes into mSuppMatrix; checkMatrixBounds pulls it back into
 * range before getDrawMatrix combines it with mBaseMatrix and hands the result to the view.
 * Animated zoom and fling run as Runnables posted to the view, each reposting itself every frame
 * until done. update must be called whenever the drawable or the view size changes, since it
 * rebuilds the base fit and drops the zoom.
 */
package com.cyrolix.train.common.base;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.cyrolix.train.common.base.gestures.GestureDetector;
import com.cyrolix.train.common.base.gestures.OnGestureListener;

/**
 * Zoom and pan for a {@link PhotoView}, which draws with ScaleType.MATRIX.
 * <p>
 * The picture starts fitted and centred (base matrix); pinch, double tap, drag and fling change a
 * second matrix on top of it. Scale stays between {@link #MIN_SCALE} and {@link #MAX_SCALE}, and
 * the picture is kept on screen: centred when smaller than the view, edge to edge otherwise.
 * While the picture is at an edge (or not zoomed) a horizontal drag is left to the parent, so a
 * ViewPager of photos still pages.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * Scales are relative to the fitted picture, so 1 is the fitted size and a double tap steps 1
     * → 1.75 → 3 → 1.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 1.75f;
    static final float MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom, in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edge of the picture touches the view; checkMatrixBounds sets it and onDrag
     * reads it to decide whether the parent may take a horizontal drag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * mBaseMatrix fits the picture into the view, mSuppMatrix holds the user's zoom and pan, and
     * mDrawMatrix is rebuilt from the two on each getDrawMatrix call.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused for every getDisplayRect result, so a returned rect is overwritten by the next call
     * and must be read before then.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * Starts as EDGE_BOTH: until a bounds check runs, a horizontal drag may go to the parent.
     */
    private int mScrollEdge = EDGE_BOTH;
    private FlingRunnable mCurrentFlingRunnable;

    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        Context context = imageView.getContext();
        // Pinch, drag and fling reach onScale, onDrag and onFling below through this detector's
        // callbacks.
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    // Fires only after the double-tap timeout passes with no second tap, so a
                    // double tap never also counts as a single tap.
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return onSingleTap(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Steps to the next level above the current scale and wraps to the minimum
                        // from the top: at 1.2 the target is 1.75, at 2.0 it is 3, and at 3 it is
                        // 1.
                        float scale = getScale();
                        float target;
                        if (scale < MID_SCALE) {
                            target = MID_SCALE;
                        } else if (scale < MAX_SCALE) {
                            target = MAX_SCALE;
                        } else {
                            target = MIN_SCALE;
                        }
                        // Zooms about the tap point, so that spot of the picture stays under the
                        // finger.
                        zoomTo(target, e.getX(), e.getY());
                        return true;
                    }
                });
        // Fits any drawable already set; while the view still has no size, the base stays identity
        // until PhotoView.setFrame calls update again.
        update();
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * Recomputes the base matrix after the drawable or the view's size changed; the zoom is reset.
     */
    void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    /**
     * Stops a running fling; called on every ACTION_DOWN and on detach, so a new touch halts a
     * moving picture at once.
     */
    void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancelFling();
            mCurrentFlingRunnable = null;
        }
    }

    /**
     * A tap inside the picture goes to the photo listener as fractions of the picture's size: with
     * the picture spanning x 100..900, a tap at x 500 gives 0.5. Any other tap, or any tap when no
     * photo listener is set, goes to the view listener in view pixels. Only the photo case reports
     * the tap as handled.
     */
    private boolean onSingleTap(MotionEvent e) {
        if (mPhotoTapListener != null) {
            RectF displayRect = getDisplayRect();
            if (displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                float xResult = (e.getX() - displayRect.left) / displayRect.width();
                float yResult = (e.getY() - displayRect.top) / displayRect.height();
                mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                return true;
            }
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the events are not taken, so the view acts as a plain ImageView.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the events until a drag reaches an edge (see onDrag).
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onScale lets a pinch shrink the picture to half its fitted size; on release it
                // animates back to 1 about the picture's centre.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
        }
        // Both detectors see every event, and true is always returned so the view keeps getting
        // the rest of the gesture.
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // A pinch also moves the active pointer; ignoring those moves keeps the pinch from panning
        // the picture.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        // The raw move is applied first and checkMatrixBounds then pulls it back, so a drag past
        // an edge moves the picture only up to that edge.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        ViewParent parent = mImageView.getParent();
        if (parent == null) {
            return;
        }
        // The parent may intercept when the picture fits the width, when its left edge is reached
        // and the finger moves right by at least a pixel, or when its right edge is reached and
        // the finger moves left; otherwise the drag stays with the picture.
        if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
            parent.requestDisallowInterceptTouchEvent(false);
        } else {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A new scroller for each fling; ScaleDragDetector has already negated the velocities,
        // because the scroller runs over the picture's offset, which grows as the picture moves
        // left or up.
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        // Nothing is posted when the picture cannot move on either axis.
        if (mCurrentFlingRunnable.fling(getImageViewWidth(), getImageViewHeight(),
                (int) velocityX, (int) velocityY)) {
            mImageView.post(mCurrentFlingRunnable);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Growing is blocked at 3 or above and shrinking at 0.5 or below, while a factor in the
        // other direction is always applied. The half-scale floor lets a pinch overshoot below the
        // fitted size before ACTION_UP animates it back.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE * 0.5f || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Scale of mSuppMatrix alone, read as the length of its first column; the matrix gets only
     * scales and translations here, so this equals its x scale.
     */
    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    private void zoomTo(float scale, float focalX, float focalY) {
        // Takes the current scale as the animation's start; the runnable then reposts itself each
        // frame until ZOOM_DURATION has passed.
        mImageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    /**
     * Applies the bounds correction to mSuppMatrix first, so the rect matches what the next
     * displayed matrix draws, although the matrix is not pushed to the view here.
     */
    private RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        // Null when there is no drawable or it has no intrinsic size, such as a plain colour;
        // callers then skip the bounds and tap handling.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        // Base fit first, then the user's matrix on top: a point is fitted into the view, then
        // zoomed and panned.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void checkAndDisplayMatrix() {
        // The view's matrix is left as it is when the drawable cannot be measured.
        if (checkMatrixBounds()) {
            mImageView.setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * Moves the picture back so that it is centred on an axis where it is smaller than the view
     * and leaves no gap on an axis where it is larger; records which horizontal edge it touches.
     */
    private boolean checkMatrixBounds() {
        // With a view 1000 wide, a picture 800 wide at left 50 moves by (1000-800)/2-50 = 50 to be
        // centred. A picture 1500 wide at left 100 moves by -100 and is marked EDGE_LEFT. One at
        // left -600 (right 900) moves by 100 and is marked EDGE_RIGHT.
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        int viewHeight = getImageViewHeight();
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            // The picture overhangs both sides, so a horizontal drag belongs wholly to the
            // picture.
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into the user's matrix, so later gestures start from the corrected
        // position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    /**
     * Drops all zoom and pan, shows the base fit, then records the scroll edge for it.
     */
    private void resetMatrix() {
        mSuppMatrix.reset();
        mImageView.setImageMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    /**
     * Fits the drawable into the view's content area, centred (as ScaleType.FIT_CENTER would).
     */
    private void updateBaseMatrix(Drawable d) {
        if (d == null) {
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        // Reset before the size check, so with no view or drawable size the base is identity
        // rather than a fit for an old size.
        mBaseMatrix.reset();
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales evenly to fit inside and centres: a 2000×1000 drawable in a 1000×1000
            // view scales by 0.5 and shifts down by 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Any previous zoom refers to the old fit, so it is dropped.
        resetMatrix();
    }

    /**
     * Content width inside the padding; the bounds check and the fling ranges are both measured
     * against it.
     */
    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    public interface OnPhotoTapListener {
        /**
         * @param x where the tap fell, as a fraction (0..1) of the picture's width
         * @param y where the tap fell, as a fraction (0..1) of the picture's height
         */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        /**
         * @param x the tap's x in the view, in pixels
         * @param y the tap's y in the view, in pixels
         */
        void onViewTap(View view, float x, float y);
    }

    private class AnimatedZoomRunnable implements Runnable {

        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = SystemClock.uptimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Fraction of the duration elapsed, capped at 1 so the last frame lands exactly on the
            // target.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
            // Scales by the ratio to the current scale, so each frame reaches an absolute value:
            // going 1 → 1.75, the eased value at half time is 1.375, and from a current 1.2 the
            // step is 1.375/1.2 ≈ 1.146.
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            // Bounds are checked each frame, so near the edges the picture is pushed back and the
            // focus point may shift.
            checkAndDisplayMatrix();
            if (t < 1f) {
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * Animates a fling by moving mSuppMatrix by the scroller's change each frame.
     */
    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancelFling() {
            mScroller.forceFinished(true);
        }

        /**
         * The scroller runs over the picture's offset: from its current left/top to as far as the
         * picture can move while still covering the view.
         */
        boolean fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return false;
            }
            // For example, a picture 2000 wide in a view 1000 wide can range over offsets 0..1000.
            // On an axis where the picture fits, min and max equal the current offset, so it does
            // not move.
            int startX = Math.round(-rect.left);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            if (minX == maxX && minY == maxY) {
                return false;
            }
            // Zero overscroll keeps the fling inside the ranges.
            mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            return true;
        }

        @Override
        public void run() {
            // Stops reposting once the fling ends or cancelFling has forced it to finish.
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The offset grows as the picture moves left, so the translation is the negative
                // change: the offset going from 200 to 230 moves the picture 30 pixels left.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * Turns touch events into drag, fling and pinch callbacks: pinch through the platform's
     * ScaleGestureDetector, drag and fling by following the active pointer.
     */
    private static class ScaleDragDetector implements GestureDetector {

        /**
         * mTouchSlop is the distance before a move counts as a drag; mMinimumVelocity is the speed
         * below which a release is not a fling.
         */
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX, mLastTouchY;
        /**
         * Id of the pointer whose moves drive the drag; -1 between gestures.
         */
        private int mActivePointerId = -1;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float scaleFactor = detector.getScaleFactor();
                            // Such factors are dropped; returning false makes the detector keep
                            // accumulating until a later event is handled.
                            if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                                return false;
                            }
                            if (mListener != null) {
                                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                            }
                            return true;
                        }
                    });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        private float getActiveX(MotionEvent ev) {
            int index = ev.findPointerIndex(mActivePointerId);
            // Falls back to the first pointer when the active id is not in the event, for example
            // -1 after a cancel.
            return ev.getX(index < 0 ? 0 : index);
        }

        private float getActiveY(MotionEvent ev) {
            int index = ev.findPointerIndex(mActivePointerId);
            return ev.getY(index < 0 ? 0 : index);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is current when onDrag runs.
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getActiveX(ev);
                    float y = getActiveY(ev);
                    float dx = x - mLastTouchX, dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Until the slop is crossed, dx and dy are measured from the down point,
                        // so the first onDrag carries the whole movement so far: with a slop of 8
                        // pixels, a finger 10 pixels from where it went down drags the picture 10
                        // pixels.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        if (mListener != null) {
                            mListener.onDrag(dx, dy);
                        }
                        mLastTouchX = x;
                        mLastTouchY = y;
                        // Besides the down and up events, only moves past the slop are tracked.
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    int pointerIndex = ev.getActionIndex();
                    if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                        // The active pointer went up: follow another one from where it is.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);
                        mVelocityTracker.addMovement(ev);
                        // A unit of 1000 gives velocities in pixels per second, the unit of the
                        // minimum fling velocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
                            // Negated because the fling scrolls the picture's offset, which moves
                            // opposite to the finger.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both end the gesture: the pointer is forgotten and the tracker
                    // goes back to its pool.
                    mActivePointerId = -1;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            return true;
        }
    }
}
