/*
 * Draws the snow layers on the house model and fades them in or out as the view angle moves
 * between face, lookup and lookdown, or as the weather leaves snow. onCreated and
 * startViewAngleProcessing pick a changeMode from the view angles, and
 * startTimeAndWeatherProcessing picks mode 10 when snow ends. drawSelf then runs that mode's
 * timeline for each SnowRes it is handed, choosing layers by sourceId. All resources share
 * changeTime, the run flags and the remembered alphas, while each SnowRes keeps its own
 * alphaChangeTime for its fade ramp. Fade-ins record their alpha per sourceId so a later fade-out
 * can start from that value.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PieceSnowHouse extends PieceModelElement{

	private static final String TAG = "PieceSnowHouse";
	/**
	 * Per-layer resource: fadeTime sets the fade-in ramp length, sourceId selects the layer (1, 2
	 * or 3) that drawSelf's timelines act on, and alphaChangeTime is the layer's own ramp clock.
	 */
	private class SnowRes extends CommonRes{
		private static final long serialVersionUID = 1L;
		float fadeTime = 0.0f;
		float alphaChangeTime = 0.0f;
		int    sourceId = 0;
		/**
		 * A missing or non-numeric fadeTime or sourceId property makes this constructor throw, so
		 * every snow resource must define both.
		 */
		public SnowRes(HashMap<String, String> properties, Context context) {
			super(properties, context);
			fadeTime = Float.valueOf(properties.get("fadeTime"));
			sourceId = Integer.valueOf(properties.get("sourceId"));
			changeTime = 0.0f;
			alphaChangeTime = 0.0f;
		}
	}

	final float BOTTOM_ALPHA = 0.0f;

	
	/**
	 * One-shot guards, one per view and layer, so a mode's setup step (resetting a ramp clock or
	 * copying a remembered alpha) runs on the first draw only; every mode change clears them.
	 */
	private boolean isFaceRun1 = false;
	private boolean isFaceRun2 = false;
	private boolean isFaceRun3 = false;
	private boolean isUpRun1 = false;
	private boolean isUpRun2 = false;
	private boolean isDownRun1 = false;
	private boolean isDownRun2 = false;
	/**
	 * Set on the first draw of the target view in a transition, after all six remembered alphas
	 * have been zeroed, so that zeroing is not repeated on later frames.
	 */
	private boolean isClearFlag = false;
	/**
	 * Selects the timeline in drawSelf: 1 to 6 are transitions between view pairs, 7 to 9 are the
	 * initial face, lookup or lookdown view, 10 is leaving snow, and 0 draws nothing.
	 */
	private int changeMode = 0;
	/**
	 * Shared clock in ms since the last mode change; every drawSelf call adds its elapsed time,
	 * whichever layer is being drawn.
	 */
	private float changeTime = 0.0f;
	
	/**
	 * remAlphaOne, remAlphaTwo and remAlphaThree hold the last fade-in alpha of layers 1 to 3,
	 * while the fields ending in a digit are the working alphas that drawDisappearSlow lowers from
	 * those starting values.
	 */
	private float remAlphaOne = 0.0f;
	private float remAlphaOne1 = 0.0f;
	private float remAlphaTwo = 0.0f;
	private float remAlphaTwo2 = 0.0f;
	private float remAlphaThree = 0.0f;
	private float remAlphaThree3 = 0.0f;
	
	public PieceSnowHouse(Context context){
		super(context);
		isFaceRun1 = false;
		isFaceRun2 = false;
		isFaceRun3 = false;
		isUpRun1 = false;
		isUpRun2 = false;
		isDownRun1 = false;
		isDownRun2 = false;
		isClearFlag = false;
		Log.d(TAG, "PieceSnowHouse PieceSnowHouse");
	}
	
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);
		// Clears the guards and restarts the clock so the initial-view timeline (mode 7, 8 or 9)
		// plays from the beginning.
		isFaceRun1 = false;
		isFaceRun2 = false;
		isFaceRun3 = false;
		isUpRun1 = false;
		isUpRun2 = false;
		isDownRun1 = false;
		isDownRun2 = false;
		isClearFlag = false;
		changeTime = 0.0f;
        // A view other than face, lookup or lookdown leaves changeMode as it was; for a new object
        // that is 0, which draws nothing.
        String view = getCurrentViewAngle();
        if(view.equals("face")){
        	changeMode = 7;
        }
        if(view.equals("lookup")){
        	changeMode = 8;
        }
        if(view.equals("lookdown")){
        	changeMode = 9;
        }
		Log.d(TAG, "PieceSnowHouse onCreated");
	}
	@Override
	public void startViewAngleProcessing(String curViewAngle, String afterViewAngle) {
		super.startViewAngleProcessing(curViewAngle, afterViewAngle);
		isFaceRun1 = false;
		isFaceRun2 = false;
		isFaceRun3 = false;
		isUpRun1 = false;
		isUpRun2 = false;
		isDownRun1 = false;
		isDownRun2 = false;
		isClearFlag = false;
		changeTime = 0.0f;
		// A pair that matches none of these, such as face to face, keeps the previous changeMode;
		// because the guards and clock were reset above, that mode's timeline replays.
		if(curViewAngle.equals("face") && afterViewAngle.equals("lookdown")){
        	changeMode = 1;
        }else if(curViewAngle.equals("lookdown") && afterViewAngle.equals("face")){
        	changeMode = 2;
        }else if(curViewAngle.equals("face") && afterViewAngle.equals("lookup")){
        	changeMode = 3;
        }else if(curViewAngle.equals("lookup") && afterViewAngle.equals("face")){
        	changeMode = 4;
        }else if(curViewAngle.equals("lookup") && afterViewAngle.equals("lookdown")){
        	changeMode = 5;
        }else if(curViewAngle.equals("lookdown") && afterViewAngle.equals("lookup")){
        	changeMode = 6;
        }
		Log.d(TAG, "PieceSnowHouse startViewAngleProcessing");
	}
	@Override
	public void startTimeAndWeatherProcessing(String currentWeather, String targetWeahter, String currentTime,
			String targetTime) {
		super.startTimeAndWeatherProcessing(currentWeather, targetWeahter, currentTime, targetTime);
        // Only leaving snow has an animation; a time change within snow keeps the layers.
        // isClearFlag and changeTime are not reset here, unlike on a view change.
        if(currentWeather.equals("snow") && !targetWeahter.equals("snow")){
    		// Clearing the guards makes each fade-out in mode 10 copy the current remembered alpha
    		// on its first draw. Mode 10 never reads changeTime, so leaving it running does not
    		// affect this fade.
    		isFaceRun1 = false;
    		isFaceRun2 = false;
    		isFaceRun3 = false;
    		isUpRun1 = false;
    		isUpRun2 = false;
    		isDownRun1 = false;
    		isDownRun2 = false;
        	changeMode = 10;
        }
	}
	@Override
	public void beforeOnDrawView(GL10 gl, float fElapsedTime, float fAlpha, String state) {

	}

	@Override
	public CommonRes getCommonRes(HashMap<String, String> properties) {

		SnowRes res = new SnowRes(properties, mContext);
		return res;
	}
	//show appear
	private void drawAppear(SnowRes snows, float fElapsedTime, float fAlpha){
		float deltaTime = snows.fadeTime / 2.0f;
		float timeTmp = snows.alphaChangeTime;
		float alphaTmp = 1.00f * timeTmp / deltaTime;
		float alpha = fAlpha * alphaTmp;
		if(alpha >= 1.0f){
			alpha = 1.0f;
		}
		if(snows.sourceId == 1){
			remAlphaOne = alpha;
		}
		if(snows.sourceId == 2){
			remAlphaTwo = alpha;
		}
		if(snows.sourceId == 3){
			remAlphaThree = alpha;
		}
		mOpenGLShader.setPieceObj(snows.pieceObj);
        mOpenGLShader.setTextureId(snows.textures[0]);
		MatrixState.pushMatrix();
		MatrixState.translate(snows.startX, snows.startY, snows.startZ);
		mOpenGLShader.drawSelf(alpha, fElapsedTime);
		MatrixState.popMatrix();
	}
	//show appear Eave
	private void drawAppearEave(SnowRes snows, float fElapsedTime, float fAlpha){
		float deltaTime = snows.fadeTime / 2.0f;
		float timeTmp = snows.alphaChangeTime;
		float alphaTmp = 1.00f * timeTmp / deltaTime;
		float alpha = fAlpha * alphaTmp;
		if(alpha >= 1.0f){
			alpha = 1.0f;
		}
		mOpenGLShader.setPieceObj(snows.pieceObj);
        mOpenGLShader.setTextureId(snows.textures[0]);
		MatrixState.pushMatrix();
		MatrixState.translate(snows.startX, snows.startY, snows.startZ);
		mOpenGLShader.drawSelf(alpha, fElapsedTime);
		MatrixState.popMatrix();
	}
	//show disappear Eave
	private void drawDisappearEave(SnowRes snows, float fElapsedTime, float fAlpha){
		float deltaTime = 150.0f;
		float alphaTmp = 1.0f - snows.alphaChangeTime / deltaTime;
		float alpha = fAlpha * alphaTmp;
		if(alpha <= 0.0f){
			alpha = 0.0f;
		}
		mOpenGLShader.setPieceObj(snows.pieceObj);
        mOpenGLShader.setTextureId(snows.textures[0]);
		MatrixState.pushMatrix();
		MatrixState.translate(snows.startX, snows.startY, snows.startZ);
		mOpenGLShader.drawSelf(alpha, fElapsedTime);
		MatrixState.popMatrix();
	}
	//draw disappear slowly
	private void drawDisappearSlow(SnowRes snows, float fElapsedTime, float fAlpha, float level){
		if(snows.sourceId == 1){
			remAlphaOne1 -= remAlphaOne * level;
			if(remAlphaOne1 < 0.0000001f){
				remAlphaOne1 = 0.0f;
			}
		}
		if(snows.sourceId == 2){
			remAlphaTwo2 -= remAlphaTwo * level;
			if(remAlphaTwo2 < 0.0000001f){
				remAlphaTwo2 = 0.0f;
			}
		}
		if(snows.sourceId == 3){
			remAlphaThree3 -= remAlphaThree * level;
			if(remAlphaThree3 < 0.0000001f){
				remAlphaThree3 = 0.0f;
			}
		}

		mOpenGLShader.setPieceObj(snows.pieceObj);
        mOpenGLShader.setTextureId(snows.textures[0]);
		MatrixState.pushMatrix();
		MatrixState.translate(snows.startX, snows.startY, snows.startZ);
		// A sourceId outside 1 to 3 only pushes and pops the matrix and draws nothing.
		if(snows.sourceId == 1){
			mOpenGLShader.drawSelf(remAlphaOne1, fElapsedTime);
		}
		if(snows.sourceId == 2){
			mOpenGLShader.drawSelf(remAlphaTwo2, fElapsedTime);
		}
		if(snows.sourceId == 3){
			mOpenGLShader.drawSelf(remAlphaThree3, fElapsedTime);
		}
		MatrixState.popMatrix();
	}
	//show appear directly
	private void drawAppearDirect(SnowRes snows, float fElapsedTime, float fAlpha){
		mOpenGLShader.setPieceObj(snows.pieceObj);
        mOpenGLShader.setTextureId(snows.textures[0]);
		MatrixState.pushMatrix();
		MatrixState.translate(snows.startX, snows.startY, snows.startZ);
		mOpenGLShader.drawSelf(1.0f, fElapsedTime);
		MatrixState.popMatrix();
	}
	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime, float fAlpha, String state) {
        SnowRes snows = (SnowRes)piece;
        // Both clocks stop growing once they pass 10000 ms; every threshold used below is far
        // smaller, so later frames simply stay in the final phase.
        if(changeTime <= 10000.0f){
        	changeTime += fElapsedTime;
        }
		if(snows.alphaChangeTime <= 10000.0f){
			snows.alphaChangeTime += fElapsedTime;
		}
		switch(changeMode){
		// face to lookdown: the face layers fade out stepwise from their remembered alphas. The
		// lookdown view shows nothing until 500 ms, then layer 1 ramps in, and after 1300 ms layer
		// 1 is drawn at full opacity while layer 2 ramps in. Layer 3 is never drawn in lookdown.
		case 1:
			if(state.equals("face")){
				if(snows.sourceId == 1){
					if(!isFaceRun1){
						remAlphaOne1 = remAlphaOne; 
						isFaceRun1 = true;
					}
	                drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 2){
					if(!isFaceRun2){
						remAlphaTwo2 = remAlphaTwo;
						isFaceRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 3){
					if(!isFaceRun3){
						remAlphaThree3 = remAlphaThree;
						isFaceRun3 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			// Zeroing here, on the target view's first draw, makes the layers arriving in this
			// view record fresh alphas instead of keeping values from the old view.
			if(state.equals("lookdown")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(changeTime > 500.0f && changeTime <= 1300.0f){
					if(snows.sourceId == 1){
						if(!isDownRun1){
							snows.alphaChangeTime = 0.0f;
							isDownRun1 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					// This break leaves the whole switch, so during this window layers 2 and 3
					// draw nothing.
					break;
				}
				if(changeTime > 1300.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						if(!isDownRun2){
							snows.alphaChangeTime = 0.0f;
							isDownRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// lookdown to face: the lookdown layers fade out. In face, layers appear one at a time:
		// layer 1 ramps in from 800 ms, layer 2 from 1400 ms, and layer 3 from 1900 ms, with
		// earlier layers drawn at full opacity once their own window has passed.
		case 2:
			if(state.equals("lookdown")){
				if(snows.sourceId == 1){
					if(!isDownRun1){
						remAlphaOne1 = remAlphaOne;
						isDownRun1 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 2){
					if(!isDownRun2){
						remAlphaTwo2 = remAlphaTwo;
						isDownRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			if(state.equals("face")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(changeTime > 800.0f && changeTime <= 1400.0f){
					if(snows.sourceId == 1){
						if(!isFaceRun1){
							snows.alphaChangeTime = 0.0f;
							isFaceRun1 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1400.0f && changeTime <= 1900.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						if(!isFaceRun2){
							snows.alphaChangeTime = 0.0f;
							isFaceRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1900.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 3){
						if(!isFaceRun3){
							snows.alphaChangeTime = 0.0f;
							isFaceRun3 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// face to lookup: the face layers fade out. In lookup, layer 1 ramps in at once through
		// the eave ramp, which stores nothing, and layer 2 ramps in after 500 ms and records its
		// alpha. Layer 3 is never drawn in lookup.
		case 3:
			if(state.equals("face")){
				if(snows.sourceId == 1){
					if(!isFaceRun1){
						remAlphaOne1 = remAlphaOne;
						isFaceRun1 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 2){
					if(!isFaceRun2){
						remAlphaTwo2 = remAlphaTwo;
						isFaceRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 3){
					if(!isFaceRun3){
						remAlphaThree3 = remAlphaThree;
						isFaceRun3 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			if(state.equals("lookup")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(snows.sourceId == 1){
					if(!isUpRun1){
						snows.alphaChangeTime = 0.0f;
						isUpRun1 = true;
					}
					drawAppearEave(snows, fElapsedTime, fAlpha);
				}
				if(changeTime > 500.0f){
					if(snows.sourceId == 2){
						if(!isUpRun2){
							snows.alphaChangeTime = 0.0f;
							isUpRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// lookup to face: layer 1 in lookup uses the fixed 150 ms fade because its eave ramp
		// stored no alpha, and layer 2 fades stepwise from its remembered value. The face arrival
		// matches mode 2.
		case 4:
			if(state.equals("lookup")){
				if(snows.sourceId == 1){
					if(!isUpRun1){
						snows.alphaChangeTime = 0.0f;
						isUpRun1 = true;
					}
					drawDisappearEave(snows, fElapsedTime, fAlpha);
				}
				if(snows.sourceId == 2){
					if(!isUpRun2){
						remAlphaTwo2 = remAlphaTwo;
						snows.alphaChangeTime = 0.0f;
						isUpRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			if(state.equals("face")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(changeTime > 800.0f && changeTime <= 1400.0f){
					if(snows.sourceId == 1){
						if(!isFaceRun1){
							snows.alphaChangeTime = 0.0f;
							isFaceRun1 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1400.0f && changeTime <= 1900.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						if(!isFaceRun2){
							snows.alphaChangeTime = 0.0f;
							isFaceRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1900.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 3){
						if(!isFaceRun3){
							snows.alphaChangeTime = 0.0f;
							isFaceRun3 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// lookup to lookdown: the lookup fade-out matches mode 4 and the lookdown arrival matches
		// mode 1.
		case 5:
			if(state.equals("lookup")){
				if(snows.sourceId == 1){
					if(!isUpRun1){
						snows.alphaChangeTime = 0.0f;
						isUpRun1 = true;
					}
					drawDisappearEave(snows, fElapsedTime, fAlpha);
				}
				if(snows.sourceId == 2){
					if(!isUpRun2){
						remAlphaTwo2 = remAlphaTwo;
						snows.alphaChangeTime = 0.0f;
						isUpRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			if(state.equals("lookdown")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(changeTime > 500.0f && changeTime <= 1300.0f){
					if(snows.sourceId == 1){
						if(!isDownRun1){
							snows.alphaChangeTime = 0.0f;
							isDownRun1 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1300.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						if(!isDownRun2){
							snows.alphaChangeTime = 0.0f;
							isDownRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// lookdown to lookup: the lookdown fade-out matches mode 2 and the lookup arrival matches
		// mode 3.
		case 6:
			if(state.equals("lookdown")){
				if(snows.sourceId == 1){
					if(!isDownRun1){
						remAlphaOne1 = remAlphaOne;
						isDownRun1 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 2){
					if(!isDownRun2){
						remAlphaTwo2 = remAlphaTwo;
						isDownRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			if(state.equals("lookup")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(snows.sourceId == 1){
					if(!isUpRun1){
						snows.alphaChangeTime = 0.0f;
						isUpRun1 = true;
					}
					drawAppearEave(snows, fElapsedTime, fAlpha);
				}
				if(changeTime > 500.0f){
					if(snows.sourceId == 2){
						if(!isUpRun2){
							snows.alphaChangeTime = 0.0f;
							isUpRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// Initial face view: the same staggered 800, 1400 and 1900 ms appearance as modes 2 and 4,
		// with no fade-out.
		case 7:
			if(state.equals("face")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(changeTime > 800.0f && changeTime <= 1400.0f){
					if(snows.sourceId == 1){
						if(!isFaceRun1){
							snows.alphaChangeTime = 0.0f;
							isFaceRun1 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1400.0f && changeTime <= 1900.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						if(!isFaceRun2){
							snows.alphaChangeTime = 0.0f;
							isFaceRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1900.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 3){
						if(!isFaceRun3){
							snows.alphaChangeTime = 0.0f;
							isFaceRun3 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// Initial lookup view: the same arrival as modes 3 and 6.
		case 8:
			if(state.equals("lookup")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(snows.sourceId == 1){
					if(!isUpRun1){
						snows.alphaChangeTime = 0.0f;
						isUpRun1 = true;
					}
					drawAppearEave(snows, fElapsedTime, fAlpha);
				}
				if(changeTime > 500.0f){
					if(snows.sourceId == 2){
						if(!isUpRun2){
							snows.alphaChangeTime = 0.0f;
							isUpRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// Initial lookdown view: the same arrival as modes 1 and 5.
		case 9:
			if(state.equals("lookdown")){
				if(!isClearFlag){
					remAlphaOne1 = 0.0f;
					remAlphaTwo2 = 0.0f;
					remAlphaThree3 = 0.0f;
					remAlphaOne = 0.0f;
					remAlphaTwo = 0.0f;
					remAlphaThree = 0.0f;
					isClearFlag = true;
				}
				if(changeTime > 500.0f && changeTime <= 1300.0f){
					if(snows.sourceId == 1){
						if(!isDownRun1){
							snows.alphaChangeTime = 0.0f;
							isDownRun1 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
					break;
				}
				if(changeTime > 1300.0f){
					if(snows.sourceId == 1){
						drawAppearDirect(snows, fElapsedTime, fAlpha);
					}
					if(snows.sourceId == 2){
						if(!isDownRun2){
							snows.alphaChangeTime = 0.0f;
							isDownRun2 = true;
						}
						drawAppear(snows, fElapsedTime, fAlpha);
					}
				}
			}
			break;
		// Leaving snow: every view fades out and nothing appears. Face layers use level 0.2 (5
		// calls), lookdown and lookup layer 2 use level 0.1 (10 calls), and lookup layer 1 uses
		// the fixed 150 ms fade.
		case 10:
			if(state.equals("face")){
				if(snows.sourceId == 1){
					if(!isFaceRun1){
						remAlphaOne1 = remAlphaOne;
						isFaceRun1 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.2f);
				}
				if(snows.sourceId == 2){
					if(!isFaceRun2){
						remAlphaTwo2 = remAlphaTwo;
						isFaceRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.2f);
				}
				if(snows.sourceId == 3){
					if(!isFaceRun3){
						remAlphaThree3 = remAlphaThree;
						isFaceRun3 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.2f);
				}
			}
			if(state.equals("lookdown")){
				if(snows.sourceId == 1){
					if(!isDownRun1){
						remAlphaOne1 = remAlphaOne;
						isDownRun1 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
				if(snows.sourceId == 2){
					if(!isDownRun2){
						remAlphaTwo2 = remAlphaTwo;
						isDownRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			if(state.equals("lookup")){
				if(snows.sourceId == 1){
					if(!isUpRun1){
						snows.alphaChangeTime = 0.0f;
						isUpRun1 = true;
					}
					drawDisappearEave(snows, fElapsedTime, fAlpha);
				}
				if(snows.sourceId == 2){
					if(!isUpRun2){
						remAlphaTwo2 = remAlphaTwo;
						snows.alphaChangeTime = 0.0f;
						isUpRun2 = true;
					}
					drawDisappearSlow(snows, fElapsedTime, fAlpha, 0.1f);
				}
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean getSyncFlag(String curState, String afterState) {
		Log.d(TAG, "PieceSnowHouse getSyncFlag");
		return false;
	}
	@Override
	public void setSyncThreadSpecialRes(CommonRes res, HashMap<String, String> properties) {
		Log.d(TAG, "PieceSnowHouse setSyncThreadSpecialRes");
	}
	@Override
	public void clearRes(CommonRes piece) {
		Log.d(TAG, "PieceSnowHouse clearRes");
	}

	@Override
	public void reInitShader() {
	    mOpenGLShader.initShader();
		Log.d(TAG, "PieceSnowHouse reInitShader");
	}

}
