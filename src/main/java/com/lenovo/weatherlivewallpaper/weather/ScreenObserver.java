/*
 * Forwards the system's screen-on and screen-off broadcasts to a single listener.
 * requestScreenStateUpdate sets the listener and registers the receiver, and stopScreenStateUpdate
 * unregisters it. Calls must pair, because unregistering a receiver that is not registered makes
 * unregisterReceiver throw IllegalArgumentException.
 */
package com.lenovo.weatherlivewallpaper.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off.
 */
public class ScreenObserver {
	private Context mContext;
	/**
	 * One receiver instance is kept so that the same object can be unregistered later.
	 */
	private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				// The listener is set before registration, so it is non-null whenever a broadcast
				// arrives.
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen on and off intents only reach receivers registered in code, which is why a
		// Context registration is used.
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}
}
