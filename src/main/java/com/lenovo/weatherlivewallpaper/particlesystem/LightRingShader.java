/*
 * Shader for the light rings whose blending adds the incoming color at full weight and keeps the
 * background scaled by one minus the incoming alpha; setup is left to the base class.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

import javax.microedition.khronos.opengles.GL10;

public class LightRingShader extends OpenGLShader {

	public LightRingShader(Context c) {
		super(c);
		setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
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
