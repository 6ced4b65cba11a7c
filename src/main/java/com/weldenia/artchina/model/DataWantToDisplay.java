/*
 * Wraps an array of WantGo entries in collections, stored and returned as the same array
 * reference.
 */
package com.weldenia.artchina.model;

/**
 * 想去活动列表
 * 
 */
public class DataWantToDisplay {
	private WantGo[] collections;

	public WantGo[] getCollections() {
		return collections;
	}

	public void setCollections(WantGo[] collections) {
		this.collections = collections;
	}

}
