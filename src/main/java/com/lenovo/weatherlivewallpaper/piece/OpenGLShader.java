/*
 * Wraps one GLES 2.0 program that draws a textured triangle mesh from a PieceObj with blending on.
 * initShader loads the vertex and fragment sources from asset files, links them and looks up the
 * attribute and uniform handles, so it must run on the GL thread and after any setVertexShaderFile
 * or setFragShaderFile call. Callers set the mesh, texture and blend factors and then call
 * drawSelf(fadeAlpha, elapsed). That runs startDraw, then the subclass hook for extra uniforms,
 * then endDraw, which issues the draw call and restores blend and depth-write state.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.opengl.GLES20;

import com.lenovo.weatherlivewallpaper.util.MatrixState;
import com.lenovo.weatherlivewallpaper.util.ShaderUtil;

public abstract class OpenGLShader {

	// can be passed in context
	protected Context mContext = null;

	protected String mVertexShader;
	protected String mFragmentShader;

	// shader id
	protected int mProgram;

	// variabe handler
	protected int maPositionHandle;
	protected int mAlphaTHandle;
	protected int maTexCoorHandle;
	protected int muMVPMatrixHandle;

	// PieceObj store the resource to be drawn
	protected PieceObj mObj = null;
	protected int textureId = 0;

	// shader file
	protected String mVertexShaderFile;
	protected String mFragShaderFile;

	// blend factors
	protected int sFactor = GLES20.GL_ONE;
	/**
	 * Default blend adds the source in full over the destination scaled by one minus source alpha;
	 * setBlendFunc replaces both factors for the next startDraw.
	 */
	protected int dFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;

	public OpenGLShader(Context context) {
		this.mContext = context;
		// Defaults that a subclass constructor can replace before initShader reads them.
		setVertexShaderFile("vertex_openglshader.sh");
		setFragShaderFile("frag_openglshader.sh");
	}

	public void initShader() {
		// compile shader
		ShaderUtil.checkGlError("glAttachShader");

		mVertexShader = ShaderUtil.loadFromAssetsFile(mVertexShaderFile,
				mContext.getResources());
		mFragmentShader = ShaderUtil.loadFromAssetsFile(mFragShaderFile,
				mContext.getResources());

		mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);

		// get variable address in shader
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		maTexCoorHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoor");
		muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
		mAlphaTHandle = GLES20.glGetUniformLocation(mProgram, "uT");

	}

	public void setPieceObj(PieceObj obj) {
		this.mObj = obj;
	}

	public void setTextureId(int id) {
		this.textureId = id;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		this.sFactor = sFactor;
		this.dFactor = dFactor;
	}

	public PieceObj getPieceObj() {
		return mObj;
	}

	public int getTextureId() {
		return this.textureId;
	}

	public String getVertexShaderFile() {
		return mVertexShaderFile;
	}

	public void setVertexShaderFile(String file) {
		mVertexShaderFile = file;
	}

	public String getFragShaderFile() {
		return mFragShaderFile;
	}

	public void setFragShaderFile(String file) {
		mFragShaderFile = file;
	}

	/**
	 * Returns false and draws nothing when no mesh is set; the subclass hook sits between setup
	 * and glDrawArrays so its uniforms and texture bindings apply to this draw.
	 */
	public boolean drawSelf(float fadeAlpha,float fElapsedTime) {
		if (mObj != null) {
			startDraw(mObj,fadeAlpha,textureId); 
			drawSelf(mObj,fadeAlpha,textureId,fElapsedTime);
			endDraw(mObj,fadeAlpha,textureId);
			return true;
		}
		return false;
	}

	public void startDraw(PieceObj obj,float fadeAlpha,int textureId) {
		// Depth writes are off so translucent pieces do not hide what is drawn after them; endDraw
		// turns them back on.
		GLES20.glDepthMask(false);
		// 指定使用某套shader程序
		GLES20.glUseProgram(mProgram);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(sFactor, dFactor);

		// fadeAlpha goes to the uT uniform; a handle is -1 when the shader lacks that name, and GL
		// ignores uniform calls on -1.
		GLES20.glUniform1f(mAlphaTHandle, fadeAlpha);

		// 将最终变换矩阵传入shader程序
		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false,
				MatrixState.getFinalMatrix(), 0);

		// 为画笔指定顶点位置数据
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT,
				false, 3 * 4, obj.vertexBuffer);

		// 为画笔指定纹理坐标数据
		GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT,
				false, 2 * 4, obj.texCoorBuffer);

		// 允许顶点位置数据数组
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		// Positions are 3 floats (stride 3*4 = 12 bytes) and texture coordinates 2 floats (8
		// bytes) per vertex, tightly packed in the PieceObj buffers.
		GLES20.glEnableVertexAttribArray(maTexCoorHandle);

		// The main texture goes on unit 0; a subclass hook can bind further units without
		// disturbing it.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	}

	public void endDraw(PieceObj obj,float fadeAlpha,int textureId) {
		// Draws vertexCount vertices as independent triangles, each three consecutive vertices
		// forming one triangle.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, obj.vertexCount);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(true);
	}
	
	public abstract void drawSelf(PieceObj obj,float fadeAlpha,int textureId,float fElapsedTime);
}
