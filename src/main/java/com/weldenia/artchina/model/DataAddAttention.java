package com.weldenia.artchina.model;

/**
 * 添加关注
 */
public class DataAddAttention {

}
