/*
 * Draws a stationary wheat sprite whose only animation is cycling through texture frames.
 * loadXmlProperies builds a WheatProperty with mesh, textures and a wingSpeed. initParticle places
 * each particle at the configured start point, and OnFrameMove leaves it there. For a particle of
 * the current or target view angle, onDraw calls drawSelf, which runs Winging to step the frame
 * and then draws the mesh translated to the particle's position. onCreated must run first to
 * create the shader.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;

import com.lenovo.weatherlivewallpaper.util.MatrixState;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Wheat extends ParticleWeather
{
    public Wheat(Context context)
    {
        super(context);
    }
    
    @Override
    public void onCreated(GL10 gl, EGLConfig config)
    {
        super.onCreated(gl, config);
        // Created only after the base setup; initShader(Context) does nothing until this runs.
        mOpenGLShader = new WheatShader(mContext);
        mOpenGLShader.initShader();
    }
    
    @Override
    protected Particle initParticle(Property property, int index)
    {
        WheatProperty wheatProperty = (WheatProperty) property;
        WheatParticle wheatParticle = new WheatParticle();
        // Writes xlong and ylong onto the shared property on every call with the same result, e.g.
        // startZ -20 gives 52.2 and 90.
        wheatProperty.xlong = (float) (17.4 / 10 * (Math.abs(wheatProperty.startZ) + 10));
        wheatProperty.ylong = (Math.abs(wheatProperty.startZ) + 10)
            * 3.0f;
        // Every particle starts at the same point, and nothing in this class moves it later.
        wheatParticle.x = wheatProperty.startX;
        wheatParticle.y = wheatProperty.startY;
        wheatParticle.z = wheatProperty.startZ;
        wheatParticle.alpha = 1.0f;
        wheatParticle.index = index;
        return wheatParticle;
    }

    @Override
    protected void OnFrameMove(Property property, Particle particle,
        float fElapsedTime)
    {
    }
    
    /**
     * Adds wingSpeed/10 to a per-particle counter each draw and shows frame (int)(picNumdata*10).
     * With wingSpeed 0.1 the counter grows 0.01 per call, so the frame changes about every ten
     * draws. When the index reaches the texture count the counter resets to 0, but TexIndex keeps
     * the previous frame until the next call.
     */
    private void Winging(WheatParticle particle, Property property)
    {
        WheatProperty wheatProperty = (WheatProperty) property;
        int wheatNum = wheatProperty.getTextureList().length;
        particle.picNumdata += wheatProperty.wingSpeed / 10.0f;
        int picNum = (int) (particle.picNumdata * 10);
        if (picNum >= wheatNum)
            particle.picNumdata = 0;
        else if (picNum >= 0 && picNum <= wheatNum - 1)
            particle.TexIndex = wheatProperty.getTextureList()[picNum];
    }

    @Override
    protected void initShader(Context context)
    {
        if (mOpenGLShader != null)
        {
            mOpenGLShader.initShader();
        }
    }

    private void drawSelf(Particle particle, Property property,
        int particleIndex, int currentTexIndex, float fElapsedTime, float alpha)
    {
        Winging((WheatParticle) particle, property);
        mOpenGLShader.setPieceObj(property.getObjUtil().getObjRes());
        mOpenGLShader.setTextureId(particle.TexIndex);
        // The push/pop pair confines the translation to this particle.
        MatrixState.pushMatrix();
        MatrixState.translate(particle.x, particle.y, particle.z);
        mOpenGLShader.drawSelf(particle.alpha * alpha, fElapsedTime);
        MatrixState.popMatrix();
    }

    @Override
    protected void onDraw(Particle particle, Property property,
        int particleIndex, float fElapsedTime, float viewAngleIndex)
    {
        // Same view-angle cross-fade as Star: the current angle is scaled by viewAngleIndex, the
        // target by 1 - viewAngleIndex, and other particles are skipped.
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
    
    class WheatParticle extends Particle
    {
        /**
         * Fractional frame counter advanced by Winging; it starts at 0.
         */
        float picNumdata;
    }
    
    class WheatProperty extends Property
    {
        String obj;
        float xlong, ylong; // 圆柱圆的长短轴
        float startX;
        float startY;
        float startZ;
        String source;
        float wingSpeed;
    }
    
    @Override
    protected Property loadXmlProperies(HashMap<String, String> propertiesMap)
    {
        WheatProperty property = new WheatProperty();
        property.count = getIntegerProperty(propertiesMap, "count");
        property.obj = getStringProperty(propertiesMap, "obj");
        property.startX = getIntegerProperty(propertiesMap, "startX");
        property.startY = getIntegerProperty(propertiesMap, "startY");
        property.startZ = getIntegerProperty(propertiesMap, "startZ");
        property.source = getStringProperty(propertiesMap, "source");
        property.wingSpeed = getFloatProperty(propertiesMap, "wingSpeed");
        property.loadObj(property.obj);
        // Mesh and textures load after obj is read; the texture list is what Winging cycles
        // through.
        property.loadBitmaps(propertiesMap, 2);
        return property;
    }
}
