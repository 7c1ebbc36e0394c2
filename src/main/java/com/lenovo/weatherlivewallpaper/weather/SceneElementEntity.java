/*
 * Wraps one scene element with an id, an integer type and an integer state, all set through plain
 * setters.
 */
package com.lenovo.weatherlivewallpaper.weather;

import com.lenovo.weatherlivewallpaper.util.Constant;

public class SceneElementEntity {
	private String mElementEntityId;
	private int mElementEntityType;
	/**
	 * Null until setSceneElement is called, so callers must check it before use.
	 */
	private SceneElement mSceneElement = null;
	/**
	 * Starts at TargetState until setElementEntityState changes it.
	 */
	private int mElementEntityState = Constant.TargetState;
	
	public String getElementEntityId() {
		return mElementEntityId;
	}
	
	public void setElementEntityId(String mElementEntityId) {
		this.mElementEntityId = mElementEntityId;
	}
	
	public int getElementEntityType() {
		return mElementEntityType;
	}
	
	public void setElementEntityType(int mElementEntityType) {
		this.mElementEntityType = mElementEntityType;
	}

	public SceneElement getSceneElement() {
		return mSceneElement;
	}

	public void setSceneElement(SceneElement mSceneElement) {
		this.mSceneElement = mSceneElement;
	}

	public int getElementEntityState() {
		return mElementEntityState;
	}

	public void setElementEntityState(int mElementEntityState) {
		this.mElementEntityState = mElementEntityState;
	}
	

}
