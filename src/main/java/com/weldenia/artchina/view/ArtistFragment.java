/*
 * Shows the artist pager behind a loading overlay, which is removed once the pager reports that
 * its data has arrived. onCreateView inflates the views and adds the first overlay.
 * onActivityCreated loads the pager and hooks the menu and search buttons to the hosting
 * ArtChinaActivity. onMenuChange loads the pager again for a new category, but only while the
 * current category type is the artist one, adding a new overlay for each load.
 */
package com.weldenia.artchina.view;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.ArtChinaActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.HasMenuFragment;
import com.weldenia.artchina.widget.ArtistViewPager;
import com.weldenia.artchina.widget.ArtistViewPager.DataComplete;

/**
 * 艺术家主页面
 */
public class ArtistFragment extends HasMenuFragment implements OnClickListener {
	ArtistViewPager artistViewPager;
	ImageView showLeft;// 向左边滑出menu
	ImageView searchBtn;// 搜索图标
	FrameLayout framLayout;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.tab_artist, null);
		showLeft = (ImageView) mView.findViewById(R.id.showLeft);// 向左边滑出menu
		searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
		mContext = getActivity();
		IntentFilter intentFilter = new IntentFilter();
		Log.v("artTAG", "空" + intentFilter);
		intentFilter.addAction("loading");

		artistViewPager = (ArtistViewPager) mView.findViewById(R.id.viewPager);
		framLayout = (FrameLayout) mView.findViewById(R.id.loadingContainer);
		// 显示第一次加载进度。该进度需要手动调用一次removeLoading()方法来移出
		LoadingView loadingView = new LoadingView(getActivity());
		framLayout.addView(loadingView);
		return mView;
	}

	private String categoryid;

	@Override
	public void onMenuChange(String categoryid) {
		// Menu changes for other category types are ignored, so no overlay is added that would
		// never be removed.
		if (Constants.currentCateGoryType.equals(Constants.CATEGORY_TYPE_ARTIST)) {
			LoadingView loadingView = new LoadingView(getActivity());
			framLayout.addView(loadingView);
			Log.v("ff", "得值----" + categoryid);
			artistViewPager.setCategoryid(categoryid);
			Log.v("ff", "执行ArtistFragment-------1111111");
			// Uses context, which is set in onActivityCreated, so a menu change must come after
			// that has run.
			artistViewPager.initViewPager(context, new DataComplete() {
				@Override
				public void onDataComplete() {
					removeLoading();
				}
			});
		}
	}

	// 上下文
	private Activity context;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// The callback removes the overlay added in onCreateView.
		artistViewPager.initViewPager(context, new DataComplete() {
			@Override
			public void onDataComplete() {
				removeLoading();
			}
		}); // 艺术家页
		MobclickAgent.onEvent(mContext, "艺术家页");
		showLeft.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Casts the host to ArtChinaActivity and passes this fragment's name so the host knows
		// which page asked.
		if (v.getId() == showLeft.getId()) {
			((ArtChinaActivity) getActivity()).showMenu("ArtistFragment");
		} else if (v.getId() == searchBtn.getId()) {
			((ArtChinaActivity) getActivity()).goSearchPage("ArtistFragment");
		}
	}
}
