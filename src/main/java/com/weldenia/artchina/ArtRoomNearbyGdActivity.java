/*
 * Shows galleries near the user on an AMap map. When GPS is on, initView adds a
 * MyLocationOverlay_HX at once; otherwise a dialog offers to open GPS, and GPSData then adds the
 * overlay through the ON_GPS message. The overlay's first fix posts ON_MY_LOCATION to animate the
 * map. Its first onLocationChanged stores the position and calls getData once. getData loads the
 * nearby spaces, centres the map, adds an OverItemT of pins and creates the hidden popView.
 * Tapping a pin moves that bubble to it, and tapping the bubble opens ArtRoomInfoActivity for that
 * gallery.
 */
package com.weldenia.artchina;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.location.LocationManagerProxy;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.map.Projection;
import com.vellarex.share.demo.net.AsyJsonData;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.GPSOpen;
import com.weldenia.artchina.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@TargetApi(5)
public class ArtRoomNearbyGdActivity extends MapActivity implements
		View.OnClickListener {
	private MapView gdMapView;
	private Context context;
	private ImageView artroomList;
	/**
	 * Start coordinates, kept until a fix replaces them; getNearbyGalleries receives whatever
	 * these hold.
	 */
	double mylatitude = 39.9022;
	double mylongitude = 116.3922;
	private static final long mLocationUpdateMinTime = 0;
	private static final float mLocationUpdateMinDistance = 0;
	private LocationManagerProxy locationManager = null;
	/**
	 * Counts getData calls triggered by fixes; the check in onLocationChanged limits it to one
	 * request for the activity's life.
	 */
	int fetchCount = 0;
	private TextView cityname;
	SharedPreferences preferences;
	NetService netService;
	List<Map<?, ?>> listdata;
	ImageView searchBtn;
	public View popView;
	/**
	 * Copies a non-null location into the coordinates and ignores provider status callbacks.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				mylatitude = location.getLatitude(); // 获取纬度
				mylongitude = location.getLongitude(); // 获取经度
			}
		}
	};

	private static final int ON_MY_LOCATION = 1002;
	private static final int ON_GPS = 1005;
	/**
	 * Created in a field initializer, so handleMessage runs on the thread that builds the
	 * activity. The first-fix runnable and the GPS dialog reach the map controller through it
	 * rather than directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ON_MY_LOCATION) {
				// This message is only sent by the overlay that was created together with
				// mMapController, so both are set when it arrives.
				mMapController.animateTo(mLocationOverlay.getMyLocation());
			} else if (msg.what == ON_GPS) {
				GPSData();
			}
		}
	};
	/**
	 * Last fix in microdegrees; getData centres the map on it.
	 */
	private GeoPoint point;
	private GeoPoint startPoint;
	private MyLocationOverlay_HX mLocationOverlay;
	private MapController mMapController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artroom_map_gd);
		context=this;
		MobclickAgent.onEvent(context, "切换附近");
		locationManager = LocationManagerProxy.getInstance(this);
		initView();
		initHandler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("artTAG", "定位成功:(" + mylongitude + "," + mylatitude + ")");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is null while GPS was off and not yet enabled, so location updates are
		// switched on or off only once it exists.
		if (mLocationOverlay != null)
			mLocationOverlay.enableMyLocation();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationOverlay != null)
			mLocationOverlay.disableMyLocation();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/title_fonts.ttf");
		preferences = getSharedPreferences("ARTCHINA", Context.MODE_PRIVATE);
		artroomList = (ImageView) findViewById(R.id.artroomList);
		cityname = (TextView) findViewById(R.id.cityName);
		cityname.setTypeface(font);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);

		gdMapView = (MapView) findViewById(R.id.gdMapView);
		gdMapView.setBuiltInZoomControls(true);
		if (GPSOpen.isOPen(context)) {
			mLocationOverlay = new MyLocationOverlay_HX(this, gdMapView);
			mMapController = gdMapView.getController();
			mLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {
					handler.sendMessage(Message.obtain(handler, ON_MY_LOCATION));
				}
			});
			gdMapView.getOverlays().add(mLocationOverlay);
		} else {
			// With GPS off, no overlay is made here. Declining leaves the map without location,
			// and since getData is called only from the overlay's fix handler, no galleries load.
			new AlertDialog.Builder(context)
					.setTitle("无权限访问")
					.setMessage("艺术中国将要开启GSP权限，是否开启")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// After GPS is opened, ON_GPS makes GPSData build the overlay
									// on the handler's thread.
									GPSOpen.openGPS(context);
									handler.sendEmptyMessage(ON_GPS);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									return;
								}
							}).create().show();
		}
	}

	/**
	 * Repeats the overlay setup from initView, then calls onResume directly so enableMyLocation
	 * runs on the new overlay; MobclickAgent.onResume runs again with it.
	 */
	public void GPSData() {
		mLocationOverlay = new MyLocationOverlay_HX(this, gdMapView);
		mMapController = gdMapView.getController();
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, ON_MY_LOCATION));
			}
		});
		gdMapView.getOverlays().add(mLocationOverlay);
		onResume();
	}

	public void getData() {
		netService = new NetService(this);
		netService.getNearbyGalleries(mylatitude, mylongitude,
				new NetCallBackInterface() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(JSONObject res) {
						if (GlobalUtil.isSuccess(context, res)) {
							AsyJsonData json = new AsyJsonData();
							Map<?, ?> mapRes = json.parseData(res.toString());
							Log.v("artTAG", mapRes.toString());
							Map<?, ?> mapdata = (Map<?, ?>) mapRes.get("data");
							// Each "spaces" entry must carry a Double latitude and longitude, a
							// name and an id, because OverItemT and onTap read them.
							listdata = (List<Map<?, ?>>) mapdata.get("spaces");
							// Centres on point, the fix that triggered this request, at zoom 15.
							mMapController.setCenter(point);
							mMapController.setZoom(15);
							Drawable drawable = getResources().getDrawable(
									R.drawable.map_pin);
							// Bounds must be set before the overlay uses the marker;
							// boundCenterBottom in OverItemT then shifts them so the pin's tip
							// sits on the location.
							drawable.setBounds(0, 0, drawable
									.getIntrinsicWidth(), drawable
									.getIntrinsicHeight());
							// An empty list adds no overlay and no popView, so nothing can be
							// tapped.
							if (listdata.size() > 0) {
								gdMapView.getOverlays().add(
										new OverItemT(drawable, context,
												listdata));
								initPopview();
							}
						}
					}

					@Override
					public void onError(JSONObject res) {

					}
				});
	}

	/**
	 * 初始化监听
	 */
	private void initHandler() {
		searchBtn.setOnClickListener(this);
		artroomList.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.equals(artroomList)) {
				backEvent();
			} else if (v.equals(searchBtn)) {
				Intent intent = new Intent();
				intent.putExtra("type", "TAG_ARTROOMMAINNEARBY");
				// The search page starts in a new task with no transition animation and is told
				// its source through type TAG_ARTROOMMAINNEARBY.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this, ArtChinaActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * 切换至画廊列表页面
	 */
	private void changeToArtRoomListPage() {
		finish();
	}

	class MyLocationOverlay_HX extends MyLocationOverlay {
		public MyLocationOverlay_HX(Context context, MapView mapView) {
			super(context, mapView);
		}

		@Override
		public void onLocationChanged(Location location) {
			// GeoPoint takes microdegrees: 39.9022 becomes 39902200 after multiplying by 1E6 and
			// truncating to int.
			point = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			mylatitude = location.getLatitude();
			mylongitude = location.getLongitude();
			Log.e("location", mylatitude + "===" + mylongitude);
			// Only the first fix triggers getData; later fixes just update point and the
			// coordinates.
			if (fetchCount < 1) {
				fetchCount++;
				getData();
			}
			// The fix is still passed on to MyLocationOverlay after the local bookkeeping.
			super.onLocationChanged(location);
		}
	}

	private void backEvent() {
		// Stores isloading as false before closing the page.
		preferences.edit().putBoolean("isloading", false).commit();
		finish();
	}

	class OverItemT extends ItemizedOverlay<OverlayItem> {

		/**
		 * Items are kept in the same order as list, so an index from onTap finds both the
		 * OverlayItem and its gallery map.
		 */
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private double mLat1 = 39.9022; // 纬度
		private double mLon1 = 116.3922; // 经度
		private Drawable marker;
		private Context mContext;
		private List<Map<?, ?>> list;

		// 用给定的Drawable对象和Context对象创建一个ItemizedOverlay
		public OverItemT(Drawable marker, Context context, List<Map<?, ?>> list) {
			// boundCenterBottom sets the marker bounds so each pin's bottom centre lies on its
			// point.
			super(boundCenterBottom(marker));
			this.marker = marker;
			this.list = list;
			mContext = context;
			for (int i = 0; i < list.size(); i++) {
				Map<?, ?> map = list.get(i);
				// 用给定的经纬度创建一个GeoPoint
				GeoPoint p1 = new GeoPoint((int) ((Double) map.get("latitude") * 1E6),
						(int) ((Double) map.get("longitude") * 1E6));
				GeoList.add(new OverlayItem(p1, map.get("name").toString(), map
						.get("name").toString()));
				// populate runs after each add, so the overlay rebuilds its items from size and
				// createItem on every pass; after the loop it holds every entry.
				populate();
			}
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			int index = this.size() - 1;

			Projection projection = mapView.getProjection();
			while (index >= 0) {
				OverlayItem overLayItem = getItem(index--);// 获得给定索引处的覆盖物
				overLayItem.getTitle();// 获得此OverlayItem的文本标签
				projection.toPixels(overLayItem.getPoint(), null); // 将经纬度转换成像素坐标
			}
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			// Called by populate with indexes 0 to size()-1.
			return GeoList.get(i);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// Moves the shared popView to the tapped pin, fills it with that pin's snippet (the
			// gallery name) and tags it with the gallery's id from list at the same index.
			setFocus(GeoList.get(i));
			GeoPoint pt = GeoList.get(i).getPoint();
			// The bubble's bottom centre sits on the tapped point, so it shows just above it.
			MapView.LayoutParams geoLP = new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, pt,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			gdMapView.updateViewLayout(popView, geoLP);
			popView.setVisibility(View.VISIBLE);
			TextView tView = (TextView) popView.findViewById(R.id.text);
			tView.setText(GeoList.get(i).getSnippet());
			popView.setTag(list.get(i).get("id").toString());
			// The listener is replaced on each tap and reads the id from the tag at click time, so
			// it opens the gallery tapped last.
			popView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popView.setVisibility(View.GONE);
					Intent intent = new Intent();
					// ArtRoomInfoActivity reads this extra as "gid" in its onStart.
					intent.putExtra("gid", v.getTag().toString());
					intent.setClass(ArtRoomNearbyGdActivity.this, ArtRoomInfoActivity.class);
					startActivity(intent);

				}
			});
			// Returning true marks the tap as handled by this item.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {

			return super.onTap(point, mapView);
		}
	}
	private void initPopview() {
		// Creates the single bubble view shared by all pins; it is added with no position and
		// stays hidden until onTap places it.
		popView = super.getLayoutInflater().inflate(R.layout.map_pop, null);
		// 51 = 顶部左对齐
		MapView.LayoutParams geoLP = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
		gdMapView.addView(popView, geoLP);
		popView.setVisibility(View.GONE);
	}
}
