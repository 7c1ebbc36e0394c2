/*
 * Animates falling leaves drawn in small random batches under alternating intense and weak light
 * periods. onUpdateFrame runs a 750-unit period clock, chooses each period's batch size, ramps a
 * wind multiplier and raises mRandomFlag at each boundary; beforeOnDrawView then adds random leaf
 * orders to the style's list in mRandomLeaves. drawSelf draws only listed leaves, moving them by
 * speed plus scaled wind, and drops a leaf from the list once it drifts out of its vertical band,
 * re-randomizing it when next selected.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES30;

import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PieceLeaves extends PieceModelElement {
	/**
	 * With these values the periods go intense, weak, weak, then repeat: mCycleRecorder steps 1 to
	 * 2 to 3 on weak periods and returns to 1 on an intense one.
	 */
	protected int INTENSE_CYCLE_NUM = 1;//是要进行强光的次数
	protected int SUM_CYCLE_NUM = 3;//在整个叶子使用的过程中, 强光和弱光所要共同循环的次数
	protected int INTENSE_LIGHT_NUM = 5;//这个就是在强光下面进行范围的光源元素数目
	protected int COMMON_LIGHT_NUM = 2;//在弱光的情况下面的数目
	protected float LIGHT_CYCLE = 750.0f;//这里是每一个强光和弱光的时间长度

	protected int mCycleRecorder = 1;
	protected float mTimeRecoder = 0.0f;
	/**
	 * Leaves remove their own order when they retire, and the list is topped up at period
	 * boundaries.
	 */
	protected HashMap<String, List<Integer>> mRandomLeaves = null;//每个视角下被选中的叶子序号
	protected boolean mRandomFlag = false;
	protected int mLightSize = INTENSE_LIGHT_NUM;
	protected float mWindScale = 0.0f;
	protected boolean mIntenseFlag = true;

	public PieceLeaves(Context c) {
		super(c);
		mRandomLeaves = new HashMap<String, List<Integer>>();
	}

	public class LeafRes extends CommonRes {
		private static final long serialVersionUID = 1L;

		int order = 0;

		float[] location = { 0.0f, 0.0f, 0.0f };

		public float[] speedMax = { 0.0f, 0.0f, 0.0f };
		public float[] speedMin = { 0.0f, 0.0f, 0.0f };
		float[] speed = { 0.0f, 0.0f, 0.0f };

		public float[] rotateMax = { 0.0f, 0.0f, 0.0f };
		public float[] rotateMin = { 0.0f, 0.0f, 0.0f };
		public float[] rotateSpeed = { 0.0f, 0.0f, 0.0f };

		float[] angle = { 0.0f, 0.0f, 0.0f };

		float rangeX = 0.0f;
		float rangeY = 0.0f;
		float rangeZ = 0.0f;

		float emergeTime = 0.0f;// 存在的时间
		float startEmerge = 0.0f;// 开始的时间
		float length = 0.0f;

		boolean drawFlag = false;
		boolean initFlag = false;

		// 改变的风向
		float[] wind = { 0.0f, 0.0f, 0.0f };

		public LeafRes(HashMap<String, String> properties, Context context) {
			super(properties, context);
			// Only orders from 0 to the style's element count minus 1 can be picked by
			// setNewRandomLightMap.
			order = Integer.valueOf(properties.get("order"));
			rangeX = Float.valueOf(properties.get("rangeX"));// 叶子的生成的位置变化范围
			rangeY = Float.valueOf(properties.get("rangeY"));
			rangeZ = Float.valueOf(properties.get("rangeZ"));

			speedMax[0] = Float.valueOf(properties.get("speedMaxX"));
			speedMax[1] = Float.valueOf(properties.get("speedMaxY"));// 叶子的三个轴上面的速度范围
			speedMax[2] = Float.valueOf(properties.get("speedMaxZ"));
			speedMin[0] = Float.valueOf(properties.get("speedMinX"));
			speedMin[1] = Float.valueOf(properties.get("speedMinY"));
			speedMin[2] = Float.valueOf(properties.get("speedMinZ"));

			rotateMax[0] = Float.valueOf(properties.get("rotateMaxX"));
			rotateMax[1] = Float.valueOf(properties.get("rotateMaxY"));
			rotateMax[2] = Float.valueOf(properties.get("rotateMaxZ"));
			rotateMin[0] = Float.valueOf(properties.get("rotateMinX"));
			rotateMin[1] = Float.valueOf(properties.get("rotateMinY"));
			rotateMin[2] = Float.valueOf(properties.get("rotateMinZ"));

			wind[0] = Float.valueOf(properties.get("windX"));
			wind[1] = Float.valueOf(properties.get("windY"));
			wind[2] = Float.valueOf(properties.get("windZ"));

			angle[0] = Float.valueOf(properties.get("angleX"));
			angle[1] = Float.valueOf(properties.get("angleY"));
			angle[2] = Float.valueOf(properties.get("angleZ"));

			length = Float.valueOf(properties.get("length"));
		}
	}

	/**
	 * startEmerge comes from getRandomFloatOfRange with bounds 450 (0.6 of LIGHT_CYCLE) and 0;
	 * drawSelf holds the leaf back until the period clock reaches it, staggering a batch.
	 */
	public void initRandomRes(LeafRes leafRes) {

		leafRes.location[0] = RandomUtil.getInstace().getRandomFloat(
				leafRes.startX, leafRes.rangeX);
		leafRes.location[1] = RandomUtil.getInstace().getRandomFloat(
				leafRes.startY, leafRes.rangeY);
		leafRes.location[2] = RandomUtil.getInstace().getRandomFloat(
				leafRes.startZ, leafRes.rangeZ);
		leafRes.emergeTime = 0.0f;
		leafRes.startEmerge = RandomUtil.getInstace().getRandomFloatOfRange(
				0.6f * LIGHT_CYCLE, 0.0f);

		for (int i = 0; i < 3; i++) {
			leafRes.speed[i] = RandomUtil.getInstace().getRandomFloatOfRange(
					leafRes.speedMax[i], leafRes.speedMin[i]);
			leafRes.rotateSpeed[i] = leafRes.rotateSpeed[i] = RandomUtil
					.getInstace().getRandomFloatOfRange(leafRes.rotateMax[i],
							leafRes.rotateMin[i]);
		}

		leafRes.drawFlag = false;// 在这里如果当漂移出了我所需要展示的框框，那么我会重新初始化这个结构的
		// drawSelf clears initFlag on retirement, which makes the next selection call this again.
		leafRes.initFlag = true;// 当前这个list中的数据已经从新初始化过了
	}

	@Override
	public CommonRes getCommonRes(HashMap<String, String> properties) {
		LeafRes leafRes = new LeafRes(properties, mContext);
		initRandomRes(leafRes);
		return leafRes;
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);
		mOpenGLShader.setBlendFunc(GLES30.GL_SRC_ALPHA,
				GLES30.GL_ONE_MINUS_SRC_ALPHA);

		// Seeds the current view angle's selection when the surface is created.
		if (mStateMap.contains(mCurState)) {
			String style = super.getCurrentViewAngle();
			setNewRandomLightMap(style, mLightSize,
					super.getAllElementSize(style));
		}
	}

	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha) {
		super.onUpdateFrame(fElapsedTime, fAlpha);
		mTimeRecoder += fElapsedTime;
		// The flag is cleared on every update, so it marks only the frame that crossed a period
		// boundary.
		mRandomFlag = false;
		if (mTimeRecoder >= LIGHT_CYCLE) {
			mRandomFlag = true;
			mTimeRecoder = 0.0f;
			if (mCycleRecorder < SUM_CYCLE_NUM && mCycleRecorder > 0) {
				if (mCycleRecorder < INTENSE_CYCLE_NUM) {
					mLightSize = INTENSE_LIGHT_NUM;
					mCycleRecorder++;
					mIntenseFlag = true;
				} else {
					mLightSize = COMMON_LIGHT_NUM;
					mCycleRecorder++;
					mIntenseFlag = false;
				}
			} else {
				mLightSize = INTENSE_LIGHT_NUM;
				mCycleRecorder = 1;
				mIntenseFlag = true;
			}

		}
		if (mIntenseFlag) {
			// Wind moves 0.2 per frame, about five frames from off to full; the clamps absorb
			// float overshoot.
			if (mWindScale < 1.0f) {
				mWindScale += 0.2f;
			}
			if (mWindScale > 1.0f) {
				mWindScale = 1.0f;
			}
		} else {
			if (mWindScale > 0.0f) {
				mWindScale -= 0.2f;
			}
			if (mWindScale < 0.0f) {
				mWindScale = 0.0f;
			}
		}
	}

	/**
	 * With a list already present and under 7 entries, adds up to mLightSize unlisted orders
	 * without repeats, removing each pick from leftLeaves; with 3 listed, 10 elements and
	 * mLightSize 2, seven candidates remain and the list grows to 5. The size test runs once, so 6
	 * entries can grow to 11.
	 */
	protected void setNewRandomLightMap(String style, int listSize, int maxNum) {
		if (mRandomLeaves.containsKey(style)) {
			if (mRandomLeaves.get(style).size() < INTENSE_LIGHT_NUM
					+ COMMON_LIGHT_NUM) {
				List<Integer> leftLeaves = new ArrayList<Integer>();
				for (int j = 0; j < maxNum; j++) {
					if (!mRandomLeaves.get(style).contains(j)) {
						leftLeaves.add(j);
					}
				}
				int randomInt = leftLeaves.size();
				int i = 0;
				while (randomInt > 0 && i < mLightSize) {
					int index = RandomUtil.getInstace().getRandomofInt(
							randomInt);
					mRandomLeaves.get(style).add(leftLeaves.get(index));
					leftLeaves.remove(index);
					randomInt = leftLeaves.size();
					i++;
				}
			}

		} else {
			// A null result leaves the style absent, so beforeOnDrawView tries again next frame.
			List<Integer> indexList = RandomUtil.getInstace()
					.getRandomIntList(listSize, maxNum);
			if (indexList != null) {
				mRandomLeaves.put(style, indexList);
			}
		}
	}

	@Override
	public void beforeOnDrawView(GL10 gl, float fElapsedTime, float fAlpha,
			String style) {

		// Refills at a period boundary or when the style has no list yet, and only for styles in
		// mStateMap.
		if (mRandomFlag || !mRandomLeaves.containsKey(style)) {
			if (mStateMap.contains(style)) {
				int size = super.getAllElementSize(style);
				setNewRandomLightMap(style, mLightSize, size);
				mRandomFlag = false;
			}

		}

	}

	@Override
	public void startViewAngleProcessing(String currentStyle, String newStyle) {
		super.startViewAngleProcessing(currentStyle, newStyle);

	}

	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime,
			float fAlpha, String style) {
		LeafRes lp = (LeafRes) piece;

		// Unselected leaves are skipped and keep their position and flags until selected again.
		if (mRandomLeaves.containsKey(style)) {
			if (mRandomLeaves.get(style) != null
					&& mRandomLeaves.get(style).contains(lp.order)) {
				if (!lp.initFlag) {
					initRandomRes(lp);
				}

				// The period clock restarts every period, but drawFlag stays set until the leaf
				// retires.
				if (mTimeRecoder >= lp.startEmerge) {
					lp.drawFlag = true;
				}

				if (lp.drawFlag) {

					lp.emergeTime += 0.1f * fElapsedTime;
					/** 最简单的运动也就是x,y轴的移动 **/
					/** 调用渲染函数 **/
					mOpenGLShader.setPieceObj(lp.pieceObj);
					mOpenGLShader.setTextureId(lp.textures[0]);
					lp.location[1] += (lp.speed[1] + lp.wind[1] * mWindScale)
							* fElapsedTime * 0.1f;
					/** 增加一个长度判断,超出看不见范围的方块重新初始化 **/
					if ((Math.abs(lp.location[1])) * 2 > lp.length) {
						lp.drawFlag = false;
						lp.initFlag = false;
						mRandomLeaves.get(style).remove((Integer) lp.order);
					} else {

						lp.location[0] += (lp.speed[0] + lp.wind[0]
								* mWindScale)
								* fElapsedTime * 0.1f;
						lp.location[2] += (lp.speed[2] + lp.wind[2]
								* mWindScale)
								* fElapsedTime * 0.1f;

						MatrixState.pushMatrix();
						MatrixState.translate(lp.location[0], lp.location[1],
								lp.location[2]);

						// Rotations about X, Y then Z follow the translation, each its base angle
						// plus spin rate times emergeTime, which grows at 0.1 of elapsed time.
						MatrixState.rotate(lp.angle[0] + lp.rotateSpeed[0]
								* lp.emergeTime, 1.0f, 0, 0);
						MatrixState.rotate(lp.angle[1] + lp.rotateSpeed[1]
								* lp.emergeTime, 0, 1.0f, 0);
						MatrixState.rotate(lp.angle[2] + lp.rotateSpeed[2]
								* lp.emergeTime, 0, 0, 1.0f);
						mOpenGLShader.drawSelf(fAlpha, fElapsedTime);
						MatrixState.popMatrix();
					}

				}
			}
		}
	}

	@Override
	public boolean getSyncFlag(String currentStyle, String newStyle) {
		return false;
	}

	@Override
	public void setSyncThreadSpecialRes(CommonRes res,
			HashMap<String, String> properties) {

	}

	@Override
	public void clearRes(CommonRes res) {
	}

	@Override
	public void reInitShader() {
		
		// Blending is reapplied after initShader to match onCreated.
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GLES30.GL_SRC_ALPHA,
				GLES30.GL_ONE_MINUS_SRC_ALPHA);
	}

}
