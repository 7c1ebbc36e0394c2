/*
 * Animates glowing firefly sprites on the ParticleWeather base. loadXmlProperies reads the
 * settings, including particleViewAngle, which picks a motion mode. Mode -1 lets each firefly
 * wander the whole view with size and alpha tied to its position, and mode 0 keeps it in a band
 * below the center with a pulsing size. initParticle places each particle, OnFrameMove applies the
 * mode every frame, and onDraw cross-fades between view angles through the shader made in
 * onCreated. Any other particleViewAngle value skips both the y placement and all per-frame
 * movement.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Firefly extends ParticleWeather {
	private final Random mRandom = new Random(System.currentTimeMillis());
	
	public Firefly(Context context) {
		super(context);
	}

	@Override
	protected Particle initParticle(Property p, int Index) {
		FireflyProperty pty = (FireflyProperty)p;
		FireflyParticle ps = new FireflyParticle(); 

		// Each speed component starts uniform in [-maxspeed, maxspeed].
		ps.speedX =  pty.maxspeed - pty.maxspeed*2 * mRandom.nextFloat();
		ps.speedY =  pty.maxspeed - pty.maxspeed*2 * mRandom.nextFloat();
		ps.speedZ =  pty.maxspeed - pty.maxspeed*2 * mRandom.nextFloat();
			
	
		ps.z = pty.startZ + pty.maxRange * mRandom.nextFloat();

	    // The view half-size is kept per particle since z varies: z -100 gives xlong 1.74*110 =
	    // 191.4 and ylong 330.
	    ps.xlong = (float) (17.4 / 10 * (Math.abs(ps.z) + 10));
        ps.ylong = 3.0f * (Math.abs(ps.z) + 10);
        ps.x = mRandom.nextBoolean()?ps.xlong * mRandom.nextFloat() : 0 -ps.xlong * mRandom.nextFloat();	
        // Mode -1 places y up to ylong above or up to 3/5 ylong below center; mode 0 places it
        // only below, down to -0.6 ylong.
        if(pty.particleViewAngle == -1) {
        	ps.y =  (mRandom.nextBoolean()? ps.ylong * mRandom.nextFloat() : 0 -ps.ylong * mRandom.nextFloat()*3/5);
        } else if(pty.particleViewAngle == 0) {
        	ps.y =  0 -ps.ylong * mRandom.nextFloat()*3/5;
        }

		
	    ps.curSize = pty.startSize * mRandom.nextFloat();
		if (ps.curSize < 0.5) {
			ps.curSize = 0.5f;
		}

		ps.Sspeed = pty.Sspeed;
		ps.toSmall = true;
		ps.index = Index;
		ps.alpha = 0.8f;
		return ps;
	}

	protected void OnFrameMove(Property p, Particle ps, final float elapsedTime) {
		FireflyParticle fifs = (FireflyParticle)ps;
		FireflyProperty fpty = (FireflyProperty)p;
		
		if(mRandom.nextFloat() < 0.06f && mRandom.nextFloat() > 0.03f)
		{
			fifs.toSmall = true;
		}
		else
		{
			if(mRandom.nextFloat() < 0.03f && mRandom.nextFloat() > 0.0f)
			{
				fifs.toSmall = false;
			}
		}
		
		// Small is recomputed from height every frame, so in mode 0 fireflies above -ylong/6
		// shrink and lower ones grow; the toggles inside the pulse logic only hold until the next
		// frame.
		if(fifs.y >= -fifs.ylong * 1/6f)
		{
			fifs.Small = true;
		}
		else
		{
			fifs.Small = false;
		}
		
		if(fpty.particleViewAngle == -1) {
			if(fifs.x <= fifs.xlong*5f/4f && fifs.x >= -fifs.xlong * 5f/4f
				&& fifs.y <= fifs.ylong * 5f/4f && fifs.y >= -fifs.ylong * 3f/5f) {
				// Random jitter of up to ±maxAccelerationSpeed per axis; a speed past the limit is
				// nudged back by a random fraction of that step, so the limit is soft. speedZ
				// changes, but fireflyGO moves only x and y.
				fifs.speedX += fpty.maxAccelerationSpeed - fpty.maxAccelerationSpeed* 2* mRandom.nextFloat();		
				fifs.speedY += fpty.maxAccelerationSpeed - fpty.maxAccelerationSpeed* 2* mRandom.nextFloat();		
				fifs.speedZ += fpty.maxAccelerationSpeed - fpty.maxAccelerationSpeed* 2* mRandom.nextFloat();			
					
				if(fifs.speedX > fpty.maxspeed)	
				{
					fifs.speedX -= fpty.maxAccelerationSpeed* mRandom.nextFloat();
				}	
				if(fifs.speedX < 0 - fpty.maxspeed)	
				{
					fifs.speedX += fpty.maxAccelerationSpeed* mRandom.nextFloat();
				}	
				if(fifs.speedY > fpty.maxspeed)		
				{
					fifs.speedY -= fpty.maxAccelerationSpeed* mRandom.nextFloat();
				}		
				if(fifs.speedY < 0 - fpty.maxspeed)	
				{
					fifs.speedY += fpty.maxAccelerationSpeed* mRandom.nextFloat();
				}		
					
				fireflyGO(fifs, elapsedTime);
				// Lower and nearer fireflies grow and brighten: with z -100, ylong 330 and y 0,
				// size is 198/800 + 330/4000 + 0.2 = 0.53 and alpha is 0.2475 + 0.33 + 0.2 = 0.78.
				fifs.curSize = (298 + fifs.z)/(800)+(fifs.ylong -fifs.y)/(4000)+0.2f;
				fifs.alpha = (298 + fifs.z)/(800)+(fifs.ylong -fifs.y)/(1000)+0.2f;
			    
				fifs.scaleX = fifs.curSize;
				fifs.scaleY = fifs.curSize;
				fifs.scaleZ = fifs.curSize;
			} else {
				// Outside the box, sideways and top overshoot get a fresh speed pointing back
				// inward, while below the floor speedY only gains a random upward push.
				if(fifs.x > fifs.xlong*5f/4f)		{fifs.speedX = 0 - fpty.maxspeed * mRandom.nextFloat();}	
				if(fifs.x < -fifs.xlong*5f/4f)		{fifs.speedX = fpty.maxspeed * mRandom.nextFloat();}		
				if(fifs.y > fifs.ylong*5f/4f)		{fifs.speedY = 0 - fpty.maxspeed * mRandom.nextFloat();}	
				if(fifs.y < -fifs.ylong *3/5f)		{fifs.speedY += fpty.maxAccelerationSpeed * mRandom.nextFloat();}
				
				fireflyGO(fifs, elapsedTime);
			}
		} else if(fpty.particleViewAngle == 0) {
			// Shrinking goes Sspeed/1000 per frame down to 0.4 with alpha 0.08 below size; growing
			// goes Sspeed/5000 per frame up to 0.9 with alpha equal to size. Sspeed 5 gives steps
			// of 0.005 and 0.001.
			if(fifs.Small)	
			{
				if(fifs.curSize >= 0.4)
				{
					fifs.curSize -= fifs.Sspeed/1000f;
					fifs.alpha = fifs.curSize - 0.08f;
						
				}
				else
				{
					fifs.Small = false;
				}
			}
			else
			{
				if(fifs.curSize <= 0.9)
				{
					fifs.curSize += fifs.Sspeed/5000f;
					fifs.alpha = fifs.curSize;
					
				}
				else
				{
					fifs.Small = true;
				}
			}
			fifs.scaleX = fifs.curSize;
			fifs.scaleY = fifs.curSize;
			fifs.scaleZ = fifs.curSize;
			// The mode 0 box spans ±1.25 xlong across and y from -0.6 ylong up to 0.
			if(fifs.x <= fifs.xlong*5f/4f && fifs.x >= -fifs.xlong * 5f/4f
			&& fifs.y <= 0 && fifs.y >= -fifs.ylong * 3f/5f
				)							
			{
				fifs.speedX += fpty.maxAccelerationSpeed - fpty.maxAccelerationSpeed* 2* mRandom.nextFloat();		
				fifs.speedY += fpty.maxAccelerationSpeed - fpty.maxAccelerationSpeed* 2* mRandom.nextFloat();		
				fifs.speedZ += fpty.maxAccelerationSpeed - fpty.maxAccelerationSpeed* 2* mRandom.nextFloat();			
				
				if(fifs.speedX > fpty.maxspeed)		fifs.speedX -= fpty.maxAccelerationSpeed* mRandom.nextFloat();
				if(fifs.speedX < 0 - fpty.maxspeed)		fifs.speedX += fpty.maxAccelerationSpeed* mRandom.nextFloat();
				if(fifs.speedY > fpty.maxspeed)		fifs.speedY -= fpty.maxAccelerationSpeed* mRandom.nextFloat();
				if(fifs.speedY < 0 - fpty.maxspeed)		fifs.speedY += fpty.maxAccelerationSpeed* mRandom.nextFloat();
				
				fireflyGO(fifs, elapsedTime);
			}
			else
			{
				if(fifs.x > fifs.xlong*5f/4f)		{fifs.speedX = 0 - fpty.maxspeed * mRandom.nextFloat();}	
				if(fifs.x < -fifs.xlong*5f/4f)		{fifs.speedX = fpty.maxspeed * mRandom.nextFloat();}		
				if(fifs.y > 0)						{fifs.speedY -= fpty.maxAccelerationSpeed* mRandom.nextFloat();}		
				if(fifs.y < -fifs.ylong*3f/5f)		{fifs.speedY += fpty.maxAccelerationSpeed* mRandom.nextFloat();}

				fireflyGO(fifs, elapsedTime);
			}
		}
	}
	
	
	private void fireflyGO(FireflyParticle fifs, float elapsedTime) {
		// A third of the speed, scaled by elapsedTime / Constant.divideElapsedTime, so motion
		// follows frame time.
		fifs.x += (fifs.speedX/3) * (elapsedTime/Constant.divideElapsedTime);
		fifs.y += (fifs.speedY/3) * (elapsedTime/Constant.divideElapsedTime);
		
	}
	
	/**
	 * picNumdata starts at 0 and rises by wingSpeed/10 per draw; ten times it, truncated, indexes
	 * the texture list. On reaching the texture count the counter resets, while TexIndex keeps the
	 * last frame for that draw.
	 */
	private void Winging(FireflyParticle fifs, Property p) {
		FireflyProperty fpty = (FireflyProperty)p;
		
		int fireflynum = fpty.getTextureList().length;
		
		fifs.picNumdata += fpty.wingSpeed/10f;
		
		int n = (int)(10 * fifs.picNumdata);
		if(n >= fireflynum)
		{
			fifs.picNumdata = 0;
		}
		else
		{
			if(n >= 0 && n <= fireflynum-1)
			{
				fifs.TexIndex = fpty.getTextureList()[n];
			}
		}
	}
	

	/**
	 * Scales by the particle's scale fields and passes fadeAlpha on unchanged, since onDraw
	 * already multiplied p.alpha into it.
	 */
	private void drawSelf(Particle p, Property prop, int texIndex, int childTexIndex,
				float elapsedTime, float fadeAlpha) {
		Winging((FireflyParticle)p, prop);
		mOpenGLShader.setPieceObj(prop.getObjUtil().getObjRes());
		mOpenGLShader.setTextureId(p.TexIndex);
		MatrixState.pushMatrix();
		MatrixState.translate(p.x, p.y, p.z);
		MatrixState.scale(p.scaleX, p.scaleY, p.scaleZ);
		mOpenGLShader.drawSelf(fadeAlpha, elapsedTime);
		MatrixState.popMatrix();
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new FireflyShader(mContext);
		mOpenGLShader.initShader();
	}

	@Override
	protected void initShader(Context context) {
		if(null != mOpenGLShader) {
			mOpenGLShader.initShader();
		}
	}


	/**
	 * Current-angle particles fade with fadeAlpha and target-angle ones with 1 - fadeAlpha; others
	 * are not drawn.
	 */
	@Override
	protected void onDraw(Particle p, Property prop, int texIndex,
			float elapsedTime, float fadeAlpha) {
		if(p.state.equals(getCurrentViewAngle())) {
			drawSelf(p, prop, texIndex, p.TexIndex, elapsedTime, p.alpha*fadeAlpha);
		} else if(p.state.equals(getTargetViewAngle())) {
			drawSelf(p, prop, texIndex, p.TexIndex, elapsedTime, p.alpha*(1 - fadeAlpha));
		}
	}

	@Override
	protected Property loadXmlProperies(HashMap<String, String> properties) {		
		FireflyProperty prop = new FireflyProperty();
		
		prop.count = getIntegerProperty(properties, "count");
		prop.life = getIntegerProperty(properties, "life");
		prop.obj = getStringProperty(properties, "obj");
		prop.startSize = getFloatProperty(properties, "startSize");
		prop.startX = getIntegerProperty(properties, "startX");
		prop.startY = getIntegerProperty(properties, "startY");
		prop.startZ = getIntegerProperty(properties, "startZ");
		prop.source = getStringProperty(properties, "source");
		
		prop.Sspeed = getFloatProperty(properties, "Sspeed");
		prop.maxRange = getFloatProperty(properties, "maxRange");
		
		prop.maxspeed = getFloatProperty(properties, "maxspeed");
		prop.maxAccelerationSpeed = getFloatProperty(properties, "maxAccelerationSpeed");
		
		prop.wingSpeed = getFloatProperty(properties, "wingSpeed");
		prop.particleViewAngle = getIntegerProperty(properties, "particleViewAngle");
		
		prop.loadObj(prop.obj);
		prop.loadBitmaps(properties, -1);
		
		return prop;
	}

	class FireflyProperty extends Property {
		String source;
		int life;
		String obj;
		float startX;
		float startY;
		float startZ;
		float startSize;
		float Sspeed;
		float maxRange;
		float maxspeed;
		float maxAccelerationSpeed;
		float wingSpeed;
		int particleViewAngle;
	}
	
	/**
	 * Per-particle state; xlong and ylong hold the view bounds for this particle's depth and are
	 * set once in initParticle.
	 */
	class FireflyParticle extends Particle {
		float curSize;
		float picNumdata;
		
		float speedX;	
		float speedY;
		float speedZ;
		float Sspeed;
		boolean toSmall;	
		boolean Small;
		
		float xlong;
		float ylong;
	}
}
