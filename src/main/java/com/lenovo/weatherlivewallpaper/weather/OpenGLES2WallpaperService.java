package com.lenovo.weatherlivewallpaper.weather;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {
	private static final String TAG = "OpenGLES2WallpaperService";

	@Override
	public void onCreate() {
		super.onCreate();
	
		Log.d(TAG, "OpenGLES2WallpaperService onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "OpenGLES2WallpaperService onDestroy");
	}

	@Override
	public Engine onCreateEngine() {
		Log.d(TAG, "OpenGLES2WallpaperService onCreateEngine");

		// Each call builds a new engine, so the preview and the home screen each get their own
		// surface view and renderer.
		return new OpenGLES2Engine();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "OpenGLES2WallpaperService onConfigurationChanged");
	}

	// Return the required OpenGL ES 2.0 renderer
	// This must be implemented by all concrete subclasses of
	// OpenGLES2WallpaperService
	abstract GLSurfaceView.Renderer getNewRenderer(Context c);

	// Engine that constructs an OpenGL ES 2.0 renderer
	// from the concrete subclass of OpenGLES2WallpaperService
	class OpenGLES2Engine extends GLWallpaperService.GLEngine {
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			// Must run first: it creates the surface view that setEGLContextClientVersion and
			// setRenderer use.
			super.onCreate(surfaceHolder);

			Log.d(TAG, "OpenGLES2Engine onCreate");

			final ActivityManager activityManager = (ActivityManager) OpenGLES2WallpaperService.this
					.getSystemService(Context.ACTIVITY_SERVICE);
			final ConfigurationInfo configurationInfo = activityManager
					.getDeviceConfigurationInfo();
			// 0x20000 is OpenGL ES 2.0
			final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
			// Without ES 2.0 no renderer is set. Visibility changes then do nothing and nothing is
			// drawn.
			if (supportsEs2) {
				// Request an OpenGL ES 2.0 compatible context
				setEGLContextClientVersion(2);
				// Set renderer
				setRenderer(getNewRenderer(OpenGLES2WallpaperService.this));
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Log.d(TAG, "OpenGLES2WallpaperService onDestroy");
		}

	}

}
