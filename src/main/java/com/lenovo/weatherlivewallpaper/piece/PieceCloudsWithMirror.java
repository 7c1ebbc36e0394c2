/*
 * Cloud layer that moves each cloud along X at a random speed and, once past rightX, rerolls its
 * speed and position and restarts it at leftX. Each cloud's ranges come from a CloudsRes built
 * from XML properties, and all clouds draw through one SunnyCloudsShader with the shadow off. It
 * reports syncing with view-angle changes only when neither angle is face.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//all sequence process and coordinate should be symmetry
//layer parents should be layout. amount, type, randomStartX, etc. should be list
public class PieceCloudsWithMirror extends PieceModelElement {

	public PieceCloudsWithMirror(Context c) {
		super(c);		
	}

	/**
	 * Each value comes from RandomUtil given a start and a range, e.g. step from stepInit and
	 * rangeStep; on a wrap drawSelf overwrites the random translateX with leftX.
	 */
	protected void initRandomRes(CloudsRes res){
		res.step = RandomUtil.getInstace().getRandomFloat(res.stepInit, res.rangeStep);

		res.translateX = RandomUtil.getInstace().getRandomFloat(res.startX, res.rangeX);
		res.translateY = RandomUtil.getInstace().getRandomFloat(res.startY, res.rangeY);
		res.translateZ = RandomUtil.getInstace().getRandomFloat(res.startZ, res.rangeZ);
	}
	
	@Override
	public CommonRes getCommonRes(
			HashMap<String, String> properties) {
		CloudsRes res = new CloudsRes(properties, mContext);
		initRandomRes(res);
		
		return res;
	}

	@Override
	public void onCreated(GL10 glUnused, EGLConfig config) {
		super.onCreated(glUnused, config);
		mOpenGLShader = new SunnyCloudsShader(mContext);
		mOpenGLShader.initShader();
		// Source added in full over the destination scaled by one minus source alpha.
		mOpenGLShader.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//must after initShader
		((SunnyCloudsShader)mOpenGLShader).setShowShadow(0);
	}
	
	@Override
	public void beforeOnDrawView(GL10 glUnused, float fElapsedTime, float fAlpha,String curState) {
	}

	@Override
	public void drawSelf(CommonRes piece, GL10 glUnused, float fElapsedTime,
			float fAlpha,String curState) {
		
		CloudsRes clouds = (CloudsRes)piece;
		//if over rightX,then reset
		
		if (clouds.translateX > clouds.rightX) {
			//fill param with random value
			initRandomRes(clouds);
		
			//update param
			clouds.translateX = clouds.leftX;
		} else {
			// Movement scales with elapsed time: step 20 and elapsed 0.5 add 10 to X.
			clouds.translateX += clouds.step * fElapsedTime;			
		}
		
		// The shader is shared by every cloud, so mesh and texture are set again before each draw.
		mOpenGLShader.setPieceObj(clouds.pieceObj);
		mOpenGLShader.setTextureId(clouds.textures[0]);
		
		// Push/pop keeps this cloud's translation from affecting the next cloud.
		MatrixState.pushMatrix();
		MatrixState.translate(clouds.translateX, clouds.translateY,
				clouds.translateZ);
		mOpenGLShader.drawSelf(fAlpha,fElapsedTime);
		
		MatrixState.popMatrix();
	}

	@Override
	public boolean getSyncFlag(String curState, String afterState) {
		//small cloud sync with body viewangle
		if (curState.equals("face") || afterState.equals("face")) {
			return false;
		}
		return true;
	}
	
	@Override
	public void clearRes(CommonRes res) {
	}
	
	@Override
	public void setSyncThreadSpecialRes(CommonRes res,
			HashMap<String, String> properties) {
	}
	
	/**
	 * Rebuilds the program after context loss with the same blend and shadow settings as
	 * onCreated.
	 */
	@Override
	public void reInitShader() {
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//must after initShader
		((SunnyCloudsShader)mOpenGLShader).setShowShadow(0);
	}
}
