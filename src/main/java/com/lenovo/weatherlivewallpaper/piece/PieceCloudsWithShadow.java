package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

//all sequence process and coordinate should be symmetry
//layer parents should be layout. amount, type, randomStartX, etc. should be list
public class PieceCloudsWithShadow extends PieceCloudsWithMirror {
	/**
	 * Clouds move at 0.4 of the elapsed time, so step 20 over 1.0 elapsed moves 8 units.
	 */
	final float TIME_COEFFICIENT = (float)0.4;
	
	public PieceCloudsWithShadow(Context c) {
		super(c);		
	}
	
	@Override
	public void drawSelf(CommonRes piece, GL10 glUnused, float fElapsedTime,
			float fAlpha,String curState) {
		// Set for every piece because the shader is shared. The shadow shows only in "lookdown".
		if (curState.equals("lookdown")) {			
			((SunnyCloudsShader)mOpenGLShader).setShowShadow(1);
		} else {
			((SunnyCloudsShader)mOpenGLShader).setShowShadow(0);
		}
		 
		super.drawSelf(piece, glUnused, fElapsedTime * TIME_COEFFICIENT, fAlpha,curState);
	}
}
