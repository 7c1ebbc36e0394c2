/*
 * Feeds a live wallpaper with broadcasts of the current weather group, day or night, and a view
 * label taken from the accelerometer. Weather comes from a forecast content provider. It is
 * reduced to one of five group names and saved in preferences as a fallback. Provider and time
 * broadcasts start a worker-thread reload whose result is applied on the main thread. A handler
 * loop wakes every 25 ms and alternates between the weather-and-time broadcast and the view
 * broadcast, while sensor events update the shared view label with a two-reading debounce.
 * SENSOR_ON and SENSOR_OFF broadcasts toggle the sensor and the loop at runtime.
 */
package com.lenovo.weatherlivewallpaper.weatherservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.WallpaperSettings;
import com.lenovo.weatherlivewallpaper.weather.SceneManager;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the accelerometer listener; onSensorChanged writes the view label that the
 * broadcast loop and getCurrentView read.
 */
public class WeatherAndTimeService extends Service implements SensorEventListener {
	private static String TAG = "WeatherAndTimeService";
	/**
	 * Send class of weather and time BroadcastReceiver action
	 */
	public static final String WEATHER_TIME_ACTION = "weatherAndTimeAction";

	/**
	 * Send class of beholder Angle BroadcastReceiver action
	 */
	public static final String VIEW_ANGLE_ACTION = "switchView";

	/**
	 * View flag bit angle.
	 */
	public static final String VIEW_ANGLE = "viewAngle";

	/**
	 * Key for the time of day.
	 */
	public static final String TIME = "time";

	/**
	 * Whether to update the weather.
	 */
	public static final String WEATHER_UPDATE = "weatherUpdate";

	/**
	 * Actions that switch the position sensor on and off.
	 */
	public static final String SENSOR_ON = "sersor_on";
	public static final String SENSOR_OFF = "sersor_off";

	/**
	 * Weather data cleared action.
	 */
	public static final String RECEIVER_ACTION_GET_WEATHER = "com.lenovo.acwea.dataclear.action";

	/**
	 * Local forecast updated action.
	 */
	private static final String RECEIVER_ACTION_LOCALFORCAST_UPDATE = "com.lenovo.acwea.localforcastup.action";

	/**
	 * City forecast updated action.
	 */
	public static final String RECEIVER_ACTION_CITYFORCAST_UPDATE = "com.lenovo.acwea.cityforcastup.action";

	/**
	 * Weather data updated action.
	 */
	public static final String RECEIVER_ACTION_DATA_UPDATE = "com.lenovo.acwea.dataupdate.action";

	/**
	 * Periodic broadcast of weather, time and view angle.
	 */
	private Handler mHandler = null;
	private Runnable mRunnable = null;

	/**
	 * Represents the current time and weather state.
	 */
	private int mHour;
	/**
	 * Holds a group name such as sunny or snow; the loop sends nothing while this is null, and it
	 * becomes null when an identifier matches no group.
	 */
	private String mWeather = null;
	/**
	 * Recomputed on every loop tick, so the day or night label follows the clock without waiting
	 * for a time broadcast.
	 */
	private String mTimeString = null;

	/**
	 * Broadcast Receiver instance weather service.
	 */
	private BroadcastReceiver mReceiver = null;

	/**
	 * Broadcast Receiver instance switch sensor status.
	 */
	private BroadcastReceiver mSensorReceiver = null;

	/**
	 * Sensor manager object.
	 */
	private static SensorManager mSensorManager;
	private float mAngle = 0f;
	private XmlParse mPullParse = null;

	/**
	 * Check whether the current view angle status.
	 */
	private static String mCurrentView = null;

	/**
	 * Angle threshold.
	 */
	private float mThreshold = 0f;

	/**
	 * View angle status is changed to meet the number of times.
	 */
	private int FaceViewAngleCount = 0;
	/**
	 * Each counter counts consecutive readings in one zone, capped at interval; counting a reading
	 * in one zone resets the other two.
	 */
	private int DownViewAngleCount = 0;
	private int UpViewAngleCount = 0;

