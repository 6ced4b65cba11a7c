/*
 * Holds an array of NearbySpace entries behind a plain getter and setter.
 */
package com.weldenia.artchina.model;

/**
 * 获取附近的艺术馆
 */
public class DataNearbyArt {
	private NearbySpace[] spaces;

	public NearbySpace[] getSpaces() {
		return spaces;
	}

	public void setSpaces(NearbySpace[] spaces) {
		this.spaces = spaces;
	}

}
