/*
 * Runs a live wallpaper service that draws a weather scene through one shared renderer and
 * switches device sensors on or off as the wallpaper is shown or hidden and the screen turns on or
 * off. Engine visibility changes and screen events become messages 0 and 1 on a background handler
 * thread. Message 1 broadcasts sensor-on at once, while message 0 is queued 3 seconds late so that
 * a quick return cancels it. A receiver registered in onCreate forwards weather, time and
 * view-angle broadcasts to the renderer's scene manager, but only while no alpha transition runs.
 * The view-angle switch state lives in static fields shared by every instance in the process.
 */
package com.lenovo.weatherlivewallpaper.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.util.WallpaperSettings;

/**
 * 概述： 灵动桌面OPENGLES2.0服务类
 */
public class SceneOpenGLES2WallpaperService extends OpenGLES2WallpaperService {
    private static final String TAG = "SceneOpenGLES2WallpaperService";
    
    /**
     * Set to the service itself in onCreate before the receiver is registered, and later replaced
     * by the context passed to getNewRenderer; registerWeatherReceiver and
     * unregisterWeatherReceiver both go through it.
     */
    private Context mContext = null;
    /**
     * Created lazily, once, by getNewRenderer and returned to every engine, so all engines draw
     * through the same renderer and scene manager.
     */
    private SceneGLSurfaceViewRenderer mSceneGLSurfaceViewRenderer = null;
    private WeatherAndTimeReceiver mWeatherAndTimeReceiver;
    /**
     * Is 0 while no receiver is registered and 1 after, so each register is matched by one
     * unregister.
     */
    private int serviceflag = 0;
    
    /**
     * Holds only the engine from the latest onCreateEngine call.
     */
    ScenceOpenGLES2Engine mOpenglES2Engine = null;
    /**
     * Preview and home visibility are tracked apart, and the handler checks both before
     * broadcasting.
     */
    private boolean isPreveiwWallpapaer = false;
    private boolean isHomeWallpaper = false;
    private HandlerThread mThread;
    private Handler mHandler;
    private ScreenObserver mScreenObserver;

    /**
     * These are static, so they are shared across service instances. mViewAngleFlag is true when
     * the next switchView broadcast should start the 2-second fallback timer, and
     * mViewAngleOffTime holds when that timer started.
     */
    private static boolean mViewAngleSwitch = false;
    private static boolean mViewAngleFlag = true;
    private static long mViewAngleOffTime = 0;
    
