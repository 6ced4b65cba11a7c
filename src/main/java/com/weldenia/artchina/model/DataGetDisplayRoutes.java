/*
 * Carries an address, an opening time and an array of Route1 routes; the accessors for routes are
 * named getToutes and setToutes, not after the field.
 */
package com.weldenia.artchina.model;

/**
 * 取得艺术馆路线图
 */
public class DataGetDisplayRoutes {
	private String addtess;
	private String openTime;
	private Route1[] routes;

	public String getAddtess() {
		return addtess;
	}

	public void setAddtess(String addtess) {
		this.addtess = addtess;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public Route1[] getToutes() {
		return routes;
	}

	public void setToutes(Route1[] toutes) {
		this.routes = toutes;
	}

}
