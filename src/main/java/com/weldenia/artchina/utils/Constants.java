/*
 * This class holds values shared across the app: SharedPreferences keys, broadcast actions, type
 * and state codes, share channel numbers, image size suffixes, server addresses and fragment tags.
 * The fields declared final are fixed constants. The non-final static fields act as global state
 * that screens change at runtime. These start from defaults: screen width and height are 0,
 * loginFlag is false, the category type is the show search type, the show state is "on", and
 * lastCommonFragment is the recommended-show tag. The image directories are built once, when the
 * class loads, by appending fixed subfolders to the external storage directory.
 */
package com.weldenia.artchina.utils;

import android.os.Environment;

import java.io.File;

/**
 * Every member is static, so values are read and written through the class itself.
 */
public class Constants {
	/**
	 * APP_TAG 应用使用的tag
	 */
	public static final String APP_TAG = "artChina";

	/**
	 * APP_PREFIX ThirdPart 的前缀
	 */
	public static final String APP_PREFIX = "ThirdPart.";

	/**
	 * 邮箱记录
	 */
	public static final String EMAIL_PREFERNAME = "EMAIL_PREFERNAME";

	/**
	 * 用于判断是否是第一次登陆 GUID_PREFERNAME
	 */
	public static final String GUID_PREFERNAME = "GUID_PREFERNAME";

	/**
	 * 字体记录 字体大小的key
	 */
	public static final String FONT_SIZE = "FONT_SIZE";

	/**
	 * 字体记录
	 */
	public static final String FONT_PREFERNAME = "FONT_PREFERNAME";

	/**
	 * 字体设置标志位
	 */
	public static final String FONT_SIZE_TYPE = "FONT_SIZE_TYPE";

	/**
	 * 小字体标志
	 */
	public static final int FONT_SIZE_SMALL = -1;

	/**
	 * 中字体标志
	 */
	public static final int FONT_SIZE_MIDDLE = 0;

	/**
	 * 大字体标志
	 */
	public static final int FONT_SIZE_LARGE = 1;

	/**
	 * 图标地址：通过此变量计算得到图标的真实Url
	 */
	public static final String IMAGEURL = "IMAGEURL";

	/**
	 * 背景图标：同上
	 */
	public static final String BACKGROUNDIMAGEURL = "BACKGROUNDIMAGEURL";

	/**
	 * 是否需要更新缓存 标志位
	 */
	public static final String CACHEFLAGE = "CACHEFLAGE";

	/**
	 * 当前城市的编号
	 */
	public static final String CURRENTCITYID = "";

	/**
	 * SUCCESS 返回的成功/失败标志
	 */
	public static final String SUCCESS = "true";

	/**
	 * PREFERNAME 用于SharedPreferences的Save和get
	 */
	public static final String PREFERNAME = "ARTCHINA";

	/**
	 * NATIVE_IMAGEURL 原生代表接口返回的原始图标地址
	 * 此参数和@IMAGEURL的区别在于，NATIVE_IMAGEURL不作任何处理，IMAGEURL作为显示使用
	 */
	public static final String NATIVE_IMAGEURL = "NATIVE_IMAGEURL";

	/**
	 * NATIVE_BACKGROUNDIMAGEURL 同上，代表原生背景图片
	 */
	public static final String NATIVE_BACKGROUNDIMAGEURL = "NATIVE_BACKGROUNDIMAGEURL";

	/**
	 * USERID 登陆用户ID
	 */
	public static final String USERID = "USERID";

	/**
	 * LOGINTYPE 登陆方式
	 */
	public static final String LOGINTYPE = "LOGINTYPE";

	/**
	 * USERNAME 用户昵称
	 */
	public static final String USERNAME = "USERNAME";

	/**
	 * 密码
	 */
	public static final String PASSWORD = "PASSWORD";

	/**
	 * 用户内容
	 */
	public static final String USERDESC = "USERDESC";

