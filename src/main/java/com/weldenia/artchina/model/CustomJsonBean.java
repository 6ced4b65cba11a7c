package com.weldenia.artchina.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 描述:自定义java bean 体统数据化的对象
 */
public class CustomJsonBean extends JSONObject implements Serializable{

}
