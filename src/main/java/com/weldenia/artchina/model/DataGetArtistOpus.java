package com.weldenia.artchina.model;

/**
 * 艺术家作品
 */
public class DataGetArtistOpus {

}
