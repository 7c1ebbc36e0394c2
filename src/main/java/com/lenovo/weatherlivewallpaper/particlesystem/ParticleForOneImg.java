/*
 * Builds one combined mesh for a group of particles that share a single image and model. The
 * constructor reads the texture name, angles, count and start ranges from a string map, and throws
 * if a numeric key is missing or not a number. init must be called afterwards: it creates each
 * particle through getOneParticle, copies the model once per particle shifted to that particle's
 * location, and builds the combined buffers. It then calls getOtherProperties for subclass data.
 * Since particles are made in init, fields a subclass sets after super are ready by then.
 */
package com.lenovo.weatherlivewallpaper.particlesystem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.lenovo.weatherlivewallpaper.piece.PieceObj;
import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.LoadObjUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ParticleForOneImg {
	
	String state = "face";
	String objName = null;
	PieceObj obj = null;//模型obj pieceObj 一个listObj所有的piece
	int drawableId = 0;
	Bitmap bitmap = null;//图片
	int[] TexIndex = null;

	List<OneParticle> particleList = null;
	
	HashMap<String, String> properties = null;
	
	float fX;
	float fY;
	float fZ;
	int index;
	int count;
	float startXMax,startXMin;
	float startYMax,startYMin;
	float startZMax,startZMin;
	
	public ParticleForOneImg(Context c,HashMap<String, String> pro,String state){
		this.properties = pro;
		this.state = state;
		objName = properties.get("obj");
		String imgId = properties.get("source");
		Resources resource = c.getResources();
		// Looks up the drawable named by source inside the app package.
		drawableId = resource.getIdentifier(imgId, "drawable", c.getPackageName());
		bitmap = InitDrawUtil.getBitmap(c, drawableId, -1);
		
		fX = Float.valueOf(pro.get("angleX"));
		fY = Float.valueOf(pro.get("angleY"));
		fZ = Float.valueOf(pro.get("angleZ"));
		index = Integer.valueOf(pro.get("index"));
		count = Integer.valueOf(pro.get("count"));
		startXMax = Float.valueOf(pro.get("startXMax"));
		startXMin = Float.valueOf(pro.get("startXMin"));
		startYMax = Float.valueOf(pro.get("startYMax"));
		startYMin = Float.valueOf(pro.get("startYMin"));
		startZMax = Float.valueOf(pro.get("startZMax"));
		startZMin = Float.valueOf(pro.get("startZMin"));
		
		obj = new PieceObj();
		// Starts at zero and grows by the model's vertex count for each particle in
		// getPieceObjAndParticleList.
		obj.vertexCount = 0;
	}
	
	public void init(Context c){
		getPieceObjAndParticleList(c);
		getOtherProperties(c);
	}
	
	public abstract void getOtherProperties(Context c);
	
	//初始化  PieceObj 和 ParticleList
	public void getPieceObjAndParticleList(Context c){
		
		particleList = new ArrayList<OneParticle>();
		
		
		LoadObjUtil util = new LoadObjUtil(c.getResources(), objName);
		int vertexCount = util.getVertexCount();
		float[] tmpV = util.getVertices();
		float[] tmpT = util.getTexCoors();
		
		// Room for count copies of the model: with 6 vertices and count 100, 1800 position floats
		// and 1200 texture floats.
		float[] tmpVertex = new float[vertexCount*3*count];
		float[] tmpTex = new float[vertexCount*2*count];
		
		int vertexIndex = 0;
		int texIndex = 0;
		
		for(int j=0;j<count;j++){
			OneParticle particle = getOneParticle(properties,j);
			
			for(int k=0;k<tmpV.length;k++){//每个顶点坐标按x、y、z依次偏移到粒子位置
				// Example: vertex (1, 2, 3) for a particle at (10, 0, -5) becomes (11, 2, -2).
				tmpVertex[vertexIndex++] = tmpV[k] + particle.location[k%3];
			}

			// Texture coordinates are copied unchanged, so every copy shows the whole image.
			for(int m=0;m<tmpT.length;m++){
				tmpTex[texIndex++] = tmpT[m];
			}
			
			obj.vertexCount += vertexCount;
			
			particleList.add(particle);
		}
		
		// Buffers are built once, after every particle has been added.
		obj.vertexBuffer = InitDrawUtil.getBuffer(tmpVertex);
		obj.texCoorBuffer = InitDrawUtil.getBuffer(tmpTex);
	}
	
	/**
	 * Called once for each index from 0 to count - 1, in order.
	 */
	public abstract OneParticle getOneParticle(HashMap<String, String> properties,int index);
	
	public abstract class OneParticle{
		
		float [] location = {0,0,0};
	}
}
