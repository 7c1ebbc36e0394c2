/*
 * Drives the WallpaperSettings activity under Robolectric. Toggling its switch must show the
 * matching toast. Leaving the activity must store the choice under switchflag in the SettingInfo
 * preferences and broadcast sersor_on or sersor_off. The second test checks that a stored choice
 * wins over the static flagSwitch default when a new activity starts.
 */
package com.lenovo.weatherlivewallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.Switch;

import com.lenovo.weatherlivewallpaper.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

	@Test
	public void switchShowsToastsAndLeavingSavesAndBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver records every broadcast in order, so the last entry is the one sent by the
		// latest stop.
		final List<String> sent = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("sersor_on");
		filter.addAction("sersor_off");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent.getAction());
			}
		}, filter);

		// flagSwitch is static, so it is set explicitly before the activity is built instead of
		// relying on the previous test.
		WallpaperSettings.flagSwitch = true;
		ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
		Switch switchButton = (Switch) controller.get().findViewById(R.id.switch1);
		assertTrue(switchButton.isChecked());

		switchButton.setChecked(false);
		assertEquals(app.getString(R.string.switchoff), ShadowToast.getTextOfLatestToast());
		// Saving and broadcasting happen on leaving, so pause and stop come before the checks.
		// Idling the main looper then delivers the queued broadcast to the receiver above.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		// The default passed here is true, so only a stored false makes this check pass.
		assertFalse(app.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).getBoolean("switchflag", true));
		assertEquals("sersor_off", sent.get(sent.size() - 1));

		// restart and resume bring the same activity back, so the same Switch view can be toggled
		// again.
		controller.restart().resume();
		switchButton.setChecked(true);
		assertEquals(app.getString(R.string.switchopen), ShadowToast.getTextOfLatestToast());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		// The default here is false, so only a stored true makes this check pass.
		assertTrue(app.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).getBoolean("switchflag", false));
		assertEquals("sersor_on", sent.get(sent.size() - 1));
	}

	@Test
	public void aRestartedProcessShowsAndKeepsTheSavedChoice() {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is in place before the activity reads it.
		app.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).edit().putBoolean("switchflag", false).commit();
		// a new process starts with the switch's default
		WallpaperSettings.flagSwitch = true;
		ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
		assertFalse(((Switch) controller.get().findViewById(R.id.switch1)).isChecked());
		controller.pause().stop();
		// Stopping again must write the shown false, not the flagSwitch default of true.
		assertFalse(app.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).getBoolean("switchflag", true));
	}
}
