/*
 * Static helpers used across the app: checking and unpacking server replies, reading login data
 * and settings from SharedPreferences, unit conversion, image and file handling, date arithmetic
 * and image-URL suffixes. Login data and the default city share the file named by
 * Constants.PREFERNAME, the same file GlobalActivity opens, while font settings use a separate
 * file. The three per-action success checks all delegate to isSuccess, and the pressed/unpressed
 * URL helpers build on getNeedImageUrl, so changing either changes every caller.
 */
package com.weldenia.artchina.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldenia.artchina.model.DataUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 描述：全局工具类，服务器返回判断、数据解析、用户信息、字体、图片与文件等静态方法
 */
public class GlobalUtil {

	// 菜单图标选中状态的图片后缀
	private static final String PRESSED_SUFFIX = "_pressed";

	// 默认城市的key
	private static final String DEFUALT_CITY = "DEFUALT_CITY";

	/**
	 * 判断服务器返回是否成功：isSuccess 为 "true"。
	 * jsonObject 为空(无网络)时返回false。也在后台线程调用，所以这里不操作界面
	 */
	public static boolean isSuccess(Context context, JSONObject jsonObject) {
		// A missing isSuccess key reads as the empty string through optString, so replies without
		// it, including HttpConManager's error objects, count as failure.
		if (jsonObject == null) {
			return false;
		}
		return Constants.SUCCESS.equals(jsonObject.optString("isSuccess"));
	}

	/**
	 * 同 isSuccess
	 */
	public static boolean myIsSuccess(Context context, JSONObject jsonObject) {
		return isSuccess(context, jsonObject);
	}

	/**
	 * 登录是否成功，同 isSuccess
	 */
	public static boolean isLoginSuccess(Context context, JSONObject jsonObject) {
		return isSuccess(context, jsonObject);
	}

	/**
	 * 注册是否成功，同 isSuccess
	 */
	public static boolean isRegistSuccess(Context context, JSONObject jsonObject) {
		return isSuccess(context, jsonObject);
	}

