/*
 * Parses an obj asset into flat, non-indexed arrays ready for drawing. Positions and texture
 * coordinates go into lookup lists as they are read, and each triangle face copies the entries it
 * names into the output, so one face adds nine position floats and six texture floats. setObjFile
 * must run, directly or through the two-argument constructor, before the getters return anything
 * but empty arrays. getObjRes then passes the arrays to InitDrawUtil.getBuffer and puts the
 * results, with the vertex count, into a new PieceObj.
 */
package com.lenovo.weatherlivewallpaper.util;

import android.content.res.Resources;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.piece.PieceObj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Wavefront obj from assets: "v" positions, "vt" texture coordinates and triangle "f"
 * lines of v/vt pairs. Every face corner becomes one drawn vertex of 3 position and 2 texture
 * floats.
 */
public class LoadObjUtil {
	private static final String TAG = "LoadObjUtil";

	private Resources mResources;
	/**
	 * Both arrays start empty, so the getters work and getVertexCount gives 0 even when no file
	 * has been set.
	 */
	private float[] mVertices = new float[0];
	private float[] mTexCoors = new float[0];

	public LoadObjUtil(Resources r) {
		mResources = r;
	}

	public LoadObjUtil(Resources r, String fname) {
		this(r);
		setObjFile(fname);
	}

	public void setObjFile(String fname) {
		List<float[]> v = new ArrayList<float[]>();
		List<float[]> vt = new ArrayList<float[]>();
		List<Float> vertices = new ArrayList<Float>();
		List<Float> texCoors = new ArrayList<Float>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(mResources.getAssets().open(fname)));
			String line;
			while ((line = br.readLine()) != null) {
				// Splits on runs of whitespace after trimming. A blank line gives one empty token,
				// which matches no keyword and is skipped, as are comments and any other keyword
				// such as vn.
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) {
					v.add(new float[] { Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]) });
				} else if (t[0].equals("vt")) {
					// Bitmaps are uploaded top row first, so the obj's v axis is flipped.
					vt.add(new float[] { Float.parseFloat(t[1]), 1 - Float.parseFloat(t[2]) });
				} else if (t[0].equals("f")) {
					// Only corners 1 to 3 are read, so faces are expected to be triangles.
					for (int i = 1; i <= 3; i++) {
						String[] index = t[i].split("/");
						// obj indices are 1-based and refer to entries read earlier in the file,
						// hence the -1. For a corner "3/2", v.get(2) and vt.get(1) are copied, so
						// each corner must carry both a v and a vt index.
						for (float f : v.get(Integer.parseInt(index[0]) - 1)) {
							vertices.add(f);
						}
						for (float f : vt.get(Integer.parseInt(index[1]) - 1)) {
							texCoors.add(f);
						}
					}
				}
			}
			br.close();
		} catch (IOException e) {
			Log.e(TAG, "Could not read " + fname, e);
		}
		// This runs after the catch as well, so a read error keeps whatever was parsed before it,
		// possibly nothing.
		mVertices = toArray(vertices);
		mTexCoors = toArray(texCoors);
	}

	private static float[] toArray(List<Float> list) {
		float[] result = new float[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	public int getVertexCount() {
		// There are three position floats per drawn vertex: two triangles give 18 floats and a
		// count of 6.
		return mVertices.length / 3;
	}

	public float[] getVertices() {
		return mVertices;
	}

	public float[] getTexCoors() {
		return mTexCoors;
	}

	/**
	 * Each call builds new buffers from the current arrays, so it reflects the latest setObjFile.
	 */
	public PieceObj getObjRes() {
		PieceObj obj = new PieceObj();
		obj.vertexCount = getVertexCount();
		obj.vertexBuffer = InitDrawUtil.getBuffer(mVertices);
		obj.texCoorBuffer = InitDrawUtil.getBuffer(mTexCoors);
		return obj;
	}
}
