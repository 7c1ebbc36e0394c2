/*
 * Same setup as the bird shader: base OpenGLShader initialization with blending set to GL_ONE,
 * GL_ONE_MINUS_SRC_ALPHA, which suits premultiplied-alpha textures.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

public class FireflyShader extends OpenGLShader{

	public FireflyShader(Context c) {
		super(c);
		setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void drawSelf(PieceObj object, float alpha, int texture, float t) {
	}

	@Override
	public void initShader() {
		super.initShader();
	}

}
