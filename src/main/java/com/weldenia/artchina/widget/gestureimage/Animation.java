package com.weldenia.artchina.widget.gestureimage;

/**
 * 动画效果
 */
public interface Animation {

	/**
	 * 更新动画效果
	 */
	public boolean update(GestureImageView imageView, long deltaTime);

}
