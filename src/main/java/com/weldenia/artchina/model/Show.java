package com.weldenia.artchina.model;

import java.util.List;

/**
 * 展览
 */
public class Show {
	/**
	 * 描述:展览ID
	 */
	private String id;
	/**
	 * 描述:标题
	 */
	private String title;
	/**
	 * 描述:主题(详情页标题)
	 */
	private String theme;
	/**
	 * 描述:展览时间
	 */
	private String time;
	/**
	 * 描述:展览日期
	 */
	private String date;
	/**
	 * 描述:剩余天数,负数表示已经结束
	 */
	private String leftDays;
	/**
	 * 描述:地址
	 */
	private String address;
	/**
	 * 描述:展览介绍
	 */
	private String content;
	/**
	 * 描述:简介
	 */
	private String desc;
	/**
	 * 描述:想去人数
	 */
	private String focusCount;
	/**
	 * 描述:当前用户是否想去
	 */
	private boolean wantToGo;
	/**
	 * 描述:浏览数
	 */
	private String eyeCount;
	/**
	 * 描述:图片地址
	 */
	private String imageUrl;
	/**
	 * 描述:列表小图地址
	 */
	private String imageUrl_small;
	/**
	 * 描述:展览图片列表
	 */
	private List<ImageInfo> imageUrls;

	/**
	 * @return 返回 id变量的值。
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return 返回 title变量的值。
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return 返回 theme变量的值。
	 */
	public String getTheme() {
		return theme;
	}

	/**
	 * @return 返回 time变量的值。
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return 返回 date变量的值。
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return 返回 leftDays变量的值。
	 */
	public String getLeftDays() {
		return leftDays;
	}

	/**
	 * @return 返回 address变量的值。
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return 返回 content变量的值。
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return 返回 desc变量的值。
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return 返回 focusCount变量的值。
	 */
	public String getFocusCount() {
		return focusCount;
	}

	/**
	 * @return 返回 wantToGo变量的值。
	 */
	public boolean isWantToGo() {
		return wantToGo;
	}

	/**
	 * @return 返回 eyeCount变量的值。
	 */
	public String getEyeCount() {
		return eyeCount;
	}

	/**
	 * @return 返回 imageUrl变量的值。
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return 返回 imageUrl_small变量的值。
	 */
	public String getImageUrl_small() {
		return imageUrl_small;
	}

	/**
	 * @return 返回 imageUrls变量的值。
	 */
	public List<ImageInfo> getImageUrls() {
		return imageUrls;
	}

}
