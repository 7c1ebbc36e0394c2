// Stand-in for the phone around the wallpaper: wallpaper system, GL thread, screen and
// accelerometer (see the class comment).
package com.lenovo.weatherlivewallpaper.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManagerGlobal;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import com.lenovo.weatherlivewallpaper.weatherservice.WeatherAndTimeService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import weatherapp.WeatherAppProvider;

/**
 * Stand-in for what a phone does around the wallpaper: the wallpaper system binds
 * SceneOpenGLES2WallpaperService and attaches a home-screen engine, GLSurfaceView's GL thread
 * calls the renderer, the weather app answers queries and sends its update broadcast, and the
 * accelerometer reports the tilt. Run it with
 * mvn -q test -Dtest=WallpaperHost -Dweather.day=ID -Dweather.night=ID [-Dweather.next=ID]
 * [-Dtilt=face|lookup|lookdown] [-Dframes=N]
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	public static final String DEF_TODAY = "content://com.lenovo.acwea.ForcastWeaDBProvider/defToday";
	public static final String LOCAL_TODAY = "content://com.lenovo.ForcastWeaDBProvider/localToday";
	public static final String DATA_UPDATE = "com.lenovo.acwea.dataupdate.action";

	public final Application app = RuntimeEnvironment.getApplication();
	public SceneOpenGLES2WallpaperService service;
	public IWallpaperEngine engine;
	public SceneGLSurfaceViewRenderer renderer;
	public WeatherAndTimeService weatherService;
	private long epochDate = 0;

	public WallpaperHost() {
		Robolectric.buildContentProvider(WeatherAppProvider.class).create("com.lenovo.acwea.ForcastWeaDBProvider");
		Robolectric.buildContentProvider(WeatherAppProvider.class).create("com.lenovo.ForcastWeaDBProvider");
		ConfigurationInfo configurationInfo = new ConfigurationInfo();
		configurationInfo.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(configurationInfo);
		sensorManager().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The screen is on: the wallpaper engine counts itself visible only on a display whose
		// committed state is on, which Robolectric's display leaves unknown.
		DisplayInfo displayInfo = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
		displayInfo.committedState = Display.STATE_ON;
		ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
				ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, displayInfo));
	}

	private ShadowSensorManager sensorManager() {
		return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	}

	/** Writes today's row as the weather app does, newest first by epochDate. */
	public void putWeather(String table, String dayId, String nightId) {
		ContentValues values = new ContentValues();
		values.put("cityName", "Home");
		values.put("epochDate", ++epochDate);
		values.put("weatherIdDay", dayId);
		values.put("weatherIdNight", nightId);
		app.getContentResolver().insert(Uri.parse(table), values);
	}

	/** The weather app's broadcast that its data changed. */
	public void sendWeatherUpdate(boolean weatherUpdate) {
		app.sendBroadcast(new Intent(DATA_UPDATE).putExtra("weatherUpdate", weatherUpdate));
	}

	/** Binds the wallpaper service, attaches a visible home-screen engine and plays its GL thread. */
	public void start() throws Exception {
		service = Robolectric.buildService(SceneOpenGLES2WallpaperService.class).create().get();
		IWallpaperService wallpaperService = IWallpaperService.Stub.asInterface(
				service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		wallpaperService.attach(new Connection(), new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false,
				1080, 1920, new Rect(), 0, 1, null);
		shadowOf(Looper.getMainLooper()).idle();
		setVisible(true);
		renderer = (SceneGLSurfaceViewRenderer) service.getNewRenderer(service);
		// GLSurfaceView's GL thread passes its GL10 and EGLConfig to these callbacks, but this
		// host passes null for both, and the same null GL10 to onSurfaceChanged and onDrawFrame.
		// The renderer therefore gets no usable GL object from its arguments.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		startRequestedServices();
	}

	public void setVisible(boolean visible) throws Exception {
		engine.setVisibility(visible);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Robolectric only records startService: the host starts what the program asked for. */
	private void startRequestedServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (WeatherAndTimeService.class.getName().equals(intent.getComponent().getClassName())) {
				weatherService = Robolectric.buildService(WeatherAndTimeService.class, intent).create()
						.startCommand(0, 1).get();
			}
		}
	}

	/** One frame of the GL thread, then the time it took passes for the main and other loopers. */
	public void frame() {
		renderer.onDrawFrame(null);
		// On a phone, a frame's time depends on the drawing and the display's pacing. Here every
		// frame counts as exactly 40 ms of looper time, so the default 100 frames span 4 seconds.
		advance(40);
	}

	public void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Two accelerometer readings for the tilt, as the view switches after two that agree. */
	public void tilt(String view) {
		float[] values = "lookup".equals(view) ? new float[] { 0, 6, -7 }
				: "lookdown".equals(view) ? new float[] { 0, 0, 9.8f } : new float[] { 0, 6, 7 };
		Sensor sensor = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 2; i++) {
			// A real accelerometer keeps reporting. Here only these two identical readings are
			// delivered, back to back with no time between them, and nothing follows them.
			sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
		}
	}

	private class Connection extends IWallpaperConnection.Stub {
		@Override
		public void attachEngine(IWallpaperEngine attached, int displayId) {
			engine = attached;
		}

		@Override
		public void engineShown(IWallpaperEngine shown) {
		}

		@Override
		public ParcelFileDescriptor setWallpaper(String name) {
			return null;
		}

		@Override
		public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {
		}

		@Override
		public void onLocalWallpaperColorsChanged(android.graphics.RectF area, android.app.WallpaperColors colors,
				int displayId) {
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// the phone's clock: the scene follows the hour
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		int frames = Integer.getInteger("frames", 100);
		putWeather(DEF_TODAY, System.getProperty("weather.day", "1"), System.getProperty("weather.night", "33"));
		start();
		for (int i = 0; i < frames; i++) {
			if (i == frames / 4 && System.getProperty("tilt") != null) {
				tilt(System.getProperty("tilt"));
			}
			if (i == frames / 2 && System.getProperty("weather.next") != null) {
				putWeather(DEF_TODAY, System.getProperty("weather.next"), System.getProperty("weather.next"));
				sendWeatherUpdate(true);
			}
			frame();
		}
	}
}