	/**
	 * 把返回数据中的 data 解析为对象，失败时返回null
	 */
	public static <T> T paraseData(JSONObject jsonObject, Class<T> clazz) {
		try {
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			// A null reply, a missing or non-object data field, or JSON that does not fit clazz
			// all throw here and end in null.
			return gson.fromJson(jsonObject.getJSONObject("data").toString(),
					clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.PREFERNAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 当前登录用户ID，未登录时为 "0"(不会返回null)
	 */
	public static String getUserId(Context context) {
		// The "0" default means a fresh install, or a cleared file, still yields a non-null ID.
		return getPreferences(context).getString(Constants.USERID, "0");
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		return getPreferences(context).getBoolean("LOGIN_FLAG", false);
	}

	/**
	 * 从配置文件取出登录用户信息
	 */
	public static DataUser getUser(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Read once so the per-user image keys below use the same ID; a logged-out user gets the
		// keys ending in "0".
		String userId = getUserId(context);
		DataUser user = new DataUser();
		user.setUserID(userId);
		user.setUsername(preferences.getString(Constants.USERNAME, null));
		user.setUsermail(preferences.getString(Constants.USEREMAIL, null));
		user.setUserdesc(preferences.getString(Constants.USERDESC, null));
		user.setUserGender(preferences.getString(Constants.USERGENDER, null));
		user.setPassword(preferences.getString(Constants.PASSWORD, null));
		user.setLoginType(preferences.getString(Constants.LOGINTYPE, null));
		user.setImageurl(preferences.getString(Constants.IMAGEURL, null));
		user.setBackgroundimageurl(preferences.getString(
				Constants.BACKGROUNDIMAGEURL, null));
		// 本地保存的头像和背景，键名后接用户ID
		user.setNative_image(preferences.getString(Constants.NATIVE_IMAGEURL
				+ userId, ""));
		user.setNative_bg(preferences.getString(
				Constants.NATIVE_BACKGROUNDIMAGEURL + userId, ""));
		return user;
	}

	/**
	 * 读取本地图片，文件不存在时返回null
	 */
	public static Bitmap getNativeImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * dip 转为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to nearest: 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px 转为 dip
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 5 px at density 1.5 is 3.33, plus 0.5 truncates to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 系统是否支持属性动画(3.0及以上)
	 */
	public static boolean isAnimatorVision() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 启动时是否清除缓存
	 */
	public static boolean getCacheFlag(Context context) {
		return getPreferences(context).getBoolean(Constants.CACHEFLAGE, false);
	}

	/**
	 * 清除图片缓存
	 */
	public static void clearChache(Context context) {
		// Only entries directly in the folder are deleted, and File.delete does not remove a
		// non-empty subfolder; a missing folder gives null and is skipped.
		File[] files = new File(Constants.imagePath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 目录不存在或没有文件
	 */
	public static boolean isEmpty(String dirPath) {
		String[] names = new File(dirPath).list();
		return names == null || names.length == 0;
	}

	/**
	 * 把输入流写入文件，目录不存在时创建
	 */
	public static void write2SDfromInput(String dir, String fileName,
			InputStream input) {
		File path = new File(dir);
		path.mkdirs();
		OutputStream output = null;
		try {
			output = new FileOutputStream(new File(path, fileName));
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The input stream is closed here, so the caller hands it over and must not reuse
				// it; errors are only printed and the caller gets no signal.
				input.close();
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bitmap 转为输入流(JPEG)
	 */
	public static InputStream bitmap2IS(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG drops any alpha channel, and the whole encoded image is held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 解析日期 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，都不符合时返回null
	 */
	public static Date parseDate(String date) {
		// The long pattern first: the short one would also accept a date with a time and drop
		// the time.
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 距离该日期的剩余天数(不足一天的部分舍去)，已过时为0或负数
	 */
	public static int getLeftDate(String date) {
		// Integer division truncates toward zero: 36 hours left gives 1, and 12 hours past gives
		// 0, not -1.
		long left = parseDate(date).getTime() - System.currentTimeMillis();
		return (int) (left / (24L * 60 * 60 * 1000));
	}

	/**
	 * 在图片地址的扩展名前加上尺寸后缀，如 a.jpg 加 "_p1" 为 a_p1.jpg
	 */
	public static String getNeedImageUrl(String url, String suffix) {
		// The last '.' is the split point, so the url must contain one: "a.b/c.jpg" with "_p1"
		// gives "a.b/c_p1.jpg".
		int index = url.lastIndexOf(".");
		return url.substring(0, index) + suffix + url.substring(index);
	}

	/**
	 * 菜单图标选中状态的地址：扩展名前加 "_pressed"
	 */
	public static String getPressedUrl(String url) {
		// Stripping first keeps the result stable: "m_pressed.png" stays "m_pressed.png" instead
		// of gaining a second suffix.
		return getNeedImageUrl(getUnPressedUrl(url), PRESSED_SUFFIX);
	}

	/**
	 * 菜单图标未选中状态的地址：去掉 getPressedUrl 加上的后缀
	 */
	public static String getUnPressedUrl(String url) {
		int index = url.lastIndexOf(".");
		String name = url.substring(0, index);
		// Example: "m_pressed.png" splits into "m_pressed" and ".png", drops the 8-character
		// suffix and returns "m.png"; a name without the suffix comes back unchanged.
		if (name.endsWith(PRESSED_SUFFIX)) {
			return name.substring(0, name.length() - PRESSED_SUFFIX.length())
					+ url.substring(index);
		}
		return url;
	}

	private static SharedPreferences getFontPreferences(Context context) {
		return context.getSharedPreferences(Constants.FONT_PREFERNAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 当前正文字体大小(sp)
	 */
	public static float currentContentFontSize(Context context) {
		// Until setCurrentContentFontSize has stored a value, this falls back to the size fontSize
		// gives the middle type.
		return getFontPreferences(context).getFloat(Constants.FONT_SIZE,
				fontSize(Constants.FONT_SIZE_MIDDLE));
	}

	/**
	 * 当前正文字体类型：小 -1 中 0 大 1
	 */
	public static int currentContentFontSizeType(Context context) {
		return getFontPreferences(context).getInt(Constants.FONT_SIZE_TYPE,
				Constants.FONT_SIZE_MIDDLE);
	}

	/**
	 * 保存正文字体类型及对应的字体大小
	 */
	public static void setCurrentContentFontSize(Context context, int type) {
		// Type and size are written together so the two reads above agree; commit writes
		// synchronously.
		getFontPreferences(context).edit()
				.putInt(Constants.FONT_SIZE_TYPE, type)
				.putFloat(Constants.FONT_SIZE, fontSize(type)).commit();
	}

	private static float fontSize(int type) {
		// Small maps to 14 sp and large to 18 sp; any other type, including unknown values, gets
		// 16 sp.
		if (type == Constants.FONT_SIZE_SMALL) {
			return 14f;
		} else if (type == Constants.FONT_SIZE_LARGE) {
			return 18f;
		}
		return 16f;
	}

	/**
	 * 默认城市名称
	 */
	public static String getDefualtCity(Context context) {
		return getPreferences(context).getString(DEFUALT_CITY, "艺术北京");
	}

	/**
	 * 保存默认城市名称
	 */
	public static void setDefualtCity(Context context, String cityName) {
		getPreferences(context).edit().putString(DEFUALT_CITY, cityName)
				.commit();
	}
}
