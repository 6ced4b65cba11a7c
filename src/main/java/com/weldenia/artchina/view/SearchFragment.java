/*
 * Runs a search screen for shows, art spaces or artists, chosen by the type string. After the
 * activity is created, a delayed open of the search view controller and a top bar animation start
 * together. The controller's opened callback loads hot keywords, adds them as buttons, and the
 * handler reveals them step by step. Entering text, tapping a keyword or pulling up the list calls
 * searchResult, which pages through results with start and limit. Cancel or back hides the
 * keywords in reverse, closes the controller and plays the top bar out animation, which then pops
 * the fragment or finishes the activity; canClick stops that close from starting twice.
 */
package com.weldenia.artchina.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.ArtRoomInfoActivity;
import com.weldenia.artchina.ArtistInfoActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.ShowInfoActivity;
import com.weldenia.artchina.adapter.SearchResultListAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataArtRoom;
import com.weldenia.artchina.model.DataArtist;
import com.weldenia.artchina.model.DataKeywords;
import com.weldenia.artchina.model.DataShow;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.paperfold.AnimationSearchViewController;
import com.weldenia.artchina.widget.paperfold.SearchViewController;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "NewApi" })
public class SearchFragment extends GlobalFragment implements View.OnClickListener {

	// Container that onStart fills with the inflated keywordView; it is set by initView in
	// onCreateView.
	RelativeLayout keyword_layout = null;

	private ImageView imageSearch, imageCancle;
	private RelativeLayout searchKeyWords;
	private RelativeLayout searchResult;
	private Context mcontext;
	private LineFeedView keywordView;
	private TextView resultCount, keywordtext;
	private PullToRefreshListView refreshlistview;
	private ListView listView;
	// One of the three search type constants; it picks the keyword request, the search request and
	// the screen opened on an item click.
	private String type = Constants.SEARCHTYPE_SHOW;
	private ImageView searchBtn;
	private FrameLayout contentView;
	private SearchViewController controller;
	private SearchResultListAdapter listAdapter;
	private EditText searchEdit;
	private Activity context;
	private RelativeLayout topBar1;
	private LinearLayout top_bar1;
	private ImageView search_picture;
	Animation animation, animationend;
	private Typeface face, titleFace;
	// Offset of the next page. It resets to 0 on each new query and grows by the size of each page
	// received, so a pull up asks for the following page.
	private int start = 0;// 首次从0开始
	private int limit = 10;// 取得10项数据
	private boolean isFromNearBy = false; // 是否从nearby跳过来
	// Step counter shared by the reveal (message 1) and hide (message 2) passes: 0 before the
	// reveal, 5 when it finishes, -1 after the hide.
	private int index = 0;
	// Saved by topBarInAnimation so topBarOutAnimation can move the search button back to its
	// first x.
	private float searchBarInnitLeft = 0; // 记录搜索按钮初始在屏幕上的位置

