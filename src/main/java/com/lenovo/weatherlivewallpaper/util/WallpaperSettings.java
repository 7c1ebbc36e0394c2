/*
 * Settings screen with one switch. On create it reads the saved flag from the SettingInfo
 * preferences, defaulting to true. Each flip updates the static flagSwitch and shows a toast. The
 * value is only persisted when the screen stops or is destroyed. Saving also passes it to
 * SceneOpenGLES2WallpaperService.setViewAngleSwitch and broadcasts a sensor on or off action.
 */
package com.lenovo.weatherlivewallpaper.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.lenovo.weatherlivewallpaper.R;
import com.lenovo.weatherlivewallpaper.weather.SceneOpenGLES2WallpaperService;

@SuppressLint("NewApi")
public class WallpaperSettings extends Activity {
	private static final String TAG = "WallpaperSettings";	
	// 定义名字为SETTING_INFO的SharedPreferences
	public final static String SETTING_INFO = "SettingInfo"; 
	// 定义名字为SWITHCHFLAG的布尔值
	public final static String SWITHCHFLAG = "switchflag";
	// 初始化开关变量为true
	public static final boolean INIT_Switch = true;
	/**
	 * Shared in memory. After process start it is INIT_Switch until the wallpaper service or this
	 * screen reads the saved preference back.
	 */
	public volatile static boolean flagSwitch = INIT_Switch;
	public String toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.xml.settings);
		Switch SwitchButton = (Switch) findViewById(R.id.switch1);
		// Overwrites any in-memory value with the saved one, so the switch always opens showing
		// the persisted state.
		flagSwitch = getSharedPreferences(SETTING_INFO, MODE_PRIVATE).getBoolean(SWITHCHFLAG, INIT_Switch);
		SwitchButton.setChecked(flagSwitch);
		SwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only memory changes here; the service and broadcast receivers do not see the new
				// value until onStop.
				flagSwitch = SwitchButton.isChecked();
				if (isChecked) {
					toast = getResources().getString(R.string.switchopen);
				} else {
					toast = getResources().getString(R.string.switchoff);
				}
				Toast.makeText(WallpaperSettings.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
	// 保存开关状态
	private void saveSettingBackground(boolean flag) {
		Log.d(TAG, "saveSettingBackground");
		// 设置存储的值
		SharedPreferences SettingInfo = getSharedPreferences(SETTING_INFO,MODE_PRIVATE);
		SharedPreferences.Editor editor = SettingInfo.edit();
		editor.putBoolean(SWITHCHFLAG, flag);
		// commit() writes synchronously, so the preference is stored before the service and the
		// broadcast are told.
		editor.commit();
		SceneOpenGLES2WallpaperService.setViewAngleSwitch(flag);
		sendSensorState(flag);
	}

	private void sendSensorState(boolean bState) {
		// Receivers must listen for these exact action strings, "sersor_off" and "sersor_on", as
		// spelled.
		if (!bState) {
			Intent intent = new Intent("sersor_off");
			intent.setAction("sersor_off");
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent("sersor_on");
			intent.setAction("sersor_on");
			sendBroadcast(intent);
		}
	}
	
	// 读取开关状态
	public static boolean getflagSwitch() {
		// Returns the in-memory value, which can differ from the saved preference while the screen
		// is open.
		return flagSwitch;
	}
	@Override
	protected void onResume() {
		Log.d(TAG, "WallpaperSettingsonResume");
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		Log.d(TAG, "WallpaperSettingsonBackPressed");
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		Log.d(TAG, "WallpaperSettingsonPause");
		super.onPause();
	}
	@Override
	protected void onStop() {
		Log.d(TAG, "WallpaperSettingsonStop");
		// A stop followed by destroy saves, notifies and broadcasts the same value twice.
		saveSettingBackground(flagSwitch);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.d(TAG, "WallpaperSettingsonDestroy");
		saveSettingBackground(flagSwitch);
		super.onDestroy();
	}
}
