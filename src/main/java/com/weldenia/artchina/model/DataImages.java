/*
 * Holds a list of ImageInfo in imageUrls; the field has package access as well as its accessors.
 */
package com.weldenia.artchina.model;

import java.util.List;

/**
 * 图片列表
 */
public class DataImages {
	List<ImageInfo> imageUrls;

	public List<ImageInfo> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<ImageInfo> imageUrls) {
		this.imageUrls = imageUrls;
	}
}
