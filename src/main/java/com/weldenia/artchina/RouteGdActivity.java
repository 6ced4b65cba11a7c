/*
 * Shows one venue on an AMap map and can plot a driving route to it from the device's current
 * position. onCreate builds the views and the location overlay, then loads the venue from the
 * server by the "gid" or "id" intent extra. The response fills the text views, centres the map on
 * the venue and adds a pin overlay with a hidden popup. The location overlay keeps the device
 * position in point, the server response sets startPoint, and the navigate button computes a route
 * between them on a worker thread. routeHandler then draws that route on the main thread.
 */
package com.weldenia.artchina;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.location.LocationManagerProxy;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.map.Projection;
import com.amap.mapapi.map.RouteMessageHandler;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Route1;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.GPSOpen;
import com.weldenia.artchina.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RouteGdActivity extends MapActivity implements View.OnClickListener,
		RouteMessageHandler {

	Context context = this;
	/**
	 * Venue coordinates in degrees; these defaults are replaced by the server's latitude and
	 * longitude once the route info loads.
	 */
	double mylatitude = 39.9022;
	double mylongitude = 116.3922;
	/**
	 * Last device position in degrees, written by MyLocationOverlay_HX on every location update.
	 */
	double latitude = 0;
	double longitude = 0;// 存放经纬度
	private TextView title;
	private TextView openTime;
	private TextView address;
	private TextView routes;
	/**
	 * point is the device position and startPoint the venue; getMap uses point as the route origin
	 * and startPoint as the destination.
	 */
	private GeoPoint point, startPoint;
	public View popView;
	Route1 route1;

	// View
	private ImageView backBtn;
	private ImageView navigate;

	private MyLocationOverlay_HX mLocationOverlay;
	private MapView gdMapView;
	private MapController mMapController;

	private LocationManagerProxy locationManager = null;

	private static final float mLocationUpdateMinDistance = 0;
	private static final long mLocationUpdateMinTime = 0;

	private NetService netService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_gd);

		// initView must run first because it creates netService and mMapController, which both
		// load methods use.
		initView();
		if (getIntent().getStringExtra("gid") != null) {
			initData();
		} else {
			initDataRid();
		}

		initHandler();

	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.backBtn);
		title = (TextView) findViewById(R.id.title);
		openTime = (TextView) findViewById(R.id.openTime);
		address = (TextView) findViewById(R.id.address);
		routes = (TextView) findViewById(R.id.routes);
		navigate = (ImageView) findViewById(R.id.navigate);
		locationManager = LocationManagerProxy.getInstance(this);
		gdMapView = (MapView) findViewById(R.id.gdMapView);
		gdMapView.setBuiltInZoomControls(true);
		mMapController = gdMapView.getController();
		mMapController.setZoom(15);
		// With GPS on, the overlay is built at once; otherwise the user is asked first and the
		// overlay is built later through GPSData.
		if (GPSOpen.isOPen(context)) {
			mLocationOverlay = new MyLocationOverlay_HX(this, gdMapView);
			mMapController = gdMapView.getController();
			mLocationOverlay.runOnFirstFix(new Runnable() {
				public void run() {
					handler.sendMessage(Message.obtain(handler, 1002));
				}
			});
			gdMapView.getOverlays().add(mLocationOverlay);
		} else {
			new AlertDialog.Builder(context)
					.setTitle("无权限访问")
					.setMessage("艺术中国将要开启GSP权限，是否开启")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									GPSOpen.openGPS(context);
									// Message 1006 makes handler call GPSData, which builds the
									// location overlay now that GPS has been requested.
									handler.sendEmptyMessage(1006);
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).create().show();
		}

		netService = new NetService(RouteGdActivity.this);
	}

	/**
	 * 刷新地图
	 */
	public void GPSData() {
		// Does the same overlay setup as the GPS-on branch of initView, for when GPS was off at
		// start.
		mLocationOverlay = new MyLocationOverlay_HX(this, gdMapView);
		mMapController = gdMapView.getController();
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1002));
			}
		});
		gdMapView.getOverlays().add(mLocationOverlay);
		// Calling onResume enables location updates on the overlay just added, since the real
		// onResume ran before this overlay existed.
		onResume();
	}

	/*
	 * 地图定位
	 */
	class MyLocationOverlay_HX extends MyLocationOverlay {// 画出我的位置

		@Override
		public void onLocationChanged(Location location) {// 获取我的位置
			// GeoPoint takes integer microdegrees, so 39.9022 degrees becomes about 39902200; the
			// int cast drops any fraction.
			point = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Log.e("location",latitude + "===" + longitude);
			super.onLocationChanged(location);
		}

		public MyLocationOverlay_HX(Context context, MapView mapView) {
			super(context, mapView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay is null when GPS was off and the user has not enabled it yet, so the check
		// avoids a NullPointerException.
		if (mLocationOverlay != null) {
			mLocationOverlay.enableMyLocation();
		}

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the activity is hidden; onResume turns them back on.
		if (mLocationOverlay != null) {
			mLocationOverlay.disableMyLocation();
		}
		MobclickAgent.onPause(this);
	}

	private void initData() {
		// Keeps the part of the extra before the first dot, so "123.html" becomes "123"; a value
		// with no dot is used whole.
		String mid = getIntent().getStringExtra("gid").split("\\.")[0];
		netService.getRouteInfo(mid, new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				// Nothing is shown unless GlobalUtil.isSuccess accepts the response and it parses
				// into a Route1.
				if (GlobalUtil.isSuccess(RouteGdActivity.this, jsonResult)) {
					route1 = GlobalUtil.paraseData(jsonResult, Route1.class);
					if (route1 != null) {
						title.setText(route1.getName());
						// Each "$" in the opening time becomes a line break, so "9:00$17:00" shows
						// on two lines.
						openTime.setText("开放时间："
								+ route1.getOpenTime().replaceAll("\\$", "\n"));
						routes.setText(route1.getRoutes());
						address.setText("地址：" + route1.getAddress());
						mylatitude = route1.getLatitude();
						mylongitude = route1.getLongitude(); // 从网上取的数据
						startPoint = new GeoPoint((int) (mylatitude * 1E6),
								(int) (mylongitude * 1E6));
						mMapController.setCenter(startPoint);// 设置地图中心点

						Drawable drawable = getResources().getDrawable(
								R.drawable.map_pin);
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						// OverItemT reads mylatitude, mylongitude and route1 in its constructor,
						// so it must be created after they are set above.
						OverItemT overItem = new OverItemT(drawable,
								RouteGdActivity.this);
						gdMapView.getOverlays().add(overItem);
						// The popup view is added only once the venue has loaded, and it starts
						// hidden until the pin is tapped.
						initPopview();
					}

				}

			}

			@Override
			public void onError(JSONObject jsonResult) {

			}
		});
	}

	private void initDataRid() {
		// Same flow as initData, but keyed by the "id" extra and fetched through getRouteInfoRID.
		String mid = getIntent().getStringExtra("id").split("\\.")[0];
		netService.getRouteInfoRID(mid, new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(RouteGdActivity.this, jsonResult)) {
					route1 = GlobalUtil.paraseData(jsonResult, Route1.class);
					if (route1 != null) {
						title.setText(route1.getName());
						openTime.setText("开放时间："
								+ route1.getOpenTime().replaceAll("\\$", "\n"));
						routes.setText(route1.getRoutes());
						address.setText("地址：" + route1.getAddress());
						mylatitude = route1.getLatitude();
						mylongitude = route1.getLongitude(); // 从网上取的数据
						startPoint = new GeoPoint((int) (mylatitude * 1E6),
								(int) (mylongitude * 1E6));
						mMapController.setCenter(startPoint);// 设置地图中心点
						Log.v("artTAG", "坐标1" + point + "");
						Drawable drawable = getResources().getDrawable(
								R.drawable.map_pin);
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						OverItemT overItem = new OverItemT(drawable,
								RouteGdActivity.this);
						gdMapView.getOverlays().add(overItem);
						initPopview();
					}

				}

			}

			@Override
			public void onError(JSONObject jsonResult) {

			}
		});
	}

	/**
	 * 刷新地图handler
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 1006 is acted on; it is sent after the user agrees to turn on GPS.
			if (msg.what == 1006) {

				GPSData();
			}
		}

	};

	/**
	 * backBtn goes to this activity's onClick, while navigate has its own listener that starts
	 * route planning.
	 */
	private void initHandler() {
		backBtn.setOnClickListener(this);
		navigate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMap();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only backBtn is registered to this listener, so it is the only view handled here.
		if (view.equals(backBtn)) {
			backEvent();
		}
	}

	/**
	 * 显示地图上的路线
	 */
	Route.FromAndTo mFromAndTo;
	/**
	 * Routes returned by the last calculation; only the first one is drawn.
	 */
	List<Route> routeResult;
	Route route;
	RouteOverlay mRouteOverlay;
	RouteOverlay routeOverlay;

	protected void getMap() {
		Log.e(startPoint + "", point + "");
		// Origin is the device position and destination is the venue.
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(point, startPoint);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					try {
						// Route.calculateRoute runs on this worker thread; a NullPointerException
						// from it is treated the same as getting no route.
						routeResult = Route.calculateRoute(RouteGdActivity.this,
								fromAndTo, Route.DrivingDefault);
					} catch (NullPointerException e) {
						routeResult = null;
					}

					// An empty or null result and an AMapException both end with the same retry
					// toast.
					if (routeResult != null && routeResult.size() > 0) {
						route = routeResult.get(0);
						if (route != null) {
							// Drawing the route and fitting the map to it are posted to
							// routeHandler so that they run on the main thread. The handler reads
							// the route field set above.
							routeHandler.sendMessage(Message.obtain(routeHandler, 1003));
							Log.e(startPoint+"========", ""+point);
						}
					} else {
						ToastUtil.showMessage(context, "未能获取路线,请稍后重试", Toast.LENGTH_SHORT);
					}
				} catch (AMapException e) {
					e.printStackTrace();
					ToastUtil.showMessage(context, "未能获取路线,请稍后重试", Toast.LENGTH_SHORT);
				}
			}
		};

		// Each tap on navigate starts a new thread.
		new Thread(runnable).start();

	}

	/**
	 * 显示范围
	 */
	private Handler routeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1003) {
				// The route drawn before, if any, gives way to the new one.
				gdMapView.getOverlays().remove(ol);
				ol = new RouteOverlay(
						RouteGdActivity.this, route);
				ol.registerRouteMessage(RouteGdActivity.this);
				ol.addToMap(gdMapView);
				// The route's lower-left and upper-right corners form its bounding box, and
				// setFitView zooms and pans so that box is in view.
				ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
				list.add(route.getLowerLeftPoint());
				list.add(route.getUpperRightPoint());

				gdMapView.getController().setFitView(list);
				gdMapView.invalidate();
			}
		}

	};
	
	private RouteOverlay ol;
	private void backEvent() {
		finish();
	}

	private void initPopview() {
		// The popup is added with no geo point; onTap gives it one when the pin is tapped.
		popView = super.getLayoutInflater().inflate(R.layout.route_map_pop,
				null);
		MapView.LayoutParams params = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT);
		gdMapView.addView(popView, params);
		popView.setVisibility(View.GONE);
	}

	/**
	 * 自定义图层
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private Drawable marker;

		/**
		 * Holds the single pin at the venue; createItem and size read from this list.
		 */
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Context mContext;

		public OverItemT(Drawable marker, Context context) {
			// 创建一个覆盖物
			super(boundCenterBottom(marker));
			this.marker = marker;

			mContext = context;

			// 创建覆盖物的点坐标
			GeoPoint p1 = new GeoPoint((int) (mylatitude * 1E6),
					(int) (mylongitude * 1E6));
			// The item title is "P1" and its snippet is the venue name that onTap shows in the
			// popup.
			Log.v("artTAG", "坐标3" + p1);
			// 添加到覆盖物数组中
			GeoList.add(new OverlayItem(p1, "P1", route1.getName()));
			// populate makes ItemizedOverlay call size and createItem so it picks up the item just
			// added.
			populate();
		}

		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {

			// Each item's title is drawn as text at its projected screen point before super.draw
			// paints the pins.
			Projection projection = mapView.getProjection();
			// 地图上标注的数量 0 到 size()-1
			for (int index = size() - 1; index >= 0; index--) {
				OverlayItem overLayItem = getItem(index); // 得到给定索引的item

				String title = overLayItem.getTitle();

				Point point = projection.toPixels(overLayItem.getPoint(), null); // 将地理坐标转换为屏幕坐标

				Paint paintText = new Paint(); // 声明并实例化画笔
				paintText.setColor(Color.BLACK); // 设置画笔颜色为黑色
				paintText.setTextSize(15); // 设置字号

				// The text begins 30 px left of and 25 px above the item's screen point.
				canvas.drawText(title, point.x - 30, point.y - 25, paintText);// 绘制文字
			}
			super.draw(canvas, mapView, shadow); // 调用父类的方法，实现默认的气泡绘制

			boundCenterBottom(marker); // 调整气泡的锚点，使气泡的底部中间点作为气泡坐标的承载点，默认是气泡图片的中心

		}

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// 设置当前气泡
			setFocus(GeoList.get(i));

			// 得到当前气泡坐标点
			GeoPoint pt = GeoList.get(i).getPoint();

			// The popup is anchored at the tapped item's point, with its bottom centre on that
			// point.
			ViewGroup.LayoutParams params = new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			gdMapView.updateViewLayout(popView, params);
			popView.setVisibility(View.VISIBLE);

			// 查找气泡的标题视图并对标题赋值
			TextView textView = (TextView) ((Activity) mContext)
					.findViewById(R.id.text);
			// The popup's text view is looked up through the activity, which works because popView
			// has been added to gdMapView.
			textView.setText(GeoList.get(i).getSnippet());

			// Returning true marks the tap as handled.
			return true;
		}

		/**
		 * A tap at a map point goes straight to ItemizedOverlay's default handling.
		 */
		public boolean onTap(GeoPoint point, MapView mapView) {
			return super.onTap(point, mapView);
		}
	}

	/**
	 * Callbacks from the route overlay, which getMap's route registers through
	 * registerRouteMessage; route events return false and drag events do nothing.
	 */
	@Override
	public boolean onRouteEvent(MapView mapView, RouteOverlay route, int index,
			int event) {

		return false;
	}

	@Override
	public void onDrag(MapView mapView, RouteOverlay route, int index, GeoPoint point) {


	}

	@Override
	public void onDragBegin(MapView mapView, RouteOverlay route, int event,
			GeoPoint point) {

		return;
	}

	@Override
	public void onDragEnd(MapView mapView, RouteOverlay route, int event,
			GeoPoint point) {

		return;
	}

}
