/*
 * Moves fog planes along Z. Each frame raises startZ by the resource's step scaled by elapsed
 * time. The plane is drawn with a strength that ramps between Z 0 and 30. Once Z passes 300, the
 * plane restarts near Z 0 at a new random height. All motion state lives in the resource, so
 * planes move independently.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FogForeground extends PieceModelElement{
	public FogForeground(Context mContext) {
		super(mContext);
	}
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new FogForegroundShader(mContext);
		mOpenGLShader.initShader();
	}
	protected void intFogRes(FogRes fogRes){
		fogRes.step = RandomUtil.getInstace().getRandomFloat(0.3f, 0.1f);
		// Starting at 299, just below the reset bound of 300, a plane with a positive step resets
		// within its first frames and then gets a random start.
		fogRes.startZ = 299.0f;
	}
	@Override
	public CommonRes getCommonRes(HashMap<String, String> sourceMap) {
		FogRes res = new FogRes(sourceMap, mContext);
		intFogRes(res);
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
		FogRes res = (FogRes)commonRes;
		mOpenGLShader.setPieceObj(res.pieceObj);
		mOpenGLShader.setTextureId(res.textures[0]);
		
		MatrixState.pushMatrix();
		res.startZ = res.startZ + res.step*5*elapsedTime/Constant.divideElapsedTime;
		MatrixState.translate(res.startX, res.startY, res.startZ);
		// Outside -2..30 the plane draws at a fixed half strength. Inside that range strength is
		// |startZ|*0.5/30, so startZ 15 gives 0.25*deltaScale and startZ 0 gives 0.
		if(res.startZ > 30 || res.startZ < -2){
			mOpenGLShader.drawSelf(0.5f*deltaScale,elapsedTime);
		}else{
			
			mOpenGLShader.drawSelf(Math.abs(res.startZ)*0.5f/30*deltaScale,elapsedTime);
		}
		MatrixState.popMatrix();
		
		if(res.startZ > 300){
			resetFogRes(res);
		}
	}
	public void resetFogRes(CommonRes common){
		FogRes res = (FogRes)common;
		// The new startZ and startY come from RandomUtil; startX is kept.
		res.startZ = 0+RandomUtil.getInstace().getRandomFloat(0,50);
		res.startY = -100-RandomUtil.getInstace().getRandomFloat(50, 50);
	}
	@Override
	public void reInitShader() {
		mOpenGLShader.initShader();
	}
	@Override
	public void clearRes(CommonRes res) {
		
	}
}
