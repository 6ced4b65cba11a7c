/*
 * Wraps the app's HTTP API. Each public request method packs its arguments into a JSON object,
 * sends it as the single form field "dataToServer", and hands the reply to an AsyncTask that calls
 * back on the UI thread. NetTask carries most requests. When a request method supplies a cache key
 * (the endpoint URL followed by the request JSON), NetTask first serves a copy stored through
 * CacheService, then starts a CacheThread whose result may reach the same callback a second time.
 * UploadLoadImageTask posts a file with plain form fields, DownLoadImageTask copies a disk-cached
 * picture into the system gallery, and LanchNetTask fetches launch-page data and preloads its
 * pictures. Every task reads the outer instance's context and uses its isNetworkAvailable check,
 * so one NetService shares that context across all the requests it starts.
 */
package com.weldenia.artchina.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.weldenia.artchina.db.CacheService;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataLoadingPage;
import com.weldenia.artchina.model.DataUser;
import com.weldenia.artchina.model.NetState;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.asyncimage.AsyncImageLoader;
import com.weldenia.artchina.widget.imagecache.ImageDiskCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络服务 相关
 * 
 * @主要功能 服务器请求相关方法
 * 
 */

public class NetService {

	/**
	 * Built in the constructor from Constants.imagePath; DownLoadImageTask reads saved pictures
	 * from it and skips all its work when it is null.
	 */
	private ImageDiskCache imageDiskCache;
	/**
	 * Used for connectivity checks, the content resolver, broadcasts, toasts and CacheService;
	 * each task reads it when it runs, not when it is created.
	 */
	private Context context;

	/**
	 * Every NetService passes the same Constants.imagePath to ImageDiskCache.getInstance, so all
	 * instances look in one image directory.
	 */
	public NetService(Context context) {
		this.context = context;
		this.imageDiskCache = ImageDiskCache.getInstance(context,Constants.imagePath);
	}

	// 判断网络连接是否可用 有任何一个连接可用即返回true
	public boolean isNetworkAvailable(Context context) {
		// Checks the context argument rather than the field; the tasks pass the field. Returns
		// false when the ConnectivityManager or its network list is null. Otherwise it scans each
		// NetworkInfo and returns true at the first one in CONNECTED state, so one connected
		// network is enough even if the others are down.
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr != null) {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		// Reached when no network is CONNECTED, including when the array is empty.
		return false;
	}

	/**
	 * 下载图片
	 * 
	 * @param isToast
	 *            是否保存图片回调
	 * @param path
	 *            保存本地路径
	 * @param url
	 *            图片网络地址
	 * @param callback
	 *            回调接口
	 */
	public void downloadImage(boolean isToast, String path, String url,
			NetCallBackInterface callback) {
		// Returns at once without a result; the outcome arrives later through the callback on the
		// UI thread.
		DownLoadImageTask task = new DownLoadImageTask(isToast, path, url,
				callback);
		task.execute();
	}

	/**
	 * 下载图片异步线程
	 * 
	 * 
	 */
	public class DownLoadImageTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Saves a picture into the device gallery. It turns url into its "_p1" variant, takes that
		 * bitmap from imageDiskCache, inserts it through MediaStore, and records the outcome in
		 * failed. onPostExecute then turns failed into onError or onSuccess. The path field is
		 * stored but the gallery insert decides where the picture goes.
		 */
		String url;
		String path;
		boolean isToast;
		NetCallBackInterface callback;
		/**
		 * Disk-cache key of the picture to save; stays null when url ends in neither ".jpg" nor
		 * ".png".
		 */
		String mUrl;
		/**
		 * Set true when the MediaStore insert returns null or any exception is thrown. It stays
		 * false when isToast is false, so that case reports success without saving anything.
		 */
		boolean failed;
		public DownLoadImageTask(boolean isToast, String path, String url,
				NetCallBackInterface callback) {
			this.url = url;
			this.path = path;
			this.isToast = isToast;
			this.callback = callback;
		}

