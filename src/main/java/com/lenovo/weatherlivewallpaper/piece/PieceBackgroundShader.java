/*
 * Background shader that passes the fragment shader a second texture on unit 1, a change type and
 * two line positions, all set by the background element before each drawSelf.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

public class PieceBackgroundShader extends OpenGLShader {

	// ploygon start point and end point
	float lineZero = 0;
	float lineOne = 0;
	private int muChangeTypeHandle;

	//0:no change
	//1:fade
	//2,3:line move
	int changeType = 0;
	// for change
	int musTexture1Handle;
	int musTexture2Handle;
	private int textureId2 = 0;

	public PieceBackgroundShader(Context context) {
		super(context);
		setVertexShaderFile("vertex_bg.sh");
		setFragShaderFile("frag_bg.sh");
	}

	public void setTextureChangeType(int t) {
		changeType = t;
	}

	public void setTextureId2(int id) {
		this.textureId2 = id;
	}

	public void setLineZero(float l) {
		lineZero = l;		
	}
	
	public void setLineOne(float l) {
		lineOne = l;
	}

	public int getTextureId2() {
		return this.textureId2;
	}

	/**
	 * Extra handles are read only after super has linked the program; a -1 result makes the
	 * matching uniform call a no-op.
	 */
	public void initShader() {
		super.initShader();

		musTexture1Handle = GLES20.glGetUniformLocation(mProgram, "sTexture");
		musTexture2Handle = GLES20.glGetUniformLocation(mProgram, "sTexture2");
		muChangeTypeHandle = GLES20.glGetUniformLocation(mProgram, "uChangeType");

	    muLineZeroHandle = GLES20.glGetUniformLocation(mProgram, "uLineZero");
	    muLineOneHandle = GLES20.glGetUniformLocation(mProgram, "uLineOne");
	}
	int muLineZeroHandle;
	int muLineOneHandle;
	
	@Override
	public void drawSelf(PieceObj obj,float fadeAlpha,int textureId,float fElapsedTime) {
		// Runs between startDraw and glDrawArrays, after unit 0 already holds the main texture, so
		// binding unit 1 here leaves it untouched; sTexture samples unit 0 and sTexture2 unit 1.
		GLES20.glUniform1i(muChangeTypeHandle, changeType);
		GLES20.glUniform1f(muLineZeroHandle, lineZero);
		GLES20.glUniform1f(muLineOneHandle, lineOne);
		// bind second texture to unit 1
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
		GLES20.glUniform1i(musTexture1Handle, 0);
		GLES20.glUniform1i(musTexture2Handle, 1);
	}

}
