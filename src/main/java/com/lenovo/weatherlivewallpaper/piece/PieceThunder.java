/*
 * Animates thunder flashes on the sky. A shared timer splits time into waves of LIGHT_CYCLE, and
 * at each wave end onUpdateFrame raises mRandomFlag and picks how many pieces flash.
 * beforeOnDrawView then draws that many piece indices per view angle into mRandomLight. On the
 * flagged frame, drawSelf re-rolls each piece's position and start delay. Only pieces whose order
 * is in the current list are drawn, with an alpha that rises, holds and fades once the wave timer
 * passes their delay.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 该类用于控制打雷闪电时的背景天空光影效果
 */
public class PieceThunder extends PieceModelElement
{
	//共有几波强闪电
	protected int INTENSE_CYCLE_NUM = 2;
	//共有几波闪电
	protected int SUM_CYCLE_NUM = 6;
	//一波强闪电中同时出现几处强闪电
	protected int INTENSE_LIGHT_NUM = 2;
	//一波普通闪电中同时出现几处闪电
	protected int COMMON_LIGHT_NUM = 1;
	//完成一波闪电的总时长
	protected float LIGHT_CYCLE = 375;
	//完成一波闪电的个数，用于直到该循环是否终止
	protected int mCycleRecorder = 1;
	//时间记录器
	protected float mTimeRecoder = 0;
	//标记当前一波闪电
	protected HashMap<String, List<Integer>> mRandomLight = null;
	//重新生成一波闪电的标记
	protected boolean mRandomFlag = false;
	//计算生成闪光点的个数
	protected int mLightSize = INTENSE_LIGHT_NUM;
	
	/** 构造器  */
	public PieceThunder(Context context)
	{
		super(context);
		mRandomLight = new HashMap<String, List<Integer>>();
	}
	
	/**
	 *  该方法的作用是预生成下一波闪电的时间和位置坐标等参数
	 *  @param res 包含当前闪电的位置坐标信息
	 */
	public void initRandomRes(ThunderRes res)
	{
		res.translateX = RandomUtil.getInstace().getRandomFloat(res.startX, res.rangeX);
		res.translateY = RandomUtil.getInstace().getRandomFloat(res.startY, res.rangeY);
		res.translateZ = RandomUtil.getInstace().getRandomFloat(res.startZ, res.rangeZ);
		// emergeTime is zeroed so the alpha envelope in drawSelf restarts from dark for the new
		// wave.
		res.emergeTime = 0;
		res.startEmerge = RandomUtil.getInstace().getRandomFloatOfRange(LIGHT_CYCLE, 0);
	}

