/*
 * Abstract base for one drawable part of the weather scene. Subclasses get GL surface callbacks,
 * per-frame update and draw calls with a parent ratio and an own ratio, and paired start/finish
 * hooks for time-and-weather changes and for view-angle changes. Each element stores a component
 * id plus current and target strings for weather, time and view angle, which default to null. Two
 * static volatile counters are shared by every element and act as counting locks around
 * weather-time and view-angle updates.
 */
package com.lenovo.weatherlivewallpaper.weather;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class SceneElement {
	private final static String TAG = "SceneElement";

	// using this value to lock WeatherTime update
	protected static volatile int mWeatherThreadFlag = 0;
	// using this value to lock ViewAngle update
	protected static volatile int mViewAngleFlag = 0;

	private String mComponentID = null;

	private String mCurrentWeather = null;
	private String mTargetWeather = null;

	private String mCurrentTime = null;
	private String mTargetTime = null;

	private String mCurrentViewAngle = null;
	private String mTargetViewAngle = null;

	/**
	 * Receives the GL objects from surface creation, so GL resources made here belong to that
	 * surface's context.
	 */
	public abstract void onCreated(GL10 gl, EGLConfig config);

	public abstract void onChanged(GL10 gl, int width, int height);

	public abstract void onUpdateFrame(float fParentRatio, float fRatio);

	public abstract void onDrawFrame(GL10 gl, float fParentRatio, float fRatio);

	public abstract void startTimeAndWeatherProcessing(String nextTime,
			String curTime, String nextWeather, String curWeather);

	public abstract void startViewAngleProcessing(String nextAngle,
			String curAngle);

	/**
	 * bInit lets an implementation tell a first-time setup apart from the end of a running
	 * transition.
	 */
	public abstract void finishTimeAndWeatherProcessing(boolean bInit);

	public abstract void finishViewAngleProcessing();

	/**
	 * Does nothing by default; only elements that hold textures need to override it.
	 */
	public void reloadTexture() {
	}

	public String getComponentID() {
		return mComponentID;
	}

	public void setComponentID(String mComponentID) {
		this.mComponentID = mComponentID;
	}

	public String getCurrentWeather() {
		return mCurrentWeather;
	}

	public void setCurrentWeather(String mCurrentWeather) {
		this.mCurrentWeather = mCurrentWeather;
	}

	public String getTargetWeather() {
		return mTargetWeather;
	}

	public void setTargetWeather(String mTargetWeather) {
		this.mTargetWeather = mTargetWeather;
	}

	public String getCurrentTime() {
		return mCurrentTime;
	}

	public void setCurrentTime(String mCurrentTime) {
		this.mCurrentTime = mCurrentTime;
	}

	public String getTargetTime() {
		return mTargetTime;
	}

	public void setTargetTime(String mTargetTime) {
		this.mTargetTime = mTargetTime;
	}

	public String getCurrentViewAngle() {
		return mCurrentViewAngle;
	}

	public void setCurrentViewAngle(String mCurrentViewAngle) {
		this.mCurrentViewAngle = mCurrentViewAngle;
	}

	public String getTargetViewAngle() {
		return mTargetViewAngle;
	}

	public void setTargetViewAngle(String mTargetViewAngle) {
		this.mTargetViewAngle = mTargetViewAngle;
	}

	public static void lockViewAngleFlag() {
		mViewAngleFlag++;
	}

	public static void unlockViewAngleFlag() {
		mViewAngleFlag--;
	}

	public static int getViewAngleFlag() {
		return mViewAngleFlag;
	}

	/**
	 * Sets the count to 0 no matter how many locks are outstanding, so later unlocks from those
	 * holders push it below zero.
	 */
	public static void resetViewAngleFlag() {
		mViewAngleFlag = 0;
	}

	public static void lockWeatherTimeFlag() {
		mWeatherThreadFlag++;
	}

	public static void unlockWeatherTimeFlag() {
		mWeatherThreadFlag--;
	}

	public static int getWeatherTimeFlag() {
		return mWeatherThreadFlag;
	}

	public static void resetWeatherTimeFlag() {
		mWeatherThreadFlag = 0;
	}

}
