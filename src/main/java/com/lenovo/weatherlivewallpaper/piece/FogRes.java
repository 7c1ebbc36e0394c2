/*
 * Carries fog motion and alpha settings. The constructor reads none of them, so elements fill
 * step, speed and startAlpha after building it.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import java.util.HashMap;

public class FogRes extends CommonRes {
	private static final long serialVersionUID = 1L;
	float step = 0, speed = 0,startAlpha;
	public FogRes(HashMap<String, String> sourceMap, Context context) {
		super(sourceMap, context);
	}
}
