/*
 * Starts SceneOpenGLES2WallpaperService and checks its screen handling. A screen-off broadcast
 * must lead to exactly one sersor_off broadcast about three seconds later, and a screen-on within
 * that time must cancel it.
 */
package com.lenovo.weatherlivewallpaper.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenObserverTest {
	private final List<String> sent = new ArrayList<String>();

	private void waitFor(long millis) {
		// Moves the main looper's clock forward, then drains every looper. Work posted to other
		// threads runs, and so does anything they post back to the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffSendsSensorOffAfterThreeSecondsUnlessTheScreenComesBack() {
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent.getAction());
			}
		}, new IntentFilter("sersor_off"));
		Robolectric.buildService(SceneOpenGLES2WallpaperService.class).create();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// 2900 ms is just short of the delay; the 3100 ms total after the next wait is just past
		// it.
		waitFor(2900);
		assertEquals(0, sent.size());
		waitFor(200);
		assertEquals(1, sent.size());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen comes back after 1 s. The further 5 s passes the 3 s mark, and the count must
		// stay at 1.
		waitFor(1000);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor(5000);
		assertEquals(1, sent.size());
	}
}
