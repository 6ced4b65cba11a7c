/*
 * Declares an empty public class with no fields or methods.
 */
package com.weldenia.artchina.widget.asyncimage;

public class AsyncImageViewFrame {

}
