/*
 * Simulates a school of fish: each particle is placed at random inside a box that widens with
 * depth and swims along a heading in degrees. OnFrameMove turns the heading at random each frame,
 * reverses it when the fish leaves 7/6 of that box, and moves the fish through fishGO. onDraw
 * picks a fade factor from the view-angle transition and calls drawSelf, which also steps the wing
 * animation through Winging. The flag field is shared between onDraw and
 * finishViewAngleProcessing, and loadXmlProperies must fill the FishProperty before particles are
 * created.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 实现鱼
 */

public class Fish extends ParticleWeather {

    /**
     * Seeded from the current time, so positions, headings and turns differ between runs; one
     * generator serves every fish particle.
     */
    private final Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Becomes true once onDraw sees fAlpha equal to 0 and stays true until
     * finishViewAngleProcessing clears it; while false, current-view fish use the shifted
     * fAlpha-0.5 fade.
     */
    private boolean flag=false;

    public Fish(Context context) {
        super(context);
    }

    @Override
    public void onCreated(GL10 gl10, EGLConfig eglConfig) {
        super.onCreated(gl10, eglConfig);
        // The shader is built in the GL creation callback, and the blend function is set after the
        // FishShader constructor's own call, so it is the later of the two.
        mOpenGLShader = new FishShader(mContext);
        mOpenGLShader.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mOpenGLShader.initShader();
    }


    @Override
    protected Particle initParticle(Property prop, int index) {
        // The cast relies on the property having been built by loadXmlProperies below.
        FishProperty props = (FishProperty) prop;
        FishParticle fish = new FishParticle();
        fish.alpha = 0.5f;
        // Random start phase for the wing animation: with wingSpeed 1 it lies in [-0.1, 0.5), so
        // after Winging adds 0.1 the first frame index is 0 to 5.
        fish.picNumdata = -props.wingSpeed / 10f + 0.6f * mRandom.nextFloat();
        fish.smallN = 0;
        fish.z = props.startZ + props.maxRange * mRandom.nextFloat();
        // Heading in degrees, between startAngleZ and startAngleZ plus angleRange.
        fish.currentAngle = props.startAngleZ + mRandom.nextFloat()
                * props.angleRange;
        // 找到一个点

        fish.xlong = (float) (17.4 / 10 * (Math.abs(fish.z) + 10f));
        fish.ylong = 3f * (Math.abs(fish.z) + 10f);
        fish.x = mRandom.nextBoolean() ? fish.xlong * mRandom.nextFloat()
                : 0 - fish.xlong * mRandom.nextFloat();
        fish.y = mRandom.nextBoolean() ? fish.ylong * mRandom.nextFloat()
                : 0 - fish.ylong * mRandom.nextFloat();
        // fZ is the z-axis rotation drawSelf applies, so the fish faces along its heading.
        fish.fZ = fish.currentAngle;
        fish.speedvector = props.speedvector;
        // Heading 0 moves toward -x and heading 90 toward -y; this first velocity has length 1 and
        // gets scaled by speedvector only when OnFrameMove recomputes it.
        fish.speedX = 0 - (float) Math.cos(fish.currentAngle * Math.PI / 180);
        fish.speedY = 0 - (float) Math.sin(fish.currentAngle * Math.PI / 180);

        return fish;
    }

    private void fishGO(FishParticle p,float fElapsedTime) {
        // Displacement is velocity times fElapsedTime over Constant.divideElapsedTime, so speed
        // follows elapsed time rather than frame count.
        p.x += p.speedX * (fElapsedTime / Constant.divideElapsedTime);
        p.y += p.speedY * (fElapsedTime / Constant.divideElapsedTime);
        p.fZ = p.currentAngle;
        // Alpha rises with z and falls as y nears ylong: for z = -50, ylong = 180 and y = 0 it is
        // 0.248 + 0.06 + 0.2 = 0.508.
        p.alpha = (p.z + 298) / 1000f + (p.ylong - p.y) / 3000f+0.2f;
    }

