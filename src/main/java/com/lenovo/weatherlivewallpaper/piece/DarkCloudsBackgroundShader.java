/*
 * Adds two uniforms to the base shader, a shadow switch and a texture offset, and writes both on
 * each draw. The offset drifts downward with time and wraps so it stays between -1 and 0.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

public class DarkCloudsBackgroundShader extends OpenGLShader {
	int muIsShadow;
	private float fDelta =  0;
	private int mIsShadow = 1;
	private int mMoveTextureCoord;
	public DarkCloudsBackgroundShader(Context mContext) {
		super(mContext);
		setFragShaderFile("frag_darkclouds_back_down_shader.sh");
	}

	@Override
	public void initShader() {
		super.initShader();
		muIsShadow = GLES20.glGetUniformLocation(mProgram, "isShadow");
		mMoveTextureCoord = GLES20.glGetUniformLocation(mProgram, "uMoveTextureCoordS");
	}

	@Override
	public void drawSelf(PieceObj pieceObj,float deltaScale,int matrixIndex,float timeDelta) {
		// With timeDelta 50 the offset drops by 0.0003*50/5 = 0.003 per draw; at -1.001 it wraps
		// to -0.001.
		fDelta = fDelta-0.0003f*timeDelta/5;
		if(fDelta < -1.0f){
			fDelta = fDelta+1.0f;
		}
		GLES20.glUniform1i(muIsShadow, mIsShadow);
		
		//Move Texture 
		GLES20.glUniform1f(mMoveTextureCoord, fDelta);
	}
	public void setShowShadow(int isShadow){
		this.mIsShadow = isShadow;
	}
	

}
