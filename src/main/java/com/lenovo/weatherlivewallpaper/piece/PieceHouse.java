/*
 * Draws one static textured piece at its configured start position with no motion of its own.
 * onCreated builds a PieceBasic shader with standard source-alpha blending, and drawSelf binds the
 * piece's mesh and first texture, translates to startX, startY, startZ and draws with the caller's
 * fAlpha.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES30;

import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PieceHouse extends PieceModelElement {


	public PieceHouse(Context context) {
		super(context);
	}
	
	@Override
	public CommonRes getCommonRes(HashMap<String, String> properties) {
		CommonRes res = new CommonRes(properties, mContext);
		return res;
	}
	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime, float fAlpha, String style) {
	      mOpenGLShader.setPieceObj(piece.pieceObj);  
	      mOpenGLShader.setTextureId(piece.textures[0]); 

	      // The push and pop pair brackets the translation to this one draw.
	      MatrixState.pushMatrix();
	      MatrixState.translate(piece.startX,piece.startY, piece.startZ); 
	      mOpenGLShader.drawSelf(fAlpha,fElapsedTime);  
	      MatrixState.popMatrix();
	}
	@Override	 
	public void beforeOnDrawView(GL10 gl, float fElapsedTime, float fAlpha,String style) {
    
	}

	@Override
	public boolean getSyncFlag(String currentStyle, String newStyle) {
		return false;
	}
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);//这个就是使用着色器模块进行本模块的进行绘画
		mOpenGLShader.setBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void setSyncThreadSpecialRes(CommonRes res,
			HashMap<String, String> properties) {
		
	}

	@Override
	public void clearRes(CommonRes res) {
	}

	@Override
	public void reInitShader() {
		
		// Blend state is set again after initShader, matching onCreated, so a rebuilt shader keeps
		// the same alpha blending.
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
	}


}
