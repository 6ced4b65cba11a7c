package com.weldenia.artchina.model;

/**
 * 删除展览
 */
public class DataRemoveWantToAddress {
}
