/*
 * Image view that, on the first pinch, switches from its scale type to an explicit matrix fitted
 * to the view. It then scales that matrix around the pinch focus and, while zoomed, pans it by the
 * scroll distances. Every touch event goes to the ScaleGestureDetector, but to the GestureDetector
 * only when no pinch is in progress, so a pinch never also pans or taps. Lifting the finger at or
 * below the starting fit scale, or setting a new drawable, ends the zoom and restores the saved
 * scale type.
 */
package com.obbero.iEnjoy.gester;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放、放大后可拖动的 ImageView; 单击仍触发点击. 换图后恢复原来的显示方式.
 */
public class GestureImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleType baseType;
	private float baseScale;
	private boolean zoomed;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public GestureImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (!zoomed && !startZoom()) {
					return false;
				}
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!zoomed) {
					return false;
				}
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** 以当前显示效果为起点切换到矩阵模式 */
	private boolean startZoom() {
		Drawable d = getDrawable();
		// With no drawable, or before layout, there is nothing to fit, so the pinch is ignored.
		if (d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
			return false;
		}
		baseType = getScaleType();
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()),
				baseType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
		baseScale = scaleOf(matrix);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		zoomed = true;
		return true;
	}

	private void endZoom() {
		zoomed = false;
		setScaleType(baseType);
	}

	private static float scaleOf(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (zoomed) {
			endZoom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (zoomed && getParent() != null) {
			// While zoomed, the parent is told not to intercept, so a scrolling parent does not
			// take over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP && zoomed && scaleOf(matrix) <= baseScale) {
			endZoom();
		}
		return true;
	}
}
