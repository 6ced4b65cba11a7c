package com.weldenia.artchina.model;

/**
 * 艺术空间
 */
public class Space {
	/**
	 * 描述:空间ID
	 */
	private String id;
	/**
	 * 描述:空间ID(搜索结果)
	 */
	private String gid;
	/**
	 * 描述:名称
	 */
	private String name;
	/**
	 * 描述:名称(收藏列表)
	 */
	private String title;
	/**
	 * 描述:开放时间,以$分为两行
	 */
	private String openTime;
	/**
	 * 描述:开放时间(收藏列表)
	 */
	private String time;
	/**
	 * 描述:地址
	 */
	private String address;
	/**
	 * 描述:图片地址
	 */
	private String imageUrl;
	/**
	 * 描述:图片地址(收藏列表)
	 */
	private String imageURL;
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
	 * @return 返回 gid变量的值。
	 */
	public String getGid() {
		return gid;
	}

	/**
	 * @return 返回 name变量的值。
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 返回 title变量的值。
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return 返回 openTime变量的值。
	 */
	public String getOpenTime() {
		return openTime;
	}

	/**
	 * @return 返回 time变量的值。
	 */
	public String getTime() {
		return time;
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
	 * @return 返回 imageURL变量的值。
	 */
	public String getImageURL() {
		return imageURL;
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
