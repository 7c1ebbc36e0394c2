/*
 * Draws rainbow pieces that show up on a repeating cycle. Each RainbowRes reads its position and
 * timing from its property map. drawSelf advances that piece's own clock by the frame time, hides
 * the piece during the rest phase, then fades it in, holds it, fades it out and restarts the
 * clock. The inherited loader builds the pieces from XML and uploads their textures, and onCreated
 * adds the PieceBasic shader that every draw goes through. Final opacity is the cycle alpha times
 * the view-change fade passed in by the base class.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class product rainbow objects.
 * 
 *
 */
public class PieceRainbow extends PieceModelElement {
	/**
	 * Shared by every piece and rewritten on each drawSelf call, so it only reflects the piece
	 * drawn last.
	 */
	public boolean mFlag = true;

	/**
	 * init
	 * @param context
	 */
	public PieceRainbow(Context context) {
		super(context);
	}


	/**
	 * Per-piece cycle state. The six numeric keys parsed in the constructor must be present, since
	 * Float.valueOf throws on null or non-numeric text.
	 */
	private class RainbowRes extends CommonRes{

		private static final long serialVersionUID = 1L;
		float startX = 0.0f;
		float startY = 0.0f;
		float startZ = 0.0f;

		float duration = 0.0f;
		
		/**
		 * Time since the cycle last restarted, in the same units as fPassedTime; reset to 0 once
		 * rest, both fades and the hold have all passed.
		 */
		float cumulativeTime = 0.0f;
		float alpha = 0.0f;
		float locationX = 0.0f;
		float locationY = 0.0f;

		float fadeTime = 0.0f;
		float restTime = 0.0f;

		public RainbowRes(HashMap<String,String> pa, Context context) {
			super(pa, context);

			startX = Float.valueOf(pa.get("startX"));
			startY = Float.valueOf(pa.get("startY"));
			startZ = Float.valueOf(pa.get("startZ"));

			duration = Float.valueOf(pa.get("duration"));
			fadeTime = Float.valueOf(pa.get("fadeTime"));
			restTime = Float.valueOf(pa.get("restTime"));
		}
	}

	

	
	@Override
	public void beforeOnDrawView(GL10 gl, float fPassedTime, float fExJITter,String state) {
	}

	
	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#getCommonRes(java.util.HashMap)
	 */
	@Override
	public CommonRes getCommonRes(HashMap<String, String> pa) {//get resource
		RainbowRes rainbowRes = new RainbowRes(pa, mContext);
		return rainbowRes;
	}


	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#onCreated(javax.microedition.khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		// The base call reads the view list and may start the loading thread. The shader is set
		// right after, and drawing only begins once onUpdateFrame hands over the loaded group.
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);
	}



	@Override
	public  void drawSelf(CommonRes piece, GL10 gl, float fPassedTime,
			float fExJITter, String state) {
		RainbowRes rainbowRes = (RainbowRes)piece;
		// Example with restTime 2, fadeTime 1, duration 3: clock 1.5 draws nothing, 2.5 gives
		// alpha 0.5, 4 gives 1, 6.5 gives 1 - 0.5/1 = 0.5, and past 7 the clock returns to 0.
		rainbowRes.cumulativeTime += fPassedTime;
		if(rainbowRes.cumulativeTime <= rainbowRes.restTime){
			mFlag = false;
		}else{
			mFlag = true;
		}
		
		if(mFlag){
			rainbowRes.locationX = rainbowRes.startX;
			rainbowRes.locationY = rainbowRes.startY;
			if(rainbowRes.cumulativeTime <= rainbowRes.fadeTime + rainbowRes.restTime){//fade in 0 -> 1
				rainbowRes.alpha = (rainbowRes.cumulativeTime - rainbowRes.restTime)/rainbowRes.fadeTime;
			}
			if((rainbowRes.cumulativeTime > rainbowRes.fadeTime + rainbowRes.restTime) 
					&& (rainbowRes.cumulativeTime <= (rainbowRes.restTime+rainbowRes.duration + rainbowRes.fadeTime) )){
				rainbowRes.alpha = 1.0f;
			}
			if((rainbowRes.cumulativeTime > (rainbowRes.restTime + rainbowRes.fadeTime + rainbowRes.duration)) 
					&& (rainbowRes.cumulativeTime <= (rainbowRes.restTime+rainbowRes.duration + rainbowRes.fadeTime * 2))){
				rainbowRes.alpha = (float) (1.0 -(rainbowRes.cumulativeTime - (rainbowRes.duration + rainbowRes.fadeTime + rainbowRes.restTime))/rainbowRes.fadeTime);
			}
			// On the frame that passes the cycle end, no alpha branch matches, so that frame still
			// draws with the alpha left from the previous frame before the clock restarts.
			if(rainbowRes.cumulativeTime > (rainbowRes.restTime + rainbowRes.duration + rainbowRes.fadeTime * 2)){
				rainbowRes.cumulativeTime = 0;
			}

			// The fExJITter passed in is the alpha chosen in onDrawFrame: 1 normally, or the
			// cross-fade value during a view change, so it scales the cycle alpha.
			mOpenGLShader.setPieceObj(rainbowRes.pieceObj);
			mOpenGLShader.setTextureId(rainbowRes.textures[0]);
			//shader
			MatrixState.pushMatrix();
			// locationX/Y only copy the start position, so the rainbow stays in place; the
			// push/pop pair keeps this translation from reaching the next piece.
			MatrixState.translate(rainbowRes.locationX,rainbowRes.locationY,rainbowRes.startZ);

			//draw rainbow object
			mOpenGLShader.drawSelf(rainbowRes.alpha * fExJITter,fPassedTime);
			MatrixState.popMatrix();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#textureSample(com.lenovo.weatherlivewallpaper.piece.CommonRes)
	 */
	@Override
	public void textureSample(CommonRes res) {
		// Builds the GL texture from the piece bitmap; drawSelf binds only textures[0].
		res.textures = InitDrawUtil.getTextureId(mContext,res.bitmap);
	}
	
	@Override
	public boolean getSyncFlag(String fromView, String toView) {
		// A view change therefore always rebuilds rainbow groups from XML with PieceThread,
		// instead of cloning the current view's pieces.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#setSyncThreadSpecialRes(com.lenovo.weatherlivewallpaper.piece.CommonRes, java.util.HashMap)
	 */
	@Override
	public void setSyncThreadSpecialRes(CommonRes pieceNw,
			HashMap<String, String> hm) {

	}

	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#clearRes(com.lenovo.weatherlivewallpaper.piece.CommonRes)
	 */
	@Override
	public void clearRes(CommonRes piece) {

	}

	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#reInitShader()
	 */
	@Override
	public void reInitShader() {
		// Called by reloadTexture before the textures are sampled again; it relies on the shader
		// created in onCreated.
		mOpenGLShader.initShader();
	}
}
