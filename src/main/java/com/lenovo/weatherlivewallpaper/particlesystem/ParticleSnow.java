/*
 * Reads the snow's speed ranges, wind and flake length from XML properties. It gives each snow
 * particle a random start position and speed within the configured ranges, then packs all
 * particles into float buffers for the snow shader. Each particle's data is copied once for each
 * of the six vertices of the two triangles that form a flake, so all six vertices of one particle
 * carry the same speed and location.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * @类名:ParticleSnow
 * @功能:雪的粒子的管理，处理雪的属性管理，包括点的位置，速度等属性
 */
public class ParticleSnow extends ParticleForOneImg {
	public float[] speedMax = {0.0f, 0.0f ,0.0f};//速度范围上限
	public float[] speedMin = {0.0f, 0.0f ,0.0f};//速度范围下限
	public float[] wind = {0.0f, 0.0f ,0.0f};//雪的风速
	public float length = 0.0f;//雪花的长度
	public FloatBuffer speedBuffer = null;//速度缓冲
	public FloatBuffer locationBuffer = null;//位置缓冲
	
	/**
	 * 【方法名】：ParticleSnow</br>
	 * 【功   能】：ParticleSnow构造函数</br>
	 * 【参   数】：context:Context对象  properties：XML属性  viewAngleState：视觉角度状态
	 * 【返回值】：无</br>
	 */
	public ParticleSnow(Context context, HashMap<String, String> properties, String viewAngleState) {
		super(context, properties, viewAngleState);
		//获取XML属性
		speedMax[0] = Float.valueOf(properties.get("speedMaxX"));
		speedMax[1] = Float.valueOf(properties.get("speedMaxY"));
		speedMax[2] = Float.valueOf(properties.get("speedMaxZ"));
		speedMin[0] = Float.valueOf(properties.get("speedMinX"));
		speedMin[1] = Float.valueOf(properties.get("speedMinY"));
		speedMin[2] = Float.valueOf(properties.get("speedMinZ"));
		wind[0] = Float.valueOf(properties.get("windX"));
		wind[1] = Float.valueOf(properties.get("windY"));
		wind[2] = Float.valueOf(properties.get("windZ"));
		length = Float.valueOf(properties.get("length"));
	}
	
	/**
	 * 【方法名】：getOneParticle</br>
	 * 【功   能】：获取OneParticle对象</br>
	 * 【参   数】：properties：XML属性  index：索引值
	 * 【返回值】：OneParticle对象</br>
	 */
	@Override
	public OneParticle getOneParticle(HashMap<String, String> properties, int index) {
		OneParticleSnow snowOne = new OneParticleSnow();
		snowOne.index = index;
		//生成随机初识位置
		snowOne.location[0] = RandomUtil.getInstace().getRandomFloatOfRange(startXMax, startXMin);
		snowOne.location[1] = RandomUtil.getInstace().getRandomFloatOfRange(startYMax, startYMin);
		snowOne.location[2] = RandomUtil.getInstace().getRandomFloatOfRange(startZMax, startZMin);
		//生成随机初始速度
		for(int i = 0; i < 3; i++) {
			// Speed on each axis comes from the speedMin/speedMax pair read in the constructor.
			snowOne.speed[i] = RandomUtil.getInstace().getRandomFloatOfRange(speedMax[i], speedMin[i]);
		}
		return snowOne;
	}
	
	/**
	 * 【方法名】：getOtherProperties</br>
	 * 【功   能】：生成粒子数据</br>
	 * 【参   数】：context：Context
	 * 【返回值】：无</br>
	 */
	@Override
	public void getOtherProperties(Context context) { //生成粒子数据
		// Each particle needs six vertices of three floats. With count = 2, each array holds 36
		// floats: particle 0 fills indices 0–17 and particle 1 fills 18–35.
		float[] speed = new float[count * 6 * 3];
    	float[] location = new float[count * 6 * 3];
    	//生成包含6个点的2个三角形，用于生成雪花粒子
    	int k = 0;
    	for(int i = 0; i < count; i++) {
    		for(int j = 0; j < 6; j++) {
    			for(int n = 0; n < 3; n++) {
    				// The same x, y, z triple is written for all six vertices. The cast needs
    				// particleList to hold OneParticleSnow entries, and at least count of them.
    				speed[k] = ((OneParticleSnow)particleList.get(i)).speed[n];
    				location[k] = ((OneParticleSnow)particleList.get(i)).location[n];
    				k++;
    			}
    		}
    	}
    	//将速度与位置数据读入缓冲
    	speedBuffer = InitDrawUtil.getBuffer(speed);
    	// These buffers replace any earlier ones; ParticleSnowShader reads these two fields when
    	// it draws.
    	locationBuffer = InitDrawUtil.getBuffer(location);
	}
	
	/**
	 * @类名:OneParticleSnow
	 * @功能:雪的单个粒子的属性定义
	 */
	public class OneParticleSnow extends OneParticle {
		/**
		 * Per-axis speed, written by getOneParticle; the location array comes from OneParticle.
		 */
		public float[] speed = {0.0f, 0.0f ,0.0f};
		int index = 0;
		public OneParticleSnow() {
			
		}
	}
}
