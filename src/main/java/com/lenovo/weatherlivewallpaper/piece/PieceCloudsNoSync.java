package com.lenovo.weatherlivewallpaper.piece;

import android.content.Context;

//all sequence process and coordinate should be symmetry
//layer parents should be layout. amount, type, randomStartX, etc. should be list
public class PieceCloudsNoSync extends PieceCloudsWithMirror {
	
	public PieceCloudsNoSync(Context c) { 
		super(c);		
	} 
	
	/**
	 * Always false, whatever the two states are, unlike the parent class.
	 */
	@Override
	public boolean getSyncFlag(String curState, String afterState) {
		//pieceClouds no sync with body viewangle
		return false;
	}
}
