/*
 * Builds full scenes by calling the renderer's surface and frame callbacks directly, then reads
 * SceneManager's private element list by reflection to see which components are loaded and in
 * which state. Helpers move the clock to a chosen hour, store the weather in the WeatherInfo
 * preferences, and step frames until a condition holds, failing after 300 frames. The tests cover
 * every weather in every view, empty and rapid view changes, a time-only change for the snow
 * house, and a weather cross-fade.
 */
package com.lenovo.weatherlivewallpaper.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.format.Time;

import com.lenovo.weatherlivewallpaper.particlesystem.ParticleWeather;
import com.lenovo.weatherlivewallpaper.piece.PieceModelElement;
import com.lenovo.weatherlivewallpaper.piece.PieceSnowHouse;
import com.lenovo.weatherlivewallpaper.weatherservice.WeatherAndTimeService;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives SceneGLSurfaceViewRenderer as GLSurfaceView's GL thread does.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	/**
	 * Every weather here is built both by day and by night in the first test.
	 */
	private static final String[] WEATHERS = { "sunny", "cloudy", "dreary_fog", "storm", "snow" };
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// mCurrentView is a static field that outlives a test, so it is cleared before each one.
		ReflectionHelpers.setStaticField(WeatherAndTimeService.class, "mCurrentView", null);
	}

	static void setHour(int hour) {
		Time now = new Time();
		now.setToNow();
		// Moves the shadow clock forward by the hours from now to the target, modulo 24 so it
		// never goes back. At 15:00, a target of 10 advances (10 - 15 + 24) % 24 = 19 hours.
		ShadowSystemClock.advanceBy(Duration.ofHours((hour - now.hour + 24) % 24));
	}

	static void framesUntil(SceneGLSurfaceViewRenderer renderer, BooleanSupplier done) {
		// Frames are drawn only while the condition is false. The cap of 300 makes a scene that
		// never settles fail the assertion instead of hanging.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			renderer.onDrawFrame(null);
		}
		assertTrue(done.getAsBoolean());
	}

	static void framesUntilIdle(SceneGLSurfaceViewRenderer renderer) {
		// NONE means no fade of any kind is running.
		framesUntil(renderer, () -> SceneManager.getAlphaTranslateState() == SceneManager.AlphaTranslate.NONE);
	}

	private SceneGLSurfaceViewRenderer startScene(String weather, String time) {
		// Hour 10 is used for day and hour 22 for night.
		setHour(time.equals("day") ? 10 : 22);
		app.getSharedPreferences("WeatherInfo", Context.MODE_PRIVATE).edit().putString("weather", weather).commit();
		SceneGLSurfaceViewRenderer renderer = new SceneGLSurfaceViewRenderer(app);
		// Callbacks follow the order GLSurfaceView uses: surface created, then surface changed,
		// then frames.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		// The weather-time flag returns to 0 once the opening build has finished.
		framesUntil(renderer, () -> SceneElement.getWeatherTimeFlag() == 0);
		return renderer;
	}

	static List<String> elementIds(SceneGLSurfaceViewRenderer renderer, int state) {
		// Ids come out in list order, so comparing them with sceneIds also checks the order.
		List<SceneElementEntity> list = ReflectionHelpers.getField(renderer.getSceneManager(), "mSceneElementList");
		List<String> ids = new ArrayList<String>();
		for (SceneElementEntity entity : list) {
			if (entity.getElementEntityState() == state) {
				ids.add(entity.getSceneElement().getComponentID());
			}
		}
		return ids;
	}

	static List<String> sceneIds(String weather, String time) {
		// Background ids come first, then animation ids.
		List<String> ids = new ArrayList<String>(XmlParse.getPullParse().getComponentId(weather, time, "background"));
		ids.addAll(XmlParse.getPullParse().getComponentId(weather, time, "animation"));
		return ids;
	}

	/**
	 * Returns the first element of that class, or null when none is loaded.
	 */
	static SceneElement element(SceneGLSurfaceViewRenderer renderer, Class<?> type) {
		List<SceneElementEntity> list = ReflectionHelpers.getField(renderer.getSceneManager(), "mSceneElementList");
		for (SceneElementEntity entity : list) {
			if (type.isInstance(entity.getSceneElement())) {
				return entity.getSceneElement();
			}
		}
		return null;
	}

	/** The view of every group and particle set that the scene's components of this type hold. */
	static Set<String> loadedViews(SceneGLSurfaceViewRenderer renderer, Class<?> type) {
		Set<String> views = new HashSet<String>();
		List<SceneElementEntity> list = ReflectionHelpers.getField(renderer.getSceneManager(), "mSceneElementList");
		for (SceneElementEntity entity : list) {
			SceneElement element = entity.getSceneElement();
			if (!type.isInstance(element)) {
				continue;
			}
			// Piece models hold groups whose state names a view, and particle weathers hold
			// resources with an mViewAngleState. Elements of any other kind add nothing.
			if (element instanceof PieceModelElement) {
				List<PieceModelElement.PieceElement> groups = ReflectionHelpers.getField(element, "mPieceElementList");
				for (PieceModelElement.PieceElement group : groups) {
					views.add(group.state);
				}
			} else if (element instanceof ParticleWeather) {
				for (Object resource : (List<?>) ReflectionHelpers.getField(element, "mParticlesResource")) {
					views.add(ReflectionHelpers.getField(resource, "mViewAngleState"));
				}
			}
		}
		return views;
	}

	static String currentView() {
		return ReflectionHelpers.getStaticField(SceneManager.class, "mCurrentViewAngle");
	}

	@Test
	public void everySceneLoadsAllItsComponentsInEveryView() {
		Set<String> classes = new HashSet<String>();
		for (String weather : WEATHERS) {
			for (String time : new String[] { "day", "night" }) {
				SceneGLSurfaceViewRenderer renderer = startScene(weather, time);
				// Every component listed for the scene must be loaded at state 1, in the listed
				// order.
				assertEquals(weather + " " + time, sceneIds(weather, time), elementIds(renderer, 1));
				for (String id : sceneIds(weather, time)) {
					classes.add(XmlParse.getPullParse().getClassName(id));
				}
				for (String view : new String[] { "lookup", "lookdown", "face" }) {
					// Each view is allowed to finish before checking that the view flag is back at
					// 0 and the manager's angle matches.
					renderer.getSceneManager().notifyViewAngle(view);
					framesUntilIdle(renderer);
					assertEquals(weather + " " + time + " " + view, 0, SceneElement.getViewAngleFlag());
					assertEquals(view, currentView());
				}
			}
		}
		// every class that SceneManager.parseComponentId knows is used by some scene
		assertEquals(29, classes.size());
	}

	@Test
	public void viewChangeCarriesTheSceneToTheNewViewAndIgnoresAnEmptyAngle() {
		SceneGLSurfaceViewRenderer renderer = startScene("sunny", "day");
		// Neither an empty string nor null may start a view fade.
		renderer.getSceneManager().notifyViewAngle("");
		renderer.getSceneManager().notifyViewAngle(null);
		assertEquals(SceneManager.AlphaTranslate.NONE, SceneManager.getAlphaTranslateState());

		renderer.getSceneManager().notifyViewAngle("lookup");
		// A real angle starts the VIEWANGLE fade at once, before any frame is drawn.
		assertEquals(SceneManager.AlphaTranslate.VIEWANGLE, SceneManager.getAlphaTranslateState());
		framesUntilIdle(renderer);
		assertEquals(0, SceneElement.getViewAngleFlag());
		assertEquals("lookup", currentView());
	}

	@Test
	public void quickTiltsLeaveOnlyTheShownViewLoaded() {
		SceneGLSurfaceViewRenderer renderer = startScene("sunny", "day");
		renderer.getSceneManager().notifyViewAngle("lookup");
		// One frame starts loading lookup, then frames run until its view flag clears.
		renderer.onDrawFrame(null);
		framesUntil(renderer, () -> SceneElement.getViewAngleFlag() == 0);
		// lookup is loaded and still fading in when the phone tilts on to lookdown
		renderer.getSceneManager().notifyViewAngle("lookdown");
		framesUntilIdle(renderer);
		// After the quick tilt, only lookdown's groups remain, so lookup's must have been dropped.
		assertEquals(Collections.singleton("lookdown"), loadedViews(renderer, PieceModelElement.class));

		for (String view : new String[] { "lookup", "face" }) {
			renderer.getSceneManager().notifyViewAngle(view);
			framesUntilIdle(renderer);
		}
		// SceneElement.class matches every element, so both piece models and particle sets are
		// checked for leftovers.
		assertEquals(Collections.singleton("face"), loadedViews(renderer, SceneElement.class));
	}

	@Test
	public void snowHouseKeepsItsSnowWhenOnlyTheTimeChanges() {
		SceneGLSurfaceViewRenderer renderer = startScene("snow", "day");
		// Only the time changes here; the weather stays snow.
		renderer.getSceneManager().notifyWeatherAndTime("night", "snow");
		framesUntilIdle(renderer);
		// 7: the face view's layers appear; 10 would fade them all out
		assertEquals(7, (int) ReflectionHelpers.getField(element(renderer, PieceSnowHouse.class), "changeMode"));
	}

	@Test
	public void weatherFadeLeavesOnlyTheNewSceneAtFullWeight() {
		SceneGLSurfaceViewRenderer renderer = startScene("sunny", "day");
		renderer.getSceneManager().notifyWeatherAndTime("day", "storm");
		framesUntilIdle(renderer);
		// Sunny elements must be gone from state 1, and the storm ones must be present.
		assertEquals(sceneIds("storm", "day"), elementIds(renderer, 1));
		// Since state 1 already holds every storm id, this equality means no element is left at
		// state 2.
		assertEquals(sceneIds("storm", "day").size(), elementIds(renderer, 1).size() + elementIds(renderer, 2).size());

		renderer.getSceneManager().notifyWeatherAndTime("night", "storm");
		framesUntilIdle(renderer);
		assertEquals(sceneIds("storm", "night"), elementIds(renderer, 1));
		// The tolerance is zero, so mAlpha must be exactly 1.0 once the time fade ends.
		assertEquals(1.0f, (float) ReflectionHelpers.getStaticField(SceneManager.class, "mAlpha"), 0f);
	}
}
