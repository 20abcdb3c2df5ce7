package com.tornetra.gov.ui.component.imagebrower.photoview.gestures;

import android.view.MotionEvent;

/**
 * Detects drag, fling and scale gestures from touch events and reports them
 * to an {@link OnGestureListener}.
 */
public interface GestureDetector {

    /**
     * Each touch event goes in here; detected gestures go to the listener.
     */
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
