/*
 * Stores one access token per share channel in a single SharedPreferences file. Every key is
 * prefixed with a channel name from getPrefixKey, so channels don't overwrite each other.
 * keepAccessToken writes the token, expiry, channel code and openid. readAccessToken rebuilds an
 * AccessToken from the same keys, and clear removes the token entry.
 */
package com.vellarex.share.demo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.vellarex.share.demo.channel.AccessToken;
import com.weldenia.artchina.utils.Constants;

public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "account_thirdpart";

    /**
     * 保存 AccessToken 到 SharedPreferences
     * @param context Activity 上下文环境
     * @param token   Token对象
     */
    public static void keepAccessToken(Context context, AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        Editor editor = pref.edit();

        // For example, a Douban token is stored under doubantoken, doubanexpiresTime,
        // doubanchannel_code and doubanopenid.
        String prefix_key = getPrefixKey(token.getChannelCode());


        editor.putString(prefix_key + "token", token.getToken());
        editor.putLong(prefix_key + "expiresTime", token.getExpiresTime());
        editor.putInt(prefix_key + "channel_code", token.getChannelCode());
        editor.putString(prefix_key+ "openid", token.getOpenId());
        // commit() writes to storage synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 清空 SharedPreferences 中 AccessToken信息。
     * @param context
     */
    public static void clear(Context context,int channel_code) {
        String prefix_key = getPrefixKey(channel_code);

        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        // Only the token key is removed; expiry and openid remain, so a later read returns an
        // empty token with the old expiry.
        pref.edit()
                .remove(prefix_key+"token")
                .commit();
    }

    /**
     * 从 SharedPreferences 读取 AccessToken 信息
     * @param context Activity 上下文环境
     * @return 返回读取的对象
     */
    public static AccessToken readAccessToken(Context context,int channel_code) {
        String prefix_key = getPrefixKey(channel_code);

        AccessToken token = new AccessToken();
        SharedPreferences pref = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
        // Missing keys fall back to an empty token, expiry 0 and an empty openid. The channel code
        // is taken from the argument, not from the stored value.
        token.setToken(pref.getString(prefix_key + "token", ""));
        token.setExpiresTime(pref.getLong(prefix_key + "expiresTime", 0));
        token.setChannelCode(channel_code);
        token.setOpenId(pref.getString(prefix_key+"openid",""));

        return token;
    }

    public static  String getPrefixKey(int channel_code){
        String prefix_key ;
        switch (channel_code){
            case Constants.CHANNEL_SINAWEIBO:
                prefix_key = "sinaweibo";
                break;
            case Constants.CHANNEL_DOUBAN:
                prefix_key = "douban";
                break;
            case Constants.CHANNEL_WEIXI:
                prefix_key = "weixin";
                break;
            case Constants.CHANNEL_TENCENTWEIBO:
                prefix_key = "tencentweibo";
                break;
            // Every code not matched above shares the unkown prefix, so those channels' tokens
            // overwrite one another.
            default:
                prefix_key = "unkown";
                break;
        }

        return prefix_key;
    }


}
