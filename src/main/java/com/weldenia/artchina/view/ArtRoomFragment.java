/*
 * Lists galleries of one city, loaded in pages. After the activity is created, the city pager
 * loads the locations. Its first location, or one the user later picks, sets the header names and
 * calls reFreshListByCity. That method requests limit items from offset start and either replaces
 * or appends the adapter's rows. start and currentID are shared by city changes and the pull
 * handlers: each parsed page advances start by limit, while a city change or a pull-down resets it
 * to 0. The city pager stays hidden until the selector is tapped and hides again once a city is
 * chosen.
 */
package com.weldenia.artchina.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.ArtRoomInfoActivity;
import com.weldenia.artchina.R;
import com.weldenia.artchina.adapter.ArtRoomAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.DataArtRoom;
import com.weldenia.artchina.model.DataArtRoomCity;
import com.weldenia.artchina.model.Location;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GlobalFragment;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.widget.CitysViewPager;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshBase;
import com.weldenia.artchina.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;

public class ArtRoomFragment extends GlobalFragment implements View.OnClickListener {

	private Activity context;

	private PullToRefreshListView refreshlistview;
	private ListView listview;

	private ImageView artroomMap;
	private CitysViewPager citysViewPager;


	private ArtRoomAdapter artRoomAdapter;
	private GlobalFragment currentFragment;
	private LinearLayout citySelector;
	private TextView cityTextView;

	private TextView cityEnglishTextView;
	/**
	 * City of the last request; both pull handlers reload with it.
	 */
	private String currentID;
	/**
	 * Offset of the next page to request.
	 */
	private int start = 0;
	/**
	 * Rows per request.
	 */
	private int limit = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.tab_artroom_list, null);
		refreshlistview = (PullToRefreshListView) mView
				.findViewById(R.id.listview);
		// Only the pull-up gesture is enabled here; it loads the next page.
		refreshlistview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		listview = refreshlistview.getRefreshableView();

		citySelector= (LinearLayout) mView.findViewById(R.id.citySelector);
		citysViewPager = (CitysViewPager) mView
				.findViewById(R.id.citysViewPager);
		artroomMap = (ImageView) mView.findViewById(R.id.artroomMap);
		cityTextView = (TextView) mView.findViewById(R.id.cityName);
		cityEnglishTextView = (TextView) mView.findViewById(R.id.cityEnglishName);

		// Stays hidden until citySelector is clicked (see onClick).
		citysViewPager.setVisibility(View.GONE);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Log.v("artTAG", "---------===>>>>>>><<<<<<<===------");
		context = getActivity();

		// Built here because it needs the activity context, which is assigned just above.
		artRoomAdapter = new ArtRoomAdapter(context);

		listview.setAdapter(artRoomAdapter);
		// show data
		citysViewPager.initViewPager(context,
				new CitysViewPager.DataComplete() {
					@Override
					public void onDataComplete(DataArtRoomCity dataArtRoomCity) {

						// With no locations, the header names and the list stay blank.
						if (dataArtRoomCity.getLocations().size() > 0) {
							changeCityName(dataArtRoomCity.getLocations()
									.get(0).getName(), dataArtRoomCity
									.getLocations().get(0).getEnglishName());
							reFreshListByCity(dataArtRoomCity.getLocations()
									.get(0).getId(), true);
						}
					}

					@Override
					public void onChangeCity(Location location) {
						changeCityName(location.getName(),
								location.getEnglishName());
						// Resets the offset so the new city's list starts at its first row instead
						// of the previous city's offset.
						start = 0;
						reFreshListByCity(location.getId(), true);
						citysViewPager.setVisibility(View.GONE); // 隐藏城市导航

					}

				});

		initHandler();
	}

	/**
	 * When isRefresh is true, the adapter is cleared before the page is added; when false, the
	 * page is appended. Example with limit 5: a call at start 0 shows rows 0 to 4 and sets start
	 * to 5, and the next pull-up then requests from offset 5.
	 */
	public void reFreshListByCity(String id, final boolean isRefresh) {
		currentID = id;
		// A new NetService bound to this activity is created on each call and replaces the
		// inherited field.
		netService = new NetService(context);

		netService.getCitiyGalleries(id, start, limit,
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(context, jsonResult)) {

							DataArtRoom dataArtRoom = GlobalUtil
									.paraseData(jsonResult, DataArtRoom.class);

							if (dataArtRoom != null) {
								if (isRefresh) {
									artRoomAdapter.clear();
								}
								artRoomAdapter.refreshList(dataArtRoom
										.getSpaces());
								// The offset advances only when the reply parsed to a non-null
								// DataArtRoom, so a failed page is requested again from the same
								// offset.
								start = start + limit;
								refreshlistview.onRefreshComplete();
							}

						}
						// A failure or an unparsable reply also ends the pull.
						refreshlistview.onRefreshComplete();
					}

					@Override
					public void onError(JSONObject jsonResult) {
						// Only stops the refresh indicator; start is left unchanged.
						refreshlistview.onRefreshComplete();
					}

				});
	}

	public void changeCityName(String cityName, String cityEnglishName) {
		cityTextView.setText(cityName);
		cityEnglishTextView.setText(cityEnglishName);
	}

	private void initHandler() {
		artroomMap.setOnClickListener(this);
		citySelector.setOnClickListener(this);
		
        refreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        		// Resets the offset so the callback, passed isRefresh true, replaces the list from
        		// the first row.
        		start = 0;
                reFreshListByCity(currentID, true);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            	// Appends the page starting at the offset left by the last parsed reply.
            	reFreshListByCity(currentID, false);


            }
        });
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    		 
                  
                  
                  Intent intent = new Intent();
  				intent.setClass(getActivity(), ArtRoomInfoActivity.class);
  				

  				
  				startActivity(intent);

            }
         });
        

	

	}

	@Override
	public void onClick(View view) {

		// Tapping the selector shows the city pager; picking a city in onChangeCity hides it
		// again.
		if (view.equals(citySelector)) {

			citysViewPager.setVisibility(View.VISIBLE); // 显示城市导航

		} else if (view.equals(artroomMap)) {

		}

	}

}
