/*
 * Scrolls the fog texture by moving one offset uniform on each draw, at a rate set through
 * setSpeed. Every resource drawn with this shader shares the one offset, so it advances once per
 * draw call.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

public class FogBackgroundShader extends OpenGLShader {
	private float fDelta =  0;
	private float mSpeed = 0;
	private int mMoveTextureCoord;
	public FogBackgroundShader(Context mContext) {
		super(mContext);
		setFragShaderFile("frag_darkclouds_background.sh");
	}

	@Override
	public void initShader() {
		super.initShader();
		//Move Texture 
		mMoveTextureCoord = GLES20.glGetUniformLocation(mProgram, "uMoveTextureCoordS");
	}

	@Override
	public void drawSelf(PieceObj pieceObj,float deltaScale,int matrixIndex,float timeDelta) {
		// With speed 0.001 and timeDelta 50 the offset drops by 0.01 per draw, and 1 is added once
		// it falls below -1.
		fDelta = fDelta-mSpeed*timeDelta/5;
		if(fDelta < -1.0f){
			fDelta = fDelta+1.0f;
		}
		//Move Texture 
		GLES20.glUniform1f(mMoveTextureCoord, fDelta);
	}
	public float getSpeed() {
		return mSpeed;
	}
	public void setSpeed(float speed) {
		this.mSpeed = speed;
	}

}
