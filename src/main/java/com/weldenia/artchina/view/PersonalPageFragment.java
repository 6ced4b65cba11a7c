/*
 * Shows the signed-in user's profile page: a list header with a background image, an avatar, a
 * description, a name and four counters, and below it a paged list of exhibitions that loads more
 * when pulled up. Views are bound in onCreateView. onActivityCreated stores the activity in
 * context, attaches the adapter and loads the first page, and onResume reloads the header and
 * counters after a short delay. The start field carries the paging offset from one
 * refreshUserExhibitionList call to the next. A receiver registered between onStart and onStop
 * refreshes only the header info when a USER_DATA_CHANGE broadcast arrives.
 */
package com.weldenia.artchina.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.ArtistListActivity;
import com.weldenia.artchina.AttentionArtRoomActivity;
import com.weldenia.artchina.DisplayCommentAvtivity;
import com.weldenia.artchina.IntrestShowActivity;
import com.weldenia.artchina.PersonalSettingActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.SettingActivity;
import com.weldenia.artchina.ShowInfoActivity;
import com.weldenia.artchina.adapter.PersonalPageRecommendDisplayAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataPersonalPage;
import com.weldenia.artchina.model.DataShow;
import com.weldenia.artchina.model.DataUser;
import com.weldenia.artchina.model.WantGo;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

