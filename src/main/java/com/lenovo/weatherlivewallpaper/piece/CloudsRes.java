/*
 * Extends the shared piece data with cloud movement settings parsed from the same key/value map:
 * per-axis offset ranges, left and right X bounds, a step range and a starting step. Each entry
 * must be present and numeric, or Float.valueOf throws.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import java.util.HashMap;

public class CloudsRes extends CommonRes {
	private static final long serialVersionUID = 1L;
	
	float translateX=0,translateY=0,translateZ=0,step = 0;
	float rangeX = 0,rangeY = 0,rangeZ = 0;//偏移值的范围
	float stepInit = 0;
	float rangeStep = 0;
	float leftX =0, rightX = 0;
	public CloudsRes(HashMap<String, String> sourceMap, Context context) {
		super(sourceMap, context);
		rangeX = Float.valueOf(sourceMap.get("rangeX"));
		rangeY = Float.valueOf(sourceMap.get("rangeY"));
		rangeZ = Float.valueOf(sourceMap.get("rangeZ"));
		
		leftX = Float.valueOf(sourceMap.get("leftX"));
		rightX = Float.valueOf(sourceMap.get("rightX"));
		rangeStep = Float.valueOf(sourceMap.get("rangeStep"));
		// The map's "step" entry goes into stepInit; the step field itself keeps its initial 0
		// here.
		stepInit = Float.valueOf(sourceMap.get("step"));
	}

}
