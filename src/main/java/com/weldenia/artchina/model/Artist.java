package com.weldenia.artchina.model;

/**
 * 艺术家
 */
public class Artist {
	/**
	 * 描述:艺术家ID
	 */
	private String id;
	/**
	 * 描述:名称
	 */
	private String name;
	/**
	 * 描述:标题
	 */
	private String title;
	/**
	 * 描述:时间
	 */
	private String time;
	/**
	 * 描述:描述
	 */
	private String desc;
	/**
	 * 描述:摘要
	 */
	private String abstracts;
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
	 * @return 返回 time变量的值。
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return 返回 desc变量的值。
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @return 返回 abstracts变量的值。
	 */
	public String getAbstracts() {
		return abstracts;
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
