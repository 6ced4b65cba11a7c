/*
 * Runs the settings screen: it shows the signed-in user, the linked third-party accounts, a list
 * of apps fetched from the server, the font-size choice, the image-cache switch and the default
 * city. onCreate builds the views, hides the account parts when no one is logged in, then wires
 * the click handlers; onResume refetches the user name and app list each time the screen returns.
 * The city picker is two-step: showDialog loads the cities, fills citys, then builds the dialog,
 * whose confirm button saves the choice to preferences and broadcasts a reload action.
 */
package com.weldenia.artchina;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellarex.share.demo.util.AccessTokenKeeper;
import com.vellarex.share.demo.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataApp;
import com.weldenia.artchina.model.DataArtRoomCity;
import com.weldenia.artchina.model.DataUser;
import com.weldenia.artchina.model.Location;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.SlipButton;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import org.json.JSONObject;

public class SettingActivity extends GlobalActivity implements
		View.OnClickListener {

	SharedPreferences sharedPreferences;
	ImageView backBtn;
	ImageView fontSmall, fontMiddle, fontBig;
	View personalSetting;
	private SlipButton cacheSwitch;
	private TextView userName, cacheText, defaultCityName, personalSettingText,
			accontManagement;
	private LinearLayout scoreBtn, feedback, defaultCityContent, myAccont,
			accontManagementContent;
	/**
	 * City names in the order the server returned them, so index i here is also index i into
	 * dataArtRoomCity's locations.
	 */
	private CharSequence[] citys;
	private LinearLayout appContainer;
	ScrollView scrollview;
	private Button logoutBtn;
	// 定义对话框id
	private final int cityDialogId = 1;
	private Dialog dialog = null;
	private String currentDefaultCity = "";
	/**
	 * Index of the highlighted city in citys; the radio buttons update it and the confirm button
	 * reads it.
	 */
	private int currentDefaultCityIndex = 0;
	private DataArtRoomCity dataArtRoomCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sharedPreferences = getSharedPreferences("ARTCHINA",
				Context.MODE_PRIVATE);
		currentDefaultCity = preferences.getString("ctname", "艺术北京");
		// initView must run before logout, because logout hides views that initView looks up.
		initView();
		if (!GlobalUtil.isLogin(this)) {
			logout();
		}
		// Listeners are attached only after the views exist and any logged-out hiding is done.
		initHandler();
		MobclickAgent.onEvent(this, "设置页");
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.backBtn);
		personalSetting = findViewById(R.id.to_person_setting);
		scrollview = (ScrollView) findViewById(R.id.user_info_scroll);
		// 回到顶部
		scrollview.smoothScrollTo(0, 0);
		scrollview.setVerticalScrollBarEnabled(false);
		scrollview.setHorizontalScrollBarEnabled(false);
		logoutBtn = (Button) findViewById(R.id.logoutBtn);

		personalSettingText = (TextView) findViewById(R.id.personalSettingText);
		accontManagement = (TextView) findViewById(R.id.accontManagement);

		userName = (TextView) findViewById(R.id.userName);
		appContainer = (LinearLayout) findViewById(R.id.appContainer);
		scoreBtn = (LinearLayout) findViewById(R.id.scoreBtn);
		myAccont = (LinearLayout) findViewById(R.id.myAccont);
		accontManagementContent = (LinearLayout) findViewById(R.id.accontManagementContent);
		fontSmall = (ImageView) findViewById(R.id.fontSmall);
		fontMiddle = (ImageView) findViewById(R.id.fontMiddle);
		fontBig = (ImageView) findViewById(R.id.fontBig);
		// Reapplies the stored font size, which both marks the right icon and writes the same
		// value back.
		changeFont(GlobalUtil.currentContentFontSizeType(this));
		cacheSwitch = (SlipButton) findViewById(R.id.cacheSwitch);
		cacheText = (TextView) findViewById(R.id.cacheText);
		defaultCityName = (TextView) findViewById(R.id.defaultCityName);
		feedback = (LinearLayout) findViewById(R.id.feedback);
		defaultCityContent = (LinearLayout) findViewById(R.id.defaultCityContent);
		// Sets the switch position only; the change listener is not attached until initHandler, so
		// this does not rewrite the flag.
		cacheSwitch.setOn(GlobalUtil.getCacheFlag(this));
		addThridPartAccount();
		defaultCityName.setText(currentDefaultCity);
		myAccont.setOnClickListener(this);
	}

	/**
	 * Rebuilds the linked-account rows from scratch, so each remove button can call it again to
	 * redraw after clearing a token.
	 */
	private void addThridPartAccount() {
		accontManagementContent.removeAllViews();
		// One LayoutParams object is shared by every row added here: full width, 37dp tall, 10dp
		// side margins and 7dp top margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, GlobalUtil.dip2px(this, 37));
		lp.leftMargin = GlobalUtil.dip2px(this, 10);
		lp.rightMargin = GlobalUtil.dip2px(this, 10);
		lp.topMargin = GlobalUtil.dip2px(this, 7);
		// A channel counts as linked when its stored token is not the empty string.
		if (!AccessTokenKeeper.readAccessToken(this,
				Constants.CHANNEL_SINAWEIBO).getToken().equals("")) {
			View view = getLayoutInflater().inflate(
					(R.layout.thridpart_account), null);
			((TextView) view.findViewById(R.id.channelName)).setText("新浪微博帐户");
			accontManagementContent.addView(view, lp);
			view.findViewById(R.id.removeToken).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AccessTokenKeeper.clear(SettingActivity.this,
									Constants.CHANNEL_SINAWEIBO);
							addThridPartAccount();
						}
					});
		}
		if (!AccessTokenKeeper.readAccessToken(this,
				Constants.CHANNEL_DOUBAN).getToken().equals("")) {
			View view = getLayoutInflater().inflate(
					(R.layout.thridpart_account), null);
			((TextView) view.findViewById(R.id.channelName)).setText("豆瓣帐户");
			accontManagementContent.addView(view, lp);
			view.findViewById(R.id.removeToken).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AccessTokenKeeper.clear(SettingActivity.this,
									Constants.CHANNEL_DOUBAN);
							addThridPartAccount();
						}
					});
		}
		// With neither channel linked, a single placeholder row with its remove button hidden is
		// shown instead of an empty block.
		if (accontManagementContent.getChildCount() == 0) {
			View view = getLayoutInflater().inflate(
					(R.layout.thridpart_account), null);
			((TextView) view.findViewById(R.id.channelName)).setText("无绑定帐户");
			accontManagementContent.addView(view, lp);
			view.findViewById(R.id.removeToken).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so edits made in the personal settings screen show
		// up.
		refreshData();
	}

	private void refreshData() {
		DataUser user = GlobalUtil.getUser(this);
		// The email is shown when present and non-empty; otherwise the user name is shown.
		if (user.getUsermail() != null && !user.getUsermail().equals("")) {
			userName.setText(user.getUsermail());
		} else {
			userName.setText(user.getUsername());
		}

		netService.getApps(new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(SettingActivity.this, jsonResult)) {
					DataApp dataApp = GlobalUtil.paraseData(jsonResult,
							DataApp.class);
					if (dataApp != null) {
						// Old rows are removed first so repeated resumes do not stack duplicate
						// app entries.
						appContainer.removeAllViews();
						for (int i = 0; i < dataApp.getApp().size(); i++) {
							View view = getLayoutInflater().inflate(
									R.layout.app_item_layout, null);
							appContainer.addView(view);
							AsyncImageView picture = (AsyncImageView) view
									.findViewById(R.id.picture);
							TextView name = (TextView) view
									.findViewById(R.id.name);
							picture.setUrl(dataApp.getApp().get(i)
									.getImageUrl());
							name.setText(dataApp.getApp().get(i).getName());
							// Copied into a final local so each click listener opens its own app's
							// link.
							final String appUrl = dataApp.getApp().get(i)
									.getAndroidURL();
							picture.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Uri uri = Uri
											.parse(appUrl);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							});
						}
					}

				}
			}

			// A failed request leaves the app list as it was.
			@Override
			public void onError(JSONObject jsonResult) {

			}
		});
	}

	private void initHandler() {
		backBtn.setOnClickListener(this);
		personalSetting.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		scoreBtn.setOnClickListener(this);
		fontSmall.setOnClickListener(this);
		fontMiddle.setOnClickListener(this);
		fontBig.setOnClickListener(this);
		feedback.setOnClickListener(this);
		defaultCityContent.setOnClickListener(this);
		cacheSwitch
				.setOnSwitchChangeListener(new SlipButton.OnSwitchChangeListener() {

					// The text beside the switch and the stored CACHEFLAGE value change together,
					// on or off.
					public void OnSwichChange(boolean isOn) {
						if (isOn) {
							cacheText.setText("清除缓存");
							preferences.edit().putBoolean("CACHEFLAGE", true)
									.commit();
						} else {
							cacheText.setText("下次启动自动清除图片缓存");
							preferences.edit().putBoolean("CACHEFLAGE", false)
									.commit();
						}
					}
				});
	}

	private void backEvent() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backBtn)) {
			// 回退
			backEvent();
		} else if (v.equals(scoreBtn)) {
			// The score row runs an update check through UpdateManager with true passed in.
			UpdateManager updateManager = new UpdateManager(this);
			updateManager.checkUpdateInfo(true);
		} else if (v.equals(personalSetting)) {
			Intent intent = new Intent();
			intent.setClass(this, PersonalSettingActivity.class);
			startActivity(intent);
		} else if (v.equals(logoutBtn)) {
			logout();
		} else if (v.equals(fontSmall)) {
			changeFont(Constants.FONT_SIZE_SMALL);
		} else if (v.equals(fontMiddle)) {
			changeFont(Constants.FONT_SIZE_MIDDLE);
		} else if (v.equals(fontBig)) {
			changeFont(Constants.FONT_SIZE_LARGE);
		} else if (v.equals(feedback)) {
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
		} else if (v.equals(defaultCityContent)) {
			showDialog();
		} else if (v.equals(myAccont)) {
			Intent intent = new Intent();
			intent.setClass(this, PersonalSettingActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Cities are fetched again on every tap; the dialog appears only after a successful, parsable
	 * reply.
	 */
	private void showDialog() {
		netService.getCities(new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(SettingActivity.this, jsonResult)) {
					dataArtRoomCity = GlobalUtil.paraseData(
							jsonResult, DataArtRoomCity.class);
					if (dataArtRoomCity != null) {
						citys = new CharSequence[dataArtRoomCity.getLocations()
								.size()];
						for (int i = 0; i < dataArtRoomCity.getLocations()
								.size(); i++) {
							citys[i] = dataArtRoomCity.getLocations().get(i)
									.getName();
						}
						// Called directly rather than through Activity.showDialog, so a fresh
						// dialog is built and shown on each successful fetch.
						onCreateDialog(cityDialogId);
					}
				}
			}

			@Override
			public void onError(JSONObject jsonResult) {

			}
		});
	}

	/**
	 * Exactly one of the three icons is marked selected for a known type; an unknown type leaves
	 * the icons unchanged but is still stored.
	 */
	private void changeFont(int type) {
		if (type == Constants.FONT_SIZE_SMALL) {
			fontSmall.setSelected(true);
			fontMiddle.setSelected(false);
			fontBig.setSelected(false);
		} else if (type == Constants.FONT_SIZE_MIDDLE) {
			fontSmall.setSelected(false);
			fontMiddle.setSelected(true);
			fontBig.setSelected(false);
		} else if (type == Constants.FONT_SIZE_LARGE) {
			fontSmall.setSelected(false);
			fontMiddle.setSelected(false);
			fontBig.setSelected(true);
		}
		GlobalUtil.setCurrentContentFontSize(this, type);
	}

	private void logout() {
		// Hides every account-related part so a logged-out user sees only general settings.
		logoutBtn.setVisibility(View.GONE);
		personalSettingText.setVisibility(View.GONE);
		accontManagement.setVisibility(View.GONE);
		myAccont.setVisibility(View.GONE);
		accontManagementContent.setVisibility(View.GONE);
		// Clears every key in the ARTCHINA preferences, not just login data. Only a logged-in
		// user's logout clears, so a logged-out visit keeps the city and the cache switch.
		if (GlobalUtil.isLogin(this)) {
			sharedPreferences.edit().clear().commit();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case cityDialogId:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Rereads the saved city so the highlight matches what is stored now, not what was
			// loaded in onCreate.
			currentDefaultCity = preferences.getString("ctname", "艺术北京");
			// Finds the saved city by name; for example citys {"A","B","C"} with ctname "B" gives
			// index 1. If no name matches, the previous index is kept, which is 0 on first use.
			for (int i = 0; i < citys.length; i++) {
				if (citys[i].equals(currentDefaultCity)) {
					currentDefaultCityIndex = i;
				}
			}
			builder.setTitle("选择城市");
			builder.setSingleChoiceItems(citys, currentDefaultCityIndex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only records the tapped row; nothing is saved until the confirm
							// button is pressed.
							currentDefaultCityIndex = which;
						}
					});
			builder.setPositiveButton("确定 ",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							defaultCityName
									.setText(citys[currentDefaultCityIndex]
											.toString());
							GlobalUtil.setDefualtCity(
									SettingActivity.this,
									citys[currentDefaultCityIndex].toString());
							// The city is saved both through GlobalUtil and under ctname, which is
							// the key read back on open, and under the keys the gallery tab reads.
							Location location = dataArtRoomCity
									.getLocations().get(currentDefaultCityIndex);
							preferences
									.edit()
									.putString(
											"ctname",
											citys[currentDefaultCityIndex]
													.toString())
									.putString("CITYID", location.getId())
									.putString("cityName", location.getName())
									.putString("cename", location.getEnglishName())
									.commit();
							Intent intent = new Intent();
							// Receivers listening for this action are told the city changed so
							// they can reload.
							intent.setAction("isloadingtrue");
							sendBroadcast(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		// The dialog is shown here as well as returned, since showDialog calls this method
		// directly.
		dialog.show();
		return dialog;
	}
}
