/*
 * Shader subclass used by FogWave; it adds no setup beyond OpenGLShader's, and FogWave sets
 * source-alpha blending after creating it.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

public class FogWaveShader extends OpenGLShader {

	public FogWaveShader(Context c) {
		super(c);
	}

	@Override
	public void initShader() {
		super.initShader();
	}

	@Override
	public void drawSelf(PieceObj obj, float fadeAlpha,int textureId,float fElapsedTime) {
	}

}
