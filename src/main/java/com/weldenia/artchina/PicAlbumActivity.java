/*
 * Shows a swipeable picture album chosen by an id from the launching intent, with translucent top
 * and bottom bars that can be hidden, and a menu to share the current picture or save it to the
 * device. onCreate reads the id and start index, then initView asks the pager to load its data.
 * When loading completes, the callback sets the title, counter, indicator and current picture id,
 * and a page listener keeps them in step on each swipe. A receiver registered in onStart and
 * unregistered in onStop sets the pager's interception flag, which each page change clears.
 */
package com.weldenia.artchina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.share.demo.util.ShareUtil;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.widget.CirclePageIndicator;
import com.weldenia.artchina.widget.PicViewPager;

import java.io.File;

import org.json.JSONObject;

public class PicAlbumActivity extends GlobalActivity implements View.OnClickListener {

	protected BroadcastRec receiver;
	private ImageView backBtn;
	private ImageView downloadBtn;
	private RelativeLayout barPicLayout;
	private LinearLayout bottomLayout;
	private RelativeLayout topLayout;
	private TextView title;
	private int picCount;
	private PicViewPager mViewPager;
	private RelativeLayout topBar;
	private Animation toUp;
	private Animation backToUp;
	private Animation toDown;
	private Animation backToDown;
	private TextView picCounter;
	private LinearLayout bottomBar;
	private CirclePageIndicator indicator;
	private ShareUtil shareUtil;
	private String id;
	/**
	 * Zero-based start page from the intent (default 0); it is read only when the data first
	 * loads, not kept in step with swipes.
	 */
	private int currentIndex;
	/**
	 * Id of the picture on screen, passed to the share calls; set when data loads and again on
	 * each page selection.
	 */
	private String picId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picalbum);
		id = getIntent().getStringExtra("id");
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		shareUtil = new ShareUtil(this);
		initView();
		initHandler();
	}

	/**
	 * Uses topLayout's visibility as the state for both bars, so bottomLayout is shown or hidden
	 * together with it, each with its own animation.
	 */
	public void showToolBar() {
		if (topLayout.getVisibility() == View.GONE) {
			bottomLayout.startAnimation(toUp);
			topLayout.startAnimation(toDown);
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.startAnimation(backToUp);
			bottomLayout.setVisibility(View.GONE);
			topLayout.startAnimation(backToDown);
			topLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * On "image.move.end" it sets the pager's shouldIntercept to true; onPageSelected sets it back
	 * to false, so after every page change the flag stays off until this broadcast arrives.
	 */
	public class BroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("image.move.end".equals(action)) {
				Log.e("GGGGGGG", "消息");
				mViewPager.shouldIntercept = true;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is made on each start, and the field keeps it so onStop unregisters that
		// same instance.
		receiver = new BroadcastRec();
		registerReceiver(receiver, new IntentFilter("image.move.end"));
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	private void initView() {
		topLayout = (RelativeLayout) findViewById(R.id.topBar);
		// ARGB black with alpha 0x60, about 38% opaque; both bars share this one drawable.
		ColorDrawable color = new ColorDrawable(0x60000000);
		topLayout.setBackgroundDrawable(color);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomBar);
		bottomLayout.setBackgroundDrawable(color);
		bottomLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		picCounter = (TextView) findViewById(R.id.now_pic);
		toUp = AnimationUtils.loadAnimation(this, R.anim.artist_works_top);
		backToUp = AnimationUtils.loadAnimation(this,
				R.anim.artist_works_backtop);
		toDown = AnimationUtils.loadAnimation(this, R.anim.artist_works_down);
		backToDown = AnimationUtils.loadAnimation(this,
				R.anim.artist_works_backdown);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		mViewPager = (PicViewPager) findViewById(R.id.viewPager);
		title = (TextView) findViewById(R.id.title);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		barPicLayout = (RelativeLayout) findViewById(R.id.barPicLayout);
		downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
		// bottomBar and topBar look up the same ids as bottomLayout and topLayout, so showBigPic
		// and showToolBar toggle the same two views, one without animation.
		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		topBar = (RelativeLayout) findViewById(R.id.topBar);
		mViewPager.getData(this, id, currentIndex,
				new PicViewPager.DataComplete() {
					@Override
					public void onDataComplete(String firstTitle) {
						title.setText(firstTitle);
						// Left-to-right evaluation adds before concatenating: currentIndex 2 with
						// picCount 10 gives "3/10". picCount is only set through setPicCount, so
						// until then the total shows 0.
						picCounter.setText(currentIndex + 1 + "/" + picCount);
						indicator.setViewPager(mViewPager);
						mViewPager.setCurrentItem(currentIndex);
						picId = mViewPager.getDataByIndex(currentIndex).getId();
						indicator
								.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

									@Override
									public void onPageSelected(int position) {
										// Pages with no data are skipped, leaving the title,
										// counter and picId of the previous page.
										if (mViewPager.getDataByIndex(position)!=null) {
												title.setText(mViewPager
														.getDataByIndex(
																position)
														.getTitle());
												picId = mViewPager
														.getDataByIndex(
																position)
														.getId();
												picCounter.setText(position + 1
														+ "/" + picCount);
												mViewPager.shouldIntercept = false;
												// Swiping hides visible bars with the reverse
												// animations; bars that are already hidden stay
												// hidden.
												if (bottomLayout
														.getVisibility() == View.VISIBLE) {
													bottomLayout
															.startAnimation(backToUp);
													bottomLayout
															.setVisibility(View.GONE);
													topLayout
															.startAnimation(backToDown);
													topLayout
															.setVisibility(View.GONE);
												}
										}

									}

									@Override
									public void onPageScrolled(int position,
											float positionOffset, int positionOffsetPixels) {

									}

									@Override
									public void onPageScrollStateChanged(
											int state) {

									}
								});
					}
				});
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigPic();
			}
		});
		// The loading view is added before data arrives so the user sees progress while the pager
		// loads.
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(
				PicAlbumActivity.this);
		framLayout.addView(loadingView);
	}


	public void showBigPic() {
		 if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
			topBar.setVisibility(View.GONE);

		} else {
			bottomBar.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.VISIBLE);
		}
	}


	private void initHandler() {
		downloadBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The download button does not save directly; it opens the options menu, where the save
		// item calls downloadImage.
		if (view.equals(backBtn)) {
			backEvent();
		}else if (view.equals(downloadBtn)) {
			openOptionsMenu();
		}
	}
	
	/**
	 * Stores the total page count used in the counter text and returns the value just stored.
	 */
	public int setPicCount(int count) {
		picCount = count;
		return picCount;
	}

	private void downloadImage() {
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		DownLoadingView loadingView = new DownLoadingView(
				PicAlbumActivity.this);
		framLayout.addView(loadingView);
		// The pager is made unfocusable and unclickable before the request. Both callbacks remove
		// the loading view and give the pager back, on success and on error.
		mViewPager.setFocusable(false);
		mViewPager.setClickable(false);
		mViewPager.setFocusableInTouchMode(false);
		// The file goes under external storage in DCIM/camera, and the picture is the one at the
		// pager's current item at the moment of the call.
		netService.downloadImage(true, Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "camera", mViewPager.getDataByIndex(mViewPager.getCurrentItem()).getImageUrl(), new NetCallBackInterface() {
			
			@Override
			public void onSuccess(JSONObject jsonResult) {
				removeLoading();
				mViewPager.setFocusable(true);
				mViewPager.setClickable(true);
			}
			
			@Override
			public void onError(JSONObject jsonResult) {
				removeLoading();
				mViewPager.setFocusable(true);
				mViewPager.setClickable(true);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pic_share, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, known or not, is reported as handled by returning true.
		super.onOptionsItemSelected(item);
		String content = null;
		switch (item.getItemId()) {
		case R.id.cancel:
			closeOptionsMenu();
			break;

		case R.id.shareWeibo:
			// Share text is a fixed prefix plus the current title. Weibo and Douban pass -1 as the
			// last argument, while the two WeChat items pass 0 and 1 to the same channel.
			shareUtil.shareMsg(Constants.CHANNEL_SINAWEIBO, "观赏最新鲜开幕的艺术展览:"+title.getText(), picId, "ei_qr_", -1);
			break;
		case R.id.shareDouBan:
			shareUtil.shareMsg(Constants.CHANNEL_DOUBAN,  "观赏最新鲜开幕的艺术展览:"+title.getText(), picId, "ei_qr_", -1);
			break;
		case R.id.shareWeixin1:
			shareUtil.shareMsg(Constants.CHANNEL_WEIXI,  "观赏最新鲜开幕的艺术展览:"+title.getText(), picId, "ei_qr_", 0);
			break;
		case R.id.shareWeixin2:
			shareUtil.shareMsg(Constants.CHANNEL_WEIXI,  "观赏最新鲜开幕的艺术展览:"+title.getText(), picId, "ei_qr_", 1);
			break;
		// Email shares only the text, without picId.
		case R.id.shareEmail:
			content =  "观赏最新鲜开幕的艺术展览:"+title.getText();
			shareUtil.sendEmail(content);
			break;
		case R.id.save:
			downloadImage();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The back button simply finishes this activity.
	 */
	private void backEvent() {
		finish();
	}

}
