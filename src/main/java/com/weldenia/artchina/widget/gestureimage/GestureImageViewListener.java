/*
 * Declares three callbacks: a touch point, a position pair and a scale.
 */
package com.weldenia.artchina.widget.gestureimage;

public interface GestureImageViewListener {
    void onTouch(float x, float y);
    void onPosition(float x, float y);
    void onScale(float scale);
}
