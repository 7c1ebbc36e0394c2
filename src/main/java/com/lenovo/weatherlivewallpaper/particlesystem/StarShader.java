/*
 * Shader for star particles that turns on standard alpha blending, source alpha over one minus
 * source alpha, and keeps the base initialisation; its four-argument drawSelf overload draws
 * nothing.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.piece.OpenGLShader;
import com.lenovo.weatherlivewallpaper.piece.PieceObj;

public class StarShader extends OpenGLShader
{
    public StarShader(Context c)
    {
        super (c);
        setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
    
    @Override
    public void initShader()
    {
        super.initShader();
    }
    
    @Override
    public void drawSelf(PieceObj po, float alpha, int index, float offset)
    {
    }
}
