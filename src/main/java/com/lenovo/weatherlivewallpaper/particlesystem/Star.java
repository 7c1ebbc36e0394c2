/*
 * Animates a field of twinkling stars that drift along circular arcs. loadXmlProperies builds a
 * StarProperty from parsed XML values and loads its mesh and textures, and initParticle places
 * each particle on an arc derived from that property. Each frame, OnFrameMove advances the
 * particle's angle. onDraw, for a particle of the current or target view angle, calls drawSelf,
 * which runs starFlash to set size, alpha and texture and then draws the mesh at the particle's
 * position. onCreated must run before drawing, since it creates the shader that drawSelf uses.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.Constant;
import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Star extends ParticleWeather
{
    private final Random mRandom;
    
    public Star(Context context)
    {
        super(context);
        
        // Seeded with the current time, so each instance gets a different layout; all placement
        // and twinkle randomness comes from this one generator.
        mRandom = new Random(System.currentTimeMillis());
    }
    
    @Override
    protected Particle initParticle(Property property, int index)
    {
        StarProperty starProperty = (StarProperty) property;
        StarParticle particle = new StarParticle();
        particle.moveSpeed = starProperty.moveSpeed;
        // Depth is jittered by up to 2 units either side of startZ, e.g. startZ -20 gives z
        // between -22 and -18.
        particle.z = starProperty.startZ
            + (mRandom.nextBoolean() ? mRandom.nextFloat() * 2.0f : -mRandom
                .nextFloat() * 2.0f);
        // Both axes grow linearly with distance: z = -20 gives |z|+10 = 30, so xlong = 52.2 and
        // ylong = 90.
        particle.xlong = (float) (17.4 / 10 * (Math.abs(particle.z) + 10));
        particle.ylong = (Math.abs(particle.z) + 10) * 3.0f;
        particle.radH = starProperty.radH;
        particle.height = starProperty.height;
        // Angle is the arc's half-span: if xlong equals radH, atan(1) = π/4 and Angle = π - π/2 =
        // π/2.
        particle.Angle = (float) (Math.PI - 2 * Math.atan(particle.xlong
            / particle.radH));
        // Start anywhere in ±1.01·Angle, the same band that OnFrameMove sweeps through.
        particle.curAngle = mRandom.nextBoolean() ? mRandom.nextFloat()
            * particle.Angle * 1.01f : -mRandom.nextFloat() * particle.Angle
            * 1.01f;
        // mixR is the radius of the circle whose arc spans the rectangle; continuing the example,
        // sqrt(2)·52.2 / 2 / cos(π/4) = 52.2.
        particle.mixR = (float) (Math.sqrt(particle.xlong * particle.xlong
            + particle.radH * particle.radH)
            / 2.0 / Math.cos(Math.atan(particle.xlong / particle.radH)));
        // Radius lies between mixR and mixR + (2·ylong - height), so stars fill a band of
        // concentric arcs.
        particle.curR = particle.mixR + mRandom.nextFloat()
            * (2 * particle.ylong - particle.height);
        // Lowers the circle centre so that the top of the innermost arc (curR = mixR, curAngle 0)
        // sits at y = height - ylong.
        particle.axiY = -particle.ylong + particle.height - particle.mixR;
        // Angle is measured from the vertical, so curAngle 0 puts the star straight above the
        // centre.
        particle.x = (float) (Math.sin(particle.curAngle) * particle.curR);
        particle.y = (float) (Math.cos(particle.curAngle) * particle.curR + particle.axiY);
        particle.Sspeed = starProperty.Sspeed;
        particle.toSmall = true;
        // Initial size is a multiple of 0.1 below TexIndexArray.length/10; with the constructor's
        // length of 8 that is 0.0 to 0.7, the range starFlash keeps.
        particle.curSize = ((int) (mRandom.nextFloat() * starProperty.TexIndexArray.length)) * 0.1f;
        particle.alpha = 1.0f;
        particle.particleViewAngle = starProperty.particleViewAngle;
        particle.index = index;
        return particle;
    }
    
    @Override
    protected void OnFrameMove(Property property, Particle particle,
        float fElapsedTime)
    {
        StarParticle starParticle = (StarParticle) particle;
        // Inside the band the angle advances by moveSpeed scaled by fElapsedTime /
        // Constant.divideElapsedTime, sliding the star around its circle.
        if (starParticle.curAngle <= starParticle.Angle * 1.01f
            && starParticle.curAngle >= -starParticle.Angle * 1.01f)
        {
            starParticle.curAngle += starParticle.moveSpeed * fElapsedTime
                / Constant.divideElapsedTime;
        }
        else if (starParticle.curAngle > starParticle.Angle * 1.01f)
        {
            // Past the upper edge the star jumps to the lower edge, so a positive moveSpeed loops
            // stars round the arc endlessly.
            starParticle.curAngle = -(starParticle.Angle * 1.01f);
        }
        // Position is recomputed from the angle each frame with the same formula as initParticle.
        starParticle.x = (float) (Math.sin(starParticle.curAngle) * starParticle.curR);
        starParticle.y = (float) (Math.cos(starParticle.curAngle)
            * starParticle.curR + starParticle.axiY);
    }
    
    /**
     * Runs on each draw rather than in OnFrameMove, so twinkle speed follows draw calls, not
     * elapsed time. Each test uses fresh random draws: about a 4.9% chance per call to start
     * shrinking, otherwise about 2.5% to start growing. Without a flip the size bounces between
     * 0.1 and 0.7 at Sspeed/3000 per call.
     */
    private void starFlash(StarParticle particle, Property property)
    {
        StarProperty starProperty = (StarProperty) property;
        if (mRandom.nextFloat() < 0.05f && mRandom.nextFloat() > 0.025f)
        {
            particle.toSmall = true;
        }
        else if (mRandom.nextFloat() < 0.025f && mRandom.nextFloat() > 0.0f)
        {
            particle.toSmall = false;
        }
        if (particle.toSmall)
        {
            if (particle.curSize >= 0.1)
            {
                particle.curSize -= particle.Sspeed / 3000.0f;
            }
            else
            {
                particle.toSmall = false;
            }
        }
        else if (particle.curSize <= 0.7)
        {
            particle.curSize += particle.Sspeed / 3000.0f;
        }
        else
        {
            particle.toSmall = true;
        }
        // Size picks both frame and brightness: curSize 0.35 gives chooseNum 3, alpha startAlpha +
        // 0.075 and texture 3.
        int chooseNum = (int) (particle.curSize * 10);
        particle.alpha = starProperty.startAlpha + (float) (chooseNum * 0.025);
        // Clamp so a size past the last frame reuses the last texture instead of indexing out of
        // range.
        if (chooseNum >= starProperty.getTextureList().length)
            chooseNum = starProperty.getTextureList().length - 1;
        particle.TexIndex = starProperty.getTextureList()[chooseNum];
    }
    
    /**
     * Updates the twinkle, then draws the shared mesh with this particle's texture; the push/pop
     * pair keeps the translation from affecting later draws.
     */
    private void drawSelf(Particle particle, Property property,
        int particleIndex, int currentTexIndex, float fElapsedTime, float alpha)
    {
        starFlash((StarParticle) particle, property);
        mOpenGLShader.setPieceObj(property.getObjUtil().getObjRes());
        mOpenGLShader.setTextureId(particle.TexIndex);
        MatrixState.pushMatrix();
        MatrixState.translate(particle.x, particle.y, particle.z);
        mOpenGLShader.drawSelf(particle.alpha * alpha, fElapsedTime);
        MatrixState.popMatrix();
    }

    /**
     * Cross-fades between view angles: particles of the current angle are scaled by
     * viewAngleIndex, those of the target angle by 1 - viewAngleIndex, and any other particle is
     * not drawn.
     */
    @Override
    protected void onDraw(Particle particle, Property property,
        int particleIndex, float fElapsedTime, float viewAngleIndex)
    {
        if (particle.state.equals(getCurrentViewAngle()))
        {
            drawSelf(particle, property, particleIndex, particle.TexIndex,
                fElapsedTime, particle.alpha * viewAngleIndex);
        }
        else if (particle.state.equals(getTargetViewAngle()))
        {
            drawSelf(particle, property, particleIndex, particle.TexIndex,
                fElapsedTime, particle.alpha * (1 - viewAngleIndex));
        }
    }
    
    /**
     * Per-star state; the arc geometry is fixed in initParticle, and afterwards only curAngle,
     * position, curSize, toSmall, alpha and TexIndex change.
     */
    class StarParticle extends Particle
    {
        int[] TexIndexArray; // 存放纹理ID的数组
        float xlong, ylong; // 圆柱圆的长短轴
        float curR; // 当前半径
        float radH; // 大矩形2h的长度
        float height; // 大矩形的高度
        float Angle; // 圆心角（弧度）
        float axiY; // 圆柱圆的y偏移量
        float moveSpeed;
        float mixR; // 大矩形外接圆最小半径
        float curAngle; // 游标位置对应的角度
        float Sspeed; // 星星的闪烁速度
        float curSize; // 星星当前比率
        boolean toSmall; // 闪烁的方向，true 为变小
        int particleViewAngle;
        int index;
        
        StarParticle()
        {
            TexIndexArray = new int[10];
        }
    }
    
    @Override
    public void onCreated(GL10 gl, EGLConfig config)
    {
        // Base setup runs first; then the star shader is created and initialised, which drawSelf
        // needs.
        super.onCreated(gl, config);
        mOpenGLShader = new StarShader(mContext);
        mOpenGLShader.initShader();
    }
    
    @Override
    protected void initShader(Context context)
    {
        // Skipped until onCreated has created the shader.
        if (mOpenGLShader != null)
        {
            mOpenGLShader.initShader();
        }
    }
    
    /**
     * Configuration parsed from XML and shared by every particle of this system.
     */
    class StarProperty extends Property
    {
        int life;
        String obj;
        float startX;
        float startY;
        float startZ;
        String source;
        int[] TexIndexArray;
        float Sspeed;
        float radH;
        float height;
        float moveSpeed;
        float startAlpha;
        int particleViewAngle;
        
        StarProperty()
        {
            TexIndexArray = new int[8];
        }
    }
    
    @Override
    protected Property loadXmlProperies(HashMap<String, String> propertiesMap)
    {
        StarProperty property = new StarProperty();
        property.count = getIntegerProperty(propertiesMap, "count");
        property.life = getIntegerProperty(propertiesMap, "life");
        property.obj = getStringProperty(propertiesMap, "obj");
        // Start coordinates are read as integers although the fields are floats.
        property.startX = getIntegerProperty(propertiesMap, "startX");
        property.startY = getIntegerProperty(propertiesMap, "startY");
        property.startZ = getIntegerProperty(propertiesMap, "startZ");
        property.source = getStringProperty(propertiesMap, "source");
        property.Sspeed = getFloatProperty(propertiesMap, "Sspeed");
        property.radH = getFloatProperty(propertiesMap, "radH");
        property.height = getFloatProperty(propertiesMap, "height");
        property.moveSpeed = getFloatProperty(propertiesMap, "moveSpeed");
        property.startAlpha = getFloatProperty(propertiesMap, "startAlpha");
        property.particleViewAngle = getIntegerProperty(propertiesMap, "particleViewAngle");
        // loadObj needs obj, so it follows the field reads; loadBitmaps fills the texture list
        // that starFlash indexes.
        property.loadObj(property.obj);
        property.loadBitmaps(propertiesMap, -1);
        return property;
    }
}
