/*
 * Looks up the shadow switch and texture offset uniforms after the base program is set up, and
 * writes both on every draw. setShowShadow only stores the flag; the value reaches the GPU at the
 * next drawSelf.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

public class DarkCloudsForegroundShader extends OpenGLShader {
	int muIsShadow;
	private float fDelta = 0; 
	private int mIsShadow = 1;
	private int mMoveTextureCoord;
	public DarkCloudsForegroundShader(Context mContext) {
		super(mContext);
		setFragShaderFile("frag_darkclouds_down_shader.sh");
	}

	@Override
	public void initShader() {
		super.initShader();
		muIsShadow = GLES20.glGetUniformLocation(mProgram, "isShadow");
		mMoveTextureCoord = GLES20.glGetUniformLocation(mProgram, "uMoveTextureCoordS");
	}

	@Override
	public void drawSelf(PieceObj pieceObj,float deltaScale,int matrixIndex,float timeDelta) {
		// mIsShadow starts at 1 until a setShowShadow call changes it.
		GLES20.glUniform1i(muIsShadow, mIsShadow);
		//Move Texture 
		GLES20.glUniform1f(mMoveTextureCoord, fDelta);
	}
	public void setShowShadow(int isShadow){
		this.mIsShadow = isShadow;
	}
}