	/**
	 * 用户性别
	 */
	public static final String USERGENDER = "USERGENDER";

	/**
	 * 用户email
	 */
	public static final String USEREMAIL = "USEREMAIL";

	/**
	 * Key under which a channel code is stored or passed.
	 */
	public static final String CHANNEL_CODE = "channel_code";

	/**
	 * 启动广播
	 */
	public static final String ACTION_REMOVE_LOADING = "ACTION_REMOVE_LOADING";

	/**
	 * 登录广播标签
	 */
	public static final String ACTION_USER_DATA_CHANGE = "USER_DATA_CHANGE";

	/**
	 * 主目录页广播标签
	 */
	public static final String ACTION_MENUCHANGE = "ACTION_MENUCHANGE";

	/**
	 * RYTPE_SHOW 推荐类型 展览推荐
	 */
	public static final String RYTPE_SHOW = "0";

	/**
	 * RYTPE_SPACE 推荐类型 空间推荐
	 */
	public static final String RYTPE_SPACE = "1";

	/**
	 * RYTPE_ARTIST 推荐类型 艺术家推荐
	 */
	public static final String RYTPE_ARTIST = "2";

	/**
	 * 分享渠道- 新浪微博
	 */
	public static final int CHANNEL_SINAWEIBO = 1;

	/**
	 * 分享渠道- 腾讯微博
	 */
	public static final int CHANNEL_TENCENTWEIBO = 4;

	/**
	 * 分享渠道- 豆瓣
	 */
	public static final int CHANNEL_DOUBAN = 2;

	/**
	 * 分享渠道- 微信
	 */
	public static final int CHANNEL_WEIXI = 3;

	/**
	 * 分享渠道- 邮件
	 */
	public static final int CHANNEL_EMAIL = 5;

	// 上次添加的分类
	public static String lastCommonFragment = Constants.TAG_RECOMMENDSHOWFRAGMENT;

	/**
	 * SHARE_SHOW_TEXT_PRIX 默认分享内容的前缀
	 */
	public static final String SHARE_SHOW_TEXT_PRIX = "观赏最新鲜开幕的艺术展览:";

	/**
	 * SHARE_IMAGE_URL 默认分享展览图标地址
	 */
	public static final String SHARE_IMAGE_URL = "http://api.gallery-service.example/";

	/**
	 * screenWidth 屏幕宽度
	 */
	public static int screenWidth = 0;

	/**
	 * screenHeight 屏幕高度
	 */
	public static int screenHeight = 0;

	/**
	 * loginFlag 是否是登陆状态的标志
	 */
	public static boolean loginFlag = false;

	/**
	 * imageSize632x268 系统使用的图片尺寸 632x268
	 */
	public static final String imageSize632x268 = "_c1";

	/**
	 * imageSize640x298 系统使用的图片尺寸 640x298
	 */
	public static final String imageSize640x298 = "_c2";

	/**
	 * imageSize640x960 系统使用的图片尺寸 640x960
	 */
	public static final String imageSize640x960 = "_p1";

	/**
	 * imageSize90x90 系统使用的图片尺寸 90x90
	 */
	public static final String imageSize90x90 = "_c3";

	/**
	 * imagePath 保存的图片路径地址
	 */
	public static String imagePath = Environment.getExternalStorageDirectory()
			+ File.separator + "aic" + File.separator + "mrun_images";

	/**
	 * userImagePath 保存的图片路径，用于实现用户个人中心保存头像图片等
	 */
	public static String userImagePath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "aic"
			+ File.separator + "user_images";

	/**
	 * userTempImagePath 用户个人中心图片保存临时地址
	 */
	public static String userTempImagePath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "aic"
			+ File.separator + "user_temp_images";

	/**
	 * loadingImagePath 启动loading图片保存路径
	 */
	public static String loadingImagePath = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "aic"
			+ File.separator + "load_mrun_images";

