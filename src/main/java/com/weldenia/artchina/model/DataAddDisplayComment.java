package com.weldenia.artchina.model;

/**
 * 添加活动评论
 */
public class DataAddDisplayComment {
}