		protected Void doInBackground(Void... arg0) {
			try {
				Log.v("artTAG", "下载--------111111");
				Log.v("artTAG", "下载--------222222");
				if (imageDiskCache!=null) {
					
					Log.e("artChina", "保存URL");
					Log.v("artTAG", "下载--------333333");
					if (url.endsWith(".jpg")) {
						mUrl = url.split("\\.jpg")[0]+"_p1.jpg";
					}else if (url.endsWith(".png")) {
						mUrl = url.split("\\.png")[0]+"_p1.png";
						
					}
					
					Log.e("urllllllllll", ""+url);
					// Nothing is written unless isToast is true; otherwise the task ends with
					// failed still false.
					if (isToast) {
						// The bitmap comes from the disk cache under the derived key, not from
						// url. insertImage returns the new entry's URI as a string, or null when
						// the insert fails.
						Bitmap bitmap = imageDiskCache.get(mUrl);
						String icon = MediaStore.Images.Media.insertImage(
								context.getContentResolver(), bitmap, "myPhoto",
								"");
						// A null URI marks failure; the toast and the broadcast below run only
						// when the insert succeeded.
						failed = icon == null;
						if (icon!=null) {
							Log.v("artTAG", "下载--------44444444");
							ToastUtil.showMessage(context, "成功下载到相册中",
									Toast.LENGTH_SHORT);	
							Log.v("artTAG", "下载--------5555555");
						
							// Broadcasting ACTION_MEDIA_MOUNTED for the external storage root asks
							// the media scanner to rescan it, so the new picture shows up in
							// gallery apps.
							context.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://"
											+ Environment.getExternalStorageDirectory())));
							Log.v("artTAG", "下载--------666666");
						}
						
					}
				}
			} catch (Exception e) {
				// Any exception lands here and counts as failure, including a NullPointerException
				// from a null url or a failed insert.
				e.printStackTrace();
				failed = true;
			}

			return null;
		}

		/**
		 * Runs on the UI thread. The callback always receives null, so callers learn only whether
		 * the save worked, and callback must not be null.
		 */
		protected void onPostExecute(Void result) {
			if (failed) {
				callback.onError(null);
			} else {
				callback.onSuccess(null);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 请求启动页数据
	 */
	public void getLaunch() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/launch.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		nameValuePairs.add(new BasicNameValuePair("dataToServer", "{}"));

		String key = url + gson.toJson(null);
		// The body is an empty JSON object. The task gets a null key, so it always goes to the
		// network, and it gets no callback; LanchNetTask uses the reply itself to preload launch
		// images.
		LanchNetTask task = new LanchNetTask(url, nameValuePairs, false, null);
		task.execute();

	}
	
	/**
	 * 注册接口
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void regist(String userName, String mPassword,
			NetCallBackInterface netCallBackInterface) {
		// Sends {"username":…,"password":…}. No cache key is passed, so every call goes to the
		// network and nothing is stored.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/adduser.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", userName);
		param.put("password", mPassword);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 登陆接口
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void login(String userName, String mPassword,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/user.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// The login name goes out under "useremail", not "username". loginType is fixed at "0",
		// unlike thridpartlogin, which sends a caller-supplied loginType.
		param.put("useremail", userName);
		param.put("password", mPassword);
		param.put("loginType", 0 + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 第三方登录
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void thridpartlogin(String username, String thirdPartID,
			String userdesc, String imageURL, String loginType,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/thirdpartuser.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);
		param.put("thirdPartID", thirdPartID);
		param.put("userdesc", userdesc);

		param.put("imageURL", imageURL);
		param.put("loginType", loginType);
		// userID is always "0" in this request; the other values come straight from the arguments.
		param.put("userID", "0");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 修改用户信息
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void updateUserInfo(DataUser user,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/updateuser.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// Every value is read from user, so user must be non-null. The password is sent as
		// "userPwd" and loginType is fixed at "0".
		param.put("username", user.getUsername());
		param.put("userID", user.getUserID());
		param.put("userdesc", user.getUserdesc());
		param.put("usergender", user.getUserGender());
		param.put("userPwd", user.getPassword());
		param.put("loginType", 0 + "");
		param.put("useremail", user.getUsermail());
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 修改用户头像
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void updateImage(String userId, File imageFile, String type,
			String loginType, NetCallBackInterface netCallBackInterface) {
		String url = "http://api.gallery-service.example/manager/userUpdateImage.do";
		// These values travel as plain form fields beside the file, not wrapped in "dataToServer";
		// note the lower-case key "userid".
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("type", type);
		map.put("loginType", loginType);

		// UploadLoadImageTask has no cache lookup, so each call uploads.
		UploadLoadImageTask task = new UploadLoadImageTask(url,
				imageFile, map, netCallBackInterface);
		task.execute();

	}

	/**
	 * 用户相关 信息
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void getPersonalPageInfo(String userID,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/personal.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// The cache key is the URL plus the request JSON, so each userID gets its own cache entry.
		String key = url + gson.toJson(param);
		// true: the callback may fire twice, first with the cached JSON and then with the text the
		// CacheThread later hands to the handler.
		NetTask task = new NetTask(url, nameValuePairs, true, key,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 用户评论列表
	 * 
	 * @param callBack
	 *            回调接口
	 */
	public void getCommentsByUserId(String userID, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/comments.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", userID);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		// The task gets a null key, so a user's comments are never cached and always fetched live.
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 收藏
	 * 
	 * @param userID
	 *            用户id
	 * @param id
	 *            展览馆艺术家id
	 * @param rtype
	 *            类型
	 * @param netCallBackInterface
	 *            回调
	 */

	public void addFavorites(String userID, String id, String rtype,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/addfavorites.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		// The target id is sent as "rid" here, while removeFavorites sends its id under "id".
		param.put("rid", id);
		param.put("rtype", rtype);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 移除收藏
	 * 
	 * @param userID
	 *            用户id
	 * @param id
	 *            收藏id
	 * @param rtype
	 *            收藏类型
	 * @param netCallBackInterface
	 *            网络回调
	 */
	public void removeFavorites(final String userID, final String id,
			final String rtype, NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/removefavorites.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		// Per the parameter docs this id is the favourite record's id rather than the item's id;
		// it goes out as "id" with the same rtype.
		param.put("id", id);
		param.put("rtype", rtype);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 添加提醒
	 * 
	 * @param userID
	 *            用户id
	 * @param id
	 *            展览馆id
	 * @param timingdate
	 *            时间戳
	 * @param netCallBackInterface
	 *            回调接口
	 */

	public void addOrCancelSetdate(String userID, String id,
			String timingdate, NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/addsetdate.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		param.put("id", id);
		// timingdate is sent exactly as the caller formats it; nothing here converts or checks it.
		param.put("timingdate", timingdate);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 添加评论
	 * 
	 * @param userID
	 *            用户id
	 * @param id
	 *            展览馆
	 * @param comment
	 *            评论信息
	 * @param netCallBackInterface
	 *            回调接口
	 */

	public void addComments(String userID, String id, String comment,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/addcomments.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		param.put("id", id);
		param.put("comment", comment);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// Like the other favourite and comment writes, no cache key is passed, so the request
		// always reaches the server.
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 移除评论
	 * 
	 * @param id
	 *            展览馆id
	 * @param commentID
	 *            评论id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void removeComments(String id, String commentID,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/removecomments.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// Only the exhibition id and comment id are sent; the request carries no user id.
		param.put("id", id);
		param.put("commentID", commentID);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 我收藏的场馆艺术家
	 * 
	 * @param userID
	 *            用户 iD
	 * @param rtype
	 *            收藏类型
	 * @param index
	 *            从0开始
	 * @param count
	 *            每页加载数量
	 * @param netCallBackInterface
	 *            网络回调
	 */
	public void getFavorites(String userID, String rtype, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/favorites.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		param.put("rtype", rtype);
		param.put("index", index + "");
		param.put("count", count + "");

		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// With a null key every page of favourites is fetched live. index and count go out as
		// decimal strings, e.g. index 20 and count 10 give "index":"20","count":"10".
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 热门展览馆(城市)、画廊(城市)
	 * 
	 * @param type
	 *            类型
	 * @param categoryid
	 *            筛选
	 * @param index
	 *            下标
	 * @param count
	 *            数量
	 * @param netCallBackInterface
	 *            回调
	 */
	public void getExhibitionlist(String type, String categoryid, int index,
			int count, NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/getexhibitionlist.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", type);
		param.put("categoryid", categoryid);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// The key contains type, categoryid, index and count, so any change in them makes a
		// separate cache entry.
		String key = url + gson.toJson(param);
		// Cached but false: stored data is returned at once and a CacheThread starts, but its
		// result does not reach the callback because shuldUpdateCache is false.
		NetTask task = new NetTask(url, nameValuePairs, false, key,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 展览馆详情
	 * 
	 * @param id
	 *            展览馆id
	 * @param userID
	 *            用户id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getExhibition(String id, String userID,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/exhibition.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("userID", userID);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		// true, as in getPersonalPageInfo; because userID is in the key, the same exhibition is
		// cached separately for each user.
		NetTask task = new NetTask(url, nameValuePairs, true, key,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 展览馆抽图位置
	 * 
	 * @param id
	 *            展览馆id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getRouteInfo(String id, NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/getrouteinfo.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// Integer values make gid a JSON number: id "12" gives {"gid":12}, and the cache key ends
		// in that text.
		Map<String, Integer> param = new HashMap<String, Integer>();
		 Log.e("11111111111", "123"+id);
		// parseInt runs on the caller's thread; a null or non-numeric id throws
		// NumberFormatException before any task is created.
		param.put("gid", Integer.parseInt(id));
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		     Log.v("googlemap", "map_get_url========"+key);
		NetTask task = new NetTask(url, nameValuePairs, false, key,
				netCallBackInterface);
		task.execute();
	}
	/**
	 * 展览馆抽图位置
	 * 
	 * @param id
	 *            抽图id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getRouteInfoRID(String id, NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/getrouteinfo.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, Integer> param = new HashMap<String, Integer>();
		 Log.e("11111111111", "123"+id);
		// Same endpoint and parsing as getRouteInfo, but the route is named by "id" instead of
		// "gid", so the two never share a cache entry.
		param.put("id", Integer.parseInt(id));
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		     Log.v("googlemap", "map_get_url========"+key);
		NetTask task = new NetTask(url, nameValuePairs, false, key,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 展览馆内部详情列表
	 * 
	 * @param id
	 *            展览详情id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getExhibitionImages(String id,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/exhibitionimages.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		// Cached without a second delivery: once stored, the image list is served from
		// CacheService and refreshed in the background.
		NetTask task = new NetTask(url, nameValuePairs, false, key,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 展览馆搜索结果
	 * 
	 * @param key
	 *            搜索关键词
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void searchExhibitions(String key, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/searchexhibitions.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("key", key);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// The parameter key holds the search text, so the cache key lives in keys; each search
		// word, page start and page size gets its own entry.
		String keys = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 根据展览馆id获取评论列表
	 * 
	 * @param gid
	 *            展览馆id
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */

	public void getCommentsByExhibitionId(String gid, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/comments.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// Same comments endpoint as getCommentsByUserId, but filtered by "gid" instead of "uid".
		param.put("gid", gid);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		// A null key again, so comment lists are always fetched live.
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 城市列表
	 * 
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getCities(NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/cities.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// An empty map serializes to "{}", so the cache key is the URL followed by "{}" and the
		// city list is one cache entry.
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String key = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, key,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 某个城市的画廊
	 * 
	 * @param id
	 *            城市id
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getCitiyGalleries(String id, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/citygalleries.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// getArtRoomHomeList calls this same endpoint with an extra categoryid of "0", so its JSON
		// and cache key differ from this method's.
		String keys = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 画廊详情
	 * 
	 * @param id
	 *            画廊id
	 * @param userid
	 *            用户id
	 * @param netCallBackInterface
	 *            回调
	 */
	public void getGallery(String id, String userid,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/gallery.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		param.put("userID", userid);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		Log.v("keys================", keys);
		// true: cached gallery details are delivered first, and refreshed ones may follow through
		// a second onSuccess.
		NetTask task = new NetTask(url, nameValuePairs, true, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 根据位置信息查询周边画廊
	 * 
	 * @param latitude用户位置纬度
	 * @param longitude用户位置经度
	 * @param netCallBackInterface
	 *            网络请求回调
	 */
	public void getNearbyGalleries(double latitude, double longitude,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/nearbygalleries.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// The coordinates go out as strings built from the doubles, e.g. 31.2 gives "31.2".
		// Because they are part of the key, any change in position makes a new cache entry.
		param.put("latitude", latitude + "");
		param.put("longitude", longitude + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 画廊搜索结果
	 * 
	 * @param keyword
	 *            搜索关键词
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void searchGalleries(String keyword, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/searchgalleries.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("keyword", keyword);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// Sends the search text as "keyword", whereas searchExhibitions sends it as "key".
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 艺术家列表
	 * 
	 * @param categoryid
	 *            分类id
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getArtistlist(String categoryid, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/artistlist.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("index", index + "");
		param.put("count", count + "");
		param.put("categoryid", categoryid);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// Pages are cached without a second delivery; each categoryid, index and count combination
		// has its own key.
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 艺术家详情
	 * 
	 * @param id
	 *            艺术家id
	 * @param userID
	 *            用户id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getArtist(String userID, String id,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/artist.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// The parameters come in the order userID then id, the reverse of getExhibition and
		// getGallery, though the JSON has the same two names.
		param.put("userID", userID);
		param.put("id", id);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// true: cached artist details may be followed by a refreshed onSuccess.
		NetTask task = new NetTask(url, nameValuePairs, true, keys,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 艺术家作品列表
	 * 
	 * @param id
	 *            艺术家id
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getArtistWorkImages(String id,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/artistimages.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// The key holds only the artist id, so all of one artist's work images share a single
		// cache entry.
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 艺术家搜索结果
	 * 
	 * @param keyword
	 *            关键字
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */

	public void searchArtist(String keyword, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/searchartist.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("keyword", keyword);
		param.put("index", index + "");
		param.put("count", count + "");

		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// Like searchGalleries, the text goes out as "keyword", and each page of results is cached
		// under its own key.
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 精选内容，首页
	 * 
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getApps(NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/apps.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// The body is "{}", so the home content has one fixed cache key and is served from cache
		// after the first success.
		String keys = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 筛选条件
	 * 
	 * @param type
	 *            筛选类型
	 * @param status
	 *            状态
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getCategories(String type, String status,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/getcategories.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// Concatenating with "" turns a null type or status into the text "null" instead of
		// leaving it out.
		param.put("type", type + "");
		param.put("status", status + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 搜索关键词：根据类型取出所有关键词
	 * 
	 * @param type
	 *            搜索类型
	 * @param netCallBackInterface
	 *            回调接口
	 */

	public void searchWords(String type,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/searchwords.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// Only the type is sent, so each search type has one cached keyword list.
		param.put("type", type + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 我的展览
	 * 
	 * @param userID
	 *            用户id
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */

	public void getUserExhibitionList(String userID, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/userexhibitionlist.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", userID);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// Cached per userID and page, without a second delivery.
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 一键看展
	 * 
	 * @param keyword
	 *            城市id
	 * @param index
	 *            起始位置从0开始
	 * @param count
	 *            请求条数
	 * @param netCallBackInterface
	 *            回调接口
	 */
	public void getArtRoomHomeList(String keyword, int index, int count,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/citygalleries.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// categoryid is fixed at "0" and the city id from keyword goes out as "id".
		param.put("categoryid", "0");
		param.put("id", keyword);
		param.put("index", index + "");
		param.put("count", count + "");
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		Log.e("artTAG", "keys---->>>>>>" + keys);
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();
	}

	/**
	 * 用户意见反馈
	 * 
	 * @param content
	 *            反馈信息
	 * @param username
	 *            用户名
	 * @param netCallBackInterface
	 *            回调
	 */
	public void addFeedBack(String content, String username,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/userapi/feedback.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", username);
		param.put("content", content);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		String keys = url + gson.toJson(param);
		// Because a key is passed, a submission whose username and content match an earlier
		// successful one is read from the cache in doInBackground instead of being sent. A new one
		// is stored once GlobalUtil.isSuccess accepts the reply.
		NetTask task = new NetTask(url, nameValuePairs, false, keys,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 检查版本 更新
	 * 
	 * @param version
	 * @param netCallBackInterface
	 */
	public void updateVision(int version, String platform,
			NetCallBackInterface netCallBackInterface) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "http://api.gallery-service.example/api/updateVersion.jsp";
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> param = new HashMap<String, String>();
		// 版本号以浮点数形式提交，如 "3.0"
		param.put("version", (float) version + "");
		param.put("platform", platform);
		nameValuePairs.add(new BasicNameValuePair("dataToServer", gson
				.toJson(param)));
		// A null key, so each version check goes to the network.
		NetTask task = new NetTask(url, nameValuePairs, false, null,
				netCallBackInterface);
		task.execute();

	}

	/**
	 * 网络请求 异步线程
	 * 
	 * 
	 */
	public class NetTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs one "dataToServer" request off the UI thread and dispatches the reply. With a key
		 * it prefers the CacheService copy and fetches and stores only on a miss; without a key it
		 * always fetches. onPostExecute then shows error_msg as a toast and calls onError, or
		 * calls onSuccess, and for cached replies starts a CacheThread.
		 */
		List<NameValuePair> params;
		NetCallBackInterface callBack;
		/**
		 * Set from shouldAddCache. It decides only whether the CacheThread's result reaches the
		 * callback, not whether the cache is read or written.
		 */
		boolean shuldUpdateCache = false;
		String url;
		/**
		 * Null turns the cache off for this request; otherwise it is both the lookup key and the
		 * storage key.
		 */
		String key;
		JSONObject jsonObject;
		int responseType = 0;
		/**
		 * Set to -1 when no network was available in doInBackground; it stays 0 otherwise.
		 */
		int netState = 0;
		/**
		 * True only when jsonObject was parsed from cached text; onPostExecute uses it to decide
		 * whether to start the refresh.
		 */
		boolean isFromCahe; // 是否来自缓存数据
		public NetTask(String url, List<NameValuePair> nameValuePairs,
				boolean shouldAddCache, String key, NetCallBackInterface callBack) {
			super();
			this.params = nameValuePairs;
			this.callBack = callBack;
			this.url = url;
			this.shuldUpdateCache = shouldAddCache;
			this.key = key;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Reset at the start of each run because onPostExecute relies on it.
			isFromCahe = false;
			if (key != null) {
				// 如果要添加到缓存中
				CacheService cacheService = CacheService
						.getInstants(context.getApplicationContext());
				String content = cacheService.qryCache(key);
				// An empty string counts as a miss, just like null.
				if (content == null || content.equals("")) {
					// 如果未成功从数据库取出数据
					if (isNetworkAvailable(context)) {
						jsonObject = HttpConManager.GetIntance()
								.getJSONObjectData(url, params);
						// A reply carrying "error_msg" is never stored, and any other reply is
						// stored only when GlobalUtil.isSuccess accepts it, so failed replies are
						// not served from cache later.
						if (!jsonObject.has("error_msg")) {
							if (GlobalUtil.isSuccess(context, jsonObject)) {
								cacheService.cache(key, jsonObject.toString());
							}
						}

					} else {
						netState = -1;
					}

				} else {
					// Cached text that no longer parses as JSON is rethrown as a RuntimeException
					// from the background thread.
					try {
						jsonObject = new JSONObject(content);
						isFromCahe = true;

					} catch (JSONException e) {
						throw new RuntimeException(e);
					}

				}

			} else {
				// Without a key, CacheService is neither read nor written.
				if (isNetworkAvailable(context)) {
					jsonObject = HttpConManager.GetIntance()
							.getJSONObjectData(url, params);
				} else {
					netState = -1;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread with three outcomes: a reply object, offline (netState -1), or
			// no object at all. The last two both end in onSuccess(null), so callbacks must accept
			// null.
			if (jsonObject != null) {
				// error_msg takes priority over any other content: its text is shown as a short
				// toast and onError receives null.
				if (jsonObject.has("error_msg")) {
					try {
						ToastUtil.showMessage(context,
								jsonObject.getString("error_msg"),
								Toast.LENGTH_SHORT);
						callBack.onError(null);
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
				} else {
					// The callback runs before any refresh starts, so cached data is always
					// delivered first.
					callBack.onSuccess(jsonObject);
					// Only a reply read from the cache starts a refresh; a reply just fetched from
					// the network is delivered once.
					if (key != null && isFromCahe) {
						// Created in onPostExecute on the UI thread, the no-argument Handler binds
						// to the main looper, so handleMessage and any second onSuccess also run
						// on the UI thread.
						Handler hander = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								try {
									Log.v("artChina", "更新缓存,刷新UI");
									// The message is read for refreshed JSON text under
									// "resultStr". With shuldUpdateCache false the message is
									// ignored; text that fails to parse becomes a RuntimeException
									// on the UI thread.
									if (shuldUpdateCache)
										callBack.onSuccess(new JSONObject(
												msg.getData().getString(
														"resultStr")));
								} catch (JSONException e) {
									throw new RuntimeException(e);
								}
								super.handleMessage(msg);
							}
						};
						// 添加更新缓存
						CacheThread cacheThread = new CacheThread(context, url,
								params, 1, 0,
								key, callBack, hander);
						// Started only after the first delivery, with the same url, params, key
						// and callBack as this request plus the handler above.
						cacheThread.start();
					}
				}

			} else if (netState == -1) {
				// Offline: a toast, then onSuccess(null) rather than onError.
				ToastUtil.showMessage(context, "网络不可用,请检查网络连接！",
						Toast.LENGTH_SHORT);
				callBack.onSuccess(null);
			} else {
				// The network was reachable but getJSONObjectData gave no object; this is also
				// reported as onSuccess(null).
				callBack.onSuccess(null);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 图片上传 异步线程
	 * 
	 * 
	 */
	public class UploadLoadImageTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Posts a file plus form fields through HttpConManager.uploadImage and reports like
		 * NetTask, with no cache lookup or refresh.
		 */
		NetCallBackInterface callBack;
		String url;
		File image;
		JSONObject jsonObject;
		Map<String, String> param;
		int netState = 0;

		public UploadLoadImageTask(String url, File image,
				Map<String, String> param, NetCallBackInterface callBack) {
			super();
			this.url = url;
			this.image = image;
			this.callBack = callBack;
			this.param = param;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Connectivity is checked on the background thread just before uploading; offline sets
			// netState to -1 and skips the upload.
			if (isNetworkAvailable(context)) {
				jsonObject = HttpConManager.GetIntance().uploadImage(url,
						param, image);

			} else {
				netState = -1;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Same dispatch as NetTask: error_msg leads to a toast and onError(null); otherwise
			// onSuccess gets the object, or null when offline or when no reply came back.
			if (jsonObject != null) {
				if (jsonObject.has("error_msg")) {
					try {
						ToastUtil.showMessage(context,
								jsonObject.getString("error_msg"),
								Toast.LENGTH_SHORT);
						callBack.onError(null);
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
				} else {
					callBack.onSuccess(jsonObject);
				}

			} else if (netState == -1) {
				ToastUtil.showMessage(context, "网络不可用,请检查网络连接！",
						Toast.LENGTH_SHORT);
				callBack.onSuccess(null);
			} else {
				callBack.onSuccess(null);
			}
			super.onPostExecute(result);

		}
	}

	/**
	 * 启动页数据请求 异步线程
	 * 
	 * 
	 */

	public class LanchNetTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Used in onPostExecute to map the reply onto NetState and DataLoadingPage.
		 */
		protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		/**
		 * The fetch logic matches NetTask's doInBackground, but the reply is used only to preload
		 * launch images and no caller is notified.
		 */
		List<NameValuePair> params;
		NetCallBackInterface callBack;
		boolean shuldUpdateCache = false;
		String url;
		String key;
		JSONObject jsonObject;
		int responseType = 0;
		int netState = 0;
		boolean isFromCahe; // 是否来自缓存数据

		public LanchNetTask(String url, List<NameValuePair> nameValuePairs,
				boolean shouldAddCache, String key) {
			super();
			this.params = nameValuePairs;
			this.url = url;
			this.shuldUpdateCache = shouldAddCache;
			this.key = key;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			isFromCahe = false;
			// getLaunch passes a null key, so its requests take the plain-fetch branch below.
			if (key != null) {
				// 如果要添加到缓存中
				CacheService cacheService = CacheService
						.getInstants(context.getApplicationContext());
				String content = cacheService.qryCache(key);
				if (content == null || content.equals("")) {
					// 如果未成功从数据库取出数据
					if (isNetworkAvailable(context)) {
						jsonObject = HttpConManager.GetIntance()
								.getJSONObjectData(url, params);
						if (!jsonObject.has("error_msg")) {
							if (GlobalUtil.isSuccess(context, jsonObject)) {
								cacheService.cache(key, jsonObject.toString());
							}
						}

					} else {
						netState = -1;
					}

				} else {
					try {
						jsonObject = new JSONObject(content);
						isFromCahe = true;

					} catch (JSONException e) {
						throw new RuntimeException(e);
					}

				}

			} else {
				if (isNetworkAvailable(context)) {
					jsonObject = HttpConManager.GetIntance()
							.getJSONObjectData(url, params);
				} else {
					netState = -1;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask's own onPostExecute does nothing, so calling it first changes nothing.
			super.onPostExecute(result);
			if (jsonObject != null) {
				// An error reply, an offline run or a missing reply all end here with no toast and
				// no callback.
				if (!jsonObject.has("error_msg")) {
					// 启动页图片预加载
					try {
						NetState state = gson.fromJson(jsonObject.toString(),
								NetState.class);
						// isSuccess is compared with the string "true"; any other value skips the
						// preloading.
						if (state != null
								&& state.getIsSuccess().equals("true")) {
							// The "data" member is mapped onto DataLoadingPage; getJSONObject
							// throws JSONException when it is missing or is not an object.
							DataLoadingPage loadingData = gson.fromJson(
									jsonObject.getJSONObject("data")
											.toString(),
									DataLoadingPage.class);
							// One loader runs per URL, and i counts from 0, so the third URL maps
							// to 3.png in aic/load_mrun_images under external storage.
							for (int i = 0; i < loadingData.getImageURLs().length; i++) {
								// 按序号保存为 1.png、2.png……，替换同名的默认启动图
								AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
										Environment
												.getExternalStorageDirectory()
												+ File.separator
												+ "aic"
												+ File.separator
												+ "load_mrun_images"
												+ File.separator
												+ (i + 1) + ".png");
								// The callback is empty, so nothing here uses the returned bitmap;
								// anything saved comes from the loader built with the file path
								// above.
								asyncImageLoader.loadDrawable(
										loadingData.getImageURLs()[i],
										new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(
													Bitmap mBitmap,
													String imageUrl) {
											}
										});
							}
						}
					} catch (JsonSyntaxException e) {
						// Both parse failures are rethrown on the UI thread as a RuntimeException
						// without the original exception attached.
						throw new RuntimeException();
					} catch (JSONException e) {
						throw new RuntimeException();
					}

				}
			}
		}
	}
}