    public void onCreate() {
        Log.d(TAG, TAG + " onCreate");
        super.onCreate();
        mContext = SceneOpenGLES2WallpaperService.this;

        if(0==serviceflag)
        {
            registerWeatherReceiver();
            serviceflag=1;
        }

        // The switch as last saved, since a new process starts with the default.
        WallpaperSettings.flagSwitch = getSharedPreferences(WallpaperSettings.SETTING_INFO, MODE_PRIVATE)
                .getBoolean(WallpaperSettings.SWITHCHFLAG, WallpaperSettings.INIT_Switch);
        // Applies the loaded value so the static view-angle fields match the stored switch from
        // the start.
        setViewAngleSwitch(WallpaperSettings.getflagSwitch());
        
        // Sensor broadcasts run on this worker looper, so delayed off messages can be queued and
        // cancelled off the main thread.
        mThread = new HandlerThread("workThread");
        mThread.start();
        Looper looper = mThread.getLooper();
        mHandler = new Handler(looper){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Both branches send the same off action, so sensor-off goes out whenever the
                    // preview is not visible, whatever the home state; a visible preview keeps the
                    // sensors on.
                    case 0: 
                        if(!isVisiblePreveiwWallpapaer() && isVisibleHomeWallpaper()) {
                            Intent intentOff = new Intent("sersor_off");
                            intentOff.setAction("sersor_off");
                            sendBroadcast(intentOff);
                        }else if(!isVisiblePreveiwWallpapaer() && !isVisibleHomeWallpaper()){
                            Intent intentOff = new Intent("sersor_off");
                            intentOff.setAction("sersor_off");
                            sendBroadcast(intentOff);
                        }
                        break;
                    case 1:
                        // Sensor-on needs the switch enabled and at least one engine visible; if
                        // both engines are hidden when the message runs, nothing is sent.
                        if (WallpaperSettings.getflagSwitch() && (isVisiblePreveiwWallpapaer() || isVisibleHomeWallpaper())) {
                            Intent intentOn = new Intent("sersor_on");
                            intentOn.setAction("sersor_on");
                            sendBroadcast(intentOn);
                        }
                        break;
                    default:
                        break;
                    
                       
                }
            }
        };
        createScreenObserver();   
    }
    
    public void createScreenObserver(){
        Log.d(TAG, TAG + " createScreenObserver");
        mScreenObserver = new ScreenObserver(mContext);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            
            @Override
            public void onScreenOn() {
                Log.d(TAG, TAG + " onScreenOn");
                // Dropping any pending delayed off message means a screen turned back on within 3
                // seconds never switches the sensors off.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(1);
            }
            
            @Override
            public void onScreenOff() {
                Log.d(TAG, TAG + " onScreenOff");
                Message msg = Message.obtain();
                msg.what=0;
                msg.obj="send message after 3 second";
                // The 3000 ms delay gives onScreenOn or a visibility change time to cancel this
                // message.
                mHandler.sendMessageDelayed(msg, 3000); 
            }
        });

    }
    
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, TAG + " onDestroy");
        // Unregisters only if onCreate registered, and resets the flag so the next create
        // registers again.
        if(1== serviceflag)
        {
            unregisterWeatherReceiver();
            serviceflag =0;
        }
        // Before the scene manager, whose onDestroy ends the process.
        mScreenObserver.stopScreenStateUpdate();
        if(mSceneGLSurfaceViewRenderer!=null){
            SceneManager sceneManger = mSceneGLSurfaceViewRenderer.getSceneManager();
            if(sceneManger!=null){
                sceneManger.onDestroy();
            }
        }
        // Stopping the looper discards messages still queued, such as a pending delayed off.
        mThread.quit();
    }

    GLSurfaceView.Renderer getNewRenderer(Context context) {
        Log.d(TAG, TAG + " getNewRenderer");
        // Overwrites the context that unregisterWeatherReceiver later uses.
        this.mContext = context;
        // Later calls return the existing renderer, so the context given then does not reach it.
        if (mSceneGLSurfaceViewRenderer == null) {
            mSceneGLSurfaceViewRenderer = new SceneGLSurfaceViewRenderer(context);
        }

        return mSceneGLSurfaceViewRenderer;
    }
    
    public WallpaperService.Engine onCreateEngine(){
        Log.d(TAG, TAG + " onCreateEngine");
        mOpenglES2Engine = new ScenceOpenGLES2Engine();
        return mOpenglES2Engine;
    }
    
    class ScenceOpenGLES2Engine extends OpenGLES2Engine{

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG, "ScenceOpenGLES2Engine onVisibilityChanged");
            super.onVisibilityChanged(visible);
            checkWallpaperVisible(visible);
            switchSensorState(visible);

        }

        private void checkWallpaperVisible(boolean visible){
            Log.d(TAG, "ScenceOpenGLES2Engine checkWallpaperVisible");
            // isPreview separates the settings-preview engine from the home-screen engine, so each
            // writes its own visibility field.
            if (isPreview()) {
                setVisiblePreveiwWallpapaer(visible);
            } else {
                setVisibleHomeWallpaper(visible);
            }
        }

        private void switchSensorState(boolean visible) {
            Log.d(TAG, "ScenceOpenGLES2Engine switchSensorState");
            // Visibility is always recorded, but sensor messages are sent only once
            // getHasBeenSetState returns true.
            if (getHasBeenSetState()) {
                sendSwitchSensorMessage(visible);
            }
        }

        private void sendSwitchSensorMessage(boolean visible) {
            if (visible) {
                Log.d("sensorSwitch", "homeWallpaperSendMessage  1");
                // Uses the same pairing as the screen observer: becoming visible removes pending
                // off messages and posts on at once, while hiding posts off 3 seconds later.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(1);
            } else {
                Log.d("sensorSwitch", "homeWallpaperSendMessage  2");
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = "send message after 3 second";
                mHandler.sendMessageDelayed(msg, 3000);
            }
        }
    }
    
    public void registerWeatherReceiver() {
        Log.d(TAG, TAG + " registerWeatherReceiver");
        mWeatherAndTimeReceiver = new WeatherAndTimeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("weatherAndTimeAction");
        filter.addAction("switchView");
        mContext.registerReceiver(mWeatherAndTimeReceiver, filter);
    }
    
    public void unregisterWeatherReceiver() {
        Log.d(TAG, TAG + " unregisterWeatherReceiver");
        mContext.unregisterReceiver(mWeatherAndTimeReceiver);
    }
    
    
    public class WeatherAndTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Broadcasts that arrive while the alpha-translate state is anything but NONE are
            // dropped, not queued.
            if (SceneManager.AlphaTranslate.NONE == SceneManager.getAlphaTranslateState()) {

                if (intent.getAction().equals("weatherAndTimeAction")) {

                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String weatherStr = bundle.getString("weather");
                    String timeStr = bundle.getString("time");
                    
                    if(mSceneGLSurfaceViewRenderer != null && mSceneGLSurfaceViewRenderer.getSceneManager()!=null){
                        // The time string is passed first, then the weather string.
                        mSceneGLSurfaceViewRenderer.getSceneManager().notifyWeatherAndTime(timeStr, weatherStr);
                    }
                }else if (intent.getAction().equals("switchView")) {
                
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String viewAngle = bundle.getString("viewAngle");

                    // With the view angle switch off, fall back to the front view after 2 seconds
                    if (!isViewAngleSwitch()) {
                        // The timer starts at the first switchView broadcast after the switch goes
                        // off, not at switch-off itself. For example, if that first broadcast
                        // comes at t=500 ms, one at 1800 keeps its angle (1300 ≤ 2000), and one at
                        // 2600 becomes "face" (2100 > 2000).
                        if (mViewAngleFlag) {
                            mViewAngleOffTime = System.currentTimeMillis();
                            mViewAngleFlag = false;
                        }
                        long curTime = System.currentTimeMillis();
                        if (curTime - mViewAngleOffTime > 2000) {
                            viewAngle = "face";
                        }
                    }
                    // If getNewRenderer has not run yet or the scene manager is absent, the angle
                    // is dropped.
                    if (mSceneGLSurfaceViewRenderer != null && mSceneGLSurfaceViewRenderer.getSceneManager() != null) {
                        mSceneGLSurfaceViewRenderer.getSceneManager().notifyViewAngle(viewAngle);
                    }
                }
            }
        }
    }
    
    public static boolean isViewAngleSwitch() {
        return mViewAngleSwitch;
    }

    public static void setViewAngleSwitch(boolean viewAngleSwitch) {
        SceneOpenGLES2WallpaperService.mViewAngleSwitch = viewAngleSwitch;
        // Turning the switch off arms the timer for the next switchView broadcast, and turning it
        // on disarms it, so each off period restarts the 2-second window.
        mViewAngleFlag = !viewAngleSwitch;
    }

    public boolean isVisiblePreveiwWallpapaer() {
        return isPreveiwWallpapaer;
    }

    /**
     * Written by checkWallpaperVisible on each visibility change and read by the handler when a
     * sensor message runs.
     */
    public void setVisiblePreveiwWallpapaer(boolean isPreveiwWallpapaer) {
        this.isPreveiwWallpapaer = isPreveiwWallpapaer;
    }

    public boolean isVisibleHomeWallpaper() {
        return isHomeWallpaper;
    }
    
    public void setVisibleHomeWallpaper(boolean isHomeWallpaper) {
        this.isHomeWallpaper = isHomeWallpaper;
    }
}
