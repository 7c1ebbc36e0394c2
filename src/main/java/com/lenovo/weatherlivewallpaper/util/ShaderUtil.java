/*
 * Turns shader source text into a linked GL program. loadFromAssetsFile reads the text, loadShader
 * compiles one stage, and createProgram compiles both stages, attaches them and links. Every
 * failure is logged and reported as 0, or as null for the text, so callers check return values
 * instead of catching exceptions.
 */
package com.lenovo.weatherlivewallpaper.util;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads shader sources from assets and builds GL programs. Needs the GL thread.
 */
public class ShaderUtil {
	private static final String TAG = "ShaderUtil";

	/**
	 * Returns 0 when the source does not compile.
	 */
	public static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		// glCreateShader gives 0 when it cannot create an object. Nothing is compiled then, and
		// the 0 is returned as it is.
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				// The info log is read before the delete because it goes away with the shader
				// object. The delete keeps a failed shader from lingering.
				Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}

	/**
	 * Returns 0 when either shader fails to compile or the program fails to link.
	 */
	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		// The fragment stage is only compiled once the vertex stage has succeeded.
		if (vertexShader == 0) {
			return 0;
		}
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (pixelShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			// GL errors are drained after each attach, so any pending error is logged next to the
			// call that reported it.
			checkGlError("glAttachShader");
			GLES20.glAttachShader(program, pixelShader);
			checkGlError("glAttachShader");
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On link failure the log is read first, then the program is deleted and 0 is
			// returned.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	public static void checkGlError(String op) {
		int error;
		// glGetError returns one error flag per call, so it is looped until GL_NO_ERROR to clear
		// every pending flag.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
		}
	}

	/**
	 * Returns the asset's text, or null when it cannot be read.
	 */
	public static String loadFromAssetsFile(String fname, Resources r) {
		try {
			InputStream in = r.getAssets().open(fname);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies 1 KB chunks into memory and decodes the whole text as UTF-8 at once, so a
			// multi-byte character split across two chunks still decodes correctly.
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "Could not read " + fname, e);
			// An IOException from open or read gives null.
			return null;
		}
	}
}
