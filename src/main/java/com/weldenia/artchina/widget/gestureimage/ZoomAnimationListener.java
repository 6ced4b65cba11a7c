/*
 * One callback per zoom step with scale and x, y, plus completion.
 */
package com.weldenia.artchina.widget.gestureimage;

public interface ZoomAnimationListener {
    void onZoom(float scale, float x, float y);
    void onComplete();
}
