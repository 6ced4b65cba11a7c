package com.weldenia.artchina.model;

/**
 * 取消关注
 */
public class DataCancleAttention {
}
