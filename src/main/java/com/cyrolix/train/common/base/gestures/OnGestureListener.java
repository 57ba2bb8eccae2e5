/*
 * Callbacks for drag offsets, a fling's start point and velocity, and a pinch scale around its
 * focus point.
 */
package com.cyrolix.train.common.base.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
