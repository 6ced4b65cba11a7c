/*
 * Shows a splash sequence and then opens `ArtChinaActivity`. It clears a cache when a flag is set
 * and copies five bundled images to external storage when a storage check reports a path empty. It
 * then builds up to five image views from `Constants.loadingImagePath`, stores the screen size in
 * `Constants`, and calls `netService.getLaunch`. Each image slides and fades in turn while a text
 * image moves across the screen, and the redirect comes after the last slide ends or on any tap on
 * an image.
 */
package com.weldenia.artchina;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldenia.artchina.model.DataLoadingPage;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.OverFlowImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends GlobalActivity {
	private ImageView loadingText;
	private DataLoadingPage loadingData;
	private FrameLayout imageContainer;
	/**
	 * Index of the image now animating; each slide end moves it forward by one.
	 */
	private int imagIndex = 0;
	/**
	 * Views are stored in the order they were added; the first starts visible and the rest stay
	 * `GONE` until their turn.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		if (GlobalUtil.getCacheFlag(this)) {
			GlobalUtil.clearChache(this);
		}
		// The five files are written into `Constants.loadingImagePath`, the folder that `initView`
		// reads.
		if (GlobalUtil.isEmpty(Environment.getExternalStorageDirectory() + File.separator + "aic" + File.separator + "load_mrun_images")) {
			Log.e("artChina", "拷贝");
			GlobalUtil.write2SDfromInput(Constants.loadingImagePath, "1.png", getResources().openRawResource(R.raw.p1));
			GlobalUtil.write2SDfromInput(Constants.loadingImagePath, "2.png", getResources().openRawResource(R.raw.p2));
			GlobalUtil.write2SDfromInput(Constants.loadingImagePath, "3.png", getResources().openRawResource(R.raw.p3));
			GlobalUtil.write2SDfromInput(Constants.loadingImagePath, "4.png", getResources().openRawResource(R.raw.p4));
			GlobalUtil.write2SDfromInput(Constants.loadingImagePath, "5.png", getResources().openRawResource(R.raw.p5));
		}
		initView();
	}

	private void initView() {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// Stored before `textAnimation`, which reads `screenWidth` to set its end point.
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeight = dm.heightPixels;
		loadingText = (ImageView) findViewById(R.id.laodingText);
		imageContainer = (FrameLayout) findViewById(R.id.imageContainer);
		File imageDir = new File(Constants.loadingImagePath);
		// at most five splash images, taken from the image folder
		for (int i = 0; imageDir.listFiles() != null && i < Math.min(5, imageDir.listFiles().length); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			if (imageDir.listFiles()[i].getName().endsWith(".png") || imageDir.listFiles()[i].getName().endsWith(".jpg")) {
				ImageView imageView = new OverFlowImageView(this);
				imageView.setImageBitmap(BitmapFactory.decodeFile(imageDir.listFiles()[i].getPath()));
				if (i > 0) {
					imageView.setVisibility(View.GONE);
				}
				// Inserting at index 0 puts each new view beneath the earlier ones, so the first
				// image is drawn on top.
				imageContainer.addView(imageView, 0, lp);
				imageViews.add(imageView);
				// A tap on any image goes straight to the main screen without waiting for the
				// sequence.
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						redirectToMain();
					}
				});
			}
		}
		initHandler();

		netService.getLaunch();
	}

	private void textAnimation() {
		// Posted so that `loadingText` has been measured; before layout `getMeasuredWidth` returns
		// 0.
		loadingText.post(new Runnable() {

			@Override
			public void run() {
				// Moves from a 10dp left margin to where its right edge is 10dp from the screen
				// edge. With 5 images it lasts 5 × 4800 = 24000 ms, longer than the 5 × 4000 ms of
				// image slides.
				TranslateAnimation showAction = new TranslateAnimation(GlobalUtil.dip2px(LoadingActivity.this, 10), Constants.screenWidth - GlobalUtil.dip2px(LoadingActivity.this, 10) - loadingText.getMeasuredWidth(), 0, 0);
				showAction.setDuration(imageViews.size() * 4800);
				showAction.setFillAfter(true);
				loadingText.startAnimation(showAction);
			}
		});
	}

	private void imageAnimation() {
		// With no images there is nothing to show, so it redirects at once.
		if (imagIndex < imageViews.size()) {
			final ImageView image = imageViews.get(imagIndex);
			image.setVisibility(View.VISIBLE);
			image.clearAnimation();
			AnimationSet imageAnimation = new AnimationSet(true);
			// Each image slides 100 px left over 4000 ms; its alpha falls to zero in 5 ms starting
			// at 3500 ms, so it disappears before the slide ends.
			imageAnimation.setDuration(4000);
			imageAnimation.setFillBefore(true);
			imageAnimation.setFillAfter(true);
			TranslateAnimation showAction = new TranslateAnimation(-20, -120, 0, 0);
			showAction.setDuration(4000);
			showAction.setFillBefore(true);
			showAction.setFillAfter(true);
			imageAnimation.addAnimation(showAction);
			AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimationOut.setStartOffset(3500);
			alphaAnimationOut.setFillAfter(true);
			alphaAnimationOut.setDuration(5);
			imageAnimation.addAnimation(alphaAnimationOut);

			image.startAnimation(imageAnimation);

			// Attached to the slide alone, whose end starts the next image or, after the last one,
			// the redirect.
			showAction.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// With 5 images the chain runs for about 5 × 4000 = 20000 ms before
					// redirecting.
					imagIndex++;
					if (imagIndex < imageViews.size()) {
						imageAnimation();
					} else {
						redirectToMain();
					}
				}
			});
		} else {
			redirectToMain();
		}

	}

	private void initHandler() {
		// Resets the index so the sequence starts with the first image.
		imagIndex = 0;
		textAnimation();
		imageAnimation();
	}

	private void redirectToMain() {
		Intent intent = new Intent();
		intent.setClass(this, ArtChinaActivity.class);
		startActivity(intent);
		// `finish` removes the splash from the back stack, and the fade transition is applied to
		// this switch.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}
}
