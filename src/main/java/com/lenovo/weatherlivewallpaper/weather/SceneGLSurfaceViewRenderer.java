/*
 * Drives the scene from GLSurfaceView callbacks by forwarding each one to a SceneManager created
 * in the constructor. On surface change it sets the viewport, letterboxing in landscape, and sets
 * the projection and camera. Each frame runs alpha handling, update and draw in that order with a
 * fixed step, then sleeps. A frame counter logs about once per second.
 */
package com.lenovo.weatherlivewallpaper.weather;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.Utilities;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneGLSurfaceViewRenderer implements GLSurfaceView.Renderer {
	private final static String TAG = "SceneGLSurfaceViewRenderer";

	/**
	 * Static, so it is shared by every renderer instance. The first onDrawFrame overwrites it with
	 * wall-clock time.
	 */
	static long mPreFrameTime = SystemClock.currentThreadTimeMillis();
	static int mFrameCount = 0;
	
	Context mContext = null;

	/**
	 * Starts from thread CPU time but is later compared against System.currentTimeMillis, so the
	 * first onDrawFrame almost surely takes the logging branch at once.
	 */
	private long mCurRateTime = SystemClock.currentThreadTimeMillis();

	boolean bFlag = true;

	private SceneManager mSceneManger = null;

	public SceneGLSurfaceViewRenderer(Context context) {
		Log.d(TAG, "SceneGLSurfaceViewRenderer SceneGLSurfaceViewRenderer");

		mContext = context;
		if (mSceneManger == null) {
			mSceneManger = new SceneManager(context);
		}
	}

	public SceneManager getSceneManager() {
		return mSceneManger;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		Log.d(TAG, "SceneGLSurfaceViewRenderer onSurfaceCreated");

		GLES20.glClearColor(0,0,0, 0.0f);
        GLES20.glEnable( GLES20.GL_CULL_FACE );
        GLES20.glEnable( GLES20.GL_DEPTH_TEST );
        mSceneManger.onCreated(unused, config);
        
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Log.d(TAG, "SceneGLSurfaceViewRenderer onSurfaceChanged");

		int x = 0;
		int y = 0;
		int w = width ;
		int h = height ;
		Configuration newConfig = mContext.getResources().getConfiguration();
		int orientation = newConfig.orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			// keep a portrait aspect ratio centered horizontally
			x = (int) ((width - height/Constant.SCREEN_RATIO)/2);
			y = 0;
			w = (int)(height/Constant.SCREEN_RATIO);
			h = height;
		}else if(orientation == Configuration.ORIENTATION_PORTRAIT){
			x = 0;
			y = 0;
			w = width;
			h = height;
		}

		GLES20.glViewport(x, y,w, h );
		// The camera sits at z=10 and the near plane is 10, so the plane z=0 maps to the ±17.4 by
		// ±31 window, a width-to-height ratio of about 0.56.
		MatrixState.setProjectFrustum(-17.4f, 17.4f, -31, 31,10,310);
		MatrixState.setCamera(0,0,10,0f,0f,0f,0f,1.0f,0.0f);
		MatrixState.setInitStack();
		
		// Passes the full surface size to the scene, not the letterboxed viewport size.
		mSceneManger.onSurfaceChanged(unused, width, height);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
	    if( bFlag == true ){
		    mPreFrameTime = System.currentTimeMillis();
		    bFlag = false;
	    }
		long fCurrentTime = System.currentTimeMillis();
		calculateFrameRate( fCurrentTime );
		// The time step is a constant 4 on every frame, not the gap between timestamps, so
		// animation speed follows the frame rate.
		long fElapsedTime = 4;
		
		mSceneManger.handleAlphaTranslation(fElapsedTime);
		mSceneManger.onUpdateFrame(fElapsedTime);
		mSceneManger.onDrawFrame(unused, fElapsedTime);
		
		mPreFrameTime = fCurrentTime;
		// Sleeps on the GL thread for 40 ms each frame, which holds drawing below 25 frames per
		// second.
		Utilities.SleepMesc(40L);
	}

	public void onDestroy(){
		Log.d(TAG, "SceneGLSurfaceViewRenderer onDestroy");
		mSceneManger.onDestroy();
		// After this call mContext is null, so a later onSurfaceChanged would throw.
		mContext = null;
	}
	
	private void calculateFrameRate( long fCurrentTime ){
		// The frame that crosses the one-second mark resets the count to 0 without adding itself.
		// For example, 20 counted frames log 20, and counting then resumes from 0.
		if( (fCurrentTime - mCurRateTime )> 1000 ){
			Log.d( TAG, " Times per second: " + mFrameCount );
			mCurRateTime = fCurrentTime;
			mFrameCount = 0;
		}else{
			mFrameCount++;	
		}
	}
	
}
