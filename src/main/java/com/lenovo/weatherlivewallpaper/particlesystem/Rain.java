/*
 * Draws rain particles with ParticleRainShader on top of the shared per-view loading and fading.
 * Each frame, onUpdateFrame advances a runTime clock and a light/intense cycle, and drawSelf
 * passes both values to the shader with each particle.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//雨点粒子实现
public class Rain extends ParticleWeatherForOneImg 
{
	protected int INTENSE_CYCLE_NUM = 1;
	protected int SUM_CYCLE_NUM = 3;
	protected float LIGHT_CYCLE = 750;
	protected int mCycleRecorder = 1;
	protected float mTimeRecoder = 0;
	int runTime = 0;
	boolean mIntenseFlag = true;
	
	public Rain(Context c)
	{
		super(c);
	}
	@Override
	public void onCreated(GL10 glUnused, EGLConfig config) 
	{
		super.onCreated(glUnused,config);
		// Created after super.onCreated has started the loader; the particles only get textures
		// later, in onUpdateFrame.
		mOpenGLShader = new ParticleRainShader(mContext);
		mOpenGLShader.initShader();
		runTime = 0;
		mIntenseFlag = true;
	}
	@Override
	public ParticleForOneImg getParticle(Context c, HashMap<String, String> pro, String state) 
	{
		ParticleRain res = new ParticleRain(c, pro, state);
		res.init(c);
		return res;
	}
	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha) 
	{
		super.onUpdateFrame(fElapsedTime, fAlpha);
		// Resets to 0 before int overflow. The elapsed time is truncated before it is added, so
		// 16.7 adds 16 however large runTime has grown.
		runTime = runTime > (Integer.MAX_VALUE - 100) ? 0 : runTime;
		runTime += (int) fElapsedTime;
		
		//强弱交替
		mTimeRecoder += fElapsedTime;
		// Each LIGHT_CYCLE of 750 moves mCycleRecorder 1→2→3→1; only the step that resets it to 1
		// sets intense, so one cycle in three is intense.
		if (mTimeRecoder >= LIGHT_CYCLE)
		{
			mTimeRecoder = 0;
			if ((mCycleRecorder >= SUM_CYCLE_NUM) || (mCycleRecorder <= 0))
			{
				mCycleRecorder = 1;
				mIntenseFlag = true;
			}
			else
			{
				++mCycleRecorder;
				mIntenseFlag = false;
			}
		}
	}
	
	@Override
	public void drawSelf(GL10 glUnused, float fElapsedTime, float fAlpha,ParticleForOneImg res) 
	{
		ParticleRain rain = (ParticleRain)res;
		// The shader gets the phase as 0 (light) or 1 (intense) before every particle draw.
		if (!mIntenseFlag)
		{
			((ParticleRainShader)mOpenGLShader).setIntenseFlag(0);
		}
		else
		{
			((ParticleRainShader)mOpenGLShader).setIntenseFlag(1);
		}
		mOpenGLShader.setTextureId(rain.TexIndex[0]);
		mOpenGLShader.setPieceObj(rain.obj);
		((ParticleRainShader)mOpenGLShader).setRain(rain);
		((ParticleRainShader)mOpenGLShader).setRuntime(runTime);
		mOpenGLShader.drawSelf(fAlpha, fElapsedTime);
	}
	@Override
	public void reInitShader()
	{
		mOpenGLShader.initShader();
	}
}
