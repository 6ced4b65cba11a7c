/*
 * Shows the home list of art spaces for the city stored in preferences under "CITYID", with "1"
 * used when none is set. Pages of limit rows go both into the adapter and into the parallel list
 * allSpaces, which maps a tapped row to its gid. onStart shows a loading overlay and reloads from
 * offset 0 only while isLoading is true. A receiver registered in initView switches isLoading on
 * "isloadingtrue" and "isloadingfalse" broadcasts, and tapping a row sets it to false before the
 * detail screen opens. Pull-down reloads from the start and pull-up appends. After a reply with
 * fewer than 10 rows, only pull-from-start remains enabled. The required order is onAttach
 * (context), then onCreateView (initView), then onStart (sharedPreferences) before any load.
 */
package com.weldenia.artchina.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.vellarex.share.demo.net.AsyJsonData;
import com.weldenia.artchina.ArtRoomInfoActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.adapter.ArtRoomAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArtRoomHomeFragment extends GlobalFragment {

    /**
     * Set in onAttach, which runs before onCreateView and initView use it.
     */
    private Context context;

    private PullToRefreshListView refreshlistview;


 
    private ArtRoomAdapter artRoomAdapter;

    private int start = 0;
    /**
     * Page size; the row-count check in loadSpaces compares against the literal 10, which matches
     * this value.
     */
    private int limit = 10;
     FrameLayout framLayout;
     List<Map<?, ?>> listdata;
     /**
      * Holds every loaded row in the same order as the adapter, so a list position can be turned
      * into an index here.
      */
     List<Map<?, ?>> allSpaces = new ArrayList<Map<?, ?>>();
     IntentFilter intentFilter;
     private Mybroadcast mybroadcast = null;
    /**
     * True until a row is tapped or an "isloadingfalse" broadcast arrives; while true, each
     * onStart shows the overlay and reloads.
     */
    Boolean isLoading=true;//是否需要显示loadingView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.artroom_home_fragment, null);
        refreshlistview = (PullToRefreshListView) mView
                .findViewById(R.id.listview);
        // Enables both pulls; loadSpaces narrows this to pull-from-start after a short page.
        refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshlistview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在奋力为您加载最新艺术空间");
        refreshlistview.getLoadingLayoutProxy(true, false).setPullLabel(
                "正在奋力为您加载最新艺术空间");
        refreshlistview.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "正在奋力为您加载最新艺术空间");
        refreshlistview.getLoadingLayoutProxy(true, false).setLoadingDrawable(
                getActivity().getResources().getDrawable(R.drawable.loading_eyes));
        refreshlistview.getLoadingLayoutProxy(true, false).setLoadingDrawableBackGroundResource(R.drawable.loading_bg);  
        framLayout = (FrameLayout) mView.findViewById(R.id.loadingContainer);
        // 获得默认城市ID
       
        Log.e(GlobalUtil.getDefualtCity(context),GlobalUtil.getDefualtCity(context));
        // Needs context from onAttach and refreshlistview found above; it also registers the
        // broadcast receiver.
        initView(); // 调用加载页面的方法
        
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These listeners read sharedPreferences, which onStart assigns; "1" is used when no city
        // has been stored.
        refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                start = 0;

                loadSpaces(sharedPreferences.getString("CITYID", "1"));
                Log.e("cityId", sharedPreferences.getString("CITYID", "1"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                loadSpaces(sharedPreferences.getString("CITYID", "1"));
                Log.e("cityId", sharedPreferences.getString("CITYID", "1"));
            }
        });

    }

    @Override
    public void onStart() {
    	// Assigned before any loadSpaces call, so the read below and the pull listeners find it
    	// set.
    	sharedPreferences = context.getSharedPreferences("ARTCHINA", Context.MODE_PRIVATE);
        super.onStart();
        if (isLoading) {
            // A new overlay is added on each reload started here.
            LoadingView loadingView = new LoadingView(context); // 加载页面
            framLayout.addView(loadingView); // 显示页面
            // Resetting to 0 makes the success callback clear the adapter and allSpaces before
            // adding rows.
            start = 0;
            // 获得默认城市ID
            loadSpaces(sharedPreferences.getString("CITYID", "1"));    
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	 // The receiver exists only once initView has run, so unregistering is skipped otherwise.
    	 if (mybroadcast != null) {
    		 context.unregisterReceiver(mybroadcast);
         }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();

    }

    /**
     * Resets the offset so that the reply for cityID clears the previous city's rows before adding
     * its own.
     */
    public void updateCityData(String cityID) {
        start = 0;
        loadSpaces(cityID);
    }

    /**
     * Requests limit rows from offset start. A successful reply is parsed through AsyJsonData into
     * a map whose "data" entry holds the "spaces" list.
     */
    private void loadSpaces(String cityID) {

        NetService netService = new NetService(getActivity());
        netService.getArtRoomHomeList(cityID, start, limit,
                new NetCallBackInterface() {

                    @Override
                    public void onSuccess(JSONObject jsonResult) {
                        if (GlobalUtil.isSuccess(context, jsonResult)) {

                            AsyJsonData asyJsonData = new AsyJsonData();

                            Map<?, ?> dataMap = (Map) asyJsonData
                                    .parseData(jsonResult.toString()).get("data");
                            listdata = (List<Map<?, ?>>) dataMap.get("spaces");

                            // The adapter and allSpaces are cleared together so that click
                            // positions keep matching gids; offset 0 clears them even for a
                            // city with no spaces.
                            if (start == 0) {
                                artRoomAdapter.clear();
                                allSpaces.clear();
                            }
                            // start grows by limit whatever the row count. Example: a reply of 3
                            // rows at start 10 sets start to 20, and the check below then disables
                            // pull-up.
                            if (listdata.size() > 0) {
                                start = start + limit;
                                allSpaces.addAll(listdata);
                               
                                artRoomAdapter.addList(listdata);
                            }
                            showList();
                        }
                        // When isSuccess rejects the reply, listdata still holds the previous
                        // page, so the mode follows that page. Example: 4 rows leaves only
                        // PULL_FROM_START enabled, while a full page of 10 restores BOTH.
                        if (listdata == null || listdata.size() < 10) {
                            refreshlistview.onRefreshComplete();
                            refreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        } else {
                            refreshlistview.onRefreshComplete();
                            refreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        refreshlistview.onRefreshComplete();
                        removeLoading();
                    }

                    @Override
                    public void onError(JSONObject jsonResult) {
                        // Removes the overlay and stops the indicator; start is unchanged, so the
                        // next pull requests the same page again.
                        removeLoading();

                        refreshlistview.onRefreshComplete();

                    }
                });

    }


    public void showList() {

        artRoomAdapter.notifyDataSetChanged();
        removeLoading();
    }

    public void initView() {
    	IntentFilter intentFilter = new IntentFilter();  
    	intentFilter.addAction("isloadingtrue");  
    	intentFilter.addAction("isloadingfalse");
        // One receiver for the fragment's life, also when its view is created again.
        if (mybroadcast == null) {
            mybroadcast = new Mybroadcast();
            context.registerReceiver(mybroadcast, intentFilter);
        }
    
        
        artRoomAdapter = new ArtRoomAdapter(context);
        refreshlistview.setAdapter(artRoomAdapter);
        refreshlistview.setOnScrollChangeListener(new PullToRefreshBase.OnScrollChangeListener() {
            @Override
            public void onScrollChange(float currentScroll) {
                Log.e("artTAG", currentScroll + "");
                // Opacity follows the scroll value, floored at 0.5. Example: -100 gives 0.75, and
                // -200 or lower gives 0.5.
                float alpha = 1 + currentScroll / 400;
                if (alpha < 0.5) {
                    refreshlistview.setAlpha(0.5f);

                } else {
                    refreshlistview.setAlpha(alpha);
                }

            }
        });

        refreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
        
                // Sends the "art.room.citys.action" broadcast before opening the detail screen;
                // the scroll listener below sends it as well.
                Intent intent = new Intent();
                intent.setAction("art.room.citys.action");
                context.sendBroadcast(intent);
                // Prevents the onStart reload when the user comes back from the detail screen.
                isLoading=false;
                Intent detailIntent = new Intent();
                // The list counts one header row ahead of the data, so position 1 maps to
                // allSpaces index 0.
                String gid = allSpaces.get(position - 1).get("gid").toString();
                detailIntent.putExtra("gid", gid);
                detailIntent.setClass(getActivity(), ArtRoomInfoActivity.class);
                // Removes the "isloading" key from preferences, applied synchronously with commit.
                sharedPreferences.edit().remove("isloading").commit();
                startActivity(detailIntent);
            }

        });
        refreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
           
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            		
                // Sends the broadcast on each scroll state change: start, fling and idle.
                Intent intent = new Intent();
                intent.setAction("art.room.citys.action");
                context.sendBroadcast(intent);
            }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
        });
    }
    
  //接收广播消息的内部类
    private class Mybroadcast extends BroadcastReceiver{

		/**
		 * Matches action names by substring, testing "isloadingtrue" first; any other action
		 * leaves isLoading unchanged.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果接收到的action
            if(intent.getAction().contains("isloadingtrue")){
                isLoading =true;
            }else if(intent.getAction().contains("isloadingfalse")){
            	  isLoading =false;
            }

		}
    	
    }
  

}
