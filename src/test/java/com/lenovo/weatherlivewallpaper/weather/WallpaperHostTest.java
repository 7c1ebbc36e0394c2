/*
 * Runs the wallpaper end to end through WallpaperHost and checks how a saved weather, weather rows
 * and update broadcasts, tilts, the sensor switch and visibility change the scene. SceneTest's
 * helpers read the loaded ids and the current view. Every test starts at hour 10, so all scenes
 * are the day ones. The sersor_off and weatherAndTimeAction broadcasts are recorded in sent.
 */
package com.lenovo.weatherlivewallpaper.weather;

import static com.lenovo.weatherlivewallpaper.weather.SceneTest.currentView;
import static com.lenovo.weatherlivewallpaper.weather.SceneTest.elementIds;
import static com.lenovo.weatherlivewallpaper.weather.SceneTest.sceneIds;
import static com.lenovo.weatherlivewallpaper.weather.SceneTest.setHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;

import com.lenovo.weatherlivewallpaper.util.WallpaperSettings;
import com.lenovo.weatherlivewallpaper.weatherservice.WeatherAndTimeService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper as the host stand-in runs it, with the weather app stand-in's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHostTest {
	private WallpaperHost host;
	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() {
		// Static state left by an earlier test is cleared first.
		ReflectionHelpers.setStaticField(WeatherAndTimeService.class, "mCurrentView", null);
		// flagSwitch is static, so it is put back at its default of true.
		WallpaperSettings.flagSwitch = true;
		setHour(10);
		host = new WallpaperHost();
		IntentFilter filter = new IntentFilter("sersor_off");
		filter.addAction("weatherAndTimeAction");
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent.getAction());
			}
		}, filter);
	}

	private void framesUntil(BooleanSupplier done) {
		// Frames are capped at 200, so a scene that never arrives fails instead of hanging.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			host.frame();
		}
		assertTrue(done.getAsBoolean());
	}

	private void framesUntilScene(String weather) {
		// Both conditions are needed, because NONE also holds before a change has begun.
		framesUntil(() -> SceneManager.getAlphaTranslateState() == SceneManager.AlphaTranslate.NONE
				&& elementIds(host.renderer, 1).equals(sceneIds(weather, "day")));
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			host.frame();
		}
	}

	@Test
	public void startBuildsTheSavedWeatherForTheHourInTheFaceView() throws Exception {
		host.app.getSharedPreferences("WeatherInfo", Context.MODE_PRIVATE).edit().putString("weather", "snow").commit();
		host.start();
		// The engine must report that it has been set up right after start.
		assertTrue(host.service.mOpenglES2Engine.getHasBeenSetState());
		framesUntil(() -> SceneElement.getWeatherTimeFlag() == 0);
		// Ten more frames run after the build flag clears, before the ids are compared.
		frames(10);
		assertEquals(sceneIds("snow", "day"), elementIds(host.renderer, 1));
		assertEquals("face", currentView());
	}

	@Test
	public void theWeatherAppsRowsAndBroadcastsChangeTheScene() throws Exception {
		host.putWeather(WallpaperHost.DEF_TODAY, "12", "33");
		host.start();
		framesUntilScene("storm");

		host.putWeather(WallpaperHost.DEF_TODAY, "19", "19");
		host.sendWeatherUpdate(true);
		framesUntilScene("snow");

		host.putWeather(WallpaperHost.LOCAL_TODAY, "7", "7");
		host.sendWeatherUpdate(false);
		framesUntilScene("cloudy");

		// After this update, 30 frames pass and the cloudy scene must still be the one loaded, so
		// these row values leave the scene unchanged.
		host.putWeather(WallpaperHost.LOCAL_TODAY, "9", "9");
		host.sendWeatherUpdate(false);
		frames(30);
		assertEquals(sceneIds("cloudy", "day"), elementIds(host.renderer, 1));
	}

	@Test
	public void tiltMovesTheViewUnlessTheSwitchIsOffForTwoSeconds() throws Exception {
		host.start();
		framesUntil(() -> SceneElement.getWeatherTimeFlag() == 0);
		host.tilt("lookup");
		framesUntil(() -> "lookup".equals(currentView())
				&& SceneManager.getAlphaTranslateState() == SceneManager.AlphaTranslate.NONE);

		// With the switch off, the view must still be lookup after 25 frames and back at face
		// within 50 more.
		SceneOpenGLES2WallpaperService.setViewAngleSwitch(false);
		frames(25);
		assertEquals("lookup", currentView());
		frames(50);
		assertEquals("face", currentView());
	}

	@Test
	public void aWallpaperStartedAfterTheSwitchWasSavedOffLeavesTheSensorOff() throws Exception {
		// setUp left the in-memory switch at its default, as a new process has it
		host.app.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).edit().putBoolean("switchflag", false).commit();
		host.start();
		SensorManager sensorManager = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		// No sensor listener may be registered for the weather service.
		assertFalse(shadowOf(sensorManager).hasListener(host.weatherService));
	}

	@Test
	public void sensorSwitchBroadcastsStopAndRestartTheWeatherService() throws Exception {
		host.start();
		SensorManager sensorManager = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensorManager).hasListener(host.weatherService));

		host.app.sendBroadcast(new Intent("sersor_off"));
		// Two frames let the broadcast take effect. sent is cleared after them, so only broadcasts
		// from the next five frames count.
		frames(2);
		sent.clear();
		frames(5);
		assertFalse(shadowOf(sensorManager).hasListener(host.weatherService));
		assertFalse(sent.contains("weatherAndTimeAction"));

		host.app.sendBroadcast(new Intent("sersor_on"));
		// sersor_on must register the listener again and send a weatherAndTimeAction.
		frames(5);
		assertTrue(shadowOf(sensorManager).hasListener(host.weatherService));
		assertTrue(sent.contains("weatherAndTimeAction"));
	}

	@Test
	public void hidingSwitchesTheSensorOffAndANewSurfaceReloadsTextures() throws Exception {
		host.start();
		framesUntil(() -> SceneElement.getWeatherTimeFlag() == 0);
		sent.clear();
		host.setVisible(false);
		// 2900 ms is under the delay; the next 200 ms passes it.
		host.advance(2900);
		assertFalse(sent.contains("sersor_off"));
		host.advance(200);
		assertTrue(sent.contains("sersor_off"));

		host.setVisible(true);
		List<SceneElementEntity> list = ReflectionHelpers.getField(host.renderer.getSceneManager(), "mSceneElementList");
		// The first background's texture id is read before the surface is created again.
		List<?> backgrounds = ReflectionHelpers.getField(list.get(0).getSceneElement(), "mBgList");
		int[] textures = ReflectionHelpers.getField(backgrounds.get(0), "textures");
		host.renderer.onSurfaceCreated(null, null);
		// A new surface must produce a different texture id, which shows the texture was loaded
		// again rather than the old id kept.
		assertNotEquals(textures[0], ((int[]) ReflectionHelpers.getField(backgrounds.get(0), "textures"))[0]);
	}
}