	// Message 1 makes keywords visible and message 2 hides them, one step every 50 ms. A step
	// covers every view whose outer index i plus inner index j equals index, so the views come and
	// go along diagonals.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// For example, at index 2 the views at (0,2), (1,1) and (2,0) become visible
				// together.
				for (int i = 0; i < keyWordList.size(); i++) {
					for (int j = 0; j < keyWordList.get(i).size(); j++) {
						if (index == (i + j)) {
							view = keyWordList.get(i).get(j);
							view.setVisibility(View.VISIBLE);
							Log.e("View id", keyWordList.get(i).get(j)
									.toString());
						}
					}
				}
				Log.e("View id", keyWordList.size() + "-------------" + index);
				// The reveal stops after the step for index 5, so only views with i + j from 0 to
				// 5 are made visible here.
				if (index <= 4) {
					index++;
					this.sendEmptyMessageDelayed(1, 50);
				} else {
					// Cancel stays unclickable until the reveal ends, so a close cannot overlap
					// it.
					imageCancle.setClickable(true);
				}
				break;
			case 2:
				// Back can send message 2 only once keyWordList is set; this check covers a
				// message 2 that arrives before that.
				if (keyWordList == null) {
					return;
				}
				// The hide walks downward from the current index, so a reveal stopped at step 3
				// hides from step 3 and never touches steps not yet shown.
				for (int i = keyWordList.size() - 1; i >= 0; i--) {
					for (int j = keyWordList.get(i).size() - 1; j >= 0; j--) {
						if (index == (i + j)) {
							keyWordList.get(i).get(j).setVisibility(View.GONE);
							Log.e("View id", "i=" + i + "j=" + j + "i+j="
									+ (i + j));
						}
					}
				}
				// Index goes down to -1, with one more 50 ms tick that matches no view before the
				// close steps run.
				if (index >= 0) {
					index--;
					this.sendEmptyMessageDelayed(2, 50);
				} else {
					// The keyboard is hidden first; the top bar animation follows 100 ms later,
					// while controller.close() is called at once.
					hideSoftInputFromWindow();// 关键盘
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							topBarOutAnimation();
						}
					}, 100);

					controller.close();
				}
				break;
			default:
				break;
			}
		}
	};
	// Scratch reference used only by the reveal step.
	View view;
	// Outer and inner lists of keyword views from keywordView.getList(); null until the keyword
	// request returns.
	private List<List<View>> keyWordList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_search, null);
		// A fragment that the system rebuilt with the no-argument constructor takes its type
		// back from the arguments.
		if (getArguments() != null) {
			// The value already in type is the fallback when the arguments hold no type.
			type = getArguments().getString("type", type);
			isFromNearBy = getArguments().getBoolean("isFromNearBy");
		}
		initView(mView);
		return mView;
	}

	// Used when the system re-creates the fragment; type and isFromNearBy then come back from the
	// arguments in onCreateView.
	public SearchFragment() {

	}

	/**
	 * 如果是从nearby中跳转过来，首界面默认为artroom
	 * 
	 * @param tag
	 */
	public SearchFragment(String tag) {
		// Known fragment tags map to search types, and the nearby tag also marks isFromNearBy. Any
		// other tag is stored as the type unchanged.
		if (tag.equals("RecommendShowFragment")) {
			tag = Constants.SEARCHTYPE_SHOW;
		}
		if (tag.equals("ArtRoomMainFragment")) {
			tag = Constants.SEARCHTYPE_SPACE;
		}

		// 从nearby中跳转
		if (tag.equals("TAG_ARTROOMMAINNEARBY")) {
			tag = Constants.SEARCHTYPE_SPACE;
			isFromNearBy = true;
		}
		if (tag.equals("ArtistFragment")) {
			tag = Constants.SEARCHTYPE_ARTIST;
		}
		this.type = tag;
		// Both values go into the arguments so they survive the fragment being rebuilt through the
		// empty constructor.
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		arguments.putBoolean("isFromNearBy", isFromNearBy);
		setArguments(arguments);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The keyword view is inflated and added on the first start only. keyword_layout is already
		// set here because onCreateView runs before onStart.
		if (keywordView == null) {
			keywordView = (LineFeedView) LayoutInflater.from(context).inflate(
					R.layout.keyword_layout, null);
			keyword_layout.addView(keywordView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context is set only here, and every later use of it (fonts, inflating keywords, starting
		// screens, closing) depends on this having run.
		context = getActivity();
		face = Typeface.createFromAsset(context.getApplicationContext()
				.getAssets(), "fonts/lanting.ttf");
		titleFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/title_fonts.ttf");
		keywordtext.setTypeface(titleFace);
		searchEdit.setTypeface(face);
		initHandler();
		MobclickAgent.onEvent(context, "搜索页");
		// Made clickable again by message 1 when the keyword reveal ends.
		imageCancle.setClickable(false);
		if (GlobalUtil.isAnimatorVision()) {// 根据版本高低来进行不同的动画效果
			// With the pivot at the top, the scaleY animations shrink and grow the bar toward its
			// top edge.
			topBar1.setPivotY(0);
			// Its opened callback starts the keyword load, and closed frees canClick again.
			controller = new AnimationSearchViewController(getActivity(),
					R.id.contentView, new SearchViewController.EndCallback() {

						@Override
						public void opened() {
							initKeyWords();
						}

						@SuppressLint("NewApi")
						@Override
						public void closed() {
							canClick = true;
						}
					});
			((AnimationSearchViewController) controller).getAnimationView()
					.setDistance(12f);
		} else {
			// 界面的初始化
			topBar1.setVisibility(View.INVISIBLE);
			// Without the animator, the top bar and search button are simply hidden, since
			// topBarInAnimation does nothing then.
			searchBtn.setVisibility(View.INVISIBLE);
			controller = new SearchViewController(getActivity(),
					R.id.contentView, new SearchViewController.EndCallback() {

						@Override
						public void opened() {
							initKeyWords();
						}

						@SuppressLint("NewApi")
						@Override
						public void closed() {

						}
					});

		}

		// The controller opening and the top bar animation both start 700 ms after activity
		// creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				controller.open();
			}
		}, 700);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				topBarInAnimation();
			}
		}, 700);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Runs only when GlobalUtil.isAnimatorVision() is true. Over 500 ms it slides the search
	// button to 12 dp right of search_picture's left edge, shrinks topBar1 away and fades top_bar1
	// in.
	private void topBarInAnimation() {
		// 界面动画效果
		if (GlobalUtil.isAnimatorVision()) {
			searchBarInnitLeft = searchBtn.getLeft();
			ObjectAnimator search_icon = ObjectAnimator.ofFloat(searchBtn, "x",
					searchBarInnitLeft, search_picture.getLeft()
							+ GlobalUtil.dip2px(context, 12f));
			ObjectAnimator barmoveTop = ObjectAnimator.ofFloat(topBar1,
					"scaleY", 1.0f, 0.0f);
			ObjectAnimator fadeIn = ObjectAnimator
					.ofFloat(top_bar1, "alpha", 0, 1);
			AnimatorSet animationSet = new AnimatorSet();
			animationSet.play(search_icon).with(barmoveTop).with(fadeIn);
			animationSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
					// search_picture is hidden while the button moves, then shown in its place at
					// the end as the button is removed.
					search_picture.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					searchBtn.setVisibility(View.GONE);
					search_picture.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

			});
			animationSet.setDuration(500);
			animationSet.start();
		}

	}

	boolean canClick = true;

	// Reverses topBarInAnimation and then leaves: from nearby it finishes the activity with no
	// transition, otherwise it pops the back stack and frees canClick. Without the animator it
	// leaves at once.
	private void topBarOutAnimation() {
		// 界面动画效果
		if (GlobalUtil.isAnimatorVision()) {
			searchBtn.setVisibility(View.VISIBLE);
			search_picture.setVisibility(View.GONE);
			// The button starts at search_picture's left edge, not at the 12 dp offset the in
			// animation ended at.
			ObjectAnimator search_icon = ObjectAnimator.ofFloat(searchBtn, "x",
					search_picture.getLeft(), searchBarInnitLeft);
			ObjectAnimator barmoveTop = ObjectAnimator.ofFloat(topBar1,
					"scaleY", 0.0f, 1.0f);
			ObjectAnimator fadeIn = ObjectAnimator
					.ofFloat(top_bar1, "alpha", 1, 0);
			AnimatorSet animationSet = new AnimatorSet();
			animationSet.play(search_icon).with(barmoveTop).with(fadeIn);
			animationSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					if (isFromNearBy) {
						context.finish();
						context.overridePendingTransition(0, 0);// 退出时动画
					} else {
						// The fragment may already be detached when the animation ends, so the pop
						// is skipped then.
						if (getFragmentManager() != null) {
							getFragmentManager().popBackStack();
						}
						canClick = true;
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

			});
			animationSet.setDuration(500);
			animationSet.start();
		} else {
			if (isFromNearBy) {
				// 退出
				context.finish();
				context.overridePendingTransition(0, 0);// 退出时动画
			} else {
				if (getFragmentManager() != null) {
					getFragmentManager().popBackStack();
				}
				canClick = true;
			}
		}

	}

	// 初始界面
	private void initView(View view) {

		refreshlistview = (PullToRefreshListView) view
				.findViewById(R.id.result_list);
		// Only pulling from the end of the list loads more; pull down is not used.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Sets the text color of the loading labels at the list's end.
		refreshlistview.getLoadingLayoutProxy(false, true).setTextColor(
				Color.WHITE);

		listView = refreshlistview.getRefreshableView();
		keyword_layout = (RelativeLayout) view
				.findViewById(R.id.keyword_search_title2);
		keywordtext = (TextView) view.findViewById(R.id.keyword_search_title_txt);
		// Both imageSearch and search_picture look up the same id, so they refer to the same view.
		imageSearch = (ImageView) view.findViewById(R.id.search_picture);// 单击搜索
		imageCancle = (ImageView) view.findViewById(R.id.cancle_picture);// 单击取消
		searchResult = (RelativeLayout) view.findViewById(R.id.searchResult);
		searchKeyWords = (RelativeLayout) view
				.findViewById(R.id.searchKeyWords);
		searchEdit = (EditText) view.findViewById(R.id.searchEdit);
		searchEdit.setSingleLine(true);
		resultCount = (TextView) view.findViewById(R.id.resultCount);// 结果
		contentView = (FrameLayout) view.findViewById(R.id.contentView);
		searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
		top_bar1 = (LinearLayout) view.findViewById(R.id.top_bar1);
		topBar1 = (RelativeLayout) view.findViewById(R.id.topBar1);
		search_picture = (ImageView) view.findViewById(R.id.search_picture);
		// 显示所有结果
		listAdapter = new SearchResultListAdapter(getActivity());
		// The same adapter serves all three types; searchResult fills it through the refresh
		// method that matches type.
		listView.setAdapter(listAdapter);
	}

	private void initHandler() {
		imageCancle.setOnClickListener(this);
		imageSearch.setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the Done action and an unspecified action start a fresh search from offset
				// 0 with an empty list.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					listAdapter.removeAllList();
					start = 0;
					searchResult();
				}
				// Returning false lets the editor's default handling for the action go on.
				return false;
			}
		});

		// 刷新监听
		refreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull up continues with the current start, so it asks for the next page
						// of the same query.
						searchResult();
					}
				});
		// 列表监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// 判断不同点击事件
				if (type.equals(Constants.SEARCHTYPE_SHOW)) {
					// Each branch reads the adapter list at position - 1; a click at position 3
					// opens the item at index 2.
					Intent intent = new Intent();
					intent.putExtra("id", listAdapter.getShowList()
							.get(position - 1).getId());
					intent.setClass(context, ShowInfoActivity.class);
					startActivity(intent);

				} else if (type.equals(Constants.SEARCHTYPE_SPACE)) {
					Intent intent = new Intent();
					Log.v("artTAG", "跳之前数据------"
							+ listAdapter.getSpaceList().get(position - 1)
									.getGid());
					Log.v("artTAG", "跳之前数据------" + listAdapter.getSpaceList());
					// For spaces, the id value is sent under the key "gid".
					intent.putExtra("gid", listAdapter.getSpaceList()
							.get(position - 1).getId());
					Log.v("artTAG", "跳转到空间");
					intent.setClass(context, ArtRoomInfoActivity.class);
					startActivity(intent);
				} else if (type.equals(Constants.SEARCHTYPE_ARTIST)) {
					Log.v("artTAG", "艺术家跳之前数据------");
					Log.v("artTAG", "跳之前数据------"
							+ listAdapter.getArtistList().get(position - 1)
									.getId());
					Intent intent = new Intent();
					// For artists the id goes under "artId" as a string.
					intent.putExtra("artId", listAdapter.getArtistList()
							.get(position - 1).getId().toString());
					Log.v("artTAG", "跳转到艺术家");
					intent.setClass(context, ArtistInfoActivity.class);
					startActivity(intent);
				}
			}
		});

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field clears the query and shows the keyword panel again.
				if (hasFocus) {
					backToKeyWords();
				}
			}
		});
	}

	// Called from the controller's opened callback. It requests hot keywords for the current type,
	// adds one button per keyword, then takes the view list and starts the reveal.
	private void initKeyWords() {
		animation = AnimationUtils.loadAnimation(context, R.anim.keyword_anim);
		animationend = AnimationUtils.loadAnimation(context,
				R.anim.keywordend_anim);
		netService.searchWords(type, new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				// 更改搜索界面字体
				if (type.equals(Constants.SEARCHTYPE_SPACE)) {
					// The hint is set on every response, failed ones included, because onError
					// runs this same method.
					searchEdit.setTypeface(face);
					searchEdit.setHint("搜索你想去的艺术空间");
				} else if (type.equals(Constants.SEARCHTYPE_ARTIST)) {
					searchEdit.setTypeface(face);
					searchEdit.setHint("搜索你想了解的艺术家");
					Log.v("aa", "艺术家大小" + searchEdit.getTextSize());
				}
				if (GlobalUtil.isSuccess(context, jsonResult)) {
					DataKeywords dataKeywords = GlobalUtil
							.paraseData(jsonResult, DataKeywords.class);
					if (dataKeywords != null
							&& dataKeywords.getKeywords() != null
							&& dataKeywords.getKeywords().size() > 0) {
						// Each keyword becomes a button from keywords_button, added to keywordView
						// in the order received.
						for (int i = 0; i < dataKeywords.getKeywords().size(); i++) {

							LinearLayout keywordsButton = (LinearLayout) context
									.getLayoutInflater().inflate(
											R.layout.keywords_button, null);
							Button btn = (Button) keywordsButton
									.findViewById(R.id.button_action_art_btn);
							btn.setText(dataKeywords.getKeywords().get(i));
							btn.setTypeface(titleFace);
							keywordView.addView(keywordsButton);
							// 热词搜索
							btn.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									searchEdit.setTypeface(face);
									searchEdit.setText(((Button) v).getText());
									// 是搜索结果显示隐藏，结果显示
									start = 0;
									// A keyword tap is a new query: offset 0 and an empty list
									// before searching.
									listAdapter.removeAllList();
									searchResult();
								}
							});
						}
					}
				}
				// The reveal only starts when the view returns a list. A failed request reveals an
				// empty one, so cancel and back still work.
				keyWordList = keywordView.getList();
				if (keyWordList != null) {
					keywordView.removeList();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onError(JSONObject jsonResult) {
				// Errors take the success path, so the hint and reveal still run; nothing is added
				// unless GlobalUtil.isSuccess accepts the response.
				onSuccess(jsonResult);
			}
		});
	}

	// Plays the layout_grid_fade layout animation on the given keyword view; the listener's
	// callbacks are empty.
	public void endAnimthion(LineFeedView keywordView) {
		LayoutAnimationController lacOut = AnimationUtils.loadLayoutAnimation(
				context, R.anim.layout_grid_fade);
		keywordView.setLayoutAnimation(lacOut);
		lacOut.getAnimation().setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		keywordView.startLayoutAnimation();
	}

	public void imageSearchListener() {

	}

	// 重新搜索
	private void backToKeyWords() {
		// Only the text is cleared here; start and the list are reset by the next new search.
		searchEdit.setText("");
		searchKeyWords.setVisibility(View.VISIBLE);
		searchResult.setVisibility(View.INVISIBLE);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); // 强制隐藏键盘
		// Hides the keyboard and resets the input type, as hideSoftInputFromWindow also does.
		searchEdit.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
	}

	// Shows the result panel and sends the request that matches type, with the current start and
	// limit. Each response adds its page to the adapter, moves start on and sets whether a further
	// pull up is allowed.
	private void searchResult() {
		MobclickAgent.onEvent(context, "点击搜索");
		// 显示结果
		searchKeyWords.setVisibility(View.INVISIBLE);
		searchResult.setVisibility(View.VISIBLE);
		hideSoftInputFromWindow();
		// With an empty query the result panel is still shown, but no request is sent and a pull
		// ends at once.
		if (searchEdit.getText().toString().equals("")) {
			// Ends any pull in progress so the list does not stay in its loading state.
			refreshlistview.onRefreshComplete();
		} else {
			// 查询数据
			// 展会
			if (type.equals(Constants.SEARCHTYPE_SHOW)) {
				netService.searchExhibitions(searchEdit.getText().toString(),
						start, limit, new NetCallBackInterface() {
							DataShow dataShow;

							@Override
							public void onSuccess(JSONObject jsonResult) {
								// 根据请求数据成功处理
								if (GlobalUtil.isSuccess(context, jsonResult)) {
									// dataShow belongs to this request's callback, so it stays
									// null when the response fails the check and paging is then
									// turned off.
									dataShow = GlobalUtil
											.paraseData(jsonResult,
													DataShow.class);
									if (dataShow != null
											&& dataShow.getShows() != null) {
										listAdapter.refreshShowList(
												dataShow.getShows(), type);

										resultCount.setTypeface(face);
										resultCount.setText("共搜索到结果"
												+ listAdapter.getCount() + "个");
										// For example, a first page of 10 shows sets start to 10,
										// so the next pull asks from offset 10.
										start += dataShow.getShows().size();
									}
								}
								// Paging stays on only while the server reports more shows.
								if (dataShow != null && dataShow.isHasMore()) {
									refreshlistview.onRefreshComplete();
									refreshlistview
											.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								} else {
									refreshlistview.onRefreshComplete();
									refreshlistview
											.setMode(PullToRefreshBase.Mode.DISABLED);

								}
								// onRefreshComplete is called on every path so the pull indicator
								// always ends.
								refreshlistview.onRefreshComplete();
							}

							@Override
							public void onError(JSONObject jsonResult) {
								// On error only the pull ends; start and mode stay as they were,
								// so another pull asks for the same page again.
								refreshlistview.onRefreshComplete();
							}

						});
			}
			// 艺术空间
			else if (type.equals(Constants.SEARCHTYPE_SPACE)) {
				// Same flow as the show search, using the space list and its own hasMore flag.
				netService.searchGalleries(
						searchEdit.getText().toString(), start, limit,
						new NetCallBackInterface() {
							DataArtRoom dataArtRoom;
							@Override
							public void onSuccess(JSONObject jsonResult) {
								Log.v("artTAG", "艺术空间查询前");
								Log.v("artTAG", "处理后的数据" + jsonResult);
								// 根据请求数据成功处理
								if (GlobalUtil.isSuccess(context, jsonResult)) {
									dataArtRoom = GlobalUtil
											.paraseData(jsonResult,
													DataArtRoom.class);
									if (dataArtRoom != null
											&& dataArtRoom.getSpaces() != null) {
										listAdapter
												.refreshSpaceList(
														dataArtRoom.getSpaces(),
														type);
										resultCount.setTypeface(face);
										resultCount.setText("共搜索到结果"
												+ listAdapter.getCount() + "个");
										// start moves on by the number of spaces in this page.
										start += dataArtRoom.getSpaces().size();
									}
								}
								if (dataArtRoom != null && dataArtRoom.isHasMore()) {
									refreshlistview.onRefreshComplete();
									refreshlistview
											.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								} else {
									refreshlistview.onRefreshComplete();
									refreshlistview
											.setMode(PullToRefreshBase.Mode.DISABLED);

								}
								refreshlistview.onRefreshComplete();
							}

							@Override
							public void onError(JSONObject jsonResult) {
								// A failed space request leaves start and the paging mode
								// unchanged.
								refreshlistview.onRefreshComplete();
							}

						});

			}
			// 艺术家
			else if (type.equals(Constants.SEARCHTYPE_ARTIST)) {
				// Same flow again for artists, except that paging is decided by page size.
				netService.searchArtist(
						searchEdit.getText().toString(), start, limit,
						new NetCallBackInterface() {
							DataArtist dataArtist;
							@Override
							public void onSuccess(JSONObject jsonResult) {
								// 根据请求数据成功处理
								if (GlobalUtil.isSuccess(context, jsonResult)) {
									dataArtist = GlobalUtil
											.paraseData(jsonResult,
													DataArtist.class);
									if (dataArtist != null
											&& dataArtist.getArtistes() != null
											) {
										listAdapter
												.refreshArtistList(
														dataArtist.getArtistes(),
														type);
										resultCount.setTypeface(face);
										resultCount.setText("共搜索到结果"
												+ listAdapter.getCount() + "个");
										// start moves on by the number of artists in this page.
										start += dataArtist.getArtistes().size();
									}
								}
								// For artists, paging stays enabled only when this page was full,
								// holding limit items.
								if (dataArtist != null
										&& dataArtist.getArtistes() != null
										&& dataArtist.getArtistes().size() >= limit) {
									refreshlistview.onRefreshComplete();
									refreshlistview
											.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								} else {
									refreshlistview.onRefreshComplete();
									refreshlistview
											.setMode(PullToRefreshBase.Mode.DISABLED);

								}
								// Ends the pull whichever mode was chosen above.
								refreshlistview.onRefreshComplete();
							}

							@Override
							public void onError(JSONObject jsonResult) {
								// A failed artist request leaves start and the paging mode
								// unchanged.
								refreshlistview.onRefreshComplete();
							}

						});
			}
		}
	}

	// Hides the keyboard for the search field's window and resets its input type.
	private void hideSoftInputFromWindow() {
		// Focus is cleared first, so the field no longer holds it when the keyboard is hidden.
		searchEdit.clearFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		// 强制隐藏键盘
		searchEdit.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
	}

	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Before the keywords arrive, keyWordList is null and back does nothing here.
		if (getFragmentManager() != null && canClick && keyWordList != null) {
			// Back starts the same close sequence as cancel, once: a running reveal stops and
			// the close hides from where it got to.
			canClick = false;
			// Removing message 1 freezes the reveal at the current index, so the hide starts
			// there.
			handler.removeMessages(1);
			handler.sendEmptyMessage(2);

		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the search image and on cancel both come here.
		if (v.equals(imageSearch)) {
			imageSearchListener();
		} else if (v.equals(imageCancle)) {
			// canClick is false from a close's start until closed() or the end of
			// topBarOutAnimation sets it back, so repeated taps start one close.
			if (canClick) {
				Log.e("___________________________________",
						"++++++++++++++++++++++++++++++++++++");
				canClick = false;
				handler.sendEmptyMessage(2);
			}

		}
	}
}
