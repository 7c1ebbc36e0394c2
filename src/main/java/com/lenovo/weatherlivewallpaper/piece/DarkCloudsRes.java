/*
 * Adds step, read from the map's "step" entry, and two extents derived from startZ. With startZ 0,
 * xlong is 308*17.4/10 = 535.92 and ylong is 308*31/10 = 954.8.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import java.util.HashMap;

public class DarkCloudsRes extends CommonRes {
	private static final long serialVersionUID = 1L;
	float step = 0, xlong = 0, ylong = 0, speed = 0;
	public DarkCloudsRes(HashMap<String, String> sourceMap, Context context) {
		super(sourceMap, context);
		xlong = (float)((300+8-this.startZ)*17.4/10);
		ylong = (300+8-this.startZ)*31/10;
		
		step = Float.valueOf(sourceMap.get("step"));
	}

}
