/*
 * Side menu whose rows come from a category request sent once the activity exists.
 * onActivityCreated stores the activity and loads the menu typeface. initView then asks netService
 * for categories of Constants.currentCateGoryType and Constants.currentShowState. Each returned
 * item becomes an inflated row in menuContainer, with a touch listener that restyles rows on
 * press, and initHandler then makes every child clickable. A click on the row for item i closes
 * the menu through showMenu(null) and broadcasts ACTION_MENUCHANGE with that item's category id.
 */
package com.weldenia.artchina.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.artchina.ArtChinaActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataMenu;
import com.weldenia.artchina.model.Menu;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

import org.json.JSONObject;

/**
 * 菜单fragment
 */
public class MenuFragment extends GlobalFragment implements View.OnClickListener {

	private View fragmentView;
	private LinearLayout menuContainer;
	/**
	 * Kept so the network callback can still reach the activity.
	 */
	private Activity activity;

	/**
	 * Parsed category list; onClick reads item i from it for the row at child i+1.
	 */
	DataMenu dataMenu;
	Typeface tf;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_left_menu, null);
		fragmentView = view;
		this.inflater = inflater;
		return view;
	}

	private void initView() {
		// An empty click listener makes the root clickable, so taps on blank menu space stop here.
		fragmentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		menuContainer = (LinearLayout) fragmentView
				.findViewById(R.id.menuContainer);

		netService.getCategories(Constants.currentCateGoryType
				, Constants.currentShowState, new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						Log.v("artTAG", "执行菜单MenuFragment返回值"+jsonResult);
						boolean success = GlobalUtil.isSuccess(activity,
								jsonResult);
						// getResources throws IllegalStateException when the fragment is not
						// attached; the catch then stops adding the remaining rows.
						try
						{
							if (success) {
								dataMenu = GlobalUtil.paraseData(jsonResult,
										DataMenu.class);
								// Rows are appended after whatever children menuContainer already
								// holds. The touch and click code treat child i+1 as item i, so
								// exactly one child is expected before them.
								for (int i = 0; i < dataMenu.getMenuItems().size(); i++) {
									View menuItem = inflater.inflate(
											R.layout.menu_item, null);
									// 项目菜单背景图标
									AsyncImageView icon = (AsyncImageView) menuItem
											.findViewById(R.id.icon);
									// 项目菜单选中状态背景图标
									AsyncImageView icon2 = (AsyncImageView) menuItem
											.findViewById(R.id.icon2);
									// 项目菜单文字
									TextView menuText = (TextView) menuItem
											.findViewById(R.id.menuText);
									// 项目数字
									TextView number = (TextView) menuItem
											.findViewById(R.id.number);
									menuText.setTypeface(tf);
									// For the show category the first item starts highlighted,
									// with the pressed image in icon and the plain one in icon2.
									// Every other row has them the other way round.
									if (Constants.currentCateGoryType.equals(Constants.CATEGORY_TYPE_SHOW)&&i==0) {
										menuText.setTextColor(getResources()
												.getColor(
														R.color.menu_text_selected));
										number.setTextColor(getResources()
												.getColor(
														R.color.menu_text_selected));
										icon.setUrl(GlobalUtil.getPressedUrl(dataMenu.getMenuItems().get(i).getImageUrl()));
										icon2.setUrl(dataMenu.getMenuItems().get(i).getImageUrl());
									}else{
										
										icon.setUrl(dataMenu.getMenuItems().get(i).getImageUrl());
										icon2.setUrl(GlobalUtil.getPressedUrl(dataMenu.getMenuItems().get(i).getImageUrl()));
									}
									menuText.setText(dataMenu.getMenuItems().get(i).getTitle());
									// A row titled 全部 starts in the selected state.
									if(dataMenu.getMenuItems().get(i).getTitle().equals("全部")){
										menuItem.setSelected(true);
									}
									Log.v("artTAG", "MenuFragment中text值------"+dataMenu.getMenuItems().get(i).getTitle());
									number.setText(dataMenu.getMenuItems().get(
											i).getNumber());
									menuItem.setOnTouchListener(new View.OnTouchListener() {
										
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											// Only ACTION_DOWN restyles. Every row from child 1 on
											// is reset to the unpressed icon and normal colour,
											// then the touched row gets the pressed icon and
											// selected colour. With N rows after one earlier
											// child, getChildCount() is N+1 and the loop visits
											// children 1 to N. Only icon switches; icon2 keeps its
											// URL.
											if(event.getAction() == MotionEvent.ACTION_DOWN){
												// 先把其余菜单项恢复为未选中状态
												for (int i = 0; i < menuContainer
														.getChildCount() - 1; i++) {
													AsyncImageView icon = (AsyncImageView) menuContainer
															.getChildAt(i + 1)
															.findViewById(R.id.icon);
													TextView text = (TextView) menuContainer
															.getChildAt(i + 1)
															.findViewById(
																	R.id.menuText);
													TextView num = (TextView) menuContainer
															.getChildAt(i + 1)
															.findViewById(
																	R.id.number);

													icon.setUrl(GlobalUtil.getUnPressedUrl(icon.getUrl()));
													text.setTextColor(getResources()
															.getColor(
																	R.color.menu_text));
													num.setTextColor(getResources()
															.getColor(
																	R.color.menu_text));
												}
												AsyncImageView icon = (AsyncImageView) v
														.findViewById(R.id.icon);
												TextView text = (TextView) v.findViewById(R.id.menuText);
												TextView num = (TextView) v
														.findViewById(R.id.number);
												
												text.setTextColor(getResources()
														.getColor(R.color.menu_text_selected));
												num.setTextColor(getResources()
														.getColor(R.color.menu_text_selected));

												icon.setUrl(GlobalUtil.getPressedUrl(icon.getUrl()));
											}
											// Returning false leaves the event unconsumed, so the
											// click listener set by initHandler still fires.
											return false;
										}
									});

									// Each item gets a fixed width of 190 dp, converted to pixels
									// with the activity kept in onActivityCreated, which a late
									// reply still has.
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											GlobalUtil.dip2px(activity, 190),
											LinearLayout.LayoutParams.WRAP_CONTENT);

									menuContainer.addView(menuItem, lp);
								}
								// Runs after every row is added, so each one gets the click
								// listener. Child 0 gets it too but matches no row in onClick.
								initHandler();
							}
						}catch (IllegalStateException e) {


						}

					}

					// A failed request leaves the menu without rows.
					@Override
					public void onError(JSONObject jsonResult) {

					}
				});
	}

	/**
	 * 给菜单添加点击事件
	 */
	private void initHandler() {
		for (int i = 0; i < menuContainer.getChildCount(); i++) {
			menuContainer.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs activity, tf and the inflater from onCreateView, so it runs here after
		// all three are set.
		activity = getActivity();
		tf = Typeface.createFromAsset(activity.getAssets(),
				"fonts/fzzzhjt.TTF");
		initView();
	}

	@Override
	public void onClick(View v) {
		// Child i+1 is paired with dataMenu item i, matching the order in which onSuccess added
		// the rows.
		for (int i = 0; i < menuContainer.getChildCount() - 1; i++) {
			if (v.equals(menuContainer.getChildAt(i + 1))) {
				((ArtChinaActivity) getActivity()).showMenu(null);
				// 发送广播通知绑定此广播的Activity或fragment菜单改变
				Intent intent = new Intent("ACTION_MENUCHANGE");
				intent.putExtra("categoryid", dataMenu.getMenuItems()
						.get(i).getCategoryID());
				getActivity().sendBroadcast(intent);
			}
		}
	}

}
