package com.weldenia.artchina.model;

/**
 * 添加直播提醒
 * 
 */
public class DataAddTime {
}
