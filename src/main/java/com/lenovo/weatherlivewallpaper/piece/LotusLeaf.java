/*
 * Floats lotus leaves on a sine wave: each draw advances the resource's frame counter, sets startY
 * from amplitude, phase and period, and draws at that position. A fade flag shared by all leaves
 * of this element lowers the draw scale by 0.65 while deltaScale is below 1. This lasts until
 * deltaScale reaches 0 once. finishViewAngleProcessing clears the flag, so the next view change
 * behaves the same way.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 荷叶类
 */
public class LotusLeaf extends PieceModelElement{
	/**
	 * Once set, the flag stays set until finishViewAngleProcessing, and it applies to every leaf
	 * resource this element draws.
	 */
	private boolean flag =false;
	
	public LotusLeaf(Context mContext) {
		super(mContext);
	}
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new LotusLeafShader(mContext);
		mOpenGLShader.initShader();
	}
	@Override
	public CommonRes getCommonRes(HashMap<String, String> sourceMap) {
		LotusLeafRes res = new LotusLeafRes(sourceMap, mContext);
		return res;
	}
	
	@Override
	public void beforeOnDrawView(GL10 gl, float elapsedTime, float deltaScale, String state) {
		
	}
	
	@Override
	public void setSyncThreadSpecialRes(CommonRes res, HashMap<String, String> sourceMap) {
		
	}
	
	@Override
	public boolean getSyncFlag(String curState, String lastState) {
		return false;
	}

	@Override
	public void drawSelf(CommonRes commonRes, GL10 gl, float elapsedTime, float deltaScale, String state) {
		if(mOpenGLShader != null){
			LotusLeafRes res = (LotusLeafRes)commonRes;
			mOpenGLShader.setPieceObj(res.pieceObj);
			mOpenGLShader.setTextureId(res.textures[0]);
			// time counts frames 0 through period-1 and then restarts, so each run of period frames
			// is one full cycle of the sine.
			if(res.time >= res.period - 1){
				res.time = 0;
			}else{
				res.time++;
			}
			// Phase is in degrees. With period 120, phase 0 and time 30, the angle is 30*π/60 =
			// π/2, so startY = amplifier + initY. A period of 0 makes the angle NaN.
			res.startY = res.amplifier * (float)Math.sin(res.phase*Math.PI/180+res.time*Math.PI/(res.period/2.0f)) + res.initY;
			mOpenGLShader.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			MatrixState.pushMatrix();
			MatrixState.translate(res.startX, res.startY, res.startZ);
			if (deltaScale == 0){
				flag  = true;
			}
			// With deltaScale 0.9 and the flag clear, the shader gets 0.25; any deltaScale below
			// 0.65 gives a negative scale.
			if(!flag && deltaScale < 1.0f){
				mOpenGLShader.drawSelf(deltaScale-0.65f,elapsedTime);
			}else{
				mOpenGLShader.drawSelf(deltaScale,elapsedTime);
			}
			
			MatrixState.popMatrix();
		}
	}
	@Override
	public void textureSample(CommonRes res) {
		// GL_CLAMP_TO_EDGE holds coordinates outside 0..1 at the edge texels instead of tiling the
		// leaf image.
		res.textures = InitDrawUtil.getTextureId(mContext, res.bitmap,GL10.GL_LINEAR , GL10.GL_CLAMP_TO_EDGE);
	}
	@Override
	public void reInitShader() {
		mOpenGLShader.initShader();
	}
	@Override
	public void clearRes(CommonRes res) {
		
	}
	//视角切换结束，重置淡入标记
	@Override
	public void finishViewAngleProcessing(){
		super.finishViewAngleProcessing();
		flag = false;
	}
}
