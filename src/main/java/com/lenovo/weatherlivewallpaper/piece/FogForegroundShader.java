/*
 * Uses the base shader unchanged: initShader adds no uniforms, and drawSelf sets none.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

public class FogForegroundShader extends OpenGLShader {
	
	public FogForegroundShader(Context mContext) {
		super(mContext);
	}

	@Override
	public void initShader() {
		super.initShader();
	}
	@Override
	public void drawSelf(PieceObj pieceObj,float deltaScale,int matrixIndex,float timeDelta) {
		
	}
}
