/*
 * Shows one artist's profile: the artist ID arrives as the "artId" intent extra, getData fetches
 * the profile and the work images, and its callbacks fill in the name, biography, follower count,
 * follow icon and first work image. Tapping the follow icon adds or removes the artist from the
 * user's favorites when logged in. Otherwise it opens login for a result, and after a successful
 * return the toggle is replayed through needAddOrRemove. Tapping the image area opens the works
 * gallery, first running a slide-out animation on animator-capable devices; onResume runs the
 * reverse animation when that slide-out has hidden the top bar.
 */
package com.weldenia.artchina;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.LoadingView;
import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ArtistInfoActivity extends GlobalActivity implements View.OnClickListener {

	private Context context;
	private TextView nameText;
	private TextView jian_li;
	private TextView infoText;
	private TextView focusCount;
	private ImageView infoBackBtn;
	private ImageView addFollow;
	private String artId;
	/**
	 * The "data" object of the artist reply; null until the first successful artist request, which
	 * is why onClick checks it before opening the works page.
	 */
	private Map infoData;
	private Map artistReply;
	private Map worksData;
	private RealAsyncImageView firstImage;
	private LinearLayout lineraAddFollow;
	private FrameLayout framLayout;
	/**
	 * Maps from the works reply's "imageUrls" list, each read by its "imageUrl" key; stays null if
	 * the works request fails or has no data.
	 */
	private List<Map> workImages;

	private RelativeLayout infoTopBar;
	private LinearLayout disLayout;
	private FrameLayout imageLayout;// 图片
	/**
	 * Follow state as last reported by the server or changed by a successful add or remove; it
	 * decides which request addOrRemoveShowFavorite sends.
	 */
	private boolean hasFavorite = false;
	private int focusCountInt = 0;

	/**
	 * Set after a successful login return so the next artist reply replays the follow tap made
	 * before logging in; the reply clears it before replaying.
	 */
	boolean needAddOrRemove = false;
	private Map hasArtDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The animated layout goes with showArtistWorkPicBum and resetView; with the other layout,
		// image taps go straight to toWork.
		if (GlobalUtil.isAnimatorVision()) {
			setContentView(R.layout.activity_artistinfo);
		} else {
			setContentView(R.layout.activity_artistinfo_noanimation);
		}
		context = this;
		// initView reads the artId extra and starts both requests only after it has looked up
		// every view that the callbacks fill.
		initView();
		initHandler();
		// This overlay is cleared through removeLoading when the artist request finishes, whether
		// it fails or succeeds.
		framLayout = (FrameLayout) this.findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(this);
		framLayout.addView(loadingView);// 创建一个loading出来
	}

	private void initView() {
		infoTopBar = (RelativeLayout) this.findViewById(R.id.infoTopBar);
		disLayout = (LinearLayout) this.findViewById(R.id.disLayout);
		firstImage = (RealAsyncImageView) this.findViewById(R.id.firstImage);
		imageLayout = (FrameLayout) this.findViewById(R.id.imageLayout);
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/lanting.ttf");
		infoBackBtn = (ImageView) this.findViewById(R.id.infoBackBtn);
		infoText = (TextView) this.findViewById(R.id.info);
		nameText = (TextView) this.findViewById(R.id.name);
		jian_li = (TextView) this.findViewById(R.id.jian_li);
		jian_li.setTypeface(fontFace);
		nameText.setTypeface(fontFace);
		focusCount = (TextView) this.findViewById(R.id.followed);
		focusCount.setTypeface(fontFace);
		lineraAddFollow = (LinearLayout) this.findViewById(R.id.follow);
		addFollow = (ImageView) this.findViewById(R.id.addFollow);
		infoText = (TextView) this.findViewById(R.id.info);
		infoText.setTypeface(fontFace);
		// If the extra is missing, artId is null and is still sent to both requests.
		artId = this.getIntent().getStringExtra("artId");
		Log.v("artTAG", "艺术家得到的ID-------------" +artId);
		getData(this);// 获取艺术家的信息

	}

	// 把数据显示到相应的view上
	private void showView() {

		// Requires infoData to hold "detail" and "name" entries, because toString is called on
		// each value.
		infoText.setText(infoData.get("detail").toString());
		nameText.setText(infoData.get("name").toString());
		infoText.setTextSize(GlobalUtil.currentContentFontSize(context));

	}

	private void showfocusCount() {
		// Gson reads JSON numbers in an untyped map as Double, so a count of 12 arrives as "12.0";
		// splitting on the literal dot keeps "12".
		focusCountInt = Integer.parseInt(infoData.get("focusCount").toString()
				.split("[.]")[0]);
		String focusCountStr = focusCountInt + "人关注";
		focusCount.setText(focusCountStr);// 关注数
	}

	private void getData(final Context context) {// 根据艺术家的ID比那里得到艺术家信息
		String userId = null;

		// A missing or empty stored USERID is sent as "0".
		if (!"".equals(preferences.getString("USERID", ""))) {
			userId = preferences.getString("USERID", "");
		} else {
			userId = "0";
		}
		preferences.getString("USERID", "");
		NetService netService = new NetService(context);

		netService.getArtist(userId, artId, new NetCallBackInterface() {

			@Override
			public void onError(JSONObject jsonResult) {
				removeLoading();
			}

			@Override
			public void onSuccess(JSONObject jsonResult) {

				// A reply that fails the isSuccess check leaves the views unchanged, but the
				// loading overlay is still removed below.
				if (GlobalUtil.isSuccess(context, jsonResult)) {

					Gson gson = new GsonBuilder().disableHtmlEscaping().create();
					artistReply = gson.fromJson(jsonResult.toString(),
							new TypeToken<Map<?, ?>>() {
							}.getType());// 将String类型转换成java可以识别的格式
					infoData = (Map) artistReply.get("data");// 获取到data下面的所有数据

					Log.v("artTAG", "获得的数据----------------" +String.valueOf(artistReply));
					Log.v("artTAG", "艺术家的信息-------" +String.valueOf(infoData));
					Log.v("artTAG", "艺术家的信息-------"+ infoData.get("isFollowed").toString());
					// Gson turns a JSON boolean into a Boolean, so its toString is "true" or
					// "false".
					if (infoData.get("isFollowed").toString().equals("true")) {// 返回isfoucused是否得到
						Log.v("artTAG", "打印出是否关注-----"+infoData.get("isFollowed").toString());
						addFollow.setImageResource(R.drawable.regist_icon);
						hasFavorite = true;
					} else {
						addFollow.setImageResource(R.drawable.unregist_icon);
						hasFavorite = false;
					}
					// This runs after hasFavorite has been set from the fresh reply, so the
					// replayed toggle acts on the state the server now reports.
					if (needAddOrRemove == true) {
						needAddOrRemove = false;
						addOrRemoveShowFavorite();
					}
					showView();
					showfocusCount();
				}
				removeLoading();
			}

		});

		// The works request runs on its own: its errors are ignored and it does not touch the
		// loading overlay.
		netService.getArtistWorkImages(artId, new NetCallBackInterface() {

			@Override
			public void onError(JSONObject jsonResult) {

			}

			@Override
			public void onSuccess(JSONObject jsonResult) {

				if (GlobalUtil.isSuccess(context, jsonResult)) {

					Gson gson = new GsonBuilder().disableHtmlEscaping().create();
					worksData = gson.fromJson(jsonResult.toString(),
							new TypeToken<Map<?, ?>>() {
							}.getType());
					Map datamap = (Map) worksData.get("data");
					if (datamap != null) {
						workImages = (List<Map>) datamap.get("imageUrls");
					}
					// Only the first work image is shown here; toWork passes the whole list on.
					if (workImages != null && workImages.size() > 0) {
						firstImage.setUrl(workImages.get(0).get("imageUrl")
								.toString());
					}
				}
			}

		});
	}

	private void initHandler() {
		infoBackBtn.setOnClickListener(this);
		addFollow.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
	}

	public void showArtistInfo() {
	}

	@Override
	public void onClick(View view) {

		if (view.equals(infoBackBtn)) {
			backEvent();
		}
		// toWork reads the name from infoData, so image taps made before the artist reply arrives
		// are ignored.
		if (view.equals(imageLayout) && infoData != null) {// 根据图片的点击事件会来判断用户的动画
			if (GlobalUtil.isAnimatorVision()) {
				// Disabled so that repeated taps cannot restart the slide-out; the end listener in
				// resetView enables it again.
				imageLayout.setClickable(false);
				showArtistWorkPicBum();
			} else {
				toWork();
			}
		}
		if (view.equals(addFollow)) {// 分为是否关注
			Log.v("artTAG" ,"调用关注---------");
			// Made clickable again by the follow/unfollow callbacks or after a returning login.
			addFollow.setClickable(false);
			addOrRemoveShowFavorite();
		}
	}

	private void addOrRemoveShowFavorite() {
		// Without the LOGIN_FLAG preference, the tap is deferred through redirectToLogin and
		// onActivityResult.
		if (preferences.getBoolean("LOGIN_FLAG", false)) {
			Log.v("artTAG", "加关注前111111---------");
			if (!hasFavorite) {//增加关注艺术家
				netService.addFavorites(preferences.getString("USERID", ""),
						artId, "2",
						new NetCallBackInterface() {
							@Override
							public void onError(JSONObject jsonResult) {
								addFollow.setClickable(true);
							}

							@Override
							public void onSuccess(JSONObject jsonResult) {
								addFollow.setClickable(true);
								if (GlobalUtil.isSuccess(
										ArtistInfoActivity.this, jsonResult)) {
										addFollow.setImageResource(R.drawable.regist_icon);
										String alertInfo = "已经成功关注"+
										nameText.getText()+
												"，可以到个人主页中查看！";
										new AlertDialog.Builder(ArtistInfoActivity.this).setTitle(
														"提示").setPositiveButton(
														"好的", null).setMessage(
														alertInfo)
														.setCancelable(
																false).show();
										// 更新关注数
										String f[] = ((String) focusCount.getText()).split("[人关注]");
										// "[人关注]" is a character class, so each of the three
										// characters is a separator; "12人关注" splits to ["12"] once
										// the trailing empty strings are dropped, and the count
										// becomes 13.
										int count = Integer.parseInt(f[0]) + 1;
										focusCount.setText(count + "人关注");// 本地更新关注数
										Log.v("artTAG", "---------" + f[0]);
										hasFavorite = true;
										
								}
							}

						});
			} else {
				netService.removeFavorites(preferences.getString("USERID",
						""), artId, "2",
						new NetCallBackInterface() {
							@Override
							public void onError(JSONObject jsonResult) {
								addFollow.setClickable(true);
							}

							@Override
							public void onSuccess(JSONObject jsonResult) {
								addFollow.setClickable(true);
								if (GlobalUtil.isSuccess(
										ArtistInfoActivity.this, jsonResult)) {

									// The parsed reply is only logged.
									Map<?, ?> artDate = gson.fromJson(jsonResult.toString(), new TypeToken<Map<?,?>>(){}.getType());
									Log.v("artTAG", "取消关注前应该不是空<><><><><<><><" + artDate.get("data"));
									
									addFollow.setImageResource(R.drawable.unregist_icon);
									Log.v("artTAG", "减关注前333333333333---------");
										AlertDialog ad = new AlertDialog.Builder(
												ArtistInfoActivity.this)
												.setTitle("提示")
												.setPositiveButton("好的", null)
												.setMessage(
														"取消成功！可以到个人主页中查看！")
												.setCancelable(false).show();
										// 更新取消关注数
										String f[] = ((String) focusCount.getText())
												.split("[人关注]");
										// The same split as in the add path: "12人关注" gives 11.
										int count = Integer.parseInt(f[0]) - 1;
										focusCount.setText(count + "人关注");// 本地更新取消关注数
										ad.show();
										Log.v("artTAG" ,"减关注---------");
										
										hasFavorite = false;
								}
							}
						});
			}

		} else {
			redirectToLogin();
		}

	}

	// 获取到艺术家作品的动画
	public void showArtistWorkPicBum() {
		// 信息栏向上移出信号
		TranslateAnimation top_animation = new TranslateAnimation(
				infoTopBar.getX(), infoTopBar.getX(), infoTopBar.getY(),
				-(infoTopBar.getHeight()));
		top_animation.setInterpolator(new LinearInterpolator());
		top_animation.setDuration(400);
		top_animation.setFillAfter(true);
		infoTopBar.startAnimation(top_animation);

		// Saved so that resetView can slide disLayout back to this position.
		initDisTop = disLayout.getTop();

		AnimatorSet set = new AnimatorSet();
		// Animates disLayout's y from its top down to the bottom of the loading container; the
		// update listener below applies the same values to the height of imageLayout, so the image
		// area grows as the panel leaves.
		ObjectAnimator bottom_animator = ObjectAnimator.ofInt(disLayout, "y",
				disLayout.getTop(), framLayout.getBottom());
		set.setDuration(400);
		// Scales firstImage from its current scale to 1; resetView later animates it from 1 to 2.
		ObjectAnimator sx = ObjectAnimator.ofFloat(firstImage, "scaleX",
				firstImage.getScaleX(), 1);
		ObjectAnimator sy = ObjectAnimator.ofFloat(firstImage, "scaleY",
				firstImage.getScaleY(), 1);
		set.play(bottom_animator).with(sx).with(sy);
		set.start();
		bottom_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageLayout
						.getLayoutParams();
				lp.height = (Integer) animation.getAnimatedValue();
				imageLayout.setLayoutParams(lp);
			}
		});
		// The 400 ms delay matches the animation durations, so the works page opens as the
		// slide-out ends.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				toWork();
			}
		}, 400);

		top_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// onResume takes GONE as the sign that the slide-out ran and must be reversed.
				infoTopBar.setVisibility(View.GONE);

			}
		});

	}

	private void toWork() {
		// 跳转到艺术家作品页面
		Intent intent = new Intent();
		intent.putExtra("id", artId);
		// Requires infoData to be loaded, which onClick ensures before calling.
		intent.putExtra("artName", infoData.get("name").toString());
		// workImages holds the imageUrls list from the works request.
		intent.putParcelableArrayListExtra("images", (ArrayList) workImages);
		Log.v("artTAG" ,"传递前的list-------"+ workImages);
		intent.setClass(this, com.weldenia.artchina.ArtistInfoImageActivty.class);
		startActivity(intent);
		overridePendingTransition(R.anim.artst_layout_out, R.anim.artst_layout_in);
	}

	int initDisTop = 0;

	/**
	 * Reverses showArtistWorkPicBum: the top bar slides down from its hidden offset, disLayout
	 * returns from the container bottom to initDisTop, and the image height follows.
	 */
	private void resetView() {
		// 信息栏回到初始位置
		TranslateAnimation top_animation = new TranslateAnimation(
				infoTopBar.getX(), infoTopBar.getX(),
				-(infoTopBar.getHeight()), 0f);
		top_animation.setInterpolator(new LinearInterpolator());
		top_animation.setDuration(400);
		top_animation.setFillAfter(true);
		infoTopBar.startAnimation(top_animation);
		// Diagnostic logs only; nothing reads these values.
		Log.e(":::::::::::::::", framLayout.getBottom() + "");
		Log.e("MMMMMMMMMMMMMMM",
				(framLayout.getBottom() - disLayout.getHeight()) + "");
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator bottom_animator = ObjectAnimator.ofInt(disLayout, "y",
				framLayout.getBottom(), initDisTop);
		set.setDuration(400);
		ObjectAnimator sx = ObjectAnimator.ofFloat(firstImage, "scaleX", 1, 2);
		ObjectAnimator sy = ObjectAnimator.ofFloat(firstImage, "scaleY", 1, 2);
		set.play(bottom_animator).with(sx).with(sy);
		set.start();
		bottom_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageLayout
						.getLayoutParams();
				lp.height = (Integer) animation.getAnimatedValue();
				imageLayout.setLayoutParams(lp);
			}
		});
		top_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-enables image taps that were disabled before the slide-out.
				imageLayout.setClickable(true);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// In this class only the slide-out's end listener sets GONE, so the reverse animation runs
		// only when coming back after that animation.
		if (infoTopBar.getVisibility() == View.GONE) {
			// After a 100 ms delay the bar is made visible before resetView slides it in from its
			// offset.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					infoTopBar.setVisibility(View.VISIBLE);
					if (GlobalUtil.isAnimatorVision()) {
						resetView();
					}
				}
			}, 100);

		}

	}

	private void redirectToLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginAndRegistActivity.class);
		// Asks the login screen to return a result; request code 1 is checked in onActivityResult.
		intent.putExtra("needResult", true);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.in_from_bottom,
				R.anim.out_to_top);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the login started by redirectToLogin. A login that was cancelled or
		// returned no data only gives the follow button back.
		if (requestCode == 1) {
			addFollow.setClickable(true);
		}
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			getData(this);
			// Tells the next artist reply that sees this flag to replay the follow tap made before
			// logging in, now that the stored login can be used.
			needAddOrRemove = true;
			getData(this);
		}

	}

	private void backEvent() {
		// Closes this screen without setting a result.
		finish();
	}

}