	@Override
	public CommonRes getCommonRes(HashMap<String, String> attributes)
	{
		ThunderRes res = new ThunderRes(attributes, mContext);
		initRandomRes(res);
		return res;
	}

	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime, float fAlpha, String viewAngle)
	{
	    float alpha_tmp = 0;
		ThunderRes drawPiece = ((ThunderRes) piece);
		
		// mRandomFlag stays true from the wave end until the next onUpdateFrame clears it, so
		// every piece drawn in between is re-rolled.
		if(mRandomFlag)
		{//判断是否生成一波闪电
		    initRandomRes(drawPiece);
		}
		if(mRandomLight.containsKey(viewAngle) && mRandomLight.get(viewAngle) != null && mRandomLight.get(viewAngle).contains(drawPiece.order))
		{//判断是否绘制一个闪光点
		    if(mTimeRecoder >= drawPiece.startEmerge)
		    {//生成闪电特效
	            drawPiece.emergeTime += fElapsedTime;
		    }
	        
	        // Envelope example: lightUpTime 50, peakDuration 100 and lifeTime 250 give fadeTimeSum
	        // 100. An emergeTime of 25 yields 0.5, 120 yields 1, and 200 yields (250-200)/100 =
	        // 0.5. Past 250 no branch matches, so alpha stays 0.
	        if(drawPiece.emergeTime < drawPiece.lightUpTime)
	        {//增加透明值
	            alpha_tmp = drawPiece.emergeTime/drawPiece.lightUpTime;
	        }
	        else if(drawPiece.emergeTime >= drawPiece.lightUpTime && 
	                drawPiece.emergeTime <= drawPiece.lightUpTime+drawPiece.peakDuration)
	        {//闪电的高峰值
	            alpha_tmp = 1;
	        }
	        else if(drawPiece.emergeTime > drawPiece.lightUpTime+drawPiece.peakDuration && drawPiece.emergeTime <= drawPiece.lifeTime)
	        {//减少透明值
	            float fadeTime = drawPiece.lifeTime - drawPiece.emergeTime;
	            alpha_tmp = fadeTime/drawPiece.fadeTimeSum;
	        }

	        alpha_tmp *= fAlpha;
	        mOpenGLShader.setPieceObj(drawPiece.pieceObj);
            mOpenGLShader.setTextureId(drawPiece.textures[0]);
	        MatrixState.pushMatrix();
	        MatrixState.translate(drawPiece.translateX, drawPiece.translateY, drawPiece.translateZ);
	        if(viewAngle.equals("lookdown"))
	        {//俯视视角下翻转并减弱亮度
	            MatrixState.rotate(180.0f, 0, 0, 1);
	            alpha_tmp /= 2;
	        }
	        mOpenGLShader.drawSelf(alpha_tmp, fElapsedTime);
	        MatrixState.popMatrix();
		}
	}
	
	@Override
	public void onUpdateFrame(float fElapsedTime, float fAlpha)
	{
		super.onUpdateFrame(fElapsedTime, fAlpha);
		mTimeRecoder += fElapsedTime;
		// Cleared each frame, so the re-roll in drawSelf and the list rebuild in beforeOnDrawView
		// are tied to the frame where a wave ends.
		mRandomFlag = false;
		if (mTimeRecoder >= LIGHT_CYCLE)
		{
			mRandomFlag = true;
			mTimeRecoder = 0;
			// Starting from mCycleRecorder 1, successive wave ends set mLightSize to 2, 2, 1, 1, 1
			// and then 2, with the counter back at 1, so the pattern repeats every six waves.
			if (mCycleRecorder < SUM_CYCLE_NUM && mCycleRecorder > 0)
			{
				if (mCycleRecorder <= INTENSE_CYCLE_NUM)
				{
					mLightSize = INTENSE_LIGHT_NUM;
					mCycleRecorder++;
				}
				else
				{
					mLightSize = COMMON_LIGHT_NUM;
					mCycleRecorder++;
				}
			}
			else
			{
				mLightSize = INTENSE_LIGHT_NUM;
				mCycleRecorder = 1;
			}
		}
	}
	
	/**
	 * 该方法用于生成每个元素闪电的标记
	 * @param viewAngle 设置闪电的视角
	 * @param listSize 生成标记的个数
	 * @param maxNum 生成标记的区间
	 */
	protected void setNewRandomLightMap(String viewAngle, int listSize, int maxNum)
	{
		// The old entry is dropped first, so if RandomUtil returns null the view angle has no list
		// and beforeOnDrawView tries again on its next call.
		if(mRandomLight.containsKey(viewAngle))
		{
			mRandomLight.remove(viewAngle);
		}
		List<Integer> list = RandomUtil.getInstace().getRandomIntList(listSize, maxNum);
		if(list != null)
		{
			mRandomLight.put(viewAngle, list);
		}
	}
	
	@Override
	public void beforeOnDrawView(GL10 gl, float fElapsedTime, float fAlpha, String viewAngle)
	{
		// Rebuilds the list at a wave end or when this view angle has none yet, but only for view
		// angles in mStateMap. Indices are bounded by that view angle's element count.
		if ((mRandomFlag || !mRandomLight.containsKey(viewAngle)) && mStateMap.contains(viewAngle))
        {
            int elementSize = super.getAllElementSize(viewAngle);
            setNewRandomLightMap(viewAngle, mLightSize, elementSize);
        }
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config)
	{
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);
		// Source colour is added as is and the destination is scaled by one minus source alpha.
		mOpenGLShader.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		String curViewAngle = super.getCurrentViewAngle();
		setNewRandomLightMap(curViewAngle, mLightSize, super.getAllElementSize(curViewAngle));
	}

	@Override
	public boolean getSyncFlag(String from, String to)
	{
		return false;
	}

	@Override
	public void setSyncThreadSpecialRes(CommonRes piece, HashMap<String, String> attributes)
	{
	}

	@Override
	public void clearRes(CommonRes piece)
	{
	}

	@Override
	public void reInitShader()
	{
		mOpenGLShader.initShader();
		mOpenGLShader.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
}
