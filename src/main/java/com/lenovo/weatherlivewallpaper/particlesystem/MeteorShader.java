/*
 * Shader for meteors using standard alpha blending, where the incoming color is weighted by its
 * alpha and the background by one minus that alpha; setup is left to the base class.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

import javax.microedition.khronos.opengles.GL10;

public class MeteorShader extends OpenGLShader {

	public MeteorShader(Context c) {
		super(c);
		setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void initShader() {
		super.initShader();
	}

	@Override
	public void drawSelf(PieceObj obj, float fadeAlpha, int texid,
			float fElapsedTime) {
	}
}
