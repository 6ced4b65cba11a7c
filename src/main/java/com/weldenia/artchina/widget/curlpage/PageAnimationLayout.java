/*
 * Holds only a nested no-argument callback interface, which CurlView implements.
 */
package com.weldenia.artchina.widget.curlpage;

public class PageAnimationLayout {

	public interface AnimationEndCallback {
		public void callback();
	}
}
