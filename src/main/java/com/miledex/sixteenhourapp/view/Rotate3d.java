/*
 * An Animation that turns a view about the Y axis through a given centre while moving it along Z.
 * Each frame builds a Camera transform from the interpolated angle and depth, then shifts it so
 * the turn happens about (centerX, centerY).
 */
package com.miledex.sixteenhourapp.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画。reverse为true时视图随进度后退到depthZ，否则从depthZ向前回到原位。
 */
public class Rotate3d extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is only created here, so applyTransformation depends on the animation
		// framework calling initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend of the two angles. Example: from 0 to 90 at interpolatedTime 0.5 gives 45
		// degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's translate and rotate from adding up on the shared
		// camera.
		camera.save();
		if (reverse) {
			// With depthZ 300, reverse moves from z 0 to 300; at time 0.5 it is at 150.
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			// Not reversed, the view starts at depthZ and ends at 0, arriving at its normal place.
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Rotates about the given centre instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
