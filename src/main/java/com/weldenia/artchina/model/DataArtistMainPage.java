package com.weldenia.artchina.model;

/**
 * 艺术家主页
 */
public class DataArtistMainPage {

}