    @Override
    protected void OnFrameMove(Property prop, Particle particle, float fElapsedTime) {

        FishParticle p = (FishParticle) particle;
        FishProperty props = (FishProperty) prop;
        // The bounds allow 7/6 of the spawn extent, e.g. ±121.8 in x when xlong is 104.4, so a
        // fish drifts slightly past its spawn area before reversing.
        if (!(p.x <= p.xlong * 7 / 6 && p.x >= -p.xlong * 7 / 6 && p.y <= p.ylong * 7 / 6
                && p.y >= -p.ylong * 7 / 6)) {
            // 如果越界则转向对称值
            p.currentAngle += 180;
            // 随机转向
            if (mRandom.nextFloat() < 0.05f) {
                // Outside the bounds turns are rare: a positive turn has chance 0.05 * 0.94 ≈ 4.7%
                // and the negative turn below 0.06 * 0.93 ≈ 5.6%.
                if (mRandom.nextFloat() > 0.06f) {
                    p.currentAngle += props.angleChange
                            + props.angleAccelerationChange * mRandom.nextFloat();
                }
            }
            if (mRandom.nextFloat() < 0.06f) {
                if (mRandom.nextFloat() > 0.07f) {
                    p.currentAngle -= props.angleChange
                            + props.angleAccelerationChange * mRandom.nextFloat();
                }
            }
            // 确定方向是否是正确方向
            if (p.currentAngle > props.maxchange) {
                // A heading above maxchange is pulled back by one turn step, which may leave it
                // still above maxchange for this frame.
                p.currentAngle -= props.angleChange
                        + props.angleAccelerationChange * mRandom.nextFloat();
            }
            // 处理极角
            if (p.currentAngle > 360) {
                p.currentAngle -= 360;
            }
            if (p.currentAngle < 0) {
                // Negative headings gain 5 plus up to maxchangee here, while the in-bounds branch
                // adds only the random part.
                p.currentAngle += 5 + props.maxchangee
                        * mRandom.nextFloat();
            }
            // Unlike initParticle, the velocity here is scaled by speedvector.
            p.speedX = 0 - (float) Math.cos(p.currentAngle * Math.PI / 180)
                    * props.speedvector;
            p.speedY = 0 - (float) Math.sin(p.currentAngle * Math.PI / 180)
                    * props.speedvector;
            fishGO(p,fElapsedTime);

        } else {

            // Inside the bounds turns are frequent: +turn with chance 0.35 and -turn with chance
            // 0.65 * 0.65 ≈ 42%, drawn independently, so both can apply in one frame.
            if (mRandom.nextFloat() < 0.35f) {
                if (mRandom.nextFloat() > 0f) {
                    p.currentAngle += props.angleChange
                            + props.angleAccelerationChange * mRandom.nextFloat();
                }
            }
            if (mRandom.nextFloat() > 0.35f) {
                if (mRandom.nextFloat() < 0.65f) {
                    p.currentAngle -= props.angleChange
                            + props.angleAccelerationChange * mRandom.nextFloat();
                }
            }
            // 确定方向是否是正确方向

            if (p.currentAngle > props.maxchange) {
                p.currentAngle -= props.angleChange
                        + props.angleAccelerationChange * mRandom.nextFloat();
            }
            // 处理极角
            if (p.currentAngle > 360) {
                p.currentAngle -= 360;
            }
            if (p.currentAngle < 0) {
                p.currentAngle += props.maxchangee
                        * mRandom.nextFloat() + 0;
            }
            p.speedX = 0 - (float) Math.cos(p.currentAngle * Math.PI / 180)
					* props.speedvector;
            p.speedY = 0 - (float) Math.sin(p.currentAngle * Math.PI / 180)
					* props.speedvector;
            fishGO(p,fElapsedTime);

        }
    }

    /**
     * Adds wingSpeed/10 to picNumdata per call and uses (int)(picNumdata * 10) as the frame index,
     * so wingSpeed 0.5 advances one frame every two calls. When the index reaches the frame count,
     * picNumdata resets to 0 and TexIndex keeps its previous frame for that call; with an empty
     * texture list no frame is ever chosen.
     */
    private void Winging(FishParticle p,Property prop) {
        FishProperty props = (FishProperty) prop;
        int fishnum = props.getTextureList().length;
        p.picNumdata += props.wingSpeed / 10f ;
        int fishBaseNum = (int) (p.picNumdata * 10f);
        if (fishBaseNum >= fishnum) {
            p.picNumdata = 0;
        } else if (fishBaseNum >= 0 && fishBaseNum <= fishnum - 1) {
            p.TexIndex = props.getTextureList()[fishBaseNum];
        }

    }

    @Override
    protected void initShader(Context context) {
        // mOpenGLShader exists only after onCreated, so before that nothing is initialised.
        if (mOpenGLShader != null) {
            mOpenGLShader.initShader();
        }
    }


