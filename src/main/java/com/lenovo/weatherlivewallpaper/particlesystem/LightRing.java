/*
 * Animates a field of drifting light rings. Each particle starts at a random position inside
 * configured x, y and z ranges. It fades in from a low starting opacity up to full, then fades
 * out, while rising at its own speed. A particle respawns at a new random position once it has
 * faded out or passed maxY, and particles behind z -200 get half the opacity throughout. Settings
 * come from a string map, onCreated must run before drawing because it creates the shader that
 * drawSelf uses, and onDraw cross-fades particles between the current and target view angles.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LightRing extends ParticleWeather {
	/**
	 * Seeded with the current time, so spawn positions and speeds differ between runs; shared by
	 * all particles of this effect.
	 */
	private final Random mRandom;

	public LightRing(Context context) {
		super(context);
		mRandom = new Random(System.currentTimeMillis());
	}

	/**
	 * Creates the LightRingShader after the base setup; until this runs mOpenGLShader may be null,
	 * and initShader skips its work in that case.
	 */
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new LightRingShader(mContext);
		mOpenGLShader.initShader();
	}

	/**
	 * Opacity limits: a new particle starts below BOTTOM_ALPHA, particles with z below FUZZY_FLAG
	 * have their opacity multiplied by ALPHA_COFFICIENT, and drawSelf applies ALPHA_COFFICIENT
	 * once more to every particle.
	 */
	private final float BOTTOM_ALPHA = 0.3f;
	private final float ALPHA_COFFICIENT = 0.5f;
	private final float FUZZY_FLAG = -200;

	/**
	 * Spawns particle number index: x and z are uniform in their from/to ranges, and y is uniform
	 * in its range plus index * 50, so index 3 is shifted by 150 units, staggering the first wave;
	 * later respawns omit this offset.
	 */
	protected Particle initParticle(Property property, int index) {
		LightRingProperty lrp = (LightRingProperty) property;
		LightRingParticle lightRingParticle = new LightRingParticle();
		lightRingParticle.x = mRandom.nextFloat()
				* (lrp.startXto - lrp.startXfrom) + lrp.startXfrom;
		lightRingParticle.y = mRandom.nextFloat()
				* (lrp.startYto - lrp.startYfrom) + lrp.startYfrom + index * 50;
		lightRingParticle.z = mRandom.nextFloat()
				* (lrp.startZto - lrp.startZfrom) + lrp.startZfrom;


		// Example: z = -250 is below -200, so alphaInit falls in [0, 0.15) instead of [0, 0.3).
		if (lightRingParticle.z < FUZZY_FLAG) {
			// 模糊，起始不透明度降低
			lightRingParticle.alphaInit = mRandom.nextFloat() * BOTTOM_ALPHA
					* ALPHA_COFFICIENT;
		} else {
			lightRingParticle.alphaInit = mRandom.nextFloat() * BOTTOM_ALPHA;
		}

		// Speed is spread evenly around stepInit: with stepInit 20 and rangeStep 5 it lies in [15,
		// 25).
		lightRingParticle.step = lrp.stepInit + mRandom.nextFloat()
				* lrp.rangeStep * 2 - lrp.rangeStep;

		lightRingParticle.index = index;
		return lightRingParticle;
	}

	/**
	 * Two opacity phases: deltaAlpha1 grows by stepAlpah * fElapsedTime until alphaInit +
	 * deltaAlpha1 reaches 1, then deltaAlpah2 grows the same way and alpha falls as 1 -
	 * deltaAlpah2. Example: alphaInit 0.2, stepAlpah 0.5 and fElapsedTime 0.1 add 0.05 per frame,
	 * so the fade-in lasts about 16 frames and the fade-out 20.
	 */
	@Override
	protected void OnFrameMove(Property property, Particle particle,
			float fElapsedTime) {
		LightRingParticle lightRingParticle = (LightRingParticle) particle;
		LightRingProperty lrp = (LightRingProperty) property;
		if (lightRingParticle.deltaAlpha1 < 1 - lightRingParticle.alphaInit) {
			lightRingParticle.deltaAlpha1 += lrp.stepAlpah * fElapsedTime;
			lightRingParticle.alpha = lightRingParticle.alphaInit
					+ lightRingParticle.deltaAlpha1;
			// Far particles keep half of the computed value, but the deltas are not scaled, so
			// both phases take as many frames as for near particles.
			if (lightRingParticle.z < FUZZY_FLAG) {
				// 模糊，起始不透明度降低
				lightRingParticle.alpha = lightRingParticle.alpha
						* ALPHA_COFFICIENT;
			}
		} else {
			if (lightRingParticle.deltaAlpah2 < 1) {
				lightRingParticle.deltaAlpah2 += lrp.stepAlpah * fElapsedTime;
				lightRingParticle.alpha = 1 - lightRingParticle.deltaAlpah2;
				if (lightRingParticle.z < FUZZY_FLAG) {
					// 模糊，起始不透明度降低
					lightRingParticle.alpha = lightRingParticle.alpha
							* ALPHA_COFFICIENT;
				}
			}
			// Faded out: respawn at a random position and restart both phases; alpha is rewritten
			// on the next call, because deltaAlpha1 = 0 is below 1 - alphaInit.
			if (lightRingParticle.alpha <= 0) {
				lightRingParticle.x = mRandom.nextFloat()
						* (lrp.startXto - lrp.startXfrom) + lrp.startXfrom;
				lightRingParticle.y = mRandom.nextFloat()
						* (lrp.startYto - lrp.startYfrom) + lrp.startYfrom;
				lightRingParticle.z = mRandom.nextFloat()
						* (lrp.startZto - lrp.startZfrom) + lrp.startZfrom;
				if (lightRingParticle.z < FUZZY_FLAG) {
					// 模糊，起始不透明度降低
					lightRingParticle.alphaInit = mRandom.nextFloat()
							* BOTTOM_ALPHA * ALPHA_COFFICIENT;
				} else {
					lightRingParticle.alphaInit = mRandom.nextFloat() * BOTTOM_ALPHA;
				}
				lightRingParticle.deltaAlpha1 = 0;
				lightRingParticle.deltaAlpah2 = 0;
			}
		}
		// Rising runs independently of the opacity phases, so a fast particle can reach maxY and
		// respawn before it has finished fading.
		lightRingParticle.y += lightRingParticle.step * fElapsedTime;
		// Same respawn as the fade-out case above.
		if (lightRingParticle.y >= lrp.maxY) {
			lightRingParticle.x = mRandom.nextFloat()
					* (lrp.startXto - lrp.startXfrom) + lrp.startXfrom;
			lightRingParticle.y = mRandom.nextFloat()
					* (lrp.startYto - lrp.startYfrom) + lrp.startYfrom;
			lightRingParticle.z = mRandom.nextFloat()
					* (lrp.startZto - lrp.startZfrom) + lrp.startZfrom;
			if (lightRingParticle.z < FUZZY_FLAG) {
				// 模糊，起始不透明度降低
				lightRingParticle.alphaInit = mRandom.nextFloat() * BOTTOM_ALPHA
						* ALPHA_COFFICIENT;
			} else {
				lightRingParticle.alphaInit = mRandom.nextFloat() * BOTTOM_ALPHA;
			}
			lightRingParticle.deltaAlpha1 = 0;
			lightRingParticle.deltaAlpah2 = 0;

		}
	}

	/**
	 * Rebuilds the shader that onCreated made; does nothing before onCreated has run.
	 */
	@Override
	protected void initShader(Context context) {
		if (mOpenGLShader != null) {
			mOpenGLShader.initShader();
		}
	}

	/**
	 * Uses the first texture of the property and stores it on the particle. The translation is
	 * wrapped in push/pop so the next particle starts from the unmoved matrix.
	 */
	private void drawSelf(Particle particle, Property property, int index,
			int texIndex, float fElapsedTime, float fadeAlpha) {
		particle.TexIndex = property.getTextureList()[0];
		mOpenGLShader.setPieceObj(property.getObjUtil().getObjRes());
		mOpenGLShader.setTextureId(particle.TexIndex);
		MatrixState.pushMatrix();
		MatrixState.translate(particle.x, particle.y, particle.z);
		mOpenGLShader.drawSelf(
				ALPHA_COFFICIENT * fadeAlpha,
				fElapsedTime);
		MatrixState.popMatrix();
	}

	/**
	 * A particle whose state matches the current angle is drawn with alpha * fAlpha, and one
	 * matching the target angle with alpha * (1 - fAlpha). With fAlpha 0.25 these are 25% and 75%
	 * of its alpha, and particles matching neither are skipped.
	 */
	protected void onDraw(Particle particle, Property property, int index,
			float fElapsedTime, float fAlpha) {
		if (particle.state.equals(getCurrentViewAngle())) {
			drawSelf(particle, property, index, particle.TexIndex,
					fElapsedTime, particle.alpha * fAlpha);
		} else if (particle.state.equals(getTargetViewAngle())) {
			drawSelf(particle, property, index, particle.TexIndex,
					fElapsedTime, particle.alpha * (1 - fAlpha));
		}
	}



	/**
	 * Reads every numeric setting from the map, where the key step fills stepInit; the model and
	 * bitmaps load last, after obj has been read.
	 */
	protected Property loadXmlProperies(HashMap<String, String> properies) {
		LightRingProperty lrp = new LightRingProperty();
		lrp.count = getIntegerProperty(properies, "count");
		lrp.obj = getStringProperty(properies, "obj");
		lrp.source = getStringProperty(properies, "source");
		lrp.rangeStep = getFloatProperty(properies, "rangeStep");
		lrp.stepInit = getFloatProperty(properies, "step");
		lrp.startXfrom = getFloatProperty(properies, "startXfrom");
		lrp.startXto = getFloatProperty(properies, "startXto");
		lrp.startYfrom = getFloatProperty(properies, "startYfrom");
		lrp.startYto = getFloatProperty(properies, "startYto");
		lrp.startZfrom = getFloatProperty(properies, "startZfrom");
		lrp.startZto = getFloatProperty(properies, "startZto");
		lrp.maxY = getFloatProperty(properies, "maxY");
		lrp.stepAlpah = getFloatProperty(properies, "stepAlpah");
		lrp.loadObj(lrp.obj);
		lrp.loadBitmaps(properies, -1);
		return lrp;
	}

	/**
	 * Settings shared by all particles of this effect, filled by loadXmlProperies.
	 */
	class LightRingProperty extends Property {
		String source = null;
		int index = 0;
		String obj = null;
		float stepInit = 0.0f;
		float rangeStep = 0.0f;
		float startXto = 0.0f;
		float startXfrom = 0.0f;
		float startYto = 0.0f;
		float startYfrom = 0.0f;
		float startZto = 0.0f;
		float startZfrom = 0.0f;
		float maxY = 0.0f;
		float stepAlpah = 0.0f;
	}

	/**
	 * deltaAlpha1 holds fade-in progress and deltaAlpah2 fade-out progress; both are zeroed on
	 * every respawn.
	 */
	class LightRingParticle extends Particle {
		float alphaInit = 0.0f;
		float step = 0.0f;
		float deltaAlpha1 = 0.0f;
		float deltaAlpah2 = 0.0f;
	}

}
