/*
 * Animates rain ripples built on ParticleWeather. Each XML entry supplies a position, a wave
 * speed, an obj model and a texture list, and Waving steps through that list to animate. onDraw
 * picks the alpha to draw with from whether a view-angle change or a time/weather change is in
 * progress. Those flags are set and cleared by the overridden start and finish methods around the
 * base-class calls. Drawing goes through RainWaveShader with standard alpha blending.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.piece.PieceBackground;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RainWave extends ParticleWeather {
	
	public RainWave(Context context){
		super(context);
	}
	
	public void onCreated(GL10 gl,EGLConfig config){
		super.onCreated(gl, config);
		mOpenGLShader = new RainWaveShader(mContext);
		mOpenGLShader.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mOpenGLShader.initShader();			
	}
	@Override
	protected Particle initParticle(Property property, int index) {
		RainWaveProperty rainWaveProperty =(RainWaveProperty) property;
		RainWaveParticle rainWave = new RainWaveParticle();
		// Both sizes grow with the distance |startZ|; for example, startZ -20 gives xlong 1.74×30
		// = 52.2 and ylong 90.
		rainWaveProperty.xlong = (float) (3.48/2*(Math.abs(rainWaveProperty.startZ)+10));
		rainWaveProperty.ylong = 3*(Math.abs(rainWaveProperty.startZ)+10);
		rainWave.x = rainWaveProperty.startX;
		rainWave.y = rainWaveProperty.startY;
		rainWave.z = rainWaveProperty.startZ;
		rainWave.alpha = 1;
		rainWave.smallN=0;
		rainWave.index=index;

		return rainWave;
	}
	class RainWaveParticle extends Particle{
		float smallN;
		float picNumdata;
	}
	class RainWaveProperty extends Property{
		String obj;
		String source;
		float startX;
		float startY;
		float startZ;
		float waveSpeed;
		float xlong;
		float ylong;
	}
	private void Waving(RainWaveParticle rainwave,Property property){
		RainWaveProperty rainwaveProperty = (RainWaveProperty)property;
		int fogwavenum = rainwaveProperty.getTextureList().length;
		// picNumdata grows by waveSpeed/10 per call and is scaled by 10 to pick a frame; with
		// waveSpeed 2 and 5 textures, frames run about 2, 4, then 6 resets to 0.
		rainwave.picNumdata=rainwave.picNumdata+((rainwaveProperty.waveSpeed)/10);
		int picNum=(int)(rainwave.picNumdata*10);
		
		// On the wrap call the frame counter resets but TexIndex keeps its previous frame until
		// the next call.
		if(picNum>=fogwavenum){
			rainwave.picNumdata=0;
		}else if(picNum>=0 && picNum<=fogwavenum-1){
			rainwave.TexIndex = rainwaveProperty.getTextureList()[picNum];
		}
	}
	@Override
	protected void OnFrameMove(Property property,Particle particle,float fElapsedTime){}
	/**
	 * Reinitializes only an existing shader; before onCreated there is none and nothing happens.
	 */
	protected void initShader(Context context){
		if(mOpenGLShader!=null){
			mOpenGLShader.initShader();
		}
	}
	/**
	 * The translate is wrapped in push/pop so each particle's offset does not carry over to the
	 * next draw; the index and texIndex arguments are not read.
	 */
	private void drawSelf(Particle particle,Property property,int index,int texIndex,float fElapsedTime ,float fadeAlpha){
		Waving((RainWaveParticle)particle,property);
		mOpenGLShader.setPieceObj(property.getObjUtil().getObjRes());
		mOpenGLShader.setTextureId(particle.TexIndex);
		MatrixState.pushMatrix();
		MatrixState.translate(particle.x,particle.y,particle.z);
		mOpenGLShader.drawSelf(particle.alpha*fadeAlpha, fElapsedTime);
		MatrixState.popMatrix();						
	}
	/**
	 * Set by the start*Processing overrides and cleared by the finish* overrides. isFadedOut is
	 * cleared only when a time/weather change finishes.
	 */
	private boolean isViewAngleProing = false;
	private boolean isTimeWeatherProing = false;
	private boolean isFadedOut = false;
	@Override
	protected void onDraw(Particle particle, Property property, int index,
			float fElapsedTime ,float fAlpha) {
		if(isViewAngleProing){
		    // For change types other than FADE, current-view particles appear only once fAlpha
		    // reaches 1. Other views draw at full alpha only when PieceBackground.slide_ok is set.
		    if(PieceBackground.mChangeType != PieceBackground.FADE){
				if(particle.state.equals(this.getCurrentViewAngle())){
					if(!(fAlpha<1)){
						drawSelf(particle,property,index, particle.TexIndex,fElapsedTime,fAlpha);
					}
				}
				else{
						if(PieceBackground.slide_ok){
								drawSelf(particle,property,index, particle.TexIndex,fElapsedTime,1);			
						}	
				}

		    }
		    else if(particle.state.equals(this.getCurrentViewAngle())){
				// In a FADE change, current-view particles fade in as fAlpha rises while
				// target-view particles fade out with 1-fAlpha.
				drawSelf(particle,property,index, particle.TexIndex,fElapsedTime,particle.alpha*fAlpha);
		    }
		    else if(particle.state.equals(this.getTargetViewAngle())){
				drawSelf(particle,property,index, particle.TexIndex,fElapsedTime,particle.alpha*(1-fAlpha));
		    }
		}
		else if(isTimeWeatherProing){
			// Once fAlpha reaches 0, non-lookdown particles stay hidden until
			// finishTimeAndWeatherProcessing clears isFadedOut.
			if(fAlpha==0){
				isFadedOut = true;
				Log.e("wd", "wd");
			}
			// The lookdown view ignores isFadedOut and uses fAlpha without particle.alpha.
			if(this.getCurrentViewAngle().equals("lookdown")){
				drawSelf(particle,property,particle.TexIndex, index,fElapsedTime,fAlpha);
			}else if(!isFadedOut){
				drawSelf(particle,property,index, particle.TexIndex,fElapsedTime,particle.alpha*fAlpha);
			}
		}
		else{
			// Outside any transition every particle draws with plain fAlpha.
			drawSelf(particle,property,particle.TexIndex, index,fElapsedTime,fAlpha);

		}
	}
	@Override
	public void startViewAngleProcessing(String curViewAngle, String afterViewAngle) 
	{
		super.startViewAngleProcessing(curViewAngle, afterViewAngle);
		isViewAngleProing = true;
	}
	@Override
	public void finishViewAngleProcessing()
	{
		super.finishViewAngleProcessing();
		isViewAngleProing = false;
	}
	@Override
	public void startTimeAndWeatherProcessing(String currentWeather, String targetWeahter, String currentTime, String targetTime)
	{
		super.startTimeAndWeatherProcessing(currentWeather, targetWeahter, currentTime, targetTime);
		isTimeWeatherProing = true;
	}
	@Override
	public void finishTimeAndWeatherProcessing(boolean isCurrentWeather)
	{
		super.finishTimeAndWeatherProcessing(isCurrentWeather);
		isTimeWeatherProing = false;
		isFadedOut = false;
	}
	@Override
	protected Property loadXmlProperies(HashMap<String, String> properties) {
		// Values are read by key; the obj model is loaded from the name read just before, and then
		// the textures are loaded.
		RainWaveProperty property = new RainWaveProperty();
		property.count = getIntegerProperty(properties,"count");
		property.obj = getStringProperty(properties,"obj");
		property.startX = getFloatProperty(properties,"startX");
		property.startY = getFloatProperty(properties,"startY");
		property.startZ = getFloatProperty(properties,"startZ");
		property.source = getStringProperty(properties,"source");
		property.waveSpeed = getFloatProperty(properties,"waveSpeed");
		property.loadObj(property.obj);
		property.loadBitmaps(properties,2);
		return property;
	}

}