    private void drawSelf(Particle p,Property prop,int index,int texture,float fElapsedTime,float fadeAlpha){
        // Push, translate, rotate about z by fZ, draw, then pop, so one fish's transform never
        // leaks into the next.
        MatrixState.pushMatrix();
        MatrixState.translate(p.x, p.y, p.z);
        MatrixState.rotate(p.fZ, 0, 0, 1);
        // Winging runs here, so the wing frame advances once per draw of this fish rather than by
        // elapsed time.
        Winging((FishParticle) p,prop);
        mOpenGLShader.setPieceObj(prop.getObjUtil().getObjRes());
        mOpenGLShader.setTextureId(p.TexIndex);

        // The fade passed in already includes p.alpha, so the result is p.alpha squared times the
        // fade factor: p.alpha 0.5 with fAlpha 1 gives 0.25.
        mOpenGLShader.drawSelf(p.alpha*fadeAlpha,fElapsedTime);
        MatrixState.popMatrix();
    }

    @Override
    protected void onDraw(Particle p,Property prop,int index,float fElapsedTime,float fAlpha){
        if (fAlpha == 0){
            flag = true;
        }
        // Current-view fish fade with fAlpha and target-view fish with 1 - fAlpha; particles of
        // any other view are not drawn.
        if (p.state.equals(getCurrentViewAngle())){
            if (!flag && fAlpha < 1){
                // Until fAlpha has hit 0 the factor is fAlpha - 0.5, e.g. fAlpha 0.8 gives 0.3,
                // and fAlpha below 0.5 gives a negative factor.
                drawSelf(p,prop,index,p.TexIndex,fElapsedTime,p.alpha*(fAlpha-0.5f));
            }else {
                drawSelf(p,prop,index,p.TexIndex,fElapsedTime,p.alpha*fAlpha);
            }
        }else if (p.state.equals(getTargetViewAngle())){
            drawSelf(p,prop,index,p.TexIndex,fElapsedTime,p.alpha*(1-fAlpha));
        }

    }

    @Override
    public void finishViewAngleProcessing() {
        super.finishViewAngleProcessing();
        flag = false;
    }

    @Override
    protected Property loadXmlProperies(HashMap<String, String> map) {
        FishProperty prop = new FishProperty();
        // startX and startY are read here, but initParticle places fish using only startZ and
        // maxRange.
        prop.count = getIntegerProperty(map, "count");
        prop.life = getIntegerProperty(map, "life");
        prop.obj = getStringProperty(map, "obj");
        prop.startX = getIntegerProperty(map, "startX");
        prop.startY = getIntegerProperty(map, "startY");
        prop.startZ = getIntegerProperty(map, "startZ");
        prop.source = getStringProperty(map,"source");
        prop.wingSpeed = getFloatProperty(map, "wingSpeed");
        prop.maxRange = getFloatProperty(map, "maxRange");

        prop.maxchange = getFloatProperty(map, "maxchange");
        prop.maxchangee = getFloatProperty(map, "maxchangee");
        prop.startAngleZ = getIntegerProperty(map, "startAngleZ");
        prop.angleRange = getFloatProperty(map, "angleRange");
        prop.angleChange = getFloatProperty(map, "angleChange");
        prop.angleAccelerationChange = getFloatProperty(map, "angleAccelerationChange");
        prop.speedvector = getFloatProperty(map, "speedvector");
        // The mesh and textures loaded here feed drawSelf's getObjUtil().getObjRes() and the
        // texture list that Winging indexes.
        prop.loadObj(prop.obj);
        prop.loadBitmaps(map, -1);
        return prop;
    }


    class FishParticle extends Particle {
        /**
         * Wing animation phase; the frame shown is (int)(picNumdata * 10).
         */
        float picNumdata;
        float smallN;
        float currentAngle;
        float speedX;
        float speedY;
        float speedZ;
        /**
         * Half-width and half-height of this fish's area, fixed at creation from its z.
         */
        float xlong;
        float ylong;
        float wingSpeed;
        float speedvector;
        float angleChange;
        float angleAccelerationChange;
    }

    class FishProperty extends Property {
        int life;
        String obj;
        // 初始位置
        float startX;
        float startY;
        float startZ;
        String source;
        float wingSpeed;
        float maxRange;
        /**
         * maxchange caps the heading in degrees; maxchangee is the random range added to a
         * negative heading.
         */
        float maxchange;
        float maxchangee;
        float startAngleZ;
        float angleRange;
        float angleChange;
        float angleAccelerationChange;
        float xlong;
        float ylong;
        float speedvector;
        float picNumdata;
    }

}
