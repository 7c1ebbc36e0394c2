/*
 * Draws rotating sun-ray pieces. Each ShineRes reads its rotation range and alpha coefficient from
 * its property map and picks a random spin speed once. drawSelf advances the angle by frame time,
 * wraps it at -360, and draws the piece translated to its start position and rotated about the
 * axis (0, 0, 1). Along the way drawSelf also derives a piecewise-linear ALPHA from the angle into
 * a static field shared by all instances. Loading, texture upload and view switching come from
 * PieceModelElement.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class product sun groups object.
 * 
 *
 */
public class PieceShine extends PieceModelElement {

	public PieceShine(Context context) {
		super(context);
	}

	/**
	 * Static, so every instance and every piece writes the same value; it holds the result for the
	 * piece drawn last.
	 */
	public static float ALPHA = 0;
	
	final float BOTTOM_ALPHA = 0.3f;
	final float TIME_COEFFICIENT = 2.0f;	
	
	final float ANGLE_1 = -140.0f;
	final float ANGLE_2 = -240.0f;
	final float ANGLE_3 = -310.0f;
	final float ANGLE_4 = -60.0f;
	
	/**
	 * Width of the full-brightness band that follows each rising ramp in drawSelf.
	 */
	final float DURATION_ANGLE = -30.0f;

	/**
	 * Sun object status class
	 *
	 */
	private class ShineRes extends CommonRes{
		private static final long serialVersionUID = 1L;

		//base rotate speed
		float rotateInit = 0.0f;
		
		//rotate speed range
		float rangeRotate = 0.0f;
		
		//transparent degree
		float alpha = 1.0f;
		
		//current rotate angle
		float angle = 0.0f;
		
		//angle change speed 
		float velocity = 0.0f;
		
		//alpha coefficiency
		float alphaCoefficient = 0.0f;

		public ShineRes(HashMap<String,String> pa, Context context) {
			super(pa, context);
			
			rangeRotate = Float.valueOf(pa.get("rangeRotate"));
			rotateInit = Float.valueOf(pa.get("rotate"));
			alphaCoefficient = Float.valueOf(pa.get("alphaCoefficient"));

			//random rotate speed, also used as the initial angle
			this.velocity = RandomUtil.getInstace().getRandomFloat(rotateInit, rangeRotate);
			// The starting angle equals the chosen speed, so pieces begin at different
			// orientations.
			this.angle = this.velocity;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#beforeOnDrawView(javax.microedition.khronos.opengles.GL10, float, float, java.lang.String)
	 */
	@Override
	public void beforeOnDrawView(GL10 gl, float fPassedTime, float fExJITter,
			String state) {
		
	}
	
	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#getCommonRes(java.util.HashMap)
	 */
	@Override
	public CommonRes getCommonRes(HashMap<String, String> pa) {
		ShineRes shineRes = new ShineRes(pa, mContext);
		return shineRes;
	}

	

	@Override
	public  void drawSelf(CommonRes piece, GL10 gl, float fPassedTime,
			float fExJITter, String state) {
		ShineRes	shineRes = (ShineRes)piece;

		float middleRangeTemp1;
		float middleRangeTemp2;
		float durationTime1 = -175.0f;
		float durationTime2 = 250.0f;
		float duration = durationTime2;//angle period
		if(duration < 0){
			middleRangeTemp1 = duration;
		}else{
			middleRangeTemp1 = duration - 360;
		}
		// With duration fixed at 250: middleRangeTemp1 = 250 - 360 = -110, and middleRangeTemp2 =
		// -310 - 55 + 15 = -350.
		middleRangeTemp2 = -310.0f + middleRangeTemp1/2.0f - DURATION_ANGLE/2.0f;

		// Only a falling angle reaches the wrap at -360, so the cycle repeats when velocity is
		// negative; TIME_COEFFICIENT doubles the spin speed.
		shineRes.angle = shineRes.angle + fPassedTime * shineRes.velocity * TIME_COEFFICIENT;
		if(shineRes.angle <= -360){
			shineRes.angle = 0;
		}
		
		// Bands from these constants: -140 to -175 ramps 0 to 1, -175 to -205 stays 1, -205 to
		// -240 ramps back to 0, -310 to -350 ramps 0 to 1, -350 to -360 and -20 to 0 stay 1, -20
		// to -60 ramps 1 to 0, and every other angle gives 0.
		if(shineRes.angle >= durationTime1 && shineRes.angle <= ANGLE_1){
			// Example: angle -157.5 gives (-157.5 + 140) / (-175 + 140) = 0.5.
			ALPHA = (shineRes.angle - ANGLE_1)/(durationTime1 - ANGLE_1);
		}else if(shineRes.angle >= durationTime1 + DURATION_ANGLE && shineRes.angle < durationTime1){
			ALPHA = 1.0f;
		}else if(shineRes.angle < durationTime1 + DURATION_ANGLE && shineRes.angle >= ANGLE_2){
			ALPHA = 1.0f - ((shineRes.angle - durationTime1 - DURATION_ANGLE)/(ANGLE_2 - durationTime1 - DURATION_ANGLE));
		}else if(shineRes.angle >= middleRangeTemp2 && shineRes.angle <= ANGLE_3){
			ALPHA = (shineRes.angle - ANGLE_3)/(middleRangeTemp2 - ANGLE_3);
		}else if((shineRes.angle >= -360 && shineRes.angle < middleRangeTemp2) || (shineRes.angle >= middleRangeTemp2 + DURATION_ANGLE + 360 && shineRes.angle <= 0.0f)){
			ALPHA = 1.0f;
		}else if(shineRes.angle < middleRangeTemp2 + DURATION_ANGLE + 360 && shineRes.angle >= ANGLE_4){
			// Example: angle -40 gives 1 - (-40 + 20) / (-60 + 20) = 1 - 0.5 = 0.5.
			ALPHA = 1.0f - ((shineRes.angle - middleRangeTemp2 - DURATION_ANGLE - 360)/(ANGLE_4 - middleRangeTemp2 - DURATION_ANGLE - 360));
		}else{
			ALPHA = 0.0f;
		}
	
		// shineRes.alpha keeps its initial 1 in this class, so the drawn opacity is fExJITter
		// times alphaCoefficient.
		mOpenGLShader.setPieceObj(shineRes.pieceObj);
		mOpenGLShader.setTextureId(shineRes.textures[0]);
		
		//shade
		MatrixState.pushMatrix();
		MatrixState.translate(shineRes.startX, shineRes.startY,shineRes.startZ);
		MatrixState.rotate(shineRes.angle, 0, 0, 1);
		
		//draw circle object
		mOpenGLShader.drawSelf(shineRes.alpha * fExJITter*shineRes.alphaCoefficient,fPassedTime);
		MatrixState.popMatrix();
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		// The base call may start the loading thread first. Drawing waits until onUpdateFrame adds
		// the loaded group, and by then this shader is set.
		mOpenGLShader = new PieceBasic(mContext);
	}

	@Override
	public boolean getSyncFlag(String fromView, String toView) {
		// View changes always rebuild shine groups from XML with PieceThread, so every piece gets
		// a new random speed.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.lenovo.weatherlivewallpaper.piece.PieceModelElement#textureSample(com.lenovo.weatherlivewallpaper.piece.CommonRes)
	 */
	@Override
	public void textureSample(CommonRes res) {
		res.textures = InitDrawUtil.getTextureId(mContext,res.bitmap);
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
		// Called by reloadTexture before every piece's texture is sampled again.
		mOpenGLShader.initShader();
	}
}
