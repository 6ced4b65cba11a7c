package com.weldenia.artchina.model;

import java.util.List;

/**
 * 城市列表
 */
public class DataArtRoomCity {
	/**
	 * 描述:城市列表
	 */
	private List<Location> locations;

	/**
	 * @return 返回 locations变量的值。
	 */
	public List<Location> getLocations() {
		return locations;
	}

}
