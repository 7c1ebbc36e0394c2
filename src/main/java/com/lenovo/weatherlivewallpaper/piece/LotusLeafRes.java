/*
 * Holds one leaf's wave settings from the map: amplifier, period as a whole frame count, phase in
 * degrees and the resting height initY. It also holds the frame counter time that LotusLeaf
 * advances. All four map entries are required.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import java.util.HashMap;

public class LotusLeafRes extends CommonRes {
	private static final long serialVersionUID = 1L;
	float xlong = 0,ylong = 0;
	int time = 0;
	float currentTime = 0;
	float amplifier;											// 振幅
	int period;												// 周期
	float phase ;												// 相位
	float initY;
	public LotusLeafRes(HashMap<String, String> sourceMap, Context context) {
		super(sourceMap, context);
		// These are the same extents as in the dark clouds: startZ 0 gives xlong 535.92 and ylong
		// 954.8.
		xlong = (float)((300+8-this.startZ)*17.4/10);
		ylong = (300+8-this.startZ)*31/10;
		amplifier = Float.valueOf(sourceMap.get("amplifier"));
		period = Integer.valueOf(sourceMap.get("period"));
		phase = Float.valueOf(sourceMap.get("phase"));
		initY = Float.valueOf(sourceMap.get("initY"));
		
	}

}
