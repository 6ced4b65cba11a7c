package com.weldenia.artchina.model;

/**
 * 附近的艺术馆
 */
public class NearbySpace {

}
