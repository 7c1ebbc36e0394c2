/*
 * Draws the static dark-cloud backdrop: each resource is placed at its start position and handed
 * to a DarkCloudsBackgroundShader, which scrolls the texture itself. onCreated must run before
 * drawing because it builds the shader that drawSelf, reInitShader and finishViewAngleProcessing
 * use. textureSample must fill the resource's texture array before its first draw. The sync hooks
 * do nothing, and getSyncFlag always returns false.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DarkCloudsBackground extends PieceModelElement{
	public DarkCloudsBackground(Context mContext) {
		super(mContext);
	}
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new DarkCloudsBackgroundShader(mContext);
		mOpenGLShader.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mOpenGLShader.initShader();
	}
	protected void intDarkCloudsRes(DarkCloudsRes darkCloudsRes){
		// Overwrites the step parsed from the map with a value from RandomUtil.
		darkCloudsRes.step = RandomUtil.getInstace().getRandomFloat(0.2f, 0.2f);
	}
	@Override
	public CommonRes getCommonRes(HashMap<String, String> sourceMap) {
		DarkCloudsRes darkCloudsRes = new DarkCloudsRes(sourceMap, mContext);
		intDarkCloudsRes(darkCloudsRes);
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
		return false;
	}
	
	@Override
	public void drawSelf(CommonRes commonRes, GL10 gl, float elapsedTime, float deltaScale, String state) {
		DarkCloudsRes res = (DarkCloudsRes)commonRes;
		mOpenGLShader.setPieceObj(res.pieceObj);
		// Only the first texture ID is used; textures is null until textureSample has run, and
		// this line would throw before then.
		mOpenGLShader.setTextureId(res.textures[0]);
		MatrixState.pushMatrix();
		// There is no per-frame movement here: the start position is used unchanged, unlike in the
		// foreground clouds.
		MatrixState.translate(res.startX, res.startY, res.startZ);
		mOpenGLShader.drawSelf(deltaScale,elapsedTime);
		MatrixState.popMatrix();
	}

	@Override
	public void textureSample(CommonRes res) {
		// GL_REPEAT wraps texture coordinates outside 0..1, so offset coordinates tile the image.
		res.textures = InitDrawUtil.getTextureId(mContext, res.bitmap,GL10.GL_LINEAR , GL10.GL_REPEAT);
	}
	@Override
	public void reInitShader() {
		mOpenGLShader.initShader();
	}
	@Override
	public void finishViewAngleProcessing() {
		super.finishViewAngleProcessing();
		// The cast holds because onCreated always installs a DarkCloudsBackgroundShader; mCurState
		// must be non-null for equals.
		if(mCurState.equals("lookdown")){
			((DarkCloudsBackgroundShader)mOpenGLShader).setShowShadow(0);
		}else{
			((DarkCloudsBackgroundShader)mOpenGLShader).setShowShadow(0);
		}
	}
	@Override
	public void clearRes(CommonRes res) {
	}
}
