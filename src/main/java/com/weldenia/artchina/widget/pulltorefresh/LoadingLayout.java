/*
 * Builds one pull-to-refresh header or footer from an inflated layout and switches its main label
 * between pull, release and refreshing text, spinning the image only while refreshing. The
 * constructor picks the bottom label set for PULL_FROM_END and the start set otherwise. The label
 * setters only store text, which appears at the next state call (pullToRefresh, releaseToRefresh,
 * refreshing or reset) that PullToRefreshBase.setState and onReset make.
 */
package com.weldenia.artchina.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.artchina.R;

/**
 * The header or footer shown while pulling: an image over a background image, a label and an
 * optional sub label. The image spins while refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Only setLoadingDrawableBackGroundResource touches this image; it is never scaled or
	 * animated.
	 */
	private final ImageView mHeaderImageBg;
	private final ImageView mHeaderImage;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	/**
	 * The setters replace these labels, but the visible text changes only at the next state
	 * method.
	 */
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	/**
	 * One animation is reused: refreshing starts it on the image and reset clears it.
	 */
	private final Animation mRotateAnimation;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mHeaderImageBg = (ImageView) findViewById(R.id.pull_to_refresh_image_bg);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		// Every other mode, BOTH and DISABLED included, gets the start labels.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		}

		// The pivot is half the image's own width and height, so the image spins in place, one
		// turn per 1200 ms, repeating until cleared.
		mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(1200);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		// A new layout starts at rest: pull label shown, no rotation.
		reset();
	}

	/**
	 * Opens the image vertically by the given amount (0 closed, 1 fully open).
	 */
	public void openOrClose(float amount) {
		// The amount is not clamped here, so values above 1 stretch the image;
		// PullToRefreshListView passes the absolute value capped at 1.
		mHeaderImage.setScaleY(amount);
	}

	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// This is the only place the rotation starts.
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.clearAnimation();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		// A null or empty label hides the sub text with GONE, so it takes no space; any other text
		// shows it.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
	}

	@Override
	public void setLoadingDrawableBackGroundResource(int id) {
		mHeaderImageBg.setImageResource(id);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Stored only; the header text keeps its current value until pullToRefresh or reset runs.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextColor(int color) {
		mHeaderText.setTextColor(color);
		mSubHeaderText.setTextColor(color);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}
}
