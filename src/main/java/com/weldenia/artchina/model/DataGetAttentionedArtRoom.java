/*
 * Wraps an array of WantGo entries in collections and returns the same array reference it was
 * given.
 */
package com.weldenia.artchina.model;

/**
 * 获取我关注的展览信息
 * 
 */
public class DataGetAttentionedArtRoom {
	private WantGo[] collections;

	public WantGo[] getCollections() {
		return collections;
	}

	public void setCollections(WantGo[] collections) {
		this.collections = collections;
	}

}
