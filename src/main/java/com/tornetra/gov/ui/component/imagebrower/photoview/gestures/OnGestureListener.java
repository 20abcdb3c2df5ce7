package com.tornetra.gov.ui.component.imagebrower.photoview.gestures;

/**
 * Interface definition for a callback to be invoked when a view has been
 * touched and had a distinct gesture detected.
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Reports the scale factor and the focus point to scale around.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
