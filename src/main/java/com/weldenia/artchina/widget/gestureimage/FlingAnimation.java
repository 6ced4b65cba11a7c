/*
 * Advances a decaying fling on each update call: it converts elapsed milliseconds into an x and y
 * displacement, hands it to the listener, then shrinks both velocities by the factor.
 */
package com.weldenia.artchina.widget.gestureimage;

/**
 * 快速移动
 */
public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;

	private float factor = .85f;
	
	private FlingAnimationListener listener;

	// Threshold to velocity will stop fling.
	private float threshold = 10.0f;

	@Override
	public boolean update(GestureImageView imageView, long deltaTime) {
		float deltaSeconds = deltaTime / 1000f;

		float deltaX = velocityX * deltaSeconds;
		float deltaY = velocityY * deltaSeconds;

		// With factor 0.85, 1000 px/s becomes 850, then 722.5, whatever the frame time.
		velocityX *= factor;
		velocityY *= factor;
		
		// This is true while both axes exceed the threshold; once either falls to it or below,
		// onComplete is called.
		boolean finished = (Math.abs(velocityX) > threshold) && (Math.abs(velocityY) > threshold);
		if (listener != null) {
			listener.onMove(deltaX, deltaY);
			if(!finished) {
				listener.onComplete();
			}
		}

		return finished;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
	
	
}
