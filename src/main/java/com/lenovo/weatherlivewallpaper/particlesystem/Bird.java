/*
 * Runs a flock of bird sprites on the ParticleWeather base. loadXmlProperies builds a BirdProperty
 * from the XML map and loads its mesh and textures. initParticle places each bird, and OnFrameMove
 * drifts it and respawns it past the right edge once it leaves view. onDraw cross-fades each bird
 * between view angles while Winging steps its flap texture. onCreated must run before drawing,
 * since it creates the shader, and the indexNo spawn counter persists across initParticle calls
 * until finishViewAngleProcessing resets it.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Bird extends ParticleWeather{
	
    private static final float FIRST_BIRD_RANDOM_MIN = 0.2f;  
    private static final float FIRST_BIRD_RANDOM_MAX = 0.3f;  
	
    private static final float SECOND_BIRD_RANDOM_MIN = 0.8f;  
    private static final float SECOND_BIRD_RANDOM_MAX = 0.9f; 
	
	private final Random mRandom = new Random(System.currentTimeMillis());
	/**
	 * Counts initParticle calls since the last reset; only the values 1 and 2 select a spawn band.
	 */
	private int indexNo = 0;
	float maxspeed;
	
	public Bird(Context context) {
		super(context);
	}
	
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new BirdShader(mContext);
		mOpenGLShader.initShader();
		
	}
	
	protected Particle initParticle(Property prop, int Index) {
		BirdProperty pty = (BirdProperty)prop;
		BirdParticle ps = new BirdParticle();
		final double DIS_TO_LEFT_RIGHT_EDGE = 17.4 / 10;
		final float DIS_TO_TOP_BOTTOM_EDGE = 3.0f;
		
		// The view half-size grows with depth: startZ -20 gives xlong 1.74*30 = 52.2 and ylong
		// 3*30 = 90. Both are stored on the shared property and used by the exit test in
		// OnFrameMove.
		pty.xlong = (float) (DIS_TO_LEFT_RIGHT_EDGE * (Math.abs(pty.startZ) + 10));
		pty.ylong = DIS_TO_TOP_BOTTOM_EDGE * (Math.abs(pty.startZ) + 10);
		ps.curSize = mRandom.nextFloat();
		ps.alpha = pty.startAlpha;
		
		float fTemp = 0;
		// nextFloat is in [0, 1), so after this floor curSize lies in [0.5, 1).
		if (ps.curSize < 0.5) {
			ps.curSize = 0.5f;
		}
		
		indexNo++;
		
		// Birds after the second keep fTemp 0 and start at startX - rangX, startY - rangY.
		// Example: fTemp 0.25 and rangX 4 give x = startX + 2 - 4 = startX - 2.
		if(1 == indexNo)
		{
			fTemp = FIRST_BIRD_RANDOM_MIN + ((mRandom.nextFloat() * (FIRST_BIRD_RANDOM_MAX- FIRST_BIRD_RANDOM_MIN) ));
		}
		else if(2 == indexNo)
		{
			fTemp = SECOND_BIRD_RANDOM_MIN + ((mRandom.nextFloat() * (SECOND_BIRD_RANDOM_MAX- SECOND_BIRD_RANDOM_MIN) ));
		}
		
		ps.x = pty.startX + (pty.rangX * fTemp * 2.0f) - pty.rangX;
		ps.y = pty.startY + (pty.rangY * fTemp * 2.0f) - pty.rangY;
		ps.z = pty.startZ;
		
		pty.wingSpeed = pty.wingSpeedBase + mRandom.nextFloat() * pty.rangeWingSpeed *2 -pty.rangeWingSpeed;
		ps.picNumdata = -pty.wingSpeed/10f;
		ps.smallN = 0;
		
		ps.xMoveSpeed = pty.xMoveSpeed;
		ps.yMoveSpeed = pty.yMoveSpeed;
		ps.index = Index;
		// Only index 0 gets size-scaled acceleration, and OnFrameMove replaces it with the
		// property value on its first call, so the scaling lasts one frame.
		if(ps.index == 0)
		{
			ps.xMoveAccelerationSpeed = pty.xMoveAccelerationSpeed * ps.curSize;
			ps.yMoveAccelerationSpeed = pty.yMoveAccelerationSpeed * ps.curSize;
		}
		else
		{
			ps.xMoveAccelerationSpeed = pty.xMoveAccelerationSpeed;
			ps.yMoveAccelerationSpeed = pty.yMoveAccelerationSpeed;
		}
		return ps;
	}

	protected void OnFrameMove(Property p, Particle ps, final float elapsedTime) {
		BirdParticle bds = (BirdParticle)ps;
		BirdProperty bty = (BirdProperty)p;

		// When a speed component passes +maxspeed or -maxspeed it snaps back to the configured
		// start speed instead of being clamped, so speed ramps up and then resets. Movement is
		// scaled by elapsedTime / Constant.divideElapsedTime.
		bds.xMoveSpeed += bds.xMoveAccelerationSpeed;
		bds.yMoveSpeed += bds.yMoveAccelerationSpeed;

		if (bds.xMoveSpeed > bty.maxspeed) {
			bds.xMoveSpeed = bty.xMoveSpeed;
		}
		bds.xMoveAccelerationSpeed = bty.xMoveAccelerationSpeed;
		
		if (bds.xMoveSpeed < 0.0f - bty.maxspeed) 
		{
			bds.xMoveSpeed = bty.xMoveSpeed;
		}
		bds.yMoveAccelerationSpeed = bty.yMoveAccelerationSpeed;
		
		if (bds.yMoveSpeed > bty.maxspeed) {
			bds.yMoveSpeed = bty.yMoveSpeed;
		}
		bds.yMoveAccelerationSpeed = bty.yMoveAccelerationSpeed;
		
		if (bds.yMoveSpeed < 0.0f - bty.maxspeed) 
		{
			bds.yMoveSpeed = bty.yMoveSpeed;
		}
		bds.yMoveAccelerationSpeed = bty.yMoveAccelerationSpeed;
		
		bds.x += bds.xMoveSpeed * elapsedTime / Constant.divideElapsedTime;
		bds.y += bds.yMoveSpeed * elapsedTime / Constant.divideElapsedTime;
		
		// Once the bird leaves the visible area, restart it from the right edge
		if(bds.x < (-bty.xlong * 5f/4f) || bds.y >(bty.ylong * 5f/4f))  
		{
			// The margin is a quarter past the edge: with xlong 52.2 a bird leaving past x -65.25
			// reappears at x 65.25, with a fresh y in startY ± rangY and its speeds reset.
			bds.x = bty.xlong * 5f/4f;
			bds.y = bty.startY + (bty.rangY * mRandom.nextFloat() * 2.0f)-bty.rangY;
			bds.z = bty.startZ; 
            bds.xMoveSpeed = bty.xMoveSpeed;
            bds.yMoveSpeed = bty.yMoveSpeed;
            bds.xMoveAccelerationSpeed = bty.xMoveAccelerationSpeed;
            bds.yMoveAccelerationSpeed = bty.yMoveAccelerationSpeed;
		}
		
	}

	/**
	 * Each call stores a fresh wingSpeed in wingSpeedBase ± rangeWingSpeed on the shared property
	 * and adds a tenth of it to picNumdata; ten times that, truncated, picks the texture. With
	 * wingSpeed 1 each draw moves one frame, reaching the texture count wraps to frame 0, and a
	 * negative index leaves TexIndex unchanged.
	 */
	private void Winging(BirdParticle bds, Property p) {
		BirdProperty bty = (BirdProperty)p;
		
		int birdnum = bty.getTextureList().length;
		
		bty.wingSpeed = bty.wingSpeedBase + mRandom.nextFloat() * bty.rangeWingSpeed *2 -bty.rangeWingSpeed;
		bds.picNumdata += bty.wingSpeed/10f;
		
		int n = (int)(10 * bds.picNumdata);
		if(n >= birdnum)
		{
			n= 0;
			bds.picNumdata = 0;
			bds.TexIndex = bty.getTextureList()[n];
		}
		else
		{
			if(n >= 0 && n <= birdnum-1)
			{
				bds.TexIndex = bty.getTextureList()[n];
			}
		}
	}

	protected void initShader(Context context) {
		if(null != mOpenGLShader) {
			mOpenGLShader.initShader();
		}
	}

	/**
	 * Particles tagged with the current angle are drawn with alpha times fadeAlpha, those with the
	 * target angle with alpha times 1 - fadeAlpha; any other state is not drawn.
	 */
	protected void onDraw(Particle p, Property prop, int texIndex,
			float elapsedTime, float fadeAlpha) {
		
		if(p.state.equals(getCurrentViewAngle())) {
			drawSelf(p, prop, texIndex, p.TexIndex, elapsedTime, p.alpha*fadeAlpha);
		} else if(p.state.equals(getTargetViewAngle())) {
			drawSelf(p, prop, texIndex, p.TexIndex, elapsedTime, p.alpha*(1 - fadeAlpha));
		}
	}
	
	private void drawSelf(Particle p, Property prop, int texIndex, int childTexIndex,
			float elapsedTime, float fadeAlpha) {
		Winging((BirdParticle)p, prop);
		mOpenGLShader.setPieceObj(prop.getObjUtil().getObjRes());
		mOpenGLShader.setTextureId(p.TexIndex);
		MatrixState.pushMatrix();
		MatrixState.translate(p.x, p.y, p.z);
		mOpenGLShader.drawSelf(p.alpha*fadeAlpha, elapsedTime);
		MatrixState.popMatrix();
	}
	
	@Override
	public void finishViewAngleProcessing() {
		super.finishViewAngleProcessing();
		
		// Lets the next batch of particles again get the first and second spawn bands.
		indexNo = 0;
	}
	
	
	@Override
	protected Property loadXmlProperies(HashMap<String, String> properties) {
		// The key rangeX fills rangX and wingSpeed fills wingSpeedBase; mesh and bitmaps load
		// last, once obj is set.
		BirdProperty prop = new BirdProperty();
		prop.count = getIntegerProperty(properties, "count");
		prop.life = getIntegerProperty(properties, "life");
		prop.obj = getStringProperty(properties, "obj");
		prop.startX = getIntegerProperty(properties, "startX");
		prop.startY = getIntegerProperty(properties, "startY");
		prop.startZ = getIntegerProperty(properties, "startZ");
		prop.source = getStringProperty(properties, "source");
		prop.rangX = getIntegerProperty(properties, "rangeX");
		prop.rangY = getIntegerProperty(properties, "rangeY");
		prop.wingSpeedBase = getFloatProperty(properties, "wingSpeed");
		
		prop.rangeWingSpeed = getFloatProperty(properties, "rangeWingSpeed");
		prop.xMoveSpeed = getFloatProperty(properties, "xMoveSpeed");
		prop.yMoveSpeed = getFloatProperty(properties, "yMoveSpeed");
		prop.startAlpha = getFloatProperty(properties, "startAlpha");
		prop.xMoveAccelerationSpeed = getFloatProperty(properties, "xMoveAccelerationSpeed");
		prop.yMoveAccelerationSpeed = getFloatProperty(properties, "yMoveAccelerationSpeed");
		prop.maxspeed = getFloatProperty(properties, "maxspeed");
		
		prop.loadObj(prop.obj);
		prop.loadBitmaps(properties, -1);
		return prop;
	}
	
	/**
	 * Settings shared by every bird of a layer; xlong, ylong and wingSpeed are also overwritten at
	 * run time by initParticle and Winging.
	 */
	class BirdProperty extends Property {
		String source;
		int life;
		String obj;
		float startX;
		float startY;
		float startZ;
		
		float rangX;
		float rangY;
		float xlong;
		float ylong;
		float wingSpeedBase;
		float rangeWingSpeed;
		float picNumdata;	
		float wingSpeed;	
		float xMoveSpeed;
		float yMoveSpeed;
		float maxspeed;
		float startAlpha;
		float xMoveAccelerationSpeed;
		float yMoveAccelerationSpeed;
	}
	
	class BirdParticle extends Particle {
		float curSize;
		
		float picNumdata;
		float smallN;
		
		float wingSpeed;	
		float xMoveSpeed;
		float yMoveSpeed;
		float xMoveAccelerationSpeed;
		float yMoveAccelerationSpeed;
	}
}
