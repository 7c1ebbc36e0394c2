/*
 * Draws a full-screen background image per view angle and animates the switch between view angles.
 * The image for a state is named in the parsed XML component properties and decoded on a BgThread,
 * which hands it over through mBgResTmp and the volatile loadResEnd flag. onUpdateFrame, on the GL
 * thread, turns it into a texture and either stores it in mBgList or feeds it to the shader as the
 * fade target. startViewAngleProcessing picks FADE, SLIDE_UP or SLIDE_DOWN, onDrawFrame drives the
 * slide offsets, and finishViewAngleProcessing keeps only the new state's resources.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.LoadObjUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.weather.SceneElement;
import com.lenovo.weatherlivewallpaper.xmlparse.XmlParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PieceBackground extends SceneElement {

	Context mContext = null;
	String mComponentId;
	PieceBackgroundShader mRect;

	// size: 640*1920
	private float OVERLAP_AREO = 640; // between 1 and 2
	/**
	 * Two thirds of the overlap, 640*2/3 ≈ 426.7 px, used as the gap between the two line
	 * positions passed to the shader during a slide.
	 */
	private float PROCESS_AREO = OVERLAP_AREO * 2 / 3;
	/**
	 * Full slide distance in px; at SPEED 30 a slide reaches it after 1280/30 ≈ 42.7 s of
	 * accumulated elapsed time.
	 */
	private float NON_OVERLAP_AREO = 1280; // between 0 and 1

	// 1: between scene change
	// 2:bottom scene scroll to top
	// 3:top scene scroll to bottom
	public static final int FADE = 1;
	/**
	 * Static, so shared by every instance; onCreated resets it to FADE.
	 */
	public static int mChangeType = FADE;
	final int SLIDE_UP = 2;
	final int SLIDE_DOWN = 3;

	final float ACCE = 3f;
	final float SPEED = 30f;

	String mCurState = null;
	String mAfterState = null;
	boolean mChangeFlag = false;
	/**
	 * Set true once a slide has covered its full distance; public static so other classes can read
	 * it.
	 */
	public static boolean slide_ok = false;

	float time = 0; // s
	float s = 0; // px

	public XmlParse pullParse;

	PieceObj obj = null;
	private class BgRes {
		Bitmap bitmap = null;
		int[] textures = null;
		String state = "face";
		float translateY = 0.0f;
	}
	private List<BgRes> mBgList = null;
	private BgRes mBgResTmp = null;

	/**
	 * volatile so the GL thread sees the worker's write, which comes only after mBgResTmp is
	 * assigned.
	 */
	private volatile boolean loadResEnd = false;
	private Thread myThread = null;

	class BgThread extends Thread {
		String bgState = "face";

		BgThread(String state) {
			bgState = state;		
		}

		public void run() {
			// Cleared first and set after mBgResTmp is filled, so onUpdateFrame picks up the
			// result only once it is assigned.
			loadResEnd = false;			
			mBgResTmp = getBgRes(bgState);						
			loadResEnd = true;
		}
	}

	public PieceBackground(Context c) {
		mContext = c;
		slide_ok = false;
	}

	private void init() {

		mComponentId = this.getComponentID();		
		mCurState = this.getCurrentViewAngle();
		mAfterState = mCurState;

		pullParse = XmlParse.getPullParse();
		
		LoadObjUtil util = new LoadObjUtil(mContext.getResources());
		util.setObjFile("bg.obj");
		obj = util.getObjRes();
	}

	/**
	 * Takes the first property set of this component for the state, resolves its source name to a
	 * drawable id and decodes the bitmap. The current state starts at offset 0; for a slide the
	 * incoming image starts at -1280 (SLIDE_UP) or +1280 (SLIDE_DOWN), and onDrawFrame's tranY of
	 * +s or -s carries it back to 0 as s reaches 1280.
	 */
	private BgRes getBgRes(String state) {

		BgRes res = new BgRes();
				
		String img = pullParse.getComponentAllProperties(mComponentId, state)
				.get(0).get("source");

		int imgId = mContext.getResources().getIdentifier(img, "drawable",
				mContext.getPackageName());
	
		res.bitmap = InitDrawUtil.getBitmap(mContext, imgId, 2);
		res.state = state;
		if (state.equals(mCurState)) {
			res.translateY = 0.0f;			
		} else {
			if (mChangeType == SLIDE_UP) {
				res.translateY = -NON_OVERLAP_AREO;		
			} else if (mChangeType == SLIDE_DOWN) {
				res.translateY = NON_OVERLAP_AREO;
			} else {
				res.translateY = 0.0f;
			}
		}
		
		return res;
	}

	private void setTextureId(BgRes res) {
		res.textures = InitDrawUtil.getTextureId(mContext, res.bitmap);
	}

	@Override
	public void onCreated(GL10 glUnused, EGLConfig config) {

		// Paired with unlockWeatherTimeFlag in onUpdateFrame once the first background has been
		// loaded.
		lockWeatherTimeFlag();
		
		init();
				
		mRect = new PieceBackgroundShader(mContext);
		mRect.initShader();
		// Plain alpha blending replaces the base class default for the background.
		mRect.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mRect.setPieceObj(obj);
		mRect.setTextureChangeType(0);

		mBgList = new ArrayList<BgRes>();
		mChangeType = FADE;

		// just call one time
		myThread = new BgThread(mCurState);
		// Loads only the current state's image; the result reaches mBgList in onUpdateFrame.
		myThread.start();
	}

	/**
	 * After the GL context is recreated, the program and every stored texture are rebuilt from the
	 * kept bitmaps; for a pending FADE the target texture is rebuilt and bound again as the second
	 * texture.
	 */
	@Override
	public void reloadTexture() {
		mRect.initShader();
		mRect.setPieceObj(obj);
		mRect.setTextureChangeType(0);
		
		Iterator<BgRes> itr = mBgList.iterator();
		if (itr != null) {
			while (itr.hasNext()) {
				BgRes bg = itr.next();
				if (bg != null) {
					bg.textures = InitDrawUtil.getTextureId(mContext,
							bg.bitmap);
				}
			}
		}
		
		
		if (mChangeFlag && mBgResTmp != null) {

			switch (mChangeType) {
			case FADE:
				mBgResTmp.textures = InitDrawUtil.getTextureId(mContext,
						mBgResTmp.bitmap);
				mRect.setTextureId2(mBgResTmp.textures[0]);
				mRect.setTextureChangeType(1);
				break;
			case SLIDE_UP:
			case SLIDE_DOWN:
				// mBgList should contain at most 2 states: before, after
				if (mBgList.size() < 2) {
					// For a slide the target is rebuilt here only while it has not yet joined
					// mBgList; once added, the loop above has already rebuilt it.
					mBgResTmp.textures = InitDrawUtil.getTextureId(mContext,
							mBgResTmp.bitmap);
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onChanged(GL10 glUnused, int width, int height) {
	}

	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha) {
		// this will call before onDrawFrame
		if (loadResEnd) {
			// For a fade the new image stays outside mBgList and is only bound as the second
			// texture; in every other case, including the first load, it joins mBgList so drawSelf
			// can find it by state.
			setTextureId(mBgResTmp);
			if (mChangeFlag && mChangeType == FADE) {
				mRect.setTextureId2(mBgResTmp.textures[0]);				
			} else {
				mBgList.add(mBgResTmp);
			}
			loadResEnd = false;
			
			// A view-angle change releases the view-angle lock; the initial load releases the
			// weather/time lock taken in onCreated.
			if (mChangeFlag) {
				unlockViewAngleFlag();
			} else {
				unlockWeatherTimeFlag();
			}
			
			myThread = null;
		}
	}

	@Override
	public void onDrawFrame(GL10 glUnused, float fElapsedTime, float fAlpha) {

		float a = fAlpha;
		float sOld = 0.0f;
		float tranY = 0.0f;
		// fAlpha below 1 with a pending change means a transition is running; time counts up from
		// the 0 set in startViewAngleProcessing.
		if (fAlpha < 1.000 && mChangeFlag) {
			time += fElapsedTime;

			switch (mChangeType) {
			case FADE:
				a = fAlpha;

				break;
			case SLIDE_DOWN:
				// Slide distance grows linearly, s = time*30, capped at 1280; after 10 s s = 300
				// and both images shift by -300.
				s = time * SPEED;
				if (s > NON_OVERLAP_AREO) {
					s = NON_OVERLAP_AREO;
					tranY = -NON_OVERLAP_AREO;
					slide_ok = true;
				} else {
					tranY = -s;
				}
				// Maps the slide onto the 640 px overlap: at s = 300, sOld = 640*300/1280 = 150.
				sOld = OVERLAP_AREO * s / NON_OVERLAP_AREO;

				// Slides draw both images opaque; only FADE passes fAlpha through.
				a = 1f;

				break;

			case SLIDE_UP:
				s = time * SPEED;// 滑动的距离实时变化
				if (s > NON_OVERLAP_AREO) {
					s = NON_OVERLAP_AREO;
					tranY = NON_OVERLAP_AREO;
					slide_ok = true;
				} else {
					tranY = s;
				}

				sOld = OVERLAP_AREO * s / NON_OVERLAP_AREO;

				a = 1f;
				break;

			default:
				break;
			}
		}

		if (fAlpha < 1.000 && mChangeFlag) {
			// The incoming state is drawn first, so the current state is drawn over it.
			drawSelf(mAfterState, a, fAlpha, sOld, tranY, fElapsedTime);
		}
		drawSelf(mCurState, a, fAlpha, sOld, tranY, fElapsedTime);
	}

	/**
	 * Draws the first mBgList entry whose state matches, after telling the shader how to treat it:
	 * type 1 for a fade, 3 or 2 with two line positions for the outgoing image of a slide up or
	 * down, and 0 for the incoming slide image or outside a transition. It translates by the
	 * entry's own offset plus the shared slide offset tranY.
	 */
	private void drawSelf(String state, float a, float fAlpha, float sOld,
			float tranY,float fElapsedTime) {
		if (mBgList != null) {
			Iterator<BgRes> itr = mBgList.iterator();
			if (itr != null) {
				BgRes bg;
				while (itr.hasNext()) {
					bg = itr.next();
					if (bg.state.equals(state)) {
	
						if (fAlpha < 1.000 && mChangeFlag) {
							switch (mChangeType) {
							case FADE:
								mRect.setTextureChangeType(1);
								break;
							case SLIDE_UP:
								if (bg.state.equals(mCurState)) {
									float[] area = new float[2];
									// Lines measured from the far end of the image height: with
									// sOld = 150, area[0] = BG_HEIGHT - 150 and area[1] is 426.7
									// less; both are kept at least 1280, then normalised by
									// BG_HEIGHT.
									area[0] = Constant.BG_HEIGHT - sOld;
									area[1] = area[0] - PROCESS_AREO;

									for (int i = 0; i < area.length; i++) {
										if (area[i] < NON_OVERLAP_AREO) {
											area[i] = NON_OVERLAP_AREO;
										}
									}

									mRect.setLineZero(area[0] / Constant.BG_HEIGHT);
									mRect.setLineOne(area[1] / Constant.BG_HEIGHT);
									mRect.setTextureChangeType(3);
								} else if (bg.state.equals(mAfterState)) {
									mRect.setLineZero(0);
									mRect.setTextureChangeType(0);
								}

								break;
							case SLIDE_DOWN:
								if (bg.state.equals(mCurState)) {
									float[] area = new float[2];
									// Lines measured from the start: with sOld = 150, area[0] =
									// 150 and area[1] ≈ 576.7, each capped at 640 before
									// normalising by BG_HEIGHT.
									area[0] = sOld;
									area[1] = area[0] + PROCESS_AREO;

									for (int i = 0; i < area.length; i++) {
										if (area[i] > OVERLAP_AREO) {
											area[i] = OVERLAP_AREO;
										}
									}

									mRect.setLineZero(area[0] / Constant.BG_HEIGHT);
									mRect.setLineOne(area[1] / Constant.BG_HEIGHT);
									mRect.setTextureChangeType(2);
								} else if (bg.state.equals(mAfterState)) {
									mRect.setLineZero(0);
									mRect.setTextureChangeType(0);
								}

								break;
							}
						} else {
							// Outside a transition the line uniforms are zeroed so slide positions
							// do not carry into plain drawing.
							mRect.setTextureChangeType(0);
							mRect.setLineZero(0);
							mRect.setLineOne(0);
						}
						// for given texture
						MatrixState.pushMatrix();
						mRect.setTextureId(bg.textures[0]);

						MatrixState.translate(0, bg.translateY + tranY, 0);
						mRect.drawSelf(a,fElapsedTime);
						MatrixState.popMatrix();
						// Only one entry per state is drawn.
						break;
					}
				}
			}
		}
	}

	@Override
	public void startTimeAndWeatherProcessing(String currentWeather,
			String targetWeahter, String currentTime, String targetTime) {

	}

	@Override
	public void finishTimeAndWeatherProcessing(boolean isCurrentWeather) {
		// On true, every texture and bitmap held is released and the mesh, shader and thread
		// references are dropped, so this object cannot draw afterwards.
		if (isCurrentWeather) {
			// delete old res
			// mBgList must be clear
			Iterator<BgRes> itr = mBgList.iterator();
			while (itr.hasNext()) {
				BgRes bg = itr.next();
				GLES20.glDeleteTextures(1, bg.textures, 0);
				bg.bitmap.recycle();
			}
			mBgList.clear();

			if (mBgResTmp != null) {
				GLES20.glDeleteTextures(1, mBgResTmp.textures, 0);
				mBgResTmp.bitmap.recycle();
				mBgResTmp.bitmap = null;
			}
			
			obj.texCoorBuffer = null;
			obj.vertexBuffer = null;
			obj = null;

			if (myThread != null) {
				myThread = null;
			}

			if (mRect != null) {
				mRect = null;
			}
		}

	}

	@Override
	public void startViewAngleProcessing(String curViewAngle,
			String afterViewAngle) {

		// Identical angles do nothing. lookup and lookdown swap by fading in place; lookdown to
		// face and face to lookup slide down; every other pair slides up. The target image loads
		// on a new BgThread and the view-angle lock stays until onUpdateFrame has made its
		// texture.
		if (!curViewAngle.equals(afterViewAngle)) {
			lockViewAngleFlag();

			mCurState = curViewAngle;
			mAfterState = afterViewAngle;

			if (mCurState.equals("lookup") && mAfterState.equals("lookdown")
					|| mCurState.equals("lookdown")
					&& mAfterState.equals("lookup")) {

				mChangeType = FADE;
				mRect.setTextureChangeType(1);

			} else if (mCurState.equals("lookdown")
					&& mAfterState.equals("face")
					|| mCurState.equals("face") && mAfterState.equals("lookup")) {
				mChangeType = SLIDE_DOWN;

			} else {

				mChangeType = SLIDE_UP;

			}

			time = 0;
			mChangeFlag = true;

			slide_ok = false;

			// just call one time
			myThread = new BgThread(mAfterState);

			myThread.start();
		}
	}

	@Override
	public void finishViewAngleProcessing() {

		// A fade swaps the new bitmap and texture into the single list entry and relabels it; a
		// slide deletes every entry not matching the target and resets the survivor's offset to 0,
		// because tranY drops back to 0 once mChangeFlag is cleared.
		switch (mChangeType) {
		case FADE:
			mBgList.get(0).bitmap.recycle();
			GLES20.glDeleteTextures(1, mBgList.get(0).textures, 0);
			mBgList.get(0).bitmap = mBgResTmp.bitmap;
			mBgList.get(0).textures = mBgResTmp.textures;
			mBgList.get(0).state = mAfterState;

			break;
		case SLIDE_UP:
		case SLIDE_DOWN:
			// delete old res not equals after state
			Iterator<BgRes> itr = mBgList.iterator();
			while (itr.hasNext()) {
				BgRes bg = itr.next();

				if (!bg.state.equals(mAfterState)) {
					bg.bitmap.recycle();
					bg.bitmap = null;
					GLES20.glDeleteTextures(1, bg.textures, 0);
					itr.remove();
				} else {
					bg.translateY = 0;
				}
			}

			break;
		}

		mCurState = mAfterState;
		mRect.setTextureChangeType(0);
		mChangeFlag = false;

		// Clearing it keeps reloadTexture from rebuilding resources that now belong to mBgList or
		// were released.
		mBgResTmp = null;
	}

}
