/*
 * Keeps one global set of matrices for drawing. setProjectFrustum and setCamera fix the projection
 * and view, while translate, rotate and scale post-multiply the current model matrix in place.
 * pushMatrix saves a copy and popMatrix restores it, so each piece can nest its own transforms.
 * setInitStack resets the model to identity and drops any leftover saves, so it belongs before a
 * frame's drawing.
 */
package com.lenovo.weatherlivewallpaper.util;

import android.opengl.Matrix;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Projection, camera and model matrices shared by every shader. getFinalMatrix gives
 * projection x camera x the current model matrix.
 */
public class MatrixState {
	private static float[] mProjMatrix = new float[16];
	private static float[] mVMatrix = new float[16];
	private static float[] mMVPMatrix = new float[16];
	private static float[] currMatrix = new float[16];
	private static Deque<float[]> mStack = new ArrayDeque<float[]>();

	public static void setInitStack() {
		Matrix.setIdentityM(currMatrix, 0);
		mStack.clear();
	}

	public static void pushMatrix() {
		// A clone is stored because the transforms change currMatrix in place. Pushing the array
		// itself would let later calls alter the saved copy.
		mStack.push(currMatrix.clone());
	}

	public static void popMatrix() {
		// Calls must pair with pushMatrix. Popping an empty ArrayDeque throws
		// NoSuchElementException.
		currMatrix = mStack.pop();
	}

	public static void translate(float x, float y, float z) {
		Matrix.translateM(currMatrix, 0, x, y, z);
	}

	public static void rotate(float angle, float x, float y, float z) {
		Matrix.rotateM(currMatrix, 0, angle, x, y, z);
	}

	public static void scale(float x, float y, float z) {
		Matrix.scaleM(currMatrix, 0, x, y, z);
	}

	public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
			float upx, float upy, float upz) {
		Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
	}

	public static void setProjectFrustum(float left, float right, float bottom, float top,
			float near, float far) {
		Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	public static float[] getFinalMatrix() {
		// View times model goes into mMVPMatrix first, then projection times that. The clone is
		// needed because multiplyMM's result must not overlap its inputs. The returned array is
		// shared and overwritten by the next call.
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, currMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix.clone(), 0);
		return mMVPMatrix;
	}
}
