/*
 * Shader subclass for the fish effect; its constructor sets blending to GL_ONE,
 * GL_ONE_MINUS_SRC_ALPHA, and Fish.onCreated then sets GL_SRC_ALPHA blending on it.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

public class FishShader extends OpenGLShader {

	public FishShader(Context c) {
		super(c);
		setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void initShader() {
		super.initShader();
	}

	@Override
	public void drawSelf(PieceObj obj, float fadeAlpha,int textureId,float fElapsedTime) {
	}
}
