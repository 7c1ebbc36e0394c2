/*
 * Two-texture cloud shader built on frag_thunder_clouds.sh. The caller stores the front texture id
 * and its strength with setTextureId2 and setFrontAlpha, and startDraw uploads them after the base
 * setup. Sampler sTexture1 reads unit 0 and sTexture2 reads unit 1, where textureId2 is bound,
 * while uAlpha carries the front strength.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

public class ThunderCloudsShader extends OpenGLShader
{
	int musTexture1Handle;
	int musTexture2Handle;
	int muAlphaHandle;
	int textureId2 = 0;
	float frontAlpha = 0;
	public ThunderCloudsShader(Context context)
	{
		super(context);
		setFragShaderFile("frag_thunder_clouds.sh");
	}
	
	public void setTextureId2(int textureId2)
	{
		this.textureId2 = textureId2;
	}

	public void setFrontAlpha(float frontAlpha)
	{
		this.frontAlpha = frontAlpha;
	}

	@Override
	public void initShader()
	{
		super.initShader();
		
		musTexture1Handle = GLES20.glGetUniformLocation(mProgram, "sTexture1");
		musTexture2Handle = GLES20.glGetUniformLocation(mProgram, "sTexture2");
		muAlphaHandle = GLES20.glGetUniformLocation(mProgram, "uAlpha");
	}
	
	@Override
	public void startDraw(PieceObj pieceObj, float fadeAlpha, int textureId)
	{
		super.startDraw(pieceObj, fadeAlpha, textureId);
		
		// Whatever was set last is used, so PieceThunderClouds sets both values before every draw.
		GLES20.glUniform1f(muAlphaHandle, frontAlpha);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
		GLES20.glUniform1i(musTexture1Handle, 0); 
		GLES20.glUniform1i(musTexture2Handle, 1); 
	}

	@Override
	public void drawSelf(PieceObj piecceObj, float fadeAlpha, int textureId, float fElapsedTime)
	{
	}

}
