/*
 * Receives each frame's displacement and a completion call from FlingAnimation.update.
 */
package com.weldenia.artchina.widget.gestureimage;

public interface FlingAnimationListener {

	void onMove(float deltaX, float deltaY);
	
	void onComplete();
	
}
