package com.weldenia.artchina.model;

/**
 * 想去地址
 */
public class DataAddWantToAddress {

}
