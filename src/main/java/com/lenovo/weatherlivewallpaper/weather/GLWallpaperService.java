/*
 * Hosts an OpenGL surface view inside each live-wallpaper engine so that GL draws straight into
 * the wallpaper's own surface. This base service returns no engine, so a subclass has to supply
 * one built on GLEngine. GLEngine creates its WallpaperGLSurfaceView in onCreate, and the view
 * answers getHolder with the engine's surface holder. Visibility changes pause or resume the view
 * only after setRenderer has run. The two static flags are shared by every engine, and the engine
 * that wrote last wins.
 */
package com.lenovo.weatherlivewallpaper.weather;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {
	private static final String TAG = "GLWallpaperService";
	/**
	 * Set from each engine's onVisibilityChanged, so it holds the visibility that was reported
	 * last by any engine.
	 */
	public static boolean mVisibilityChanged = false;
	/* Whether the current engine runs in preview mode */
	public static boolean mIsPreview = false;

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG, "GLWallpaperService onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d(TAG, "GLWallpaperService onDestroy");
	}

	@Override
	public Engine onCreateEngine() {
		// Concrete subclasses provide the engine
		Log.d(TAG, "GLWallpaperService onCreateEngine");

		// Always null at this level, so a subclass must override it to get a working engine.
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "GLWallpaperService onConfigurationChanged");
	}

	public class GLEngine extends Engine {

		private WallpaperGLSurfaceView glSurfaceView;
		/**
		 * Becomes true only in setRenderer, and it then stays true. A GLSurfaceView has no render
		 * thread before setRenderer, so pausing or resuming it earlier would fail.
		 */
		private boolean rendererHasBeenSet;

		public boolean getHasBeenSetState() {
			return rendererHasBeenSet;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			Log.d(TAG, "GLEngine onCreate(" + surfaceHolder + ")");
			super.onCreate(surfaceHolder);
			// Overwrites the shared static flag, so with both a preview and a live engine it
			// reflects whichever was created last.
			mIsPreview = isPreview();
			// The view has to exist before setRenderer or setEGLContextClientVersion is called,
			// and this is the only place that creates it.
			glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.d(TAG, "GLEngine onVisibilityChanged(" + visible + ")");
			super.onVisibilityChanged(visible);

			mVisibilityChanged = visible;
			if (rendererHasBeenSet) {
				if (visible) {
					glSurfaceView.onResume();
				} else {
					glSurfaceView.onPause();
				}
			}
		}

		@Override
		public void onDestroy() {
			Log.d(TAG, "GLEngine onDestroy()");

			// Stops the view's render thread through the detach call before the engine itself is
			// torn down.
			glSurfaceView.onDestroy();

			super.onDestroy();
		}

		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			Log.d(TAG, "GLEngine setRenderer(" + renderer + ")");

			// GLSurfaceView accepts setRenderer only once per view, and any
			// setEGLContextClientVersion call must come before it.
			glSurfaceView.setRenderer(renderer);
			rendererHasBeenSet = true;
		}

		protected void setEGLContextClientVersion(int version) {
			Log.d(TAG, "GLEngine setEGLContextClientVersion(" + version + ")");

			glSurfaceView.setEGLContextClientVersion(version);
		}

		/**
		 * An implementation of GLSurfaceView that uses the dedicated surface
		 * holder that is an intimate part of the wallpaper
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView(Context context) {
				super(context);
				Log.d(TAG, "WallpaperGLSurfaceView WallpaperGLSurfaceView("
						+ context + ")");
			}

			@Override
			public SurfaceHolder getHolder() {
				Log.d(TAG, "WallpaperGLSurfaceView getHolder(): returning "
						+ getSurfaceHolder());
				return getSurfaceHolder();
			}

			public void onDestroy() {
				Log.d(TAG, "WallpaperGLSurfaceView onDestroy()");
				// The view is never attached to a window, so the detach callback is invoked by
				// hand to shut down its GL thread.
				super.onDetachedFromWindow();
			}
		}
	}
}
