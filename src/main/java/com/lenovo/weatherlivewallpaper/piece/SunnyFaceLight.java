/*
 * Draws a fixed glow at each piece's configured start position, with its strength copied every
 * frame from the shared PieceShine.ALPHA. startViewAngleProcessing sets a flag that
 * finishViewAngleProcessing clears, and while it is set drawing is held back. The current view
 * angle is drawn only once fAlpha reaches 1, and other view angles only when
 * PieceBackground.slide_ok is set. Outside a change the alpha is simply scaled by fAlpha.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SunnyFaceLight extends PieceModelElement
{
	public boolean mFlag = true;
	private boolean isViewAngleProing=false;

	public SunnyFaceLight(Context c)
	{
		super(c);
	}

	@Override
	public void beforeOnDrawView(GL10 gl, float fElapsedTime, float fAlpha, String viewAngle)
	{
		
	}

	@Override
	public CommonRes getCommonRes(HashMap<String, String> attributes)
	{
		return new SunnyFaceLightRes(attributes, mContext);
	}

	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime, float fAlpha, String viewAngle)
	{
		SunnyFaceLightRes drawPiece = (SunnyFaceLightRes) piece;
		drawPiece.locationX = drawPiece.startX;
		drawPiece.locationY = drawPiece.startY;
		
		// A PieceShine.ALPHA of exactly 0 clears mFlag and skips the draw, so the glow disappears
		// along with the shine.
		drawPiece.alpha = PieceShine.ALPHA;
		if(drawPiece.alpha == 0)
		{
			mFlag = false;
		}else{
			mFlag = true;
		}
		if (mFlag)
		{
			mOpenGLShader.setPieceObj(drawPiece.pieceObj);
			mOpenGLShader.setTextureId(drawPiece.textures[0]);
			MatrixState.pushMatrix();
			MatrixState.translate(drawPiece.locationX, drawPiece.locationY, drawPiece.startZ);
			if(isViewAngleProing){
				if (viewAngle.equals(getCurrentViewAngle()))
				{
					// 切换视角未完成时不绘制
					if(fAlpha < 1){
						
					}else{
						// While fAlpha is below 1 during a change nothing is drawn, though the
						// matrix push and pop still run.
						mOpenGLShader.drawSelf(drawPiece.alpha * fAlpha, fElapsedTime);
					}
					
				}
				else
				{
					if(PieceBackground.slide_ok)
					{
						// Other view angles ignore fAlpha and use the shine alpha as is.
						mOpenGLShader.drawSelf(drawPiece.alpha, fElapsedTime);
					}
				}
				
			}else{
				mOpenGLShader.drawSelf(drawPiece.alpha * fAlpha, fElapsedTime);
			}
			
			MatrixState.popMatrix();
		}
	}

	@Override
	public void textureSample(CommonRes piece)
	{
		piece.textures = InitDrawUtil.getTextureId(mContext, piece.bitmap);
	}

	@Override
	public boolean getSyncFlag(String from, String to)
	{
		return false;
	}

	@Override
	public void onCreated(GL10 gl, EGLConfig config)
	{
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);
	}

	@Override
	public void setSyncThreadSpecialRes(CommonRes piece, HashMap<String, String> attributes)
	{
	}

	/** 该类的作用是从哈希表中获取图片的相关参数  */
	private class SunnyFaceLightRes extends CommonRes
	{
		private static final long serialVersionUID = 1L;
		float startX = 0, startY = 0, startZ = 0, alpha = 0, locationX, locationY;
		public SunnyFaceLightRes(HashMap<String, String> attributes, Context c)
		{
			super(attributes, c);
			// Float.valueOf throws if an attribute is missing or not a number, so startX, startY
			// and startZ must all be present.
			startX = Float.valueOf(attributes.get("startX"));
			startY = Float.valueOf(attributes.get("startY"));
			startZ = Float.valueOf(attributes.get("startZ"));
		}
	}

	@Override
	public void reInitShader() 
	{
		mOpenGLShader.initShader();
	}

	@Override
	public void clearRes(CommonRes piece) 
	{
		
	}
	@Override
	public void startViewAngleProcessing(String oldViewAngle, String newViewAngle)
	{
		super.startViewAngleProcessing(oldViewAngle, newViewAngle);
		isViewAngleProing = true;
	}
	@Override
	public void finishViewAngleProcessing()
	{
		super.finishViewAngleProcessing();
		isViewAngleProing = false;
	}
	
}
