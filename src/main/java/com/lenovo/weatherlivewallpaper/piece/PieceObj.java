package com.lenovo.weatherlivewallpaper.piece;

import java.nio.FloatBuffer;

/**
 * Geometry of one piece: vertexCount vertices with their positions and texture coordinates.
 */
public class PieceObj {
	/**
	 * piece object data
	 *
	 */
	
	public int vertexCount;
	
	//position buffer
	public FloatBuffer vertexBuffer; 
	
	//texture buffer
	public FloatBuffer texCoorBuffer; 
}
