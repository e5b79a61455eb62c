/*
 * Gives each child a 3D transform from how far its centre lies from the gallery's centre, measured
 * in child widths and clamped to -1..1. The camera turns the child about its vertical axis by up
 * to MAX_ROTATION_ANGLE and pushes it away by up to MAX_ZOOM, both growing with that distance.
 * Static transformations are enabled in every constructor; without that Gallery never asks for
 * them.
 */
package com.user.contorl.grallery3d;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the centred item faces the viewer, items to either side turn away and sink
 * back by their distance from the centre.
 */
public class GalleryView extends Gallery {
	private static final int MAX_ROTATION_ANGLE = 50;// 最大旋转角度
	private static final int MAX_ZOOM = 150;// 最大后移距离

	private Camera mCamera = new Camera();
	private int mCenter;

	public GalleryView(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The centre of the padded content area: width 720 with 20 px padding each side gives 360.
		mCenter = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childWidth = child.getWidth();
		int childHeight = child.getHeight();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// Children not yet laid out get no transform, which also keeps the division below away
		// from a zero width.
		if (childWidth == 0) {
			return false;
		}

		// 子项中心偏离画廊中心的程度，-1到1
		float rate = (float) (mCenter - (child.getLeft() + childWidth / 2)) / childWidth;
		rate = Math.max(-1f, Math.min(1f, rate));

		Matrix matrix = t.getMatrix();
		// save and restore leave the shared Camera unchanged between children.
		mCamera.save();
		mCamera.translate(0f, 0f, Math.abs(rate) * MAX_ZOOM);
		mCamera.rotateY(rate * MAX_ROTATION_ANGLE);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The pre and post translations make the turn happen about the child's centre rather than
		// its top-left corner.
		matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
		matrix.postTranslate(childWidth / 2f, childHeight / 2f);
		return true;
	}
}
