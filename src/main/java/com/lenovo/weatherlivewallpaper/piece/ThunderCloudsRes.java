/*
 * Extends the lightning piece data with a front-layer bitmap, decoded at construction from the
 * drawable named by frontImg, and drift settings for moving clouds. leftX and rightX bound the X
 * travel, and step is the current speed, rolled from stepInit and rangeStep.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;

import java.util.HashMap;

public class ThunderCloudsRes extends ThunderRes
{
	private static final long serialVersionUID = 1L;
	public ThunderCloudsRes(HashMap<String, String> attributes, Context c)
	{
		super(attributes, c);
		
		Resources resource = c.getResources();
		int img = resource.getIdentifier(attributes.get("frontImg"), "drawable", c.getPackageName());
		frontBitmap = InitDrawUtil.getBitmap(c, img, -1);
		
		leftX = Float.valueOf(attributes.get("leftX"));
		rightX = Float.valueOf(attributes.get("rightX"));
		rangeStep = Float.valueOf(attributes.get("rangeStep"));
		stepInit = Float.valueOf(attributes.get("step"));
	}
	/**
	 * transient keeps the bitmap out of Java serialization.
	 */
	transient Bitmap frontBitmap = null;	//存储从本地加载来的图片
	int[] frontTextures = null;				//在内存中存储纹理的地址
	
	float step = 0;// 云层连续移动的速度
	float stepInit = 0;
	float rangeStep = 0;
	float leftX = 0;
	float rightX = 0;
}
