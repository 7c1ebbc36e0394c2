/*
 * Shader for rain waves: initShader defers to OpenGLShader and the four-argument drawSelf is
 * empty, so RainWave draws through the inherited two-argument drawSelf.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

public class RainWaveShader extends OpenGLShader{
	public RainWaveShader(Context context) {
		super(context);
	}
	public void initShader(){
		super.initShader();
	}
	@Override
	public void drawSelf(PieceObj pieceObj, float fAlpha, int texID,
			float fElapsedTime) {
		
	}


}
