/*
 * Moves glare sprites along an arc centred mid-screen, sweeping from startAngle to endAngle in two
 * phases. GlareRes parses each sprite's settings and precomputes t, the time for half the sweep.
 * drawSelf advances the angle, derives a radial acceleration from t, and calls the first-half or
 * second-half mover, which update radius, position, depth and alpha in the GlareRes. The first
 * half stores its last angle, depth and radial speed for the second half to continue from, and
 * initRes restarts the sweep after endAngle.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.RandomUtil;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PieceGlare extends PieceModelElement {

	final float BOTTOM_ALPHA=0.0f;
	final float MAX_ALPHA=1.0f;
	/**
	 * Halved by integer division to 540 and 980, these shift arc coordinates so the origin sits at
	 * mid-screen.
	 */
	final int SCREEN_WIDTH=1080;
	final int SCREEN_HEIGHT=1960;
	
	public PieceGlare(Context context) {
		super(context);
	}
			
	private class GlareRes extends CommonRes {
		
		private static final long serialVersionUID = 1L;

		float rotateInit=0;
		float rangeRotate=0.0f;
		
		float startAngle=0;//这个轨迹的开始角度
		float endAngle=0;//这个轨迹的结束角度
		
		float alpha=0.0f;
		
		float angle=0;//当前状态下进行处理的角度
		float velocity=0;//这个表示的是这个环的角速度
		
		float startRadius=0;//代表这个环的初始化半径
		float maxRadius=0;//代表这个环能够达到的最大半径
		float curRadius=0;//代表这个环的当前半径
		
		float curLocationX=0;//这是当前这个环所在的x轴坐标
		float curLocationY=0;
		float curLocationZ=0;//这就是当前这个环所在的z轴坐标

		float halfangle=0;//前半圈最后一帧时的角度
		
		float startZ=0;//这个环的初始的z轴坐标
		float endZ=0;//代表这个环在z轴上进行的结束状态，
		
		float alphaCoefficient=0;//透明度系数，与其他透明度相乘

		float halfZ=0;//存放这个环在第一个半圈中最后一帧时的z轴坐标
		
		float t=0;
		float acceleration=0;//加速度为半径的初速度除以到达最大半径的时间
		
		float speedInit=0;
		float speedRadius=0;//半径方向上的当前速度
		
		float cumulativeTime1=0;
		float cumulativeTime2=0;
		
		float halfSpeed=0;//这个是为了收集下坡的时候的初速度
		
		public GlareRes(HashMap<String, String> properties, Context context) {
			super(properties, context);
			
			// Each key must be present and numeric, as Float.valueOf throws on null or malformed
			// text.
			rangeRotate=Float.valueOf(properties.get("rangeRotate"));
			rotateInit=Float.valueOf(properties.get("rotate"));
			startAngle=Float.valueOf(properties.get("startAngle"));
			endAngle=Float.valueOf(properties.get("endAngle"));
			startRadius=Float.valueOf(properties.get("startRadius"));
			maxRadius=Float.valueOf(properties.get("maxRadius"));
			startZ=Float.valueOf(properties.get("startZ"));
			endZ=Float.valueOf(properties.get("endZ"));
			alphaCoefficient=Float.valueOf(properties.get("alphaCoefficient"));
			
			velocity=RandomUtil.getInstace().getRandomFloat(rotateInit, rangeRotate);//这里产生的velocity是每帧移动的角度，随机函数微调这个角度
			alpha=BOTTOM_ALPHA;
			
			cumulativeTime1=0.0f;
			cumulativeTime2=0.0f;
			
			curRadius=startRadius;
			curLocationX=(float)(startRadius*Math.cos(startAngle)-SCREEN_WIDTH/2);//表示原点在屏幕正中间
			curLocationY=(float)(-startRadius*Math.sin(startAngle)+SCREEN_HEIGHT/2);
			angle=startAngle;
			
			// The angle grows by velocity*0.2 per unit of elapsed time, so half the sweep takes
			// this long; a 2-radian sweep at velocity 0.5 gives t = 2/(2*0.5*0.2) = 10.
			t=(endAngle-startAngle)/(2*velocity*0.2f);//移动半圈所需要的时间
		}		
	}
	
	private void initRes(GlareRes piece,String style){
	  
	      piece.angle=piece.startAngle;//这个轨迹的开始角度
	      piece.curRadius=piece.startRadius;//代表这个环的初始化半径
	      piece.alpha=BOTTOM_ALPHA;
	      
	      // The phase timers must be cleared, or the radial speed formulas would resume from the
	      // last sweep's elapsed time.
	      piece.cumulativeTime1=0.0f;
	      piece.cumulativeTime2=0.0f;
	      
	      piece.curLocationX=(float)(piece.startRadius*Math.cos(piece.startAngle)-SCREEN_WIDTH/2);//表示原点在屏幕正中间
	      piece.curLocationY=(float)(-piece.startRadius*Math.sin(piece.startAngle)+SCREEN_HEIGHT/2);
	      		
	}

	private void glareMoveFirstHalfCycle(GlareRes piece, float fElapsedTime, float detaAngle,double tempX,double tempY){
		
		piece.cumulativeTime1+=fElapsedTime;//累积时间，表示在前半圈中的存在时间
		
		// f runs from 0 at startAngle to 1 at the midpoint, driving the depth interpolation and
		// the fade-in.
		float f= 2*(piece.angle-piece.startAngle)/(piece.endAngle-piece.startAngle);//表示roate的进度
		
		// Radial speed falls linearly and hits zero when cumulativeTime1 reaches t, so the radius
		// stops growing at the midpoint.
		piece.speedRadius=piece.speedInit-piece.acceleration*piece.cumulativeTime1;
		piece.curRadius+=piece.speedRadius*fElapsedTime;
		
		tempX=piece.curRadius*Math.cos(piece.angle);//圆弧上面x轴的大小
		tempY=piece.curRadius*Math.sin(piece.angle);//弧线上面y轴的大小
		piece.curLocationX=(float)(tempX-SCREEN_WIDTH/2);//平移使原点位于屏幕中间
		piece.curLocationY=(float)(-tempY+SCREEN_HEIGHT/2);//y轴翻转后平移
		
		piece.curLocationZ=piece.startZ+f*(piece.endZ-piece.startZ);
		piece.alpha=MAX_ALPHA*f+BOTTOM_ALPHA;//这个alpha是每个模块自身的透明度，还需要与外部自身的透明度相乘
		
		// Rewritten every first-half frame, so after the midpoint these hold the last first-half
		// values.
		piece.halfangle=piece.angle;//记录前半圈最后的角度
		piece.halfZ=piece.curLocationZ;
		piece.halfSpeed=piece.speedRadius;
	}

	private void glareMoveAfterHalfCycle(GlareRes piece, float fElapsedTime, float detaAngle,double tempX,double tempY){
		
		piece.cumulativeTime2+=fElapsedTime;//累积时间，表示在后半圈中的存在时间
		
		float f= 2*(piece.angle-piece.halfangle)/(piece.endAngle-piece.startAngle);//表示roate的进度
		// Radial speed grows again from the midpoint speed, about zero, while the radius shrinks
		// back.
		piece.speedRadius=piece.halfSpeed+piece.acceleration*piece.cumulativeTime2;
		piece.curRadius-=piece.speedRadius*fElapsedTime;
		
		tempX=piece.curRadius*Math.cos(piece.angle);//圆弧上面x轴的大小
		tempY=piece.curRadius*Math.sin(piece.angle);//弧线上面y轴的大小
		piece.curLocationX=(float)(tempX-SCREEN_WIDTH/2);//平移使原点位于屏幕中间
		piece.curLocationY=(float)(-tempY+SCREEN_HEIGHT/2);//y轴翻转后平移
		
		// Depth stays where the midpoint left it while alpha fades from 1 towards 0.
		piece.curLocationZ=piece.halfZ;
		piece.alpha=MAX_ALPHA-MAX_ALPHA*f;//这个alpha是每个模块自身的透明度，还需要与外部自身的透明度相乘
		
	}
		
	
	@Override
	public CommonRes getCommonRes(HashMap<String, String> properties) {
		return new GlareRes(properties, mContext);
	}
	

	@Override
	public void drawSelf(CommonRes piece, GL10 gl, float fElapsedTime, float fAlpha, String style) {
		
	 GlareRes gp=(GlareRes)piece;
  
     double tempX=gp.startRadius*Math.cos(gp.startAngle);
     double tempY=gp.startRadius*Math.sin(gp.startAngle);//这个得到的是gp的初始角度对应的x,y值
     
     float detaAngle=0;  
     
     gp.angle+=gp.velocity*fElapsedTime*0.2;
     
     // Decelerating to zero over t covers acceleration*t²/2, set equal to maxRadius-startRadius; a
     // rise of 100 with t = 10 gives acceleration 2 and speedInit 20.
     gp.acceleration=2*(gp.maxRadius-gp.startRadius)/(gp.t*gp.t);//这里利用匀加速运动的位移公式得到的总加速度大小
     gp.speedInit=gp.acceleration*gp.t;//计算的是第一段半圆中初速度的大小  
     
     // The angle is advanced before this test, so each frame is classified by its new angle and at
     // most one mover runs.
     if(gp.angle<=(gp.startAngle+(gp.endAngle-gp.startAngle)/2)){
    	 
    	 glareMoveFirstHalfCycle(gp,fElapsedTime,detaAngle,tempX,tempY);
    	 
     }//那处于第一段半圆中时，返回这个一个半圆内的移动状态
     
     if((gp.angle>(gp.startAngle+(gp.endAngle-gp.startAngle)/2))&&(gp.angle<=gp.endAngle)){
    	 
    	 glareMoveAfterHalfCycle(gp,fElapsedTime,detaAngle,tempX,tempY);
    	  
     }//处于后半圈的移动状态
     
    
     // A sprite past endAngle is reset and drawn this frame at its start x and y with zero alpha.
     if(gp.angle>gp.endAngle){
    	 initRes(gp,style);
     }//在这里进行了数据的循环
     
	 mOpenGLShader.setPieceObj(gp.pieceObj);
	 mOpenGLShader.setTextureId(gp.textures[0]);

	 MatrixState.pushMatrix();               
	
	 MatrixState.translate(gp.curLocationX, gp.curLocationY, gp.curLocationZ);
	
	 // Opacity is the sweep alpha times the caller's fAlpha times alphaCoefficient.
	 mOpenGLShader.drawSelf(gp.alpha*fAlpha*gp.alphaCoefficient,fElapsedTime);  //这个alpha透明度跟fAlpha相乘使用
	 MatrixState.popMatrix();
	}
	
	@Override
	public void setSyncThreadSpecialRes(CommonRes res,HashMap<String, String> properties) {
		
	}
	
	


	@Override
	public void beforeOnDrawView(GL10 gl, float fElapsedTime, float fAlpha,String style) {
		
		
	}
	
	@Override
	public void onCreated(GL10 gl, EGLConfig config) {
		super.onCreated(gl, config);
		mOpenGLShader = new PieceBasic(mContext);//这个就是使用着色器模块进行本模块的进行绘画

	}



	@Override
	public boolean getSyncFlag(String currentStyle, String newStyle) {
		return false;
	}

	@Override
	public void clearRes(CommonRes res) {
	}

	@Override
	public void textureSample(CommonRes res) {
		res.textures = InitDrawUtil.getTextureId(mContext, res.bitmap);
	}

	@Override
	public void reInitShader() {
		
		mOpenGLShader.initShader();
	}
}
