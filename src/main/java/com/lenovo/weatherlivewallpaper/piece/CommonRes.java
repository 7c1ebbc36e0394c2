/*
 * Holds the per-instance data that every scene piece draws from, built from one key/value map: it
 * resolves a drawable by name, decodes its bitmap, loads the OBJ model and parses the start
 * position. The GL-bound and heavy members are transient. clone copies the object through Java
 * serialization, so it duplicates only the plain fields (the start position and subclass settings)
 * and leaves the bitmap, model, texture IDs and names null in the copy. The textures array is
 * filled later by an element's textureSample.
 */
package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.lenovo.weatherlivewallpaper.util.InitDrawUtil;
import com.lenovo.weatherlivewallpaper.util.LoadObjUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 资源类(数据类)
 */
public class CommonRes implements Serializable {

	private static final long serialVersionUID = 1L;
	public transient PieceObj pieceObj = null;//obj对象
	transient int[] textures = null;//纹理ID
	public transient Integer textureId;
	public transient String objName;//obj文件名
	public transient Bitmap bitmap;
	float startX = 0 ,startY = 0,startZ = 0;//初始位置
	public CommonRes(HashMap<String, String> sourceMap,Context context){
		String index = sourceMap.get("source");
		Resources res = context.getResources();
		// getIdentifier returns 0 when no drawable with the "source" name exists in the app
		// package.
		textureId = res.getIdentifier(index, "drawable", context.getPackageName());
		bitmap = InitDrawUtil.getBitmap(context, textureId, -1);
		objName = sourceMap.get("obj");
		LoadObjUtil loader = new LoadObjUtil(context.getResources());
		loader.setObjFile(objName);
		pieceObj = loader.getObjRes();
		// startX, startY and startZ are required; a missing or non-numeric entry makes
		// Float.valueOf throw, and the whole resource fails to build.
		startX = Float.valueOf(sourceMap.get("startX"));
		startY = Float.valueOf(sourceMap.get("startY"));
		startZ = Float.valueOf(sourceMap.get("startZ"));
	}
	@Override
	public Object clone() {
		// On any failure the error is logged and null is returned, so callers must check the
		// result.
		Object obj = null;  
        try {  
            ByteArrayOutputStream bout = new ByteArrayOutputStream();  
            ObjectOutputStream out = new ObjectOutputStream(bout);  
            out.writeObject(this);    
            out.close();  
  
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());  
            ObjectInputStream in = new ObjectInputStream(bin);  
            obj = in.readObject();   
            in.close(); 
            return obj; 
        } catch (Exception e) {
            Log.e("clone error",  "Exception "+ e);  
        }  
        return obj;
	}
}
