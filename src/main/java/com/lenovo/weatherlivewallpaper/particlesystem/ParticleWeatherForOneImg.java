/*
 * Loads one particle set per view angle on a background thread and hands it over to the render
 * thread for drawing. onCreated or startViewAngleProcessing starts a ParticleThread, which builds
 * particles from the XML properties for one state into particlesTmp and then sets loadResEnd.
 * onUpdateFrame then gives each particle a texture, moves it into mAllParticles and calls the
 * matching unlock method. onDrawFrame cross-fades current-state and target-state particles, and
 * the finish methods free the particles that are no longer needed. Subclasses supply particle
 * creation, per-particle drawing and shader reloading.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.weather.SceneElement;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//图片与天气粒子对象一对一
//只适用与一个View去加载自己的资源，不会出现在多个view中获取资源。
//所有资源类型一致。
public abstract class ParticleWeatherForOneImg extends SceneElement
{
	protected Context mContext					= null;
	protected OpenGLShader mOpenGLShader 		= null;
	protected ArrayList<String> mStateMap 		= null;
	protected String mCurState 					= "face";
	protected String mAfterState 				= "face";
	public boolean mChangeFlag 					= false;
	
	protected List<ParticleForOneImg> mAllParticles = null;
	/**
	 * Staging list written only by ParticleThread and drained by onUpdateFrame; its particles have
	 * no texture until they are moved into mAllParticles.
	 */
	protected List<ParticleForOneImg> particlesTmp = null;

	/**
	 * Volatile because the loader thread writes it and onUpdateFrame reads it on another thread;
	 * true means particlesTmp is fully built.
	 */
	private volatile boolean loadResEnd = false;
	protected Thread myThread = null;
	public ParticleWeatherForOneImg(Context c)
	{
		mContext = c;
	}

	public List<HashMap<String, String>> getAllElementProperties(String state)
	{
		return XmlParse.getPullParse().getComponentAllProperties(getComponentID(), state);
	}
	@Override
	public void onCreated(GL10 glUnused, EGLConfig config)
	{
		mCurState = this.getCurrentViewAngle();
		mAfterState = mCurState;
		mStateMap = XmlParse.getPullParse().getComponentViews(getComponentID());
		mAllParticles = new ArrayList<ParticleForOneImg>();
		// A loader starts only for a state this component lists; otherwise nothing loads and no
		// lock is taken.
		if (mStateMap.contains(mCurState))
		{
			// The lock is taken before the thread starts and is released in onUpdateFrame once the
			// loaded particles have been moved over.
			this.lockWeatherTimeFlag();
			myThread = new ParticleThread(mCurState);
	        myThread.start();
		}
	}

	@Override
	public void onChanged(GL10 glUnused, int width, int height)
	{

	}
	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha)
	{
		if (loadResEnd)
		{
			// If the loader produced no particles, nothing is moved, no unlock happens and
			// loadResEnd stays set.
			if ((particlesTmp != null) && (particlesTmp.size() > 0))
			{
				for (ParticleForOneImg res : particlesTmp)
				{
					// Textures are created here, on the thread that calls onUpdateFrame, not in
					// the loader thread.
					setTextureId(res);
					mAllParticles.add(res);
				}
				particlesTmp.clear();

				// mChangeFlag shows which lock the load took: set means a view-angle change, clear
				// means the first load from onCreated.
				if (mChangeFlag)
				{
					this.unlockViewAngleFlag();
				}
				else
				{
					this.unlockWeatherTimeFlag();
				}
				loadResEnd = false;
			}
		}
	}
	@Override
	public void reloadTexture()
	{
		reInitShader();
		// Rebuilds the shader and every particle's texture from the bitmaps the particles still
		// hold, after the GL textures were dropped.
		for (int i = 0; i< mAllParticles.size(); ++i)
		{
			ParticleForOneImg res = mAllParticles.get(i);
			setTextureId(res);
		}
	}
	public void setTextureId(ParticleForOneImg res)
	{
		res.TexIndex = InitDrawUtil.getTextureId(mContext, res.bitmap);
	}
	@Override
	public void onDrawFrame(GL10 glUnused, float fElapsedTime, float fAlpha)
	{
		//绘制
		Iterator<ParticleForOneImg> itr = mAllParticles.iterator();
		while (itr.hasNext())
		{
			ParticleForOneImg res = itr.next();
			float alpha = 1f;
			//混合状态，渐变
			if (res.state.equals(mCurState))
			{
				alpha = fAlpha;
			}
			else if (this.mChangeFlag && res.state.equals(mAfterState))
			{
				alpha = 1f - fAlpha;
			}
			
			drawSelf(glUnused, fElapsedTime, alpha,res);
		}
	}
	@Override
	public void startTimeAndWeatherProcessing(String currentWeather, String targetWeahter, String currentTime, String targetTime)
	{

	}
	@Override
	public void finishTimeAndWeatherProcessing(boolean isCurrentWeather)
	{
		// mAllParticles becomes null here, so drawing or updating again needs onCreated to build a
		// new list.
		if (isCurrentWeather)
		{
			for (ParticleForOneImg res : mAllParticles)
			{
				clearRes(res);
			}
			mAllParticles.clear();
			mAllParticles = null;
			mOpenGLShader = null;//重新加载shader
		}
	}
	@Override
	public void startViewAngleProcessing(String curViewAngle, String afterViewAngle)
	{
		// An unchanged angle starts nothing and leaves mChangeFlag false.
		if (curViewAngle.equals(afterViewAngle))
		{
			return;
		}
		mCurState = curViewAngle;
		mAfterState = afterViewAngle;
		// A target state with no particles gets no loader; finishViewAngleProcessing then frees
		// all particles.
		if (mStateMap.contains(mAfterState))
		{
			this.lockViewAngleFlag();
			myThread = new ParticleThread(mAfterState);
	        myThread.start();
			mChangeFlag = true;
		}
	}
	public void clearRes(ParticleForOneImg res)
	{
		// After this the particle has no bitmap, buffers or GL textures and must not be drawn
		// again.
		res.bitmap.recycle();
		res.bitmap = null;
		res.obj.texCoorBuffer = null;
		res.obj.vertexBuffer = null;
		
		GLES20.glDeleteTextures(res.TexIndex.length, res.TexIndex, 0);
	}
	
	@Override
	public void finishViewAngleProcessing()
	{
		if (mStateMap.contains(mAfterState))
		{
			Iterator<ParticleForOneImg> itr = mAllParticles.iterator();
			while (itr.hasNext())
			{
				ParticleForOneImg res = itr.next();
				// Keeps only the target-state particles and frees the rest.
				if (!res.state.equals(mAfterState))
				{
					this.clearRes(res);
					itr.remove();
				}
			}
		}
		else
		{
			for (ParticleForOneImg res : mAllParticles)
			{
				clearRes(res);
			}
			mAllParticles.clear();
		}
		// From now on the kept particles count as current and are faded with fAlpha alone.
		mCurState = mAfterState;
		mChangeFlag = false;
	}
	//获得粒子
	public abstract ParticleForOneImg getParticle(Context c, HashMap<String, String> pro, String state);
	//绘制
	public abstract void drawSelf(GL10 glUnused, float fElapsedTime, float fAlpha,ParticleForOneImg res);
	//重新加载Shader,解绑后需要重新加载
	public abstract void reInitShader();
	
	class ParticleThread extends Thread
	{
		String tState = "face";
		
		ParticleThread(String state)
		{
			tState = state;
		}
		public void run()
		{
			// Cleared first so onUpdateFrame ignores particlesTmp while it is being refilled.
			loadResEnd = false;
			if (particlesTmp != null)
			{
				particlesTmp.clear();
			}
			else
			{
				particlesTmp = new ArrayList<ParticleForOneImg>();
			}

			List<HashMap<String, String>> proTmp = getAllElementProperties(tState);

			for (HashMap<String, String> pro : proTmp)
			{
				particlesTmp.add(getParticle(mContext, pro, tState));
			}
			// Set last, so the reader never sees a half-filled list.
			loadResEnd = true;
		}
	}
}
