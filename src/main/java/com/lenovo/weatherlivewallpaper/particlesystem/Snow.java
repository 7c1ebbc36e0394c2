/*
 * Draws snow particles with ParticleSnowShader on top of the shared per-view loading and fading.
 * onUpdateFrame advances a runTime clock, and drawSelf hands the clock and each particle's model,
 * first texture and data to the shader.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//雪花实现
public class Snow extends ParticleWeatherForOneImg
{
	private static final String TAG = "Snow";
	int runTime = 0;
	public Snow(Context c)
	{
		super(c);
		Log.d(TAG, "Snow Snow");
	}
	@Override
	public void onCreated(GL10 glUnused, EGLConfig config)
	{
		super.onCreated(glUnused, config);
		// Created after super.onCreated has started the loader thread; the particles get textures
		// later, in onUpdateFrame.
		mOpenGLShader = new ParticleSnowShader(mContext);
		mOpenGLShader.initShader();
		runTime = 0;
		Log.d(TAG, "Snow onCreated");
	}
	@Override
	public ParticleForOneImg getParticle(Context c, HashMap<String, String> pro, String state)
	{
		ParticleSnow res = new ParticleSnow(c, pro, state);
		res.init(c);
		return res;
	}
	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha)
	{
		super.onUpdateFrame(fElapsedTime, fAlpha);
		// Resets before int overflow. The float elapsed time is truncated before it is added, so
		// the sum stays exact however large runTime has grown.
		runTime = runTime > (Integer.MAX_VALUE - 100) ? 0 : runTime;
		runTime += (int) fElapsedTime;
	}
	@Override
	public void reInitShader()
	{
		// Reinitializes the existing shader object, which must have been created by onCreated
		// first.
		mOpenGLShader.initShader();
		Log.d(TAG, "Snow reInitShader");
	}
	@Override
	public void drawSelf(GL10 glUnused, float fElapsedTime, float fAlpha,ParticleForOneImg res) 
	{
		ParticleSnow snow = (ParticleSnow) res;
		// Only the particle's first texture id is drawn.
		mOpenGLShader.setTextureId(snow.TexIndex[0]);
		mOpenGLShader.setPieceObj(snow.obj);
		((ParticleSnowShader)mOpenGLShader).setSnow(snow);
		((ParticleSnowShader)mOpenGLShader).setRuntime(runTime);
		mOpenGLShader.drawSelf(fAlpha, fElapsedTime);
	}
}
