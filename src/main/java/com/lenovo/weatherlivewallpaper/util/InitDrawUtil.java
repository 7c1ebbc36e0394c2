/*
 * Helpers that prepare data for OpenGL ES 2.0. They turn float arrays into direct, native-order
 * buffers, raw resources into decoded bitmaps, and bitmaps into 2D texture names with filter and
 * wrap modes set. The texture methods issue GL calls, so they must run on a thread with a current
 * GL context, and they leave the last created texture bound to GL_TEXTURE_2D. Bitmaps are never
 * recycled here, so the caller keeps ownership of them.
 */
package com.lenovo.weatherlivewallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class InitDrawUtil {
	public static FloatBuffer getBuffer(float[] array) {
		FloatBuffer mBuffer;
        // Four bytes per float, so 12 floats take 48 bytes. Native byte order lets GL read the
        // floats directly from this memory.
        ByteBuffer vbb = ByteBuffer.allocateDirect(array.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            mBuffer = vbb.asFloatBuffer();
            mBuffer.put(array);
            ((Buffer) mBuffer).position(0);
		return mBuffer;
	}
	public static Bitmap getBitmap(Context mContext,int drawabledId){
        // The stream is closed in finally even if decoding throws. A failed close is only printed,
        // and decodeStream returns null for data it cannot decode.
        InputStream is = mContext.getResources().openRawResource(drawabledId);
		Bitmap bitmapTmp = null;
        try {
            BitmapFactory.Options op= new BitmapFactory.Options();
            bitmapTmp = BitmapFactory.decodeStream(is,null,op);
        } finally {
            try {
                is.close();
            } catch(IOException e) {
               e.printStackTrace();
            }
        }
		return bitmapTmp;
	}
	public static Bitmap getBitmap(Context mContext,int drawabledId,int inSampleSize){
        InputStream is = mContext.getResources().openRawResource(drawabledId);
		Bitmap bitmapTmp = null;
        try {
        	// A value of -1 decodes at full size. Otherwise each dimension is divided by the
        	// sample size, so 2 gives half the width and height, a quarter of the pixels.
        	if (inSampleSize != -1) {
	            BitmapFactory.Options op= new BitmapFactory.Options();
	            op.inSampleSize = inSampleSize;
	            bitmapTmp = BitmapFactory.decodeStream(is,null,op);
        	} else {
                bitmapTmp = BitmapFactory.decodeStream(is);
        	}
        } finally {
            try {
                is.close();
            } catch(IOException e) {
               e.printStackTrace();
            }
        }
		return bitmapTmp;
	}
    public static int[] getTextureId(Context mContext, Bitmap bitmap) {
        // Defaults to nearest filtering and clamp-to-edge wrapping.
        return getTextureId(mContext, bitmap, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
    }
    public static int[] getTextureId(Context mContext, Bitmap bitmap, int filterParam, int wrapParam) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterParam);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterParam);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapParam);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapParam);
        // With a null bitmap the texture gets its parameters but no image storage.
        if (bitmap != null)
        	GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLUtils.getInternalFormat(bitmap), bitmap, GLUtils.getType(bitmap), 0);
        return textures;
    }
    public static int[] getTextureId(Context mContext, List<Bitmap> bitmapList) {
        int filterParam = GLES20.GL_NEAREST;
        int wrapParam = GLES20.GL_CLAMP_TO_EDGE;
        // Texture i holds bitmap i. A null entry still uses up a name but gets no image, and an
        // empty list returns an empty array.
        int[] textures = new int[bitmapList.size()];
        GLES20.glGenTextures(bitmapList.size(), textures, 0);
        for (int i = 0, len = bitmapList.size(); i < len; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterParam);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterParam);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapParam);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapParam);
            if (bitmapList.get(i) != null)
            	GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLUtils.getInternalFormat(bitmapList.get(i)), bitmapList.get(i), GLUtils.getType(bitmapList.get(i)), 0);
        }
        return textures;
    }
}
