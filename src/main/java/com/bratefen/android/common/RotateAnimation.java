/*
 * Runs a full 360-degree spin about the Y axis over 500 ms. On each frame, applyTransformation
 * turns the progress into an angle, builds a 3D matrix with Camera and shifts it so the turn
 * happens about the centre.
 */
package com.bratefen.android.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view once round its vertical axis, in 3D, about (centerX, centerY), and tells the
 * listener how far the turn has got.
 */
public class RotateAnimation extends Animation {

	private final float centerX;
	private final float centerY;
	/** true 逆时针转 */
	private final boolean reverse;
	/**
	 * One Camera is reused across frames; save and restore keep its rotation from piling up
	 * between calls.
	 */
	private final Camera camera = new Camera();
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(500);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			// The listener gets the raw 0-to-1 progress before this frame's matrix is built.
			listener.interpolatedTime(interpolatedTime);
		}
		// Progress 0.25 gives 90 degrees, which is edge-on to the viewer; 1.0 completes the turn.
		float degrees = 360 * interpolatedTime;
		if (reverse) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Turn about the centre instead of the top left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
