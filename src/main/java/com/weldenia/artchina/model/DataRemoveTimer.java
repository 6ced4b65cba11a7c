package com.weldenia.artchina.model;

/**
 * 删除直播提醒
 */
public class DataRemoveTimer {
}
