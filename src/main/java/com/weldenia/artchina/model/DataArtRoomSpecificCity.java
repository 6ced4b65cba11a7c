/*
 * Holds one Space in spaces together with a hasMore flag that says whether more entries exist.
 */
package com.weldenia.artchina.model;

/**
 * 指定城市的美术馆列表
 */
public class DataArtRoomSpecificCity {
	private boolean hasMore;// 是否还有更多
	private Space spaces;

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public Space getSpaces() {
		return spaces;
	}

	public void setSpaces(Space spaces) {
		this.spaces = spaces;
	}

}
