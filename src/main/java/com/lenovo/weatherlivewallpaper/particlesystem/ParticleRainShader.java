/*
 * Holds the GL handles for the rain particle shader and, on each drawSelf, feeds a ParticleRain's
 * per-vertex speed and location buffers plus its angles, drop length, wind and intensity into that
 * program. initShader must run before drawSelf, because it fills every handle from mProgram.
 * setRain must also be called first, because drawSelf reads the rain object directly.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

/**
 * @类名:ParticleRainShader
 * @功能:雨的Shader管理，设置shader文件名称，初始化shader时将雨的粒子需要的属性传入Shader中
 */
public class ParticleRainShader extends OpenGLShader {
	/**
	 * Source of the buffers and uniform values read by drawSelf; it stays null until setRain is
	 * called.
	 */
	private ParticleRain rain = null;//雨的粒子引用
	/**
	 * Sent as the fElapsedTime uniform; drawSelf uses this value, not its own fElapsedTime
	 * argument.
	 */
	private float runTime = 0.0f;//雨的粒子的运行时间
	private int intenseFlag = 0;//雨的粒子的强度
	private int mSpeedHandler;//速度属性引用
	private int mLocationHandler;//位置属性引用
	private int mFElapsedTimeHandler;//运行时间索引
	private int mAngleXHandler;//生成方向索引
	private int mAngleYHandler;//生成方向索引
	private int mAngleZHandler;	//生成方向索引
	private int mLengthHandler;//雨滴长度索引
	private int mWindHandler;//雨的风速索引
	private int mIntenseFlagHandler;//雨的强度等级索引
		
	public ParticleRainShader(Context context) {
		super(context);
		setVertexShaderFile("vertex_particle_rain.sh");
		setFragShaderFile("frag_rain.sh");
	}
	
	/**
	 * 设置雨的粒子引用
	 */
	public void setRain(ParticleRain res) {
		this.rain = res;
	}
	
	/**
	 * 设置雨的粒子的运行时间
	 */
	public void setRuntime(float time) {
		this.runTime = time;
	}
	
	/**
	 * 设置雨的粒子的强度
	 */
	public void setIntenseFlag(int flag) {
		this.intenseFlag = flag;
	}
	
	/**
	 * 将雨的粒子需要的属性传入Shader中
	 **/
	/**
	 * 【方法名】：drawSelf</br>
	 * 【功   能】：绘制</br>
	 * 【参   数】：obj:绘制对象 fadeAlpha:透明度 textureId:纹理对象 fElapsedTime:运行时间
	 * 【返回值】：无</br>
	 */
	@Override
	public void drawSelf(PieceObj obj, float fadeAlpha, int textureId, float fElapsedTime) {
		//传入位置与速度数据
		GLES20.glVertexAttribPointer(mSpeedHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, rain.speedBuffer);
		// Each vertex takes three floats with a 12-byte stride (3 floats × 4 bytes), so both
		// buffers must hold x, y, z triples in the same vertex order.
		GLES20.glVertexAttribPointer(mLocationHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, rain.locationBuffer);
		//传入雨的强度
		GLES20.glUniform1i(mIntenseFlagHandler, intenseFlag);
		//传入运行时间
		GLES20.glUniform1f(mFElapsedTimeHandler, runTime);
		//传入方向
		GLES20.glUniform1f(mAngleXHandler, rain.fX);
		GLES20.glUniform1f(mAngleYHandler, rain.fY);
		GLES20.glUniform1f(mAngleZHandler, rain.fZ);
		//传入雨滴长度
		GLES20.glUniform1f(mLengthHandler, rain.length);
		//传入雨的风速
		GLES20.glUniform3fv(mWindHandler, 1, rain.wind, 0);
		//启动属性数组
		GLES20.glEnableVertexAttribArray(mSpeedHandler);
		// This method only binds data and enables the arrays; it issues no draw call, so drawing
		// has to follow it.
		GLES20.glEnableVertexAttribArray(mLocationHandler);
	}

	/**
	 * 【方法名】：initShader</br>
	 * 【功   能】：初始化Shader，获取Shader中各个属性的引用</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void initShader() {
		// The base setup runs first because every lookup below reads mProgram. A name that is not
		// active in the linked program gives -1, and GL ignores uniform uploads to location -1.
		super.initShader();
		mSpeedHandler = GLES20.glGetAttribLocation(mProgram, "DSpeed");
		mLocationHandler = GLES20.glGetAttribLocation(mProgram, "location");
		mFElapsedTimeHandler = GLES20.glGetUniformLocation(mProgram, "fElapsedTime");
		mAngleXHandler = GLES20.glGetUniformLocation(mProgram, "angleX");
		mAngleYHandler = GLES20.glGetUniformLocation(mProgram, "angleY");
		mAngleZHandler = GLES20.glGetUniformLocation(mProgram, "angleZ");
		mLengthHandler = GLES20.glGetUniformLocation(mProgram, "lengthrain");
		mWindHandler = GLES20.glGetUniformLocation(mProgram, "wind");
		mIntenseFlagHandler = GLES20.glGetUniformLocation(mProgram, "intenseFlag");
	}
}
