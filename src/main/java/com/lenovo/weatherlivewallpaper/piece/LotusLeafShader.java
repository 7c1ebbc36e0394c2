/*
 * Shader that keeps the base class's default shader files and setup; its per-draw hook adds no
 * uniforms.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

public class LotusLeafShader extends OpenGLShader {

	public LotusLeafShader(Context context) {
		super(context);
	}
	
	public void initShader()
	{
		super.initShader(); 
	}
	
	@Override
	public void drawSelf(PieceObj obj,float fadeAlpha,int textureId,float fElapsedTime) {
	}

}