public class PersonalPageFragment extends GlobalFragment implements
		View.OnClickListener {
	/**
	 * Created anew in each onStart and unregistered in onStop, so it only listens while the
	 * fragment is started.
	 */
	protected BroadcastRec receiver;
	private ImageView settingBtn;
	private ListView listView;
	private PullToRefreshListView refreshlistview;
	private View toWant;
	private View toComment;
	private View toArtist;
	private View toArtroom;
	/**
	 * Assigned in onActivityCreated; refreshUserInfo, initData, the paging callbacks and onClick
	 * all read it, so none of them may run before that point.
	 */
	private Activity context;
	SharedPreferences sharedPreferences;
	private PersonalPageRecommendDisplayAdapter personalPageRecommendDisplayAdapter;
	private List<WantGo> list;
	private TextView showsCount;
	private TextView commentsCount;
	private TextView artistesCount;
	private TextView spacesCount;
	private RealAsyncImageView image;
	private RealAsyncImageView photo;
	private TextView desc;
	private TextView name;

	View header;
	/**
	 * Offset of the next page to request from the server. It grows by the size of each page
	 * received, and limit is the page size.
	 */
	int start = 0;
	int limit = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.tab_personalpage, null);
		FrameLayout framLayout = (FrameLayout) mView
				.findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(getActivity());
		framLayout.addView(loadingView);

		personalPageRecommendDisplayAdapter = new PersonalPageRecommendDisplayAdapter(
				getActivity());

		settingBtn = (ImageView) mView.findViewById(R.id.settingBtn);

		header = inflater.inflate(R.layout.header_tab_personal, null);
		refreshlistview = (PullToRefreshListView) mView
				.findViewById(R.id.listview);
		// Only pulling up triggers a load; the listener's pull-down handler does nothing.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView = refreshlistview.getRefreshableView();
		// The header cannot be selected, but it still takes up list positions, which the item
		// click handler has to subtract.
		listView.addHeaderView(header, null, false);

		toWant = header.findViewById(R.id.to_want);
		toComment = header.findViewById(R.id.to_comment);
		toArtist = header.findViewById(R.id.to_artist);
		toArtroom = header.findViewById(R.id.to_artroom);

		showsCount = (TextView) header.findViewById(R.id.showsCount);
		commentsCount = (TextView) header.findViewById(R.id.commentsCount);
		artistesCount = (TextView) header.findViewById(R.id.artistesCount);
		spacesCount = (TextView) header.findViewById(R.id.spacesCount);

		image = (RealAsyncImageView) header.findViewById(R.id.image);
		photo = (RealAsyncImageView) header.findViewById(R.id.photo);
		desc = (TextView) header.findViewById(R.id.desc);
		name = (TextView) header.findViewById(R.id.name);

		addToCommentListener();
		addToArtroomListener();
		addToArtistListener();
		addToWantListener();

		return mView;
	}

	/**
	 * Does nothing when the user isn't logged in. Locally stored images win, and the URLs from the
	 * user record are used only when no local bitmap comes back. The name falls back to the mail
	 * address when username is null.
	 */
	private void refreshUserInfo() {
		if (GlobalUtil.isLogin(getActivity())) {
			DataUser user = GlobalUtil.getUser(context);

			Log.e("________bg__________", user.getNative_bg());
			Log.e("________po___________", user.getNative_image());

			Bitmap bg = GlobalUtil.getNativeImage(user.getNative_bg());
			Bitmap photo_image = GlobalUtil.getNativeImage(user
					.getNative_image());
			if (bg != null)
				image.setImageBitmap(bg);
			else
				image.setUrl(user.getBackgroundimageurl());

			if (photo_image != null)
				photo.setImageBitmap(photo_image);
			else
				photo.setUrl(user.getImageurl());
			desc.setText(user.getUserdesc());

			if (user.getUsername() == null)
				name.setText(user.getUsermail());
			else
				name.setText(user.getUsername());
		}

	}

	/**
	 * Fetches the header counters. A failed or unparsable response leaves the previous values on
	 * screen, and onError does nothing.
	 */
	public void initData() {
		// 获取个人主页统计数据
		netService.getPersonalPageInfo(GlobalUtil.getUserId(context),
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(getActivity(), jsonResult)) {
							DataPersonalPage dataPersonalPage = GlobalUtil
									.paraseData(jsonResult,
											DataPersonalPage.class);
							if (dataPersonalPage != null) {
								showsCount
										.setText(dataPersonalPage
												.getShowsCount());
								commentsCount.setText(dataPersonalPage
										.getCommentsCount());
								artistesCount.setText(dataPersonalPage
										.getArtistesCount());
								spacesCount.setText(dataPersonalPage
										.getSpacesCount());
								dataPersonalPage.getArtistesCount();

							}
						}
					}

					@Override
					public void onError(JSONObject jsonResult) {

					}
				});
	}

	/**
	 * Requests limit items from offset start and hands them to the adapter. Example: the first
	 * call asks for offset 0 with limit 10; if 10 shows come back, start becomes 10 and the next
	 * pull-up asks from 10.
	 */
	private void refreshUserExhibitionList() {
		netService.getUserExhibitionList(GlobalUtil.getUserId(context), start,
				limit, new NetCallBackInterface() {
					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(context, jsonResult)) {
							DataShow dataShow = GlobalUtil.paraseData(
									jsonResult, DataShow.class);
							if (dataShow != null) {
								personalPageRecommendDisplayAdapter
										.refreshList(dataShow.getShows());
								start += dataShow.getShows().size();
							}
							// While the server reports more, pulling from the end stays on.
							// Otherwise the gesture is disabled, so no further pages are
							// requested.
							if (dataShow != null && dataShow.isHasMore()) {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								refreshlistview.onRefreshComplete();
								refreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
						// Runs after every successful callback, including responses that
						// GlobalUtil.isSuccess rejects, so the loading view is removed in each
						// case.
						removeLoading();
						refreshlistview.onRefreshComplete();
					};

					@Override
					public void onError(JSONObject jsonResult) {
						refreshlistview.onRefreshComplete();
						removeLoading();
					};
				});

	};

	@Override
	public void onResume() {
		super.onResume();

		// Header info and counters reload on every resume, so changes made on other screens show
		// up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				refreshUserInfo();
				initData();
			}
		}, 300);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sharedPreferences = getActivity().getSharedPreferences("ARTCHINA", Context.MODE_PRIVATE);
		context = getActivity();

		// Clearing the adapter and resetting start makes each activity creation begin paging again
		// from the first page.
		listView.setAdapter(personalPageRecommendDisplayAdapter);
		personalPageRecommendDisplayAdapter.clear();
		start = 0;
		refreshUserExhibitionList();

		initHandler();
		// 统计个人主页访问
		MobclickAgent.onEvent(context, "个人主页页");
	}

	private void initHandler() {
		settingBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Example: a tap on list position 2 opens adapter item 0, because the rows ahead
				// of the adapter's items are subtracted before the lookup.
				intent.putExtra("id",
						personalPageRecommendDisplayAdapter
								.getItem(position - 2).getId());
				intent.setClass(getActivity(), ShowInfoActivity.class);
				startActivity(intent);
			}
		});

		refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				refreshUserExhibitionList();
			}
		});

		image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(settingBtn)) {
			goSettingPage();
		} else if (v.equals(image)) {
			Intent intent = new Intent();
			intent.putExtra("editflag", true);
			intent.setClass(context, PersonalSettingActivity.class);
			context.startActivity(intent);
		}
	}

	private void goSettingPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Each header entry opens its own activity and passes no extras.
	 */
	private void addToWantListener() {

		toWant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), IntrestShowActivity.class);
				startActivity(intent);
			}
		});
	}

	private void addToCommentListener() {
		toComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DisplayCommentAvtivity.class);
				startActivity(intent);
			}
		});
	}

	private void addToArtistListener() {
		toArtist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ArtistListActivity.class);
				startActivity(intent);
			}
		});
	}

	private void addToArtroomListener() {
		toArtroom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AttentionArtRoomActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		receiver = new BroadcastRec();
		getActivity()
				.registerReceiver(receiver, new IntentFilter("USER_DATA_CHANGE"));

	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);

	}

	/**
	 * Reacts only to USER_DATA_CHANGE and refreshes just the profile header. The counters and the
	 * exhibition list are left as they are.
	 */
	public class BroadcastRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("USER_DATA_CHANGE".equals(action))
			{
				PersonalPageFragment.this.refreshUserInfo();

			}
		}
	}
}
