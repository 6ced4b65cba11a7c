/*
 * Shows one gallery's detail page, with images in a pager, a title, opening times, a description
 * and a follow counter, and lets a logged-in user follow or unfollow the gallery. Each onStart
 * reads the gallery id from the "gid" extra and calls getData. The getData callback stores the
 * parsed response in data and dataMap, then has changeData fill the views. Taps on the three
 * follow views go to addOrRemoveShowFavorite, which detaches them, sends the add or remove request
 * and adjusts hasFavorite and focusCount locally. The listeners come back through
 * refreshArtRoomList or addOnclick.
 */
package com.weldenia.artchina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.share.demo.net.AsyJsonData;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.ArtRoomViewPager;
import com.weldenia.artchina.widget.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArtRoomInfoActivity extends GlobalActivity implements
		View.OnClickListener {
	private Intent intent = null;
	private String id = null;
	private ImageView backBtn = null;
	private ArtRoomViewPager mViewPager;
	private CirclePageIndicator indicator;
	/**
	 * The "summary" object of the response; changeData reads its title and description from here,
	 * so getData must have set it first.
	 */
	private Map<?, ?> dataMap = null;
	private TextView roomTitle = null, roomTime = null, roomOpTime = null,
			roomTextTitle = null, roomText = null;
	/**
	 * The "data" object of the gallery response, from which imageUrls, spaceImageUrl, openTime,
	 * focused and focusCount are read.
	 */
	private Map<?, ?> data = null;
	/**
	 * hasFavorite mirrors the server's "focused" flag and decides whether the next tap adds or
	 * removes the follow.
	 */
	private boolean hasFavorite = false,flag;
	private Context context = this;
	/**
	 * Parsed from focusCount in changeData, then moved by one on each successful add or remove, so
	 * the label updates without a refetch.
	 */
	private int focusCount = 0;// 当前喜欢该画廊的个数
	private TextView kai_fang, kongjian, attention;
	private ImageView wantTo, followedIcon, wantIcon2;
	FrameLayout framLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artroominfo);
		initView();
		initHandler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to this page refetches the gallery, and each such
		// call also adds a new LoadingView.
		intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("gid");
			getData(id);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		flag=false;
		framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mViewPager = (ArtRoomViewPager) findViewById(R.id.viewPager);
		wantIcon2 = (ImageView) findViewById(R.id.want_icon2);
		attention = (TextView) findViewById(R.id.attention);
		wantTo = (ImageView) findViewById(R.id.wantTo);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/lanting.ttf");
		kai_fang = (TextView) findViewById(R.id.title);
		kongjian = (TextView) findViewById(R.id.kongjian_jianjie);
		followedIcon = (ImageView) findViewById(R.id.follow_icon);
		roomTitle = (TextView) findViewById(R.id.room_title_txt);
		roomTime = (TextView) findViewById(R.id.room_time_txt);
		roomOpTime = (TextView) findViewById(R.id.room_opentime_txt);
		roomTextTitle = (TextView) findViewById(R.id.room_texttitle_txt);
		roomText = (TextView) findViewById(R.id.room_text_txt);
		// The description and its heading take their size from GlobalUtil.currentContentFontSize,
		// while the other labels keep their layout size.
		roomText.setTextSize(GlobalUtil.currentContentFontSize(this));
		roomText.setTypeface(font);
		roomTitle.setTypeface(font);
		kai_fang.setTypeface(font);
		roomTime.setTypeface(font);
		roomOpTime.setTypeface(font);
		kongjian.setTypeface(font);
		roomTextTitle.setTypeface(font);
		attention.setTypeface(font);
		roomTextTitle.setTextSize(GlobalUtil.currentContentFontSize(this));
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 获取数据
	 * 
	 * @param id
	 */
	public void getData(String id) {
		// The loading view is added before the request, and removeLoading is called on error and
		// after success whether or not the response passes GlobalUtil.isSuccess.
		LoadingView loadingView = new LoadingView(this);
		framLayout.addView(loadingView);
		Log.v("userId", "useid=========" + preferences.getString("USERID", "0"));
		NetService service = new NetService(this);
		// USERID falls back to "0" when absent, so the request is still sent for a guest.
		service.getGallery(id, preferences.getString("USERID", "0"),
				new NetCallBackInterface() {
					@Override
					public void onSuccess(JSONObject res) {
						if (GlobalUtil.isSuccess(context, res)) {
							AsyJsonData json = new AsyJsonData();
							Map<?, ?> mapRes = json.parseData(res.toString());
							data = (Map<?, ?>) mapRes.get("data");
							dataMap = (Map<?, ?>) data.get("summary");
							List imageUrls = (List) data
									.get("imageUrls");
							// A gallery with an empty image list gets one entry with id "0" built
							// from spaceImageUrl, so the pager and indicator still get a page. The
							// entry is appended to the parsed list itself.
							if (imageUrls.size() == 0) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", "0");
								map.put("url", data.get("spaceImageUrl")
										.toString());
								imageUrls.add(map);
							}
							Log.e("artTAG", imageUrls.toString());
							mViewPager.addDataList(imageUrls);
							// The indicator is bound only after the pager has received its data.
							indicator.setViewPager(mViewPager);
							changeData();
						}
						removeLoading();
					}

					@Override
					public void onError(JSONObject res) {
						removeLoading();
					}
				});
	}

	/**
	 * Used when no USERID is stored, so the follow icon shows its unfollowed state.
	 */
	private void removeAddIcon() {
		followedIcon.setImageResource(R.drawable.show_wantgo);
	}

	/**
	 * 静默刷新列表
	 */
	public void refreshArtRoomList(String cityId) {
		// Requests the first 10 entries (offset 0) for the city but ignores the body; both success
		// and error only reattach the follow listeners.
		NetService service = new NetService(this);
		service.getArtRoomHomeList(cityId, 0, 10,
				new NetCallBackInterface() {
					@Override
					public void onSuccess(JSONObject res) {
						addOnclick();
					}

					@Override
					public void onError(JSONObject res) {
						addOnclick();
					}
				});
	}

	/**
	 * 初始化监听
	 */
	private void initHandler() {
		backBtn.setOnClickListener(this);
		wantTo.setOnClickListener(this);
		attention.setOnClickListener(this);
		wantIcon2.setOnClickListener(this);
		followedIcon.setOnClickListener(this);
	}

	/**
	 * 数据加载完毕后更改界面显示
	 */
	private void changeData() {
		roomTitle.setText(dataMap.get("title").toString());
		// openTime is split on "$": the first part goes to roomTime and the second, if present, to
		// roomOpTime. For example, "A$B" shows A and B, while "A" leaves roomOpTime with its
		// layout text.
		if(data.get("openTime").toString().split("\\$").length>=1)
		roomTime.setText(data.get("openTime").toString().split("\\$")[0]);
		if(data.get("openTime").toString().split("\\$").length>=2)
		    roomOpTime.setText(data.get("openTime").toString().split("\\$")[1]);
		roomTextTitle.setText(dataMap.get("title").toString());
		roomText.setText(dataMap.get("description").toString().trim());
		hasFavorite = (Boolean) data.get("focused");
		// focusCount may arrive as text like "12.0"; the part before the first dot, "12", is shown
		// and is later parsed into the focusCount field.
		if(data.get("focusCount").toString().split("\\.").length>=1)
		attention.setText(data.get("focusCount").toString().split("\\.")[0]);
		if (hasFavorite) {
			Log.e("aaaaaa", String.valueOf(hasFavorite));
			followedIcon.setImageResource(R.drawable.show_wantgo_down);
		} else {
			followedIcon.setImageResource(R.drawable.show_wantgo);
		}
		// With no stored USERID, the unfollowed icon is shown whatever "focused" said.
		if (preferences.getString("USERID", "-1").equals("-1")) {
			removeAddIcon();
		}
		focusCount = Integer.parseInt(data.get("focusCount").toString().split("\\.")[0]);
	}

	@Override
	public void onClick(View v) {
		Log.e("artTAG", "arg0arg0arg0--->>>>" + v);
		// Back and route taps act at once, while the three follow views share one path, which is
		// why addOrRemoveShowFavorite detaches exactly those three.
		if (v.equals(backBtn)) {
			backEvent();
		} else if (v.equals(wantIcon2)) {
			Intent intent = new Intent();
			intent.setClass(this, RouteGdActivity.class);
			// The route page receives the same gallery id under "gid".
			intent.putExtra("gid", id);
			startActivity(intent);
		} else if (v.equals(wantTo) || v.equals(attention)
				|| v.equals(followedIcon)) {
			addOrRemoveShowFavorite();
		}
	}

	/**
	 * 返回事件
	 */
	private void backEvent() {
		finish();
	}

	/**
	 * 想去或取消已经喜欢的按钮操作
	 */
	private void addOrRemoveShowFavorite() {
		NetService service = new NetService(this);
		// Only a logged-in user (LOGIN_FLAG true) reaches the network; anyone else is sent to the
		// login screen with nothing changed.
		if (preferences.getBoolean("LOGIN_FLAG", false)) {
			// The listeners are detached so repeated taps cannot send a second add/remove while
			// one is pending. addOnclick re-attaches them after the follow-up refresh in
			// refreshArtRoomList, or at once when the add/remove fails.
			wantTo.setOnClickListener(null);
			attention.setOnClickListener(null);
			followedIcon.setOnClickListener(null);
			sendBroadcast(new Intent().setAction("isloadingtrue"));
			preferences.edit().remove("isloading").commit();
			// hasFavorite, not the icon, decides the direction: false sends addFavorites and true
			// sends removeFavorites, both with type "1".
			if (!hasFavorite) {
				service.addFavorites(preferences.getString("USERID", ""), id,
						"1", new NetCallBackInterface() {
							@Override
							public void onSuccess(JSONObject res) {
								if (GlobalUtil.isSuccess(ArtRoomInfoActivity.this,
										res)) {
									followedIcon
											.setImageResource(R.drawable.show_wantgo_down);
									// Count and flag change only after GlobalUtil.isSuccess
									// passes. For example, 12 becomes 13 and hasFavorite turns
									// true, so the next tap removes.
									focusCount++;
									attention.setText((focusCount) + "");
									hasFavorite = true;
									// Listeners return only when the city list refresh answers;
									// the city is CITYID, or "1" by default.
									refreshArtRoomList(preferences.getString("CITYID", "1"));
								} else {
									// A rejected response reattaches the listeners at once and
									// leaves the icon, count and flag untouched.
									addOnclick();
								}
							}

							@Override
							public void onError(JSONObject res) {
								addOnclick();
							}
						});
			} else {
				service.removeFavorites(preferences.getString("USERID", ""),
						id, "1", new NetCallBackInterface() {
							@Override
							public void onSuccess(JSONObject res) {
								if (GlobalUtil.isSuccess(ArtRoomInfoActivity.this,
										res)) {
									followedIcon
											.setImageResource(R.drawable.show_wantgo);
									focusCount--;
									attention.setText((focusCount) + "");
									hasFavorite = false;
									refreshArtRoomList(preferences.getString("CITYID", "1"));
								} else {
									addOnclick();
								}
							}

							@Override
							public void onError(JSONObject res) {
								addOnclick();
							}
						});
			}
		} else {
			redirectToLogin();
		}
	}

	/**
	 * 重新添加点击监听
	 */
	public void addOnclick() {
		// Only the three follow views are restored; the back button and route icon are never
		// detached.
		wantTo.setOnClickListener(this);
		attention.setOnClickListener(this);
		followedIcon.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void redirectToLogin() {
		Intent i = new Intent();
		i.setClass(this, LoginAndRegistActivity.class);
		startActivity(i);
		// The login page slides in from the bottom while this page leaves toward the top.
		overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}
}
