/*
 * Contract for turning MotionEvents into gestures delivered to an OnGestureListener.
 */
package com.cyrolix.train.common.base.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
