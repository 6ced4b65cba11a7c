/*
 * Main screen with a side menu frame and a main content container, both filled with fragments.
 * onCreate starts the update check and push service, adds the main tab fragment and installs the
 * menu fragment. It also builds a search view controller that showMenu uses to slide the menu open
 * and shut. goSearchPage pushes a search fragment onto the back stack, and a back-stack listener
 * points currentFragment back at the main fragment once the stack empties. onResume refreshes
 * login state through currentFragment, and onBackPressed forwards back presses to it.
 */
package com.weldenia.artchina;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.vellarex.share.demo.util.UpdateManager;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalFragmentActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.MainTabFragment;
import com.weldenia.artchina.view.MenuFragment;
import com.weldenia.artchina.view.SearchFragment;
import com.weldenia.artchina.widget.paperfold.AnimationSearchViewController;
import com.weldenia.artchina.widget.paperfold.SearchViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtChinaActivity extends GlobalFragmentActivity {
	private static final  String TAG = "myart";
	FrameLayout menuContainer;
	FrameLayout mainContainer;
	SearchViewController controller;
	/**
	 * Flipped by each showMenu call to choose between opening and closing; isOpen is set
	 * separately by the controller callbacks.
	 */
	boolean opened;
	GlobalFragment currentFragment;
	String currentFragmentTag = "";
	
	/*百度推送置前  begin */
	private boolean isLogin = false;
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String RESPONSE_METHOD = "method";
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String RESPONSE_CONTENT = "content";
    /*百度推送置前  end */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_art_china);
		
		
		//检查更新
		UpdateManager updateManager = new UpdateManager(this);
    	updateManager.checkUpdateInfo(false);

    
		//百渡推送置前  begin
		PushManager.startWork(this,
				0,
				Utils.getMetaValue(ArtChinaActivity.this, "api_key"));
		//百渡推送置前   end
		
		menuContainer = (FrameLayout) findViewById(R.id.menuFrame);
		// The menu is 190dp wide, and the same width is used below to scroll the main container so
		// it sits beside the open menu.
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(GlobalUtil.dip2px(this, 190.0F), FrameLayout.LayoutParams.MATCH_PARENT);
		menuContainer.setLayoutParams(menuParams);
		mainContainer = (FrameLayout) findViewById(R.id.container);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		
		
		// After a configuration change the restored main fragment is reused.
		currentFragment = (GlobalFragment) fm.findFragmentByTag("MainTabFragment");
		// Adding a fragment only when none was restored keeps two main fragments from stacking in
		// the container.
		if(currentFragment == null) {
			currentFragment = new MainTabFragment();
			t.add(R.id.container,currentFragment, "MainTabFragment");
		}


		menuFragment = new MenuFragment();

		// The tag follows the pattern showMenu looks up, MenuFragment + tag + currentShowState. So
		// showMenu("RecommendShowFragment") finds this fragment rather than creating another, as
		// long as currentShowState is unchanged.
		t.replace(R.id.menuFrame, menuFragment, "MenuFragmentRecommendShowFragment" + Constants.currentShowState);
		
		t.commit();
		// 搜索页出栈后，当前页面恢复为主页面
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fm.getBackStackEntryCount() == 0) {
					currentFragment = (GlobalFragment) fm.findFragmentByTag("MainTabFragment");
				}
			}
		});

		// The controller calls these when the menu finishes opening or closing. Without animator
		// support the main container is moved by hand: scrollTo(-190dp, 0) shifts its content
		// right by the menu width.
		SearchViewController.EndCallback callback = new SearchViewController.EndCallback() {
			@Override
			public void opened() {
				isOpen = true;
				if(!GlobalUtil.isAnimatorVision()) {
					mainContainer.scrollTo(-GlobalUtil.dip2px(ArtChinaActivity.this, 190.0F), 0);
				}
			}

			@Override
			public void closed() {
				isOpen = false;
				if(!GlobalUtil.isAnimatorVision()) {
					mainContainer.scrollTo(0, 0);
				}
			}
		};
		// Devices with animator support get the animated controller with a black background;
		// others get the plain controller, which relies on the manual scroll above.
		if(GlobalUtil.isAnimatorVision() ) {
			controller = new AnimationSearchViewController(this, R.id.menuFrame, R.id.container, true, callback);
			((AnimationSearchViewController) controller).getAnimationView().setAnimateBackgroundColor(Color.BLACK);
		}else {
			controller = new SearchViewController(this, R.id.menuFrame, R.id.container, true, callback);
		}
		
		
		PushConstants.restartPushService(this);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    Log.d(TAG, ">=====onStart=====<");
	    
	    Intent intent = getIntent();
        String openType = "";
        // Appending the int to an empty string turns open_type 2 into "2"; with no extra it
        // becomes "0".
        openType+=intent.getIntExtra("open_type", 0);
        Log.v(TAG, "111"+ intent.getIntExtra("open_type", 0));
        String msgid = intent.getStringExtra("msgid");
        Log.v(TAG, "Collect Activity start feedback info , package:" + this.getPackageName() + " openType: " + openType
                + " msgid: " + msgid);
        // The null check keeps equals from being called on a missing extra.
        if(getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("TAG_ARTROOMMAINNEARBY")) {
    		goSearchPage("TAG_ARTROOMMAINNEARBY");
    		// Opened once; a later start does not open it again.
    		getIntent().removeExtra("type");
    	}
	    // 此处可用来同步百度推送的状态，后续可删除
	    PushManager.activityStarted(this);
	    
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent lets the type check in onStart, and any later getIntent(),
        // see this intent rather than the one that first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

	@Override
	public void onStop() {
	    super.onStop();
	    Log.d(TAG, ">=====onStop=====<");
	    // 此处可用来同步百度推送的状态，后续可删除
	    PushManager.activityStoped(this);
	    
	}
	
	 /**
	  * Dispatches on the intent action: bind responses from the push service, login with an access
	  * token, or a pushed message shown in a dialog. Any other action is only logged.
	  */
	 private void handleIntent(Intent intent) {
	        String action = intent.getAction();
	        // 收到的跳转的内容
	        Log.d(TAG, "Handle intent: " + "\r\n" + intent);

	        if (ACTION_RESPONSE.equals(action)) {
	            String method = intent.getStringExtra(RESPONSE_METHOD);

	            // 处理绑定等方法的返回数据
	            if ("method_bind".equals(method)) {
	                Log.d(TAG, "Handle bind response");
	                // A missing errcode defaults to 0 and is handled as success.
	                int errorCode = intent.getIntExtra(RESPONSE_ERRCODE, 0);
	                if (errorCode == 0) {
	                    String content = intent.getStringExtra(RESPONSE_CONTENT);

	                    // 在这里拿到appid/channelid/user_id 后可以存到SharedPreference中
	                    String appid = "";
	                    String channelid = "";
	                    String userid = "";
	                    // If parsing fails partway, the fields not yet read keep their empty
	                    // values and are still saved below.
	                    try {
	                        JSONObject jsonContent = new JSONObject(content);
	                        JSONObject params = jsonContent
	                                .getJSONObject("response_params");
	                        appid = params.getString("appid");
	                        channelid = params.getString("channel_id");
	                        userid = params.getString("user_id");
	                    } catch (JSONException e) {
	                        Log.e(TAG, "Parse bind json infos error: " + e);
	                    }
	                    
	                    // These IDs go to the default preferences file, which is separate from the
	                    // file AccessTokenKeeper uses.
	                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	                    SharedPreferences.Editor editor = sp.edit();
	                    editor.putString("appid", appid);
	                    editor.putString("channel_id", channelid);
	                    editor.putString("user_id", userid);
	                    editor.commit();
	                    Log.v(TAG, "得到的channelid" + channelid);
	                    Log.v(TAG, "得到的user_id" + userid);
	                    Log.v(TAG, "得到的appid" + appid);
	                    
	                   
	                } 
	                else if(errorCode == 30607){
	                	Log.d("Bind Fail", "update channel token-----!");
	                }
	            }
	        } else if (ACTION_LOGIN.equals(action)) {
	            String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
	            // Push is started again here with 1 and the received access token, whereas
	            // onCreate passed 0 and the api_key meta value.
	            PushManager.startWork(getApplicationContext(), 1, accessToken);
	            isLogin = true;
	        } else if (ACTION_MESSAGE.equals(action)) {
	            String message = intent.getStringExtra(EXTRA_MESSAGE);
	            String showMsg = "Receive message from server:\n\t";
	            String contentStr = message;
	            try {
	                JSONObject contentJson = new JSONObject(message);
	                // toString(4) pretty-prints with four-space indents; a message that is not
	                // valid JSON is shown as received.
	                contentStr = contentJson.toString(4);
	            } catch (JSONException e) {
	                Log.d(TAG, "Parse message json exception.");
	            }

	            showMsg += contentStr;
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setMessage(showMsg);
	            builder.setCancelable(true);
	            Dialog dialog = builder.create();
	            dialog.setCanceledOnTouchOutside(true);
	            dialog.show();
	        } else {
	            Log.i(TAG, "Activity normally start!");
	        }
	    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//判断用户是否登录
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {  //100毫秒延迟
				Log.e("artChina","恢复--------"+ Constants.lastCommonFragment );
				// Branches are tried in order. Logged in with loginFlag set restores login state,
				// logged out shows the logout state, and logged in without loginFlag refreshes the
				// page. Nothing happens unless currentFragment is the main tab fragment.
				if(Constants.loginFlag &&
						currentFragment !=null && currentFragment instanceof MainTabFragment && GlobalUtil.isLogin(ArtChinaActivity.this)){
					((MainTabFragment)currentFragment).resumeLoginSate();
				}else if(currentFragment != null && 
						currentFragment instanceof MainTabFragment && !GlobalUtil.isLogin(ArtChinaActivity.this)){
					((MainTabFragment)currentFragment).resumeLoginOutSate();
				}else if(currentFragment !=null && currentFragment instanceof MainTabFragment && GlobalUtil.isLogin(ArtChinaActivity.this)){
					((MainTabFragment)currentFragment).refresh();
				}
			}
		}, 100); //100毫秒延迟
	}
	
	MenuFragment menuFragment;
	public boolean isOpen;
	/**
	 * A null tag skips the menu fragment swap and only toggles the menu.
	 */
	public void showMenu(String tag) {
		if(tag!= null) {
			
			if (tag != null && tag.equals("RecommendShowFragment")) {
				Constants.currentCateGoryType = "0";
			}
			
			if (tag != null && tag.equals("ArtistFragment")) {
				Constants.currentCateGoryType = "2";
			}
			// Each tag and currentShowState pair gets its own fragment tag. A match is reused;
			// otherwise a new fragment replaces whatever the menu frame holds.
			menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("MenuFragment" + tag + Constants.currentShowState);
			if( menuFragment == null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction t = fm.beginTransaction();
			menuFragment = new MenuFragment();
			t.replace(R.id.menuFrame, menuFragment, "MenuFragment" + tag + Constants.currentShowState);
			t.commit();
			}
		}
		// Each call flips opened, so calls alternate between open and close, starting with open
		// because opened starts false.
		if(GlobalUtil.isAnimatorVision()) {
			if(opened){
				controller.close();
			}else{
				controller.open();
			}
			opened = !opened;
		}else {
			if(opened){
				controller.close();
			}else{
				controller.open();
			}
			opened = !opened;
		}
		}
	/**
	 * Set while a search transaction is under way. Calls within 500 ms of the last accepted one
	 * are ignored, so rapid taps don't push several search pages.
	 */
	boolean hasInSearch = false;
	public void goSearchPage(String tag) {
		if(hasInSearch == false)
		{
		hasInSearch = true;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		if(currentFragment !=null) {
			// The current page is hidden, not removed, so it keeps its state and reappears when
			// the back stack pops.
			t.hide(currentFragment);
		}
		
		// An existing search fragment is shown again and keeps the tag it was created with; only a
		// new one receives this call's tag.
		currentFragment = (GlobalFragment) fm.findFragmentByTag("TAG_SEARCH");
		if(currentFragment ==null) {
			currentFragment = new SearchFragment(tag);
			t.add(R.id.container,currentFragment, "TAG_SEARCH");
		}else{
			t.show(currentFragment);
		}
		
		// Adding to the back stack lets Back pop the search page, after which the back-stack
		// listener restores currentFragment.
		t.addToBackStack(null);
		t.commit();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				hasInSearch = false;
			}
		}, 500);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to the current fragment only while it is attached and visible; otherwise the
		// activity's default handling runs.
		if(currentFragment != null && !currentFragment.isDetached() && currentFragment.isVisible()) {
			currentFragment.onBackPressed();
		}else {
			super.onBackPressed();
		}
		 
	};
}
