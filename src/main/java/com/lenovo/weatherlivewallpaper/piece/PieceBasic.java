/*
 * Default-shader piece that compiles its program in the constructor, so it must be created on the
 * GL thread.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

public class PieceBasic extends OpenGLShader {

	public PieceBasic(Context context) {
		super(context);
		initShader(); 
	}

	@Override
	public void drawSelf(PieceObj obj,float fadeAlpha,int textureId,float fElapsedTime) {

	}

}
