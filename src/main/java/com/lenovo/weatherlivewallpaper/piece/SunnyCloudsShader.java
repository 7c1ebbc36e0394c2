/*
 * Cloud shader using the frag_sunny_clouds.sh fragment program plus an integer isShadow uniform.
 * The uniform is looked up in initShader and uploaded in drawSelf from the value set by
 * setShowShadow, 0 by default.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

public class SunnyCloudsShader extends OpenGLShader
{
	int muIsShadow;
	private int mIsShadow = 0;
	public SunnyCloudsShader(Context context)
	{
		super(context);
		setFragShaderFile("frag_sunny_clouds.sh");
	}
	
	@Override
	public void initShader()
	{
		super.initShader();
		
		muIsShadow = GLES20.glGetUniformLocation(mProgram, "isShadow");
	}

	@Override
	public void drawSelf(PieceObj piecceObj, float fadeAlpha, int textureId, float fElapsedTime)
	{
		GLES20.glUniform1i(muIsShadow, mIsShadow);
	}

	public void setShowShadow(int isShadow)
	{
		mIsShadow = isShadow;
	}
}
