/*
 * Hosts four top tabs, each a child fragment found by its tag string, and swaps them inside
 * R.id.container. Tab clicks, login and logout callbacks and state restore all go through
 * changeTabs. It hides the current child, then shows the one already added under the tag or
 * creates and adds it. Finally it calls changeTabsState to mark the matching tab selected and
 * record the tag. The personal tab opens only when GlobalUtil.isLogin is true; otherwise the login
 * screen opens.
 */
package com.weldenia.artchina.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldenia.artchina.LoginAndRegistActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;

public class MainTabFragment extends GlobalFragment implements
		View.OnClickListener {

	/**
	 * Child fragment last shown by changeTabs; back presses and refresh are sent to it.
	 */
	GlobalFragment currentFragment;
	/** 推荐view */
	RelativeLayout tabRecommendShow;
	/** 艺术馆view */
	RelativeLayout tabArtRoom;
	/** 艺术家view */
	RelativeLayout tabArtist;
	/** 个人页view */
	RelativeLayout tabPersonalPage;
	/**
	 * Tag of the selected tab, saved in onSaveInstanceState. It lives on the fragment instance, so
	 * a recreated view reopens the same tab.
	 */
	String currentFragmentTag = "";
	RelativeLayout mainLayout;
	FrameLayout mainContainer;
	private TextView line;
	/** 顶部导航布局 */
    private RelativeLayout topBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.main_center_container, null);
		topBar = (RelativeLayout) mView.findViewById(R.id.topBar);
		// 初始化顶部导航栏各元素
		tabRecommendShow = (RelativeLayout) mView
				.findViewById(R.id.tabRecommendShow);
		tabArtRoom = (RelativeLayout) mView.findViewById(R.id.tabArtRoom);
		tabArtist = (RelativeLayout) mView.findViewById(R.id.tabArtist);
		tabPersonalPage = (RelativeLayout) mView
				.findViewById(R.id.tabPersonalPage);
		mainLayout = (RelativeLayout) mView.findViewById(R.id.mainLayout);
		mainContainer = (FrameLayout) mView.findViewById(R.id.container);
		line = (TextView) mView.findViewById(R.id.line);
		// After a restore the saved tag wins. If the key is absent, getString gives null and
		// changeTabs then does nothing.
		if (savedInstanceState != null) {
			currentFragmentTag = savedInstanceState
					.getString("currentFragmentTag");
		} else {
			// Without saved state the field keeps any tag left from an earlier view; only a null
			// or empty one falls back to the recommend tab.
			if (currentFragmentTag == null || currentFragmentTag.equals(""))
			currentFragmentTag = "RecommendShowFragment";
		}
		Log.e("artChina", "onCreateView");
		changeTabs(currentFragmentTag, true);
		return mView;
	}

	/**
	 * 改变Tabs状态
	 * 
	 * @param tag
	 */
	private void changeTabsState(String tag) {
		if (tag.equals("RecommendShowFragment")) {
			tabRecommendShow.setSelected(true);
			tabArtRoom.setSelected(false);
			tabArtist.setSelected(false);
			tabPersonalPage.setSelected(false);
			// Only the three public tabs set lastCommonFragment, so logout returns to one of them
			// and never to the personal page.
			Constants.lastCommonFragment = tag;
		} else if (tag.equals("ArtRoomMainFragment")) {
			tabRecommendShow.setSelected(false);
			tabArtRoom.setSelected(true);
			tabArtist.setSelected(false);
			tabPersonalPage.setSelected(false);
			Constants.lastCommonFragment = tag;
		} else if (tag.equals("ArtistFragment")) {
			tabRecommendShow.setSelected(false);
			tabArtRoom.setSelected(false);
			tabArtist.setSelected(true);
			tabPersonalPage.setSelected(false);
			Constants.lastCommonFragment = tag;
		} else if (tag.equals("PersonalPageFragment")) {
			tabRecommendShow.setSelected(false);
			tabArtRoom.setSelected(false);
			tabArtist.setSelected(false);
			tabPersonalPage.setSelected(true);
		}
		// Any tag becomes the current tag, even an unknown one, which leaves every tab's selected
		// state unchanged.
		currentFragmentTag = tag;
	}

	/**
	 * 改变Tab页的fragment.
	 * 
	 * @param tag
	 *            标签名称
	 * @param isClick
	 *            是否由选项卡事件触发
	 */
	public void changeTabs(String tag, boolean isClick) {
		Log.e("artChina", "changeTabss" + tag);
		if (tag != null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The old child is hidden, not removed, so its views and state survive until the user
			// switches back.
			if (currentFragment != null && !currentFragment.isDetached()) {
				ft.hide(currentFragment);
				Log.e("artChina", "删除" + currentFragment.getTag());
			}

			currentFragment = (GlobalFragment) fm.findFragmentByTag(tag);
			if (currentFragment != null) {
				// If tag names the child already shown, it is hidden and shown again within this
				// same transaction.
				ft.show(currentFragment);
				Log.e("artChina", "恢复" + tag);
				ft.commit();

				// Only a tap on the recommend tab reloads it, and only when it already existed; a
				// newly created one is just added.
				if (tag.equals("RecommendShowFragment") && isClick) {
					((RecommendShowFragment) currentFragment).reload();
				}

			} else {
				if (tag.equals("RecommendShowFragment")) {
					currentFragment = new RecommendShowFragment();
				} else if (tag.equals("ArtRoomMainFragment")) {
					currentFragment = new ArtRoomMainFragment();
				} else if (tag.equals("ArtistFragment")) {
					currentFragment = new ArtistFragment();
				} else if (tag.equals("PersonalPageFragment")) {
					currentFragment = new PersonalPageFragment();
				}
				// The tag given to add is what findFragmentByTag matches on later calls.
				ft.add(R.id.container, currentFragment, tag);
				ft.commit();
				Log.e("artChina", "添加" + tag);
			}
			changeTabsState(tag);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentFragmentTag", currentFragmentTag);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabRecommendShow.setOnClickListener(this);
		tabArtRoom.setOnClickListener(this);
		tabArtist.setOnClickListener(this);
		tabPersonalPage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == tabRecommendShow.getId()) {
			changeTabs("RecommendShowFragment", true);
			Log.e("artChina", "onClick");
		} else if (v.getId() == tabArtRoom.getId()) {
			Log.e("artChina", "onClick");
			changeTabs("ArtRoomMainFragment", true);
		} else if (v.getId() == tabArtist.getId()) {
			Log.e("artChina", "onClick");
			changeTabs("ArtistFragment", true);
		} else if (v.getId() == tabPersonalPage.getId()) {
			if (GlobalUtil.isLogin(getActivity())) {
				Log.e("artChina", "onClick");
				changeTabs("PersonalPageFragment", true);
			} else {
				// When not logged in, the tab selection stays as it was and the login screen opens
				// with isPersonalPage set.
				redirectToLogin();
			}
		}
	}

	/**
	 * 跳转到登录页.
	 */
	private void redirectToLogin() {
		Intent intent = new Intent();
		intent.putExtra("isPersonalPage", true);
		intent.setClass(getActivity(), LoginAndRegistActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the visible child first; the default handling runs only when no child
		// exists yet.
		if (currentFragment != null) {
			currentFragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 登录成功处理.
	 */
	public void resumeLoginSate() {
		if (GlobalUtil.isLogin(getActivity())) {
			Log.e("artChina", "resumeLoginSate");
			// After a successful login the personal tab opens without a tap, and
			// Constants.loginFlag is cleared.
			changeTabs("PersonalPageFragment", false);
			Constants.loginFlag = false;
		}
	}

	/**
	 * 退出登录处理.
	 */
	public void resumeLoginOutSate() {
		if (!GlobalUtil.isLogin(getActivity())) {
			// Returns to the last public tab. If lastCommonFragment is null, changeTabs does
			// nothing.
			changeTabs(Constants.lastCommonFragment, false);
		}
	}

	/**
	 * 刷新数据.
	 */
	public void refresh() {
		// Only the art room tab reloads here. currentFragment was found or created under that same
		// tag, so the cast holds.
		if (currentFragmentTag.equals("ArtRoomMainFragment")) {
			((ArtRoomMainFragment) currentFragment).reload();
		}
	}
}
