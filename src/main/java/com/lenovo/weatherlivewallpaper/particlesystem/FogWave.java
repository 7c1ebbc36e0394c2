/*
 * Draws a stationary fog layer whose particles sit at one configured point and animate only by
 * stepping through texture frames in Waving at draw time. onDraw picks the alpha from two state
 * flags: one is set while a view-angle change runs, the other while a time or weather change runs.
 * During view changes, PieceBackground.mChangeType selects slide or fade behaviour. The start and
 * finish processing overrides set these flags, and the finish calls clear them.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.piece.PieceBackground;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FogWave extends ParticleWeather {

    /**
     * Set by startViewAngleProcessing and cleared by finishViewAngleProcessing; when true, onDraw
     * checks it before the time and weather flag.
     */
    private boolean isViewAngleProing = false;
    /**
     * Set by startTimeAndWeatherProcessing and cleared by finishTimeAndWeatherProcessing;
     * consulted only while no view-angle change is running.
     */
    private boolean isTimeWeatherProing =false;

    public FogWave(Context context) {
        super(context);
    }

    @Override
    public void onCreated(GL10 gl10, EGLConfig eglConfig) {
        super.onCreated(gl10,eglConfig);
        mOpenGLShader = new FogWaveShader(mContext);
        mOpenGLShader.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mOpenGLShader.initShader();
    }

    @Override
    protected Particle initParticle(Property prop, int index) {
        FogWaveProperty props = (FogWaveProperty) prop;
        FogWaveParticle fogwave = new FogWaveParticle();
        // Writes the depth-based extents onto the shared property, so each particle recomputes the
        // same values; nothing in this file reads them back.
        props.xlong = (float) (17.4 / 10
                * (Math.abs(props.startZ) + 10f));
        props.ylong = 3f
                * (Math.abs(props.startZ) + 10f);
        // Every particle gets the same start point, so all counted particles overlap.
        fogwave.x = props.startX;
        fogwave.y = props.startY;
        fogwave.z = props.startZ;
        fogwave.alpha = 1;
        fogwave.smallN = 0;
        fogwave.index = index;
        return fogwave;
    }

    /**
     * Fog does not move; its only change per frame is the texture step in Waving.
     */
    @Override
    protected void OnFrameMove(Property prop, Particle particle, float fElapsedTime) {

    }

    @Override
    protected void initShader(Context context) {
        if (mOpenGLShader != null){
            mOpenGLShader.initShader();
        }
    }

    private void Waving(FogWaveParticle p, Property prop) {
        FogWaveProperty wprop = (FogWaveProperty) prop;
        int fogwavenum = wprop.getTextureList().length;// 总帧数
        // Example: waveSpeed 0.5 adds 0.05 per call, so the frame index grows by one every two
        // calls; at the frame count it resets to 0 and the previous frame is kept for that call.
        p.picNumdata += wprop.waveSpeed / 10f;// 播放时间
        int fogwaveBaseNum = (int) (p.picNumdata * 10f);// 第几帧
        if (fogwaveBaseNum >= fogwavenum) {
            p.picNumdata = 0;
        } else if (fogwaveBaseNum >= 0 && fogwaveBaseNum <= fogwavenum - 1) {
            p.TexIndex = wprop.getTextureList()[fogwaveBaseNum];
        }
    }


    private void drawSelf(Particle p, Property prop, int index, int texture, float fElapsedTime, float fAlpha) {
        // The frame is advanced before the matrix push, and unlike Fish no rotation is applied.
        Waving((FogWaveParticle) p, prop);
        mOpenGLShader.setPieceObj(prop.getObjUtil().getObjRes());
        mOpenGLShader.setTextureId(p.TexIndex);
        MatrixState.pushMatrix();
        MatrixState.translate(p.x, p.y, p.z);
        mOpenGLShader.drawSelf(p.alpha*fAlpha, fElapsedTime);
        MatrixState.popMatrix();
    }

    @Override
    protected void onDraw(Particle p,Property prop,int index,float fElapsedTime,float fAlpha){
        if (isViewAngleProing){
            // In a slide change, current-view fog draws only once fAlpha reaches 1, and other
            // particles draw at full strength only while PieceBackground.slide_ok holds.
            if (PieceBackground.mChangeType != PieceBackground.FADE){
                if (p.state.equals(getCurrentViewAngle())){
                    if (!(fAlpha < 1)){
                        drawSelf(p,prop,p.TexIndex,index,fElapsedTime,fAlpha);
                    }
                }else if (PieceBackground.slide_ok ){
                    drawSelf(p,prop,p.TexIndex,index,fElapsedTime,1);
                }
            }else{
                if (p.state.equals(getCurrentViewAngle())){
                    // A fade change cross-fades: current view by fAlpha, target view by 1 -
                    // fAlpha.
                    drawSelf(p,prop,index,p.TexIndex,fElapsedTime,p.alpha*fAlpha);
                }else if (p.state.equals(getTargetViewAngle())){
                    drawSelf(p,prop,index,p.TexIndex,fElapsedTime,p.alpha*(1-fAlpha));
                }
            }
        }else if(isTimeWeatherProing){

            // isFadedOut latches at fAlpha 0 until finishTimeAndWeatherProcessing. After that, only
            // the lookdown view draws fog.
            if (fAlpha == 0){
                isFadedOut = true;
            }
            // The lookdown view keeps fog drawn at fAlpha throughout the change, even after it has
            // reached 0.
            if (getCurrentViewAngle().equals("lookdown")){
                drawSelf(p,prop,p.TexIndex,index,fElapsedTime,fAlpha);
            }else {
                if (!isFadedOut){
                    drawSelf(p,prop,index,p.TexIndex,fElapsedTime,p.alpha*fAlpha);
                }
            }


        }else {
            // Outside any transition fAlpha passes straight through.
            drawSelf(p,prop,p.TexIndex,index,fElapsedTime,fAlpha);
        }
    }


    @Override
    public void startViewAngleProcessing(String currentViewAngle, String targetViewAngle) {
        super.startViewAngleProcessing(currentViewAngle, targetViewAngle);
        isViewAngleProing = true;
    }

    @Override
    public void finishViewAngleProcessing() {
        super.finishViewAngleProcessing();
        isViewAngleProing = false;
    }

    /**
     * Read in onDraw during time and weather changes and reset in finishTimeAndWeatherProcessing.
     */
    private boolean isFadedOut=false;

    @Override
    public void startTimeAndWeatherProcessing(String currentWeather, String targetWeahter, String currentTime, String targetTime) {
        super.startTimeAndWeatherProcessing(currentWeather, targetWeahter, currentTime, targetTime);
        isTimeWeatherProing = true;
    }

    @Override
    public void finishTimeAndWeatherProcessing(boolean isCurrentWeather) {
        super.finishTimeAndWeatherProcessing(isCurrentWeather);
        isFadedOut=false;
        // Both branches clear the flag, so isCurrentWeather matters here only through the super
        // call.
        if (isCurrentWeather){
           isTimeWeatherProing = false;
        }else {
            isTimeWeatherProing = false;
        }

    }

    @Override
    protected Property loadXmlProperies(HashMap<String, String> map) {
        FogWaveProperty prop = new FogWaveProperty();
        prop.count = getIntegerProperty(map, "count");
        prop.obj = getStringProperty(map, "obj");
        prop.startX = getFloatProperty(map, "startX");
        prop.startY = getFloatProperty(map, "startY");
        // startZ fixes the depth of every particle and the extents computed in initParticle.
        prop.startZ = getFloatProperty(map, "startZ");
        prop.source = getStringProperty(map,"source");
        prop.waveSpeed= getFloatProperty(map, "waveSpeed");
        prop.loadObj(prop.obj);
        prop.loadBitmaps(map,2);
        return prop;
    }

    class FogWaveParticle extends Particle {
        float picNumdata;
        float smallN;
    }

    class FogWaveProperty extends Property {
        String obj;
        float startX;
        float startY;
        float startZ;
        String source;
        float waveSpeed;
        float xlong;
        float ylong;
    }

}
