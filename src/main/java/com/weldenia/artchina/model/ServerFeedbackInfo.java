package com.weldenia.artchina.model;

/**
 * 服务器返回的状态
 */
public class ServerFeedbackInfo {

}
