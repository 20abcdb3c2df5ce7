/*
 * Adds pinch zoom, drag and single tap to an ImageView by drawing the image through a matrix. The
 * draw matrix is the base matrix, which fits the drawable centred in the view, followed by the
 * supplementary matrix, which holds the user's zoom and pan. apply() combines the two and hands
 * the result to the view. Each touch goes first to a tap detector and then to ScaleDragDetector,
 * which calls onScale and onDrag back on this class. update() must run again whenever the drawable
 * or the view size changes, and it clears any zoom.
 */
package com.tornetra.gov.ui.component.imagebrower.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.tornetra.gov.ui.component.imagebrower.photoview.gestures.GestureDetector;
import com.tornetra.gov.ui.component.imagebrower.photoview.gestures.OnGestureListener;

/**
 * 给 ImageView 加上双指缩放、拖动和单击回调。图片以居中适配为基准，缩放范围 1~3 倍。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
	/**
	 * Zoom is read from the supplementary matrix alone, so 1 means the fitted size and 3 means
	 * three times that size.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		// 视图大小确定或改变后重新适配
		mImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Only a change of size refits the image. A move that keeps the same width and
				// height keeps the current zoom.
				if (r - l != or - ol || b - t != ob - ot) {
					update();
				}
			}
		});
		mScaleDragDetector = new ScaleDragDetector(imageView);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							// Coordinates are reported as fractions of the displayed image, so a
							// tap on its centre gives 0.5, 0.5. Taps outside the image go
							// unreported.
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}
				});
		// Fits the image at once if the view already has a size. Otherwise the layout listener
		// does it later.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * 图片换了之后调用：重新按视图大小居中适配，并清掉缩放。
	 */
	public void update() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int vw = mImageView.getWidth(), vh = mImageView.getHeight();
		// With no drawable, a view not yet laid out, or a drawable with no intrinsic size, the
		// base matrix stays identity and the image is drawn at its natural size.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		// 放大时拖动归图片自己，不让 ViewPager 翻页
		v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || mScaleDragDetector.isScaling());
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Panning is only applied while zoomed in past the fitted size.
		if (getScale() > MIN_SCALE) {
			mSuppMatrix.postTranslate(dx, dy);
			apply();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// The factor is clamped so the total zoom stays between 1 and 3. At scale 2.5, a factor of
		// 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
		if (scale * scaleFactor > MAX_SCALE) {
			scaleFactor = MAX_SCALE / scale;
		} else if (scale * scaleFactor < MIN_SCALE) {
			scaleFactor = MIN_SCALE / scale;
		}
		mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
		apply();
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Reading the X scale is enough, because the supplementary matrix only gets equal X and Y
		// scaling and translations, which leave this value unchanged.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's own bounds through the current draw matrix to find where the image
		// sits inside the view.
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	private void apply() {
		// The base matrix goes first and the supplementary one second, so zoom and pan act in view
		// coordinates on top of the fitted image.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * 用系统的 ScaleGestureDetector 识别缩放，单指移动算拖动。
	 */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector mScaleDetector;
		private OnGestureListener mListener;
		private float mLastX, mLastY;

		ScaleDragDetector(View view) {
			mScaleDetector = new ScaleGestureDetector(view.getContext(),
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
							return true;
						}
					});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			float x = ev.getX(), y = ev.getY();
			// A move counts as a drag only with one finger and no pinch in progress. The last
			// position is stored on every event, including the down, so each drag delta is
			// measured from the previous event.
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !isScaling()) {
				mListener.onDrag(x - mLastX, y - mLastY);
			}
			mLastX = x;
			mLastY = y;
			return true;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}
}
