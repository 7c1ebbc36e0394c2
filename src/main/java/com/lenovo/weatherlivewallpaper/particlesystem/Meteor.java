/*
 * Animates meteors that streak across the view at an angle. Each meteor is launched from a random
 * point in the upper half of its x and y extents, whose size grows with the magnitude of startZ.
 * It then moves in a fixed direction while it brightens and stretches, and is held off-screen for
 * a random number of frames before it relaunches. OnFrameMove counts frames in time and uses that
 * count for both the first launch and each relaunch delay. onCreated must run first because it
 * creates the shader drawSelf uses.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 功能：流星
 * 
 */
public class Meteor extends ParticleWeather {

	public Meteor(Context context) {
		super(context);

	}

	/**
	 * Time-seeded and shared by every meteor for launch angles, start points and relaunch delays.
	 */
	private final Random mRandom = new Random(System.currentTimeMillis());

	/**
	 * Example: startZ -50 gives xlong 1.74 * 60 = 104.4 and ylong 3 * 60 = 180. Position and
	 * speeds stay zero, so the meteor sits still until OnFrameMove launches it.
	 */
	@Override
	protected Particle initParticle(Property property, int index) {
		MeteorProperty mp = (MeteorProperty) property;
		MeteorParticle meteorParticle = new MeteorParticle();
		meteorParticle.time = 0;
		meteorParticle.xlong = (float) (17.4 / 10 * (Math.abs(mp.startZ) + 10)); // 流星的x轴长
		meteorParticle.ylong = (3) * (Math.abs(mp.startZ) + 10); // 流星的y轴长
		meteorParticle.z = mp.startZ;
		meteorParticle.index = index;
		return meteorParticle;
	}

	protected void OnFrameMove(Property property, Particle particle,
			float fElapsedTime) {
		MeteorParticle meteorParticle = (MeteorParticle) particle;
		MeteorProperty mp = (MeteorProperty) property;

		// Off-screen means more than twice the extent past zero on the negative side; here the
		// meteor only counts frames until timeToGo.
		if ((meteorParticle.x < (0 - (meteorParticle.xlong) * 2))
				|| (meteorParticle.y < (0 - meteorParticle.ylong * 2))) {
			meteorParticle.time++;
			if (meteorParticle.time >= meteorParticle.timeToGo) {
				initMeteor(meteorParticle, mp);
			}
		}

		else {
			meteorParticle.time++;
			// First launch after 30 frames; time is never reset, so later launches come only from
			// the timeToGo path.
			if (meteorParticle.time == 30) {
				initMeteor(meteorParticle, mp);
			}

			// Zero speed marks a meteor that has not been launched or has just left the view.
			if (meteorParticle.speedX != 0) {
				// The acceleration changes geometrically by xAccelerationSpeedAgain each frame,
				// e.g. 0.02 with factor 0.9 gives 0.018, then 0.0162.
				meteorParticle.xMoveAccelerationSpeed = meteorParticle.xMoveAccelerationSpeed
						* meteorParticle.xAccelerationSpeedAgain;
				float temp_speedX = meteorParticle.speedX;
				meteorParticle.speedX = meteorParticle.speedX
						- meteorParticle.xMoveAccelerationSpeed;// 水平速度随着加速度衰减
				if (temp_speedX == 0) {
					temp_speedX = 1;
				}
				// speedY is scaled by the same factor (1 - a / speedX) as speedX, so the ratio
				// speedY / speedX, and with it the direction matching fZ, stays fixed.
				meteorParticle.speedY = meteorParticle.speedY
						- meteorParticle.xMoveAccelerationSpeed
						* meteorParticle.speedY / temp_speedX;// 垂直速度随着水平速度衰减
				meteorParticle.x = meteorParticle.x + meteorParticle.speedX
						* fElapsedTime / Constant.divideElapsedTime;
				meteorParticle.y = meteorParticle.y + meteorParticle.speedY
						* fElapsedTime / Constant.divideElapsedTime;
				// The stretch follows the current speed times prop until it reaches 1, after which
				// it is no longer updated.
				if (meteorParticle.scaleX < 1) {
					meteorParticle.scaleX = 0 - meteorParticle.speedX * mp.prop;
				}
				// Brightens by 0.005 per frame, so from startAlpha 0.5 it reaches 1 after 100
				// frames.
				if (meteorParticle.alpha < 1) {
					meteorParticle.alpha = (float) (meteorParticle.alpha + 0.005);
				}

				if ((meteorParticle.x < (0 - (meteorParticle.xlong) * 2))
						|| (meteorParticle.y < (0 - meteorParticle.ylong * 2))) {
					// Schedules the next launch 0 to 99 frames ahead and zeroes the speeds, which
					// stops the motion block above.
					meteorParticle.timeToGo = meteorParticle.time
							+ (int) (100 * mRandom.nextFloat());
					meteorParticle.speedX = 0;
					meteorParticle.speedY = 0;
					meteorParticle.xMoveAccelerationSpeed = 0;
				}
			}
		}
	}

