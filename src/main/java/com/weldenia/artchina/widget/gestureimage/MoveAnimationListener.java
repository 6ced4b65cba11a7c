/*
 * A single callback that takes an x and y displacement.
 */
package com.weldenia.artchina.widget.gestureimage;

public interface MoveAnimationListener {
    void onMove(float deltaX, float deltaY);
}