	/**
	 * SEARCHTYPE_SHOW 搜索变量 展览
	 */
	public static final String SEARCHTYPE_SHOW = "0";
	/**
	 * SEARCHTYPE_SPACE 搜索变量 空间
	 */
	public static final String SEARCHTYPE_SPACE = "1";

	/**
	 * SEARCHTYPE_ARTIST 搜索变量 艺术家
	 */
	public static final String SEARCHTYPE_ARTIST = "2";

	/**
	 * 分类下 当前分类搜索类型 标志参量
	 */
	public static String CATEGORY_TYPE_SHOW = SEARCHTYPE_SHOW;

	/**
	 * 分类下 当前分类搜索类型 标志参量
	 */
	public static String CATEGORY_TYPE_ARTIST = SEARCHTYPE_ARTIST;

	/**
	 * 分类下 当前分类搜索类型 标志参量
	 */
	public static String currentCateGoryType = CATEGORY_TYPE_SHOW;

	/**
	 * 展览搜索状态 全部展览 -1
	 */
	public static final String SHOW_STATE_ALL = "-1";

	/**
	 * 展览搜索状态 即将展览 0
	 */
	public static final String SHOW_STATE_WILL = "0";

	/**
	 * 展览搜索状态 正在展览 1
	 */
	public static final String SHOW_STATE_ON = "1";

	/**
	 * 显示状态 ， 默认显示正在展览的展览
	 */
	public static String currentShowState = SHOW_STATE_ON;

	/**
	 * 城市发送广播标志
	 */
	public static final String ARTROOM_CITYS_ACTION_BROADCAST = "art.room.citys.action";

	/**
	 * Base address of the main API. It ends with a slash, so request paths can be appended
	 * directly.
	 */
	public static final String DOMAIN_API = "http://api.gallery-service.example/api/";

	/**
	 * Base address for user account requests, also ending with a slash.
	 */
	public static final String DOMAIN_USERAPI = "http://api.gallery-service.example/userapi/";

	/**
	 * Base address for management requests.
	 */
	public static final String DOMAIN_MANAGER = "http://api.gallery-service.example/manager/";

	/**
	 * Directory from which launch images are loaded; file names are appended to it.
	 */
	public static final String LOGINIMAGE_URL = "http://api.gallery-service.example/images/lanuchimages/";

	/**
	 * lastCommonFragment, declared earlier, reads this tag during class initialization. It only
	 * gets the real value because this is a compile-time constant; if it were computed at runtime,
	 * that field would be initialized to null.
	 */
	public static final String TAG_RECOMMENDSHOWFRAGMENT = "RecommendShowFragment";
	/**
	 * Fragment tags like these are used to find or tell apart the fragments on screen.
	 */
	public static final String TAG_PERSONALPAGEFRAGMENT = "PersonalPageFragment";
	public static final String TAG_MENUFRAGMENT = "MenuFragment";
	public static final String TAG_SEARCH = "TAG_SEARCH";
	public static final String TAG_ARTISTFRAGMENT = "ArtistFragment";
	public static final String TAG_MAINTABFRAGMENT = "MainTabFragment";

	/**
	 * 定时更新，过程通知广播
	 */
	public static final String ACTION_TIMER = "ACTION_TIMER";

	/**
	 * 艺术空间首页
	 */
	public static final String TAG_ARTROOMFRAGMENT = "ArtRoomFragment";

	/**
	 * Tag for the map view of the art space section.
	 */
	public static final String TAG_ARTROOMMAPFRAGMENT = "ArtRoomMapFragment";

	/**
	 * Tag for the main art space fragment.
	 */
	public static final String TAG_ARTROOMMAINFRAGMENT = "ArtRoomMainFragment";

	/**
	 * Tag for the nearby view within the art space section.
	 */
	public static final String TAG_ARTROOMMAINNEARBY = "TAG_ARTROOMMAINNEARBY";

}