	/**
	 * lookup spreads x over [0, xlong) and face over [xlong/2, xlong); both put y in [ylong/2,
	 * ylong) and angleZ in [startAngleZ, startAngleZ + angleRange). Any other angle, lookdown
	 * included, leaves angleZ, x and y from earlier state.
	 */
	private void initMeteor(MeteorParticle meteorParticle, MeteorProperty mp) {

		meteorParticle.xAccelerationSpeedAgain = mp.xAccelerationSpeedAgain;

		if ("lookup".equals(getTargetViewAngle())) {
			meteorParticle.angleZ = mp.startAngleZ
					+ mRandom.nextFloat() * mp.angleRange;
			meteorParticle.x = mRandom.nextFloat() * meteorParticle.xlong;
			meteorParticle.y = meteorParticle.ylong / 2 + mRandom.nextFloat()
					* meteorParticle.ylong / 2;
		} else if ("face".equals(getTargetViewAngle())) {
			meteorParticle.angleZ = mp.startAngleZ
					+ mRandom.nextFloat() * mp.angleRange;
			meteorParticle.x = meteorParticle.xlong / 2 + mRandom.nextFloat()
					* meteorParticle.xlong / 2;// 横坐标从水平方向居中移动
			meteorParticle.y = meteorParticle.ylong / 2 + mRandom.nextFloat()
					* meteorParticle.ylong / 2;
		} else if ("lookdown".equals(getTargetViewAngle())) {
		}
		meteorParticle.fZ = meteorParticle.angleZ;// 绕Z轴旋转角度
		// Unit velocity opposite the angle: angleZ 30 gives speedX about -0.866 and speedY -0.5,
		// so x and y both fall toward the off-screen test in OnFrameMove.
		meteorParticle.speedX = (float) -(Math.cos(meteorParticle.angleZ
				* Math.PI / 180));
		meteorParticle.speedY = (float) -(Math.sin(meteorParticle.angleZ
				* Math.PI / 180));
		meteorParticle.xMoveAccelerationSpeed = mp.xMoveAccelerationSpeed;
		// Resets stretch and brightness so each launch restarts its ramps.
		meteorParticle.scaleX = mp.prop;
		meteorParticle.alpha = mp.startAlpha;
	}

	/**
	 * Draws the first texture of the property at the meteor position, rotated about z by fZ and
	 * stretched along x by scaleX; push/pop keeps these transforms from reaching the next
	 * particle.
	 */
	private void drawSelf(Particle particle, Property property, int index,
			int texIndex, float fElapsedTime, float fadeAlpha) {
		particle.TexIndex = property.getTextureList()[0];
		mOpenGLShader.setPieceObj(property.getObjUtil().getObjRes());
		mOpenGLShader.setTextureId(particle.TexIndex);
		MatrixState.pushMatrix();
		MatrixState.translate(particle.x, particle.y, particle.z);
		MatrixState.rotate(particle.fZ, 0.0f, 0.0f, 1.0f);
		MatrixState.scale(particle.scaleX, 1, 1);
		mOpenGLShader.drawSelf(particle.alpha * fadeAlpha, fElapsedTime);
		MatrixState.popMatrix();
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new MeteorShader(mContext);
		mOpenGLShader.initShader();
	}

	@Override
	protected void initShader(Context context) {
		if (mOpenGLShader != null) {
			mOpenGLShader.initShader();
		}
	}

	/**
	 * Particles in the current view angle are drawn with alpha * fAlpha, those in the target angle
	 * with alpha * (1 - fAlpha); others are not drawn.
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
	 * startAngleZ is read as an integer and widened into a float field; the model and bitmaps load
	 * after obj is known.
	 */
	protected Property loadXmlProperies(HashMap<String, String> properies) {
		MeteorProperty mp = new MeteorProperty();
		mp.count = getIntegerProperty(properies, "count");
		mp.startAngleZ = getIntegerProperty(properies, "startAngleZ");
		mp.obj = getStringProperty(properies, "obj");
		mp.source = getStringProperty(properies, "source");
		mp.startZ = getFloatProperty(properies, "startZ");
		mp.xMoveAccelerationSpeed = getFloatProperty(properies,
				"xMoveAccelerationSpeed");
		mp.xAccelerationSpeedAgain = getFloatProperty(properies,
				"xAccelerationSpeedAgain");
		mp.prop = getFloatProperty(properies, "prop");
		mp.startAlpha = getFloatProperty(properies, "startAlpha");
		mp.angleRange = getFloatProperty(properies, "angleRange");
		mp.loadObj(mp.obj);
		mp.loadBitmaps(properies, -1);
		return mp;
	}

	class MeteorProperty extends Property {
		float startAngleZ;
		float angleRange;
		String source;
		String obj = null;
		float startZ;
		float xMoveAccelerationSpeed;
		float xAccelerationSpeedAgain;
		float prop;
		float startAlpha;
	}

	class MeteorParticle extends Particle {
		float speedX;
		float speedY;
		float angleZ;
		float xMoveAccelerationSpeed;
		float xAccelerationSpeedAgain;
		float xlong;
		float ylong;
		/**
		 * Frames counted by OnFrameMove since creation; never reset.
		 */
		int time;
		int timeToGo;// 增设时间选项，为保证随机落入屏幕内的策略，此处为随机控制启动时间
	};
}