	/**
	 * View switch angles read from the configuration file.
	 */
	// portrait mode
	private float port_faceview_angle_1 = 0f;
	private float port_faceview_angle_2 = 0f;
	private float port_lookupview_angle_1 = 0f;
	private float port_lookupview_angle_2 = 0f;
	private float port_lookupview_angle_3 = 0f;
	// landscape mode
	private float land_faceview_angle_1 = 0f;
	private float land_faceview_angle_2 = 0f;
	private float land_faceview_angle_3 = 0f;
	private float land_faceview_angle_4 = 0f;
	private float land_lookupiew_angle_1 = 0f;
	private float land_lookupiew_angle_2 = 0f;

	private static final String AUTHORITY_SYN = "com.lenovo.acwea.ForcastWeaDBProvider";
	private static final String AUTHORITY_SYN_WIDGET = "com.lenovo.ForcastWeaDBProvider";
	/**
	 * Chooses the provider that getLocalTodayDataFormDB queries: true selects the defToday table
	 * of AUTHORITY_SYN, false the localToday table of AUTHORITY_SYN_WIDGET.
	 */
	private boolean mFlag = true;
	private Thread mThreadAccessDB;
	private static final int UPDATE_WEATHER_INFO = 1001;
	private Handler mHandlerAccessDB;
	/**
	 * Number of consecutive readings in one zone needed before the view label switches; with 2, a
	 * single stray reading never changes it.
	 */
	private static int interval = 2;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "WeatherAndTimeService onStart");
		// Runs on every start request, so each start reloads the weather synchronously on the main
		// thread and rewrites the saved value.
		init();
	}

	private void createThread() {
		// The handler is created on the thread running onCreate, the main thread, so the loop and
		// its broadcasts run there.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			// Alternates the two broadcasts; with a 25 ms delay, each kind goes out about every 50
			// ms while sending is allowed.
			int flag = 0;

			@Override
			public void run() {
				Time t = new Time();
				t.setToNow();
				mHour = t.hour;
				mTimeString = (mHour >= Constant.DAY_TIME && mHour < Constant.NIGHT_TIME) ? "day" : "night";
				// Nothing is sent during an alpha transition or before any weather is known, and
				// flag stays put so the order resumes where it stopped.
				if (SceneManager.getAlphaTranslateState() == SceneManager.AlphaTranslate.NONE
						&& mWeather != null) {
					if (flag == 0) {
						sendWeatherAndTimeBroadcast(mWeather, mTimeString);
						flag = 1;
					} else {
						sendViewAngleBroadcast(mCurrentView);
						flag = 0;
					}
				}
				// Reposts itself, so the loop runs until removeCallbacks is called in onDestroy or
				// on SENSOR_OFF.
				mHandler.postDelayed(mRunnable, 25);
			}
		};
		mHandler.postDelayed(mRunnable, 25);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "WeatherAndTimeService onCreate");
		super.onCreate();
		// init loads the first weather value later, from onStart; until then mWeather is null and
		// the loop sends nothing.
		updataWeatherReceiver();
		startSensorReceiver();
		if (WallpaperSettings.getflagSwitch())
			startSensor();
		createThread();
		getViewSwitchAngle();

		Log.i(TAG, "WeatherAndTimeService onCreate");
	}

	private void updataWeatherReceiver() {
		// initialize broadcast Receiver, receiving broadcast weather
		mReceiver = new UpdateWetherReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_ACTION_LOCALFORCAST_UPDATE);
		filter.addAction(RECEIVER_ACTION_CITYFORCAST_UPDATE);
		filter.addAction(RECEIVER_ACTION_DATA_UPDATE);
		filter.addAction(RECEIVER_ACTION_GET_WEATHER);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// ACTION_TIME_TICK arrives each minute, so the weather is queried again at least once a
		// minute while the service runs.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mReceiver, filter);
	}

	private void startSensorReceiver() {
		// initialize broadcast Receiver, receiving sensor switch broadcasts
		mSensorReceiver = new switchSensorReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SENSOR_ON);
		filter.addAction(SENSOR_OFF);
		registerReceiver(mSensorReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sensor is stopped only when the settings switch is on, mirroring the condition in
		// onCreate.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mSensorReceiver);
		mHandler.removeCallbacks(mRunnable);
		if (WallpaperSettings.getflagSwitch())
			stopSensor();
		Log.i(TAG, "-------WeatherAndTimeService onDestroy-------");
	}

	public void startSensor() {
		Log.i(TAG, "WeatherAndTimeService startSensor");
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// SENSOR_DELAY_FASTEST delivers readings as often as the hardware allows, each one passing
		// through onSensorChanged.
		mSensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void stopSensor() {
		Log.i(TAG, "WeatherAndTimeService stopSensor");
		// The manager is nulled after unregistering, so a second call does nothing.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	private boolean getflagSwitch() {
		SharedPreferences preferences = getSharedPreferences("SettingInfo", Context.MODE_PRIVATE);
		// Defaults to true when the switch was never written.
		return preferences.getBoolean("switchflag", true);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service can only be started, not bound.
		return null;
	};

	/**
	 * Loads the current weather from the database, falling back to the saved
	 * value when the database has none.
	 */
	private void init() {
		Time t = new Time();
		t.setToNow();
		// mHour is also read by the worker thread in createThreadAccessDB, so the same hour ranges
		// pick the identifier column there.
		mHour = t.hour;
		List<String> localTodayDB = getLocalTodayDataFormDB();
		// Hours from WEATHER_DAY_ID_START up to WEATHER_DAY_ID_END use the day identifier (column
		// 2), and hours up to WEATHER_NIGHT_ID_END use the night one (column 3); at any other hour
		// mWeather keeps its previous value.
		if (mHour >= Constant.WEATHER_DAY_ID_START && mHour < Constant.WEATHER_DAY_ID_END) {
			if (localTodayDB == null) {
				// With no provider row, this falls back to the last saved group, or to sunny if
				// none was ever saved.
				mWeather = getWeather();
			} else {
				mWeather = weatherIdentifierToGroup(localTodayDB.get(2));
			}
		} else if (mHour >= Constant.WEATHER_DAY_ID_END && mHour < Constant.WEATHER_NIGHT_ID_END) {
			if (localTodayDB == null) {
				mWeather = getWeather();
			} else {
				mWeather = weatherIdentifierToGroup(localTodayDB.get(3));
			}
		}
		// Saves whatever was chosen, so a later start without provider data falls back to it.
		saveWeather(mWeather);
	}

	/**
	 * Obtain from the local data base and the default city of today
	 * 
	 * @return list
	 */
	private ArrayList<String> getLocalTodayDataFormDB() {
		ArrayList<String> list = new ArrayList<String>();
		ContentResolver resolver = getContentResolver();
		Uri uri = null;
		Cursor cursor = null;
		// mFlag keeps its initial true until a weather or time broadcast sets it.
		if (mFlag) {
			uri = Uri.parse("content://" + AUTHORITY_SYN + "/" + "defToday");
		} else {
			uri = Uri.parse("content://" + AUTHORITY_SYN_WIDGET + "/" + "localToday");
		}
		// The column order fixes the list indexes: 0 city name, 1 epoch date, 2 day weather
		// identifier, 3 night weather identifier.
		final String[] PROJECTION = {
				"cityName",
				"epochDate",
				"weatherIdDay",
				"weatherIdNight"
		};
		try {
			// Sorted newest first, so only the most recent row is read.
			cursor = resolver.query(uri, PROJECTION, null, null, "epochDate desc");
			// A null cursor or an empty result returns null, and the finally block still closes
			// any cursor.
			if (cursor != null && cursor.moveToNext()) {
				final int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					list.add(cursor.getString(i));
				}
				Log.i(TAG, list.get(0));
				Log.i(TAG, "weatherIdDay: " + list.get(2));
				Log.i(TAG, "weatherIdNight: " + list.get(3));
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Send broadcast to inform LiveWallpaper of the weather and time of day.
	 * 
	 * @param weatherState
	 * @param time
	 */
	private void sendWeatherAndTimeBroadcast(String weatherState, String time) {
		Intent intent = new Intent(WEATHER_TIME_ACTION);
		Bundle bundle = new Bundle();
		bundle.putString("weather", weatherState);
		bundle.putString("time", time);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * Distinguish weather tag type.
	 * 
	 * @param weatherIdentifier
	 * @return weather type
	 */
	private String weatherIdentifierToGroup(String weatherIdentifier) {
		String currentWeather = null;
		// Groups are tested in this order and the first one containing the identifier wins; an
		// identifier in none of them gives null.
		if (Arrays.asList(Constant.SUNNY_SOURCE).contains(weatherIdentifier)) {
			currentWeather = "sunny";
		} else if (Arrays.asList(Constant.CLOUD_SOURCE).contains(weatherIdentifier)) {
			currentWeather = "cloudy";
		} else if (Arrays.asList(Constant.DEARY_FOG_SOURCE).contains(weatherIdentifier)) {
			currentWeather = "dreary_fog";
		} else if (Arrays.asList(Constant.STORM_SOURCE).contains(weatherIdentifier)) {
			currentWeather = "storm";
		} else if (Arrays.asList(Constant.SNOW_SOURCE).contains(weatherIdentifier)) {
			currentWeather = "snow";
		}
		return currentWeather;
	}

	private void saveWeather(String weather) {
		SharedPreferences preferences = getSharedPreferences("WeatherInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("weather", weather);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	private String getWeather() {
		SharedPreferences preferences = getSharedPreferences("WeatherInfo", Context.MODE_PRIVATE);
		// Also assigns mWeather as a side effect.
		mWeather = preferences.getString("weather", "sunny");
		return mWeather;
	}

	/**
	 * Send broadcast to inform LiveWallpaper view angle state.
	 * @param angleState
	 */
	private void sendViewAngleBroadcast(String angleState) {
		Intent intent = new Intent(VIEW_ANGLE_ACTION);
		// Until the sensor has classified two consecutive readings the label is null, and it is
		// sent as is.
		intent.putExtra(VIEW_ANGLE, angleState);
		sendBroadcast(intent);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Gets the view angle configuration file configuration values.
	 */
	private void getViewSwitchAngle() {
		mPullParse = XmlParse.getPullParse();
		// Each key must hold text that Float.parseFloat accepts; otherwise it throws and onCreate
		// fails.
		mThreshold = Float.parseFloat(mPullParse.getValue("threshold"));
		port_faceview_angle_1 = Float.parseFloat(mPullParse.getValue("port_faceview_angle_1"));
		port_faceview_angle_2 = Float.parseFloat(mPullParse.getValue("port_faceview_angle_2"));
		port_lookupview_angle_1 = Float.parseFloat(mPullParse.getValue("port_lookupview_angle_1"));
		port_lookupview_angle_2 = Float.parseFloat(mPullParse.getValue("port_lookupview_angle_2"));
		port_lookupview_angle_3 = Float.parseFloat(mPullParse.getValue("port_lookupview_angle_3"));
		land_faceview_angle_1 = Float.parseFloat(mPullParse.getValue("land_faceview_angle_1"));
		land_faceview_angle_2 = Float.parseFloat(mPullParse.getValue("land_faceview_angle_2"));
		land_faceview_angle_3 = Float.parseFloat(mPullParse.getValue("land_faceview_angle_3"));
		land_faceview_angle_4 = Float.parseFloat(mPullParse.getValue("land_faceview_angle_4"));
		land_lookupiew_angle_1 = Float.parseFloat(mPullParse.getValue("land_lookupiew_angle_1"));
		land_lookupiew_angle_2 = Float.parseFloat(mPullParse.getValue("land_lookupiew_angle_2"));
	}

	/**
	 * Static, so other components can read the latest view label without binding; it is null
	 * before the first classification.
	 */
	public static String getCurrentView() {
		return mCurrentView;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Portrait reads the y and z axes, and landscape reads x with the y axis standing in for
		// z; any other orientation value changes nothing.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			float gy = event.values[1];
			float gz = event.values[2];
			// With interval 2, two successive readings with gy above 0.52 and gz positive move
			// FaceViewAngleCount from 0 to 1 (no change yet) and then to 2, which sets face;
			// further face readings keep the count at 2. One lookup reading between them resets
			// the face count to 0, so face then needs two fresh readings.
			if (gy > 0.52f && gz > 0) {
				if (interval > FaceViewAngleCount) {
					UpViewAngleCount = DownViewAngleCount = 0;
					FaceViewAngleCount++;
				}
				if (interval <= FaceViewAngleCount)
					mCurrentView = "face";
			} else if (gz < 0) {
				if (interval > UpViewAngleCount) {
					FaceViewAngleCount = DownViewAngleCount = 0;
					UpViewAngleCount++;
				}
				if (interval <= UpViewAngleCount)
					mCurrentView = "lookup";
			} else if (gy < 0.52f) {
				if (interval > DownViewAngleCount) {
					FaceViewAngleCount = UpViewAngleCount = 0;
					DownViewAngleCount++;
				}
				if (interval <= DownViewAngleCount)
					mCurrentView = "lookdown";
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			float gx = event.values[0];
			float gz = event.values[1];
			if (gx > 0.52f && gz > 0) {
				if (interval > FaceViewAngleCount) {
					UpViewAngleCount = DownViewAngleCount = 0;
					FaceViewAngleCount++;
				}
				if (interval <= FaceViewAngleCount)
					mCurrentView = "face";
			} else if (gz < 0) {
				if (interval > UpViewAngleCount) {
					FaceViewAngleCount = DownViewAngleCount = 0;
					UpViewAngleCount++;
				}
				if (interval <= UpViewAngleCount)
					mCurrentView = "lookup";
			} else if (gx < 0.52f) {
				if (interval > DownViewAngleCount) {
					FaceViewAngleCount = UpViewAngleCount = 0;
					DownViewAngleCount++;
				}
				if (interval <= DownViewAngleCount)
					mCurrentView = "lookdown";
			}
		}
	}

	/**
	 * Reloads the weather from the database when a weather or time broadcast
	 * arrives.
	 */
	class UpdateWetherReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RECEIVER_ACTION_LOCALFORCAST_UPDATE)
					|| intent.getAction().equals(RECEIVER_ACTION_CITYFORCAST_UPDATE)
					|| intent.getAction().equals(RECEIVER_ACTION_DATA_UPDATE)
					|| intent.getAction().equals(RECEIVER_ACTION_GET_WEATHER)
					|| intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIME_TICK)
					|| intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// System time broadcasts carry no WEATHER_UPDATE extra, so they set mFlag back to
				// true and the next query uses the defToday table.
				mFlag = intent.getBooleanExtra(WEATHER_UPDATE, true);
				Log.i(TAG, "Received Weather Radio");
				// Each broadcast starts a new worker thread, which with ACTION_TIME_TICK happens
				// every minute.
				createThreadAccessDB();
			}
		}
	}

	/**
	 * Starts or stops the sensor and the periodic broadcast when the settings
	 * switch changes.
	 */
	class switchSensorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SENSOR_ON)) {

				Log.i(TAG, "SENSOR_ON");
				startSensor();
				// Restarts the sensor and reposts the loop; SENSOR_OFF stops both, so the
				// broadcasts pause while the sensor is off.
				mHandler.postDelayed(mRunnable, 25);
			} else if (intent.getAction().equals(SENSOR_OFF)) {
				Log.i(TAG, "SENSOR_OFF");
				stopSensor();
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}

	// Queries today's weather on a worker thread and applies it on the main
	// thread.
	private void createThreadAccessDB() {
		Runnable accessDB = new Runnable() {
			@Override
			public void run() {
				String queryResult = null;
				// Runs off the main thread, so a blocking provider query does not stall the
				// broadcast loop.
				List<String> listWeatherGroup = getLocalTodayDataFormDB();
				// With no provider row nothing is posted and mWeather keeps its value.
				if (listWeatherGroup != null) {
					// mHour is the value last written by init or the loop; outside both hour
					// ranges queryResult stays null and null is posted.
					if (mHour >= Constant.WEATHER_DAY_ID_START && Constant.WEATHER_DAY_ID_END > mHour) {
						queryResult = weatherIdentifierToGroup(listWeatherGroup.get(2));
					} else if (Constant.WEATHER_DAY_ID_END <= mHour && Constant.WEATHER_NIGHT_ID_END > mHour) {
						queryResult = weatherIdentifierToGroup(listWeatherGroup.get(3));
					}
					Log.i(TAG, "Obtain query results: " + queryResult);
					Message msgToMainUI = Message.obtain();
					msgToMainUI.what = UPDATE_WEATHER_INFO;
					msgToMainUI.obj = queryResult;
					mHandlerAccessDB.sendMessage(msgToMainUI);
				}
			}
		};
		// Created on the thread that calls createThreadAccessDB, the receiver's main thread, so
		// mWeather is updated on the same thread as the loop that reads it.
		mHandlerAccessDB = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String weather = (String) msg.obj;
				switch (msg.what) {
					case UPDATE_WEATHER_INFO:
						if (!(mWeather == weather)) {
							// A null result is stored and saved too, which pauses the loop's
							// broadcasts until a later query yields a group.
							mWeather = weather;
							saveWeather(weather);
						}
						break;
				}
			}
		};
		// Started once the handler exists, since the thread posts its result to it.
		mThreadAccessDB = new Thread(accessDB);
		mThreadAccessDB.start();
	}
}
