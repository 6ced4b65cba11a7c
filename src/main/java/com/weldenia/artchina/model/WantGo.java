package com.weldenia.artchina.model;

import java.io.Serializable;

/**
 * 想去的展览
 */
public class WantGo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 描述:展览ID
	 */
	private String id;
	/**
	 * 描述:主题
	 */
	private String theme;
	/**
	 * 描述:开始日期 yyyy-MM-dd
	 */
	private String showStartTime;
	/**
	 * 描述:结束日期 yyyy-MM-dd
	 */
	private String showEndTime;
	/**
	 * 描述:地址
	 */
	private String address;
	/**
	 * 描述:图片地址
	 */
	private String imageUrl;
	/**
	 * 描述:提醒时间 yyyy-MM-dd HH:mm:ss
	 */
	private String clockTime;
	/**
	 * 描述:是否设置了提醒
	 */
	private boolean setClock;
	/**
	 * 描述:是否处于编辑状态(本地)
	 */
	private boolean inEdit;

	/**
	 * @return 返回 id变量的值。
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            设置 id 变量的值。
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return 返回 theme变量的值。
	 */
	public String getTheme() {
		return theme;
	}

	/**
	 * @param theme
	 *            设置 theme 变量的值。
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * @return 返回 showStartTime变量的值。
	 */
	public String getShowStartTime() {
		return showStartTime;
	}

	/**
	 * @return 返回 showEndTime变量的值。
	 */
	public String getShowEndTime() {
		return showEndTime;
	}

	/**
	 * @return 返回 address变量的值。
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return 返回 imageUrl变量的值。
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return 返回 clockTime变量的值。
	 */
	public String getClockTime() {
		return clockTime;
	}

	/**
	 * @param clockTime
	 *            设置 clockTime 变量的值。
	 */
	public void setClockTime(String clockTime) {
		this.clockTime = clockTime;
	}

	/**
	 * @return 返回 setClock变量的值。
	 */
	public boolean isSetClock() {
		return setClock;
	}

	/**
	 * @param setClock
	 *            设置 setClock 变量的值。
	 */
	public void setSetClock(boolean setClock) {
		this.setClock = setClock;
	}

	/**
	 * @return 返回 inEdit变量的值。
	 */
	public boolean isInEdit() {
		return inEdit;
	}

	/**
	 * @param inEdit
	 *            设置 inEdit 变量的值。
	 */
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
	}

}
