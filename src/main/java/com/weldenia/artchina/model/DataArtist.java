package com.weldenia.artchina.model;

import java.util.List;

/**
 * A paged artist list, with the collection list kept separately.
 */
public class DataArtist {
	/**
	 * Boxed Boolean: it is null until set, and unboxing it then throws.
	 */
	private Boolean hasMore;
	/**
	 * 描述:艺术家列表
	 * 
	 * @field_name: artistes
	 * @field_type: List<Artist>
	 */
	private List<Artist> artistes;
	/**
	 * 描述:收藏中的列表
	 * 
	 * @field_name: collections
	 * @field_type: List<Artist>
	 */
	private List<Artist> collections;

	/**
	 * @return 返回 hasMore变量的值。
	 */
	public Boolean getHasMore() {
		return hasMore;
	}

	/**
	 * @param hasMore
	 *            设置 hasMore 变量的值。
	 */
	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * @return 返回 artistes变量的值。
	 */
	public List<Artist> getArtistes() {
		return artistes;
	}

	/**
	 * @param artistes
	 *            设置 artistes 变量的值。
	 */
	public void setArtistes(List<Artist> artistes) {
		this.artistes = artistes;
	}

	/**
	 * @return 返回 collections变量的值。
	 */
	public List<Artist> getCollections() {
		return collections;
	}

	/**
	 * @param collections
	 *            设置 collections 变量的值。
	 */
	public void setCollections(List<Artist> collections) {
		this.collections = collections;
	}

}
