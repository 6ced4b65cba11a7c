package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's ConstantsAPI: the command types that requests and responses carry.
 */
public interface ConstantsAPI {

	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
}
