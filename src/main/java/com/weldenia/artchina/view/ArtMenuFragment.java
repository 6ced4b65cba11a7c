/*
 * Builds a side menu of artist categories. Once the host activity exists, it requests the category
 * list and inflates one row per item, showing an icon, a title and a count, into a vertical
 * container. It then registers the fragment as click listener on every row. onCreateView must run
 * first, because the request callback relies on the view and inflater stored there.
 */
package com.weldenia.artchina.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.artchina.R;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataMenu;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import org.json.JSONObject;

public class ArtMenuFragment extends GlobalFragment implements
		View.OnClickListener {
	private View fragmentView;
	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout menuContainer;
	private String tag;
	DataMenu dataMenu;// 菜单集合

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the inflater is kept because the request callback inflates each
		// menu row with it later.
		fragmentView = inflater.inflate(R.layout.main_left_menu, null);
		this.inflater = inflater;
		return fragmentView;
	}

	/**
	 * Relies on fragmentView from onCreateView and on activity, which onActivityCreated sets just
	 * before calling this.
	 */
	private void initView() {
		menuContainer = (LinearLayout) fragmentView
				.findViewById(R.id.menuContainer);

		//获得侧滑菜单里面的内容
		netService.getCategories(Constants.CATEGORY_TYPE_ARTIST,Constants.currentShowState, new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {

				Log.v("artTAG", "执行菜单ArtMenuFragment返回值" + jsonResult);
				// Rows are added only when GlobalUtil.isSuccess accepts the reply; otherwise the
				// container stays empty and no row gets a listener.
				if (GlobalUtil.isSuccess(activity, jsonResult)) {

					dataMenu = GlobalUtil.paraseData(jsonResult,
							DataMenu.class);
					for (int i = 0; i < dataMenu.getMenuItems().size(); ++i) {
						View menuItem = inflater.inflate(R.layout.menu_item,
								null);
						AsyncImageView icon = (AsyncImageView) menuItem
								.findViewById(R.id.icon);
						TextView menuText = (TextView) menuItem
								.findViewById(R.id.menuText);
						TextView number = (TextView) menuItem
								.findViewById(R.id.number);
						icon.setUrl(dataMenu.getMenuItems().get(i).getImageUrl());

						menuText.setText(dataMenu.getMenuItems().get(i)
								.getTitle());
						Log.v("artTAG", "ArtMenuFragment中text值------"
								+ dataMenu.getMenuItems().get(i)
										.getTitle());
						number.setText(dataMenu.getMenuItems().get(i)
								.getNumber());

						// Every row gets a fixed width of 250 dip, converted to pixels for the
						// activity's screen density, and a height that wraps its content.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								GlobalUtil.dip2px(activity, 250),
								LinearLayout.LayoutParams.WRAP_CONTENT);
						menuContainer.addView(menuItem, lp);
					}
					
					// Runs after the loop so that each row just added receives the fragment as its
					// click listener.
					initHandler();
				}
			}

			// A failed request leaves the menu empty.
			@Override
			public void onError(JSONObject jsonResult) {
			}
		});
	}

	private void initHandler() {
		for (int i = 0; i < menuContainer.getChildCount(); i++) {
			menuContainer.getChildAt(i).setOnClickListener(this);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		initView();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < menuContainer.getChildCount() - 1; i++) {

			if (v.equals(menuContainer.getChildAt(i + 1))) {

			}
		}

	}

}
