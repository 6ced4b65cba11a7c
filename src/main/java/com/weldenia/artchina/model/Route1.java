package com.weldenia.artchina.model;

/**
 * 路线
 */
public class Route1 {
	/**
	 * 描述:名称
	 */
	private String name;
	/**
	 * 描述:开放时间,以$分为两行
	 */
	private String openTime;
	/**
	 * 描述:交通路线
	 */
	private String routes;
	/**
	 * 描述:地址
	 */
	private String address;
	/**
	 * 描述:纬度
	 */
	private double latitude;
	/**
	 * 描述:经度
	 */
	private double longitude;

	/**
	 * @return 返回 name变量的值。
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 返回 openTime变量的值。
	 */
	public String getOpenTime() {
		return openTime;
	}

	/**
	 * @return 返回 routes变量的值。
	 */
	public String getRoutes() {
		return routes;
	}

	/**
	 * @return 返回 address变量的值。
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return 返回 latitude变量的值。
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return 返回 longitude变量的值。
	 */
	public double getLongitude() {
		return longitude;
	}

}
