/*
 * Rain particles with a random start location and speed per drop, plus wind and length values read
 * from the map. The speed ranges are set after the base constructor and are read only when init
 * later calls getOneParticle. getOtherProperties then repeats each drop's speed and location for
 * six vertices. These buffers line up with the mesh only when the model has six vertices.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.nio.FloatBuffer;
import java.util.HashMap;

public class ParticleRain extends ParticleForOneImg{
	
	public float[] speedMax = new float[]{0,0,0};
	public float[] speedMin = new float[]{0,0,0};
	public float[] wind   = new float[]{0,0,0};//风
	public float length = 0;
	
	public FloatBuffer speedBuffer = null;//speed buffer
	public FloatBuffer locationBuffer = null;//location buffer

	public ParticleRain(Context c, HashMap<String, String> pro, String state) {
		super(c,pro,state);//先运行
		
		speedMax[0] = Float.valueOf(pro.get("speedMaxX"));
		speedMax[1] = Float.valueOf(pro.get("speedMaxY"));
		speedMax[2] = Float.valueOf(pro.get("speedMaxZ"));
		
		speedMin[0] = Float.valueOf(pro.get("speedMinX"));
		speedMin[1] = Float.valueOf(pro.get("speedMinY"));
		speedMin[2] = Float.valueOf(pro.get("speedMinZ"));
		
		wind[0] = Float.valueOf(pro.get("windX"));
		wind[1] = Float.valueOf(pro.get("windY"));
		wind[2] = Float.valueOf(pro.get("windZ"));
		
		length = Float.valueOf(pro.get("length"));
		
	}
	
	@Override
	public OneParticle getOneParticle(HashMap<String, String> pro,int index) {
		OneParticleRain res = new OneParticleRain();
		res.index = index;
		
		// Each axis gets a value from RandomUtil given its Max and Min bounds; speed below is
		// drawn the same way.
		res.location[0] = RandomUtil.getInstace().getRandomFloatOfRange(startXMax, startXMin);
		res.location[1] = RandomUtil.getInstace().getRandomFloatOfRange(startYMax, startYMin);
		res.location[2] = RandomUtil.getInstace().getRandomFloatOfRange(startZMax, startZMin);
		
		for(int i=0;i<3;i++){
			res.speed[i] = RandomUtil.getInstace().getRandomFloatOfRange(speedMax[i], speedMin[i]);
		}
		
		return res;
	}
	
	@Override
	public void getOtherProperties(Context c) {
		// Three floats for each of six vertices per drop: count 100 gives 1800 floats in each
		// array.
		float[] speedArray = new float[count*6*3];//每个粒子(6个顶点)的speed数组 * count
		float[] locaArray = new float[count*6*3];//location数组
		
		int speedIndex = 0;
		
		for(int i=0;i<count;i++){
			for(int j=0;j<6;j++){
				for(int k=0;k<3;k++){
					// One shared index fills both arrays, since each stores three floats per
					// vertex in the same order.
					speedArray[speedIndex] = ((OneParticleRain)this.particleList.get(i)).speed[k];
					locaArray[speedIndex] = ((OneParticleRain)this.particleList.get(i)).location[k];
					
					speedIndex++;
				}
			}	
		}
		
		speedBuffer =  InitDrawUtil.getBuffer(speedArray);
		
		locationBuffer = InitDrawUtil.getBuffer(locaArray);
	}

	public class OneParticleRain extends OneParticle{
		
		/**
		 * Speed along x, y and z, drawn once when the drop is created.
		 */
		public float[] speed = new float[]{0,0,0};
		int index = 0;
		
	}
	
}
