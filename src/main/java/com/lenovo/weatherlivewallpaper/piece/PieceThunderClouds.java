/*
 * Drives lightning-lit storm clouds. Each cloud drifts rightward along X at its own random speed
 * and wraps back to leftX, with a new speed, height and depth, once it passes rightX. The
 * inherited wave timer and per-view-angle list pick the cloud that flashes. Its front texture is
 * blended in through ThunderCloudsShader with a rise, hold and fade strength, while other clouds
 * draw with that strength at 0.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PieceThunderClouds extends PieceThunder
{
	/**
	 * Flashing clouds per wave; onCreated and onUpdateFrame copy it into mLightSize in place of
	 * the parent's alternating counts.
	 */
	private int LIGHT_NUM = 1;

	/** 构造器  */
	public PieceThunderClouds(Context c)
	{
		super(c);
	}

	@Override
	public void initRandomRes(ThunderRes res)
	{
		super.initRandomRes(res);
		ThunderCloudsRes drawPiece = ((ThunderCloudsRes) res);
		// A fresh drift speed is rolled on top of the parent's position and timing.
		drawPiece.step = RandomUtil.getInstace().getRandomFloat(drawPiece.stepInit, drawPiece.rangeStep);
	}

	@Override
	public CommonRes getCommonRes(HashMap<String, String> attributes)
	{
		ThunderCloudsRes res = new ThunderCloudsRes(attributes, mContext);
		initRandomRes(res);
		return res;
	}

	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime, float fAlpha, String viewAngle)
	{
		ThunderCloudsRes drawPiece = ((ThunderCloudsRes) piece);

		float front_alpha = 0;

		// Only the timing is re-rolled at a wave end, unlike the parent, so the cloud keeps
		// drifting from where it is.
		if (mRandomFlag)
		{
			drawPiece.emergeTime = 0;
			drawPiece.startEmerge = RandomUtil.getInstace().getRandomFloatOfRange(LIGHT_CYCLE, 0);
		}

		// A cloud past rightX jumps back to leftX in that frame without moving. Otherwise it
		// advances by elapsed time times step, e.g. step 0.002 and 16 elapsed give 0.032 per
		// frame.
		if (drawPiece.translateX > drawPiece.rightX)
		{
			drawPiece.translateX = drawPiece.leftX;
			drawPiece.step = RandomUtil.getInstace().getRandomFloat(drawPiece.stepInit, drawPiece.rangeStep);
			drawPiece.translateY = RandomUtil.getInstace().getRandomFloat(drawPiece.startY, drawPiece.rangeY);
			drawPiece.translateZ = RandomUtil.getInstace().getRandomFloat(drawPiece.startZ, drawPiece.rangeZ);
		}
		else
		{
			drawPiece.translateX += fElapsedTime * drawPiece.step;
		}
		
		if (mRandomLight.containsKey(viewAngle) && mRandomLight.get(viewAngle) != null && mRandomLight.get(viewAngle).contains(drawPiece.order))
		{// 判断是否绘制一个闪光点
			if (mTimeRecoder >= drawPiece.startEmerge)
			{// 生成闪电特效
				drawPiece.emergeTime += fElapsedTime;
			}

			// Same envelope as PieceThunder.drawSelf, but it drives only the front layer's
			// strength, not the cloud's alpha.
			if (drawPiece.emergeTime < drawPiece.lightUpTime)
			{// 增加透明值
				front_alpha = drawPiece.emergeTime / drawPiece.lightUpTime;
			}
			else if (drawPiece.emergeTime >= drawPiece.lightUpTime && drawPiece.emergeTime <= drawPiece.lightUpTime + drawPiece.peakDuration)
			{// 闪电的高峰值
				front_alpha = 1;
			}
			else if (drawPiece.emergeTime > drawPiece.lightUpTime + drawPiece.peakDuration && drawPiece.emergeTime <= drawPiece.lifeTime)
			{// 减少透明值
				float fadeTime = drawPiece.lifeTime - drawPiece.emergeTime;
				front_alpha = fadeTime / drawPiece.fadeTimeSum;
			}
		}

		
		mOpenGLShader.setPieceObj(drawPiece.pieceObj);
		mOpenGLShader.setTextureId(drawPiece.textures[0]);
		((ThunderCloudsShader)mOpenGLShader).setTextureId2(drawPiece.frontTextures[0]);
		((ThunderCloudsShader)mOpenGLShader).setFrontAlpha(front_alpha);
		MatrixState.pushMatrix();
		MatrixState.translate(drawPiece.translateX, drawPiece.translateY, drawPiece.translateZ);
		if (viewAngle.equals("lookdown"))
		{// 俯视视角下翻转
			MatrixState.rotate(180.0f, 0, 0, 1);
		}
		// The cloud itself is always drawn with fAlpha; front_alpha only brightens the lit layer.
		mOpenGLShader.drawSelf(fAlpha, fElapsedTime);
		MatrixState.popMatrix();
	}
	
	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha)
	{
		super.onUpdateFrame(fElapsedTime, fAlpha);
		mTimeRecoder += fElapsedTime;
		mRandomFlag = false;
		if (mTimeRecoder >= LIGHT_CYCLE)
		{
			mRandomFlag = true;
			mTimeRecoder = 0;
			mLightSize = LIGHT_NUM;
		}
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config)
	{
		// Set before super.onCreated because the parent seeds the current view angle's list with
		// mLightSize.
		mLightSize = LIGHT_NUM;
		super.onCreated(gl, config);
		// Replaces the PieceBasic shader built by the parent; initShader is called explicitly
		// before the blend is set.
		mOpenGLShader = new ThunderCloudsShader(mContext);
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void textureSample(CommonRes piece)
	{
	    ThunderCloudsRes pieceObj = (ThunderCloudsRes)piece;
		pieceObj.textures = InitDrawUtil.getTextureId(mContext, pieceObj.bitmap);
		// Both bitmaps are uploaded so the shader can sample the cloud and its lit front layer.
		pieceObj.frontTextures = InitDrawUtil.getTextureId(mContext, pieceObj.frontBitmap);
	}

	@Override
	public void setSyncThreadSpecialRes(CommonRes piece, HashMap<String, String> attributes)
	{
		super.setSyncThreadSpecialRes(piece, attributes);
		ThunderCloudsRes frontPieceObj = (ThunderCloudsRes) piece;
		Resources resource = mContext.getResources();
		// Reloads the front bitmap from the drawable named in frontImg, as the ThunderCloudsRes
		// constructor does.
		int img = resource.getIdentifier(attributes.get("frontImg"), "drawable", mContext.getPackageName());
		frontPieceObj.frontBitmap = InitDrawUtil.getBitmap(mContext, img, -1);
	}

	@Override
	public boolean getSyncFlag(String from, String to)
	{
		return false;
	}

	@Override
	public void clearRes(CommonRes piece)
	{
		ThunderCloudsRes frontPieceObj = (ThunderCloudsRes) piece;
		// Releases the front layer: the bitmap is recycled and nulled, then its GL texture is
		// deleted.
		frontPieceObj.frontBitmap.recycle();
		frontPieceObj.frontBitmap = null;
		GLES20.glDeleteTextures(1, frontPieceObj.frontTextures, 0);
	}

	@Override
	public void reInitShader()
	{
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

}
