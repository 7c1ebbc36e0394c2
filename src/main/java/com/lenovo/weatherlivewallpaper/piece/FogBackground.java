/*
 * Draws fog backdrop layers whose texture scrolls at a per-resource speed. Each resource carries
 * speed and startAlpha from its map. On every draw the speed is pushed into the shared
 * FogBackgroundShader, and the resource is drawn at its fixed start position with its scale
 * multiplied by startAlpha. drawSelf does nothing until onCreated has built the shader.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FogBackground extends PieceModelElement{
	public FogBackground(Context mContext) {
		super(mContext);
	}
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new FogBackgroundShader(mContext);
		mOpenGLShader.initShader();
	}
	protected void intFogBackgroundRes(HashMap<String, String> sourceMap,FogRes FogRes){
		// Both speed and startAlpha are required map entries; a missing one makes Float.valueOf
		// throw.
		FogRes.speed = Float.valueOf(sourceMap.get("speed"));
		FogRes.startAlpha = Float.valueOf(sourceMap.get("startAlpha"));
	}
	@Override
	public CommonRes getCommonRes(HashMap<String, String> sourceMap) {
		FogRes res = new FogRes(sourceMap, mContext);
		intFogBackgroundRes(sourceMap, res);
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
			FogRes res = (FogRes)commonRes;
			mOpenGLShader.setPieceObj(res.pieceObj);
			mOpenGLShader.setTextureId(res.textures[0]);
			((FogBackgroundShader)mOpenGLShader).setSpeed(res.speed);
			MatrixState.pushMatrix();
			MatrixState.translate(res.startX, res.startY, res.startZ);
			// With startAlpha 0.6 and deltaScale 0.5 the shader receives 0.3.
			mOpenGLShader.drawSelf(res.startAlpha*deltaScale,elapsedTime);
			MatrixState.popMatrix();
		}
	}

	@Override
	public void textureSample(CommonRes res) {
		res.textures = InitDrawUtil.getTextureId(mContext, res.bitmap,GL10.GL_LINEAR , GL10.GL_REPEAT);
	}
	@Override
	public void reInitShader() {
		mOpenGLShader.initShader();
	}
	@Override
	public void clearRes(CommonRes res) {
	}
}
