/*
 * Draws dark clouds that drift along X. Each frame moves a resource's startX by its step scaled by
 * elapsed time and draws it at the new position. Once startX passes 2.3 times the resource's
 * xlong, the cloud is sent back to the mirrored position on the other side. Position lives in the
 * resource, so each resource moves on its own while sharing one shader.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DarkCloudsForeground extends PieceModelElement{
	public DarkCloudsForeground(Context mContext) {
		super(mContext);
	}
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new DarkCloudsForegroundShader(mContext);
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Shadow is shown only when the shader is created in the lookdown state;
		// finishViewAngleProcessing later writes 0 for either state.
		if(mCurState.equals("lookdown")){
			((DarkCloudsForegroundShader)mOpenGLShader).setShowShadow(1);
		}else{
			((DarkCloudsForegroundShader)mOpenGLShader).setShowShadow(0);
		}
	}
	@Override
	public CommonRes getCommonRes(HashMap<String, String> sourceMap) {
		DarkCloudsRes darkCloudsRes = new DarkCloudsRes(sourceMap, mContext);
		return darkCloudsRes;
	}

	@Override
	public void beforeOnDrawView(GL10 gl, float elapsedTime, float deltaScale, String state) {
		
	}
	@Override
	public void setSyncThreadSpecialRes(CommonRes res, HashMap<String, String> sourceMap) {
		
	}
	@Override
	public boolean getSyncFlag(String curState, String lastState) {
		if(!curState.equals("face") && lastState.equals("face")){
		}
		return false;
	}
	
	@Override
	public void drawSelf(CommonRes commonRes, GL10 gl, float elapsedTime, float deltaScale, String state) {
		DarkCloudsRes res = (DarkCloudsRes)commonRes;
		mOpenGLShader.setPieceObj(res.pieceObj);
		mOpenGLShader.setTextureId(res.textures[0]);
		
		MatrixState.pushMatrix();
		// startX is advanced before translate, so the drawn frame already shows the new position.
		res.startX = res.startX + res.step*10*elapsedTime/Constant.divideElapsedTime;
		MatrixState.translate(res.startX, res.startY, res.startZ);
		mOpenGLShader.drawSelf(deltaScale,elapsedTime);
		MatrixState.popMatrix();
		
		// With xlong 535.92 (startZ 0) the bound is about 1232.6, and crossing it moves startX to
		// about -1232.6. The check comes after drawing, so one frame may be drawn just past the
		// bound.
		if(res.startX > res.xlong*2.3){
			resetDarkCloudsRes(res);
		}
	}
	public void resetDarkCloudsRes(CommonRes common){
		DarkCloudsRes res = (DarkCloudsRes)common;
		res.startX = -res.xlong*2.3f;
	}
	@Override
	public void reInitShader() {
		mOpenGLShader.initShader();
	}
	@Override
	public void finishViewAngleProcessing() {
		super.finishViewAngleProcessing();
		if(mCurState.equals("lookdown")){
			((DarkCloudsForegroundShader)mOpenGLShader).setShowShadow(0);
		}else{
			((DarkCloudsForegroundShader)mOpenGLShader).setShowShadow(0);
		}
	}

	@Override
	public void clearRes(CommonRes res) {
		
	}
}
