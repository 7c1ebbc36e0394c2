/*
 * Holds the GL handles for the snow particle shader. Each frame it passes a ParticleSnow's
 * per-vertex speed and location buffers, its direction angles, its flake length and only the z
 * part of its wind into that program. initShader must be called before drawSelf so the handles are
 * valid, and setSnow must come first so snow is not null.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

/**
 * @类名:ParticleSnowShader
 * @功能:雪的Shader管理，设置shader文件名称，初始化shader时将雪的粒子需要的属性传入Shader中
 */
public class ParticleSnowShader extends OpenGLShader {
	private static final String TAG="ParticleSnowShader" ;
	private ParticleSnow snow = null;//雪的粒子引用
	/**
	 * Sent as the fElapsedTime uniform in place of drawSelf's own fElapsedTime argument.
	 */
	private float runTime = 0.0f;//雪的粒子的运行时间
	private int mSpeedHandler;//速度属性引用
	private int mLocationHandler;//位置属性引用
	private int mFElapsedTimeHandler;//运行时间索引
	private int mAngleXHandler;//生成方向索引
	private int mAngleYHandler;//生成方向索引
	private int mAngleZHandler;	//生成方向索引
	private int mLengthHandler;//雪花长度索引
	/**
	 * Receives only wind[2]; the x and y parts of the snow's wind are not sent to the shader.
	 */
	private int mWindZHandler;//雪的风速索引
	
	public ParticleSnowShader(Context context) {
		super(context);
		setVertexShaderFile("vertex_particle_snow.sh");
		setFragShaderFile("frag_snow.sh");
		setFragShaderFile("frag_openglshader.sh");
	    Log.d(TAG,"ParticleSnowShader ParticleSnowShader");
		
	}
	
      /**
   	 * 设置雪的粒子引用
   	 */
    public void setSnow(ParticleSnow res) {
		this.snow = res;
	}
    
    /**
   	 * 设置雪的粒子的运行时间
   	 */
	public void setRuntime(float time) {
		this.runTime = time;
	}
	
	/**
	 * 将雪的粒子需要的属性传入Shader中
	 **/
	/**
	 * 【方法名】：drawSelf</br>
	 * 【功   能】：绘制</br>
	 * 【参   数】：obj:绘制对象 fadeAlpha:透明度 textureId:纹理对象 fElapsedTime:运行时间
	 * 【返回值】：无</br>
	 */
	@Override
	public void drawSelf(PieceObj obj, float fadeAlpha, int textureId, float fElapsedTime) {
		//传入速度与位置数据
		GLES20.glVertexAttribPointer(mSpeedHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, snow.speedBuffer);
		// Three floats per vertex with a 12-byte stride, matching the six copies per particle laid
		// out by ParticleSnow.getOtherProperties.
		GLES20.glVertexAttribPointer(mLocationHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, snow.locationBuffer);
		//传入运行时间
		GLES20.glUniform1f(mFElapsedTimeHandler, runTime);
		//传入方向
		GLES20.glUniform1f(mAngleXHandler, snow.fX);
		GLES20.glUniform1f(mAngleYHandler, snow.fY);
		GLES20.glUniform1f(mAngleZHandler, snow.fZ);
		//传入雪花长度
		GLES20.glUniform1f(mLengthHandler, snow.length);
		//启动属性数组
		GLES20.glEnableVertexAttribArray(mSpeedHandler);
		// The arrays are enabled after their pointers are set; no draw call happens in this
		// method.
		GLES20.glEnableVertexAttribArray(mLocationHandler);
		//传入风速
		GLES20.glUniform1f(mWindZHandler,snow.wind[2]);
	}

	/**
	 * 【方法名】：initShader</br>
	 * 【功   能】：初始化Shader，获取Shader中各个属性的引用</br>
	 * 【参   数】：无
	 * 【返回值】：无</br>
	 */
	@Override
	public void initShader() {
		// Must run first because the lookups below read mProgram. Names that are not active in the
		// linked program give -1, and GL ignores uploads to that location.
		super.initShader();
		mSpeedHandler = GLES20.glGetAttribLocation(mProgram, "DSpeed");
		mLocationHandler = GLES20.glGetAttribLocation(mProgram, "location");
		mFElapsedTimeHandler = GLES20.glGetUniformLocation(mProgram, "fElapsedTime");
		mAngleXHandler = GLES20.glGetUniformLocation(mProgram, "angleX");
		mAngleYHandler = GLES20.glGetUniformLocation(mProgram, "angleY");
		mAngleZHandler = GLES20.glGetUniformLocation(mProgram, "angleZ");
		// The length uniform is named "lengthsnow" here but "lengthrain" in the rain shader, so
		// each vertex shader must declare its own name.
		mLengthHandler = GLES20.glGetUniformLocation(mProgram, "lengthsnow");
		mWindZHandler = GLES20.glGetUniformLocation(mProgram, "windZ");
		
	    Log.d(TAG,"ParticleSnowShader initShader");
		
	}
}
