/*
 * Map page built on the AMap MapActivity. The map opens centred on the position stored in
 * UserInfo, marks it with a bitmap overlay, and animates to the device's location on the first
 * fix. The search dialog saves a non-empty query to recent suggestions and runs a POI search on a
 * background thread, sharing the result field and one progress dialog. The outcome is passed to
 * handlerSearch on the main thread, which draws the first page of hits and replaces any earlier
 * search overlay. Location updates are switched on in onResume and off in onPause.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.PoiOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.map.MyLocationOverlayProxy;
import com.draritix.paoqian.map.MyPoiOverlay;
import com.draritix.paoqian.map.MySuggestionProvider;

import java.util.List;

/**
 * 显示当前位置并支持地点搜索的地图页面
 */
public class GridMapActivity extends MapActivity {
	
	private MapView mMapView;
	private MapController mMapController;
	private MyLocationOverlayProxy mLocationOverlay;// 定位图层
	private ProgressDialog progDialog = null;
	private PoiOverlay poiOverlay;// poi搜索图层。
	private EditText location;
	private PoiPagedResult result;// poi返回的结果
	private Button search, back;
	private TextView myPosition;	
	private LinearLayout searchLayout; // 处理搜索框
	private LinearLayout groupLayout; // 处理一组按钮
	// 当前位置标记点
	private GeoPoint point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置地图模式为矢量
		setMapMode(MAP_MODE_VECTOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		
		searchLayout = (LinearLayout) findViewById(R.id.group_search);
		groupLayout = (LinearLayout) findViewById(R.id.group_btn);
		// The inline search bar is hidden; searching goes through the dialog opened by the search
		// button.
		searchLayout.setVisibility(View.GONE);
		groupLayout.setVisibility(View.VISIBLE);
		
		mMapView = (MapView) findViewById(R.id.mapView);
		/* 地图加缩放控件（true加空间，false或不用） */
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		
		// GeoPoint takes integer microdegrees. For example, latitude 39.9 becomes 39900000; the
		// cast drops any fraction below one microdegree.
		point = new GeoPoint((int) (UserInfo.getInstance().getLatitude()*1e6), (int)(UserInfo.getInstance().getLongitude()*1e6));
		mMapController.setCenter(point);// 设置地图中心点
		// Start at zoom 12; a successful search zooms to 13.
		mMapController.setZoom(12);// 设置地图zoom级别
		
		// 点图层
		Overlay overlay = new MyOverlay();
		// MyOverlay reads the point field each time it draws, so when the back button reassigns
		// point, the marker moves on the next redraw.
		mMapView.getOverlays().add(overlay);
		
		// 定位图层，第一次定位后移到当前位置
		mLocationOverlay = new MyLocationOverlayProxy(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		// The move is handed to handler as message 1002, so animateTo runs on the thread that
		// created the activity.
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1002));
			}
		});
		
		myPosition = (TextView) findViewById(R.id.my_position);
		myPosition.setText("我的位置:" + LocationActivity.currentAddress);
		
		search = (Button) findViewById(R.id.title_search);
		search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});	
		
		back = (Button) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Recentres only when an address is known, using the current UserInfo coordinates,
				// which may have changed since onCreate.
				if (!TextUtils.isEmpty(LocationActivity.currentAddress)) {
					point = new GeoPoint((int) (UserInfo.getInstance().getLatitude()*1e6), (int)(UserInfo.getInstance().getLongitude()*1e6));
					mMapController.setCenter(point);// 设置地图中心点
				}
			}
		});	
		// This one dialog is reused by every search and is read by the search thread to decide
		// whether to report.
		progDialog = new ProgressDialog(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while the page is not visible, and any search spinner is closed.
		mLocationOverlay.disableMyLocation();
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocationOverlay.enableMyLocation();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity builds dialog 1 once and caches it for later showDialog calls, so the entry
		// field keeps the last text typed.
		Dialog dialog = null;
		switch (id) {
			case 1:
				LayoutInflater factory = LayoutInflater.from(this);
				final View locationView = factory.inflate(R.layout.alert_dialog_text_entry, null);
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.my_position_search)
				.setView(locationView)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						location = (EditText) locationView.findViewById(R.id.location);
						String str = location.getText().toString().trim();
						// A blank entry closes the dialog without searching.
						if(!TextUtils.isEmpty(str)){
							doSearchQuery(str);
						}											
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
			break;
		}
		return dialog;
	}
	
	protected void doSearchQuery(final String query) {		
		// The query is saved to recent suggestions before the search runs, even if it finds
		// nothing.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(GridMapActivity.this, MySuggestionProvider.AUTHORITY,MySuggestionProvider.DATABASE_MODE_QUERIES);
		suggestions.saveRecentQuery(query, null);
		
		Thread searchThread = new Thread(new Runnable() {
			public void run() {
				try {
					//用PoiSearch的构造左Query对象，它包括了搜索字段，搜索类型和城市编码。
					PoiSearch poiSearch = new PoiSearch(GridMapActivity.this,
							new PoiSearch.Query(query, "", ""));
					if (poiSearch != null) {
						// searchPOI blocks, which is why it runs on this thread; its result is
						// stored in the field that handlerSearch reads.
						result = poiSearch.searchPOI();
					}										
				} catch (AMapException e) {
					result = null;
					progDialog.dismiss();
					e.printStackTrace();
				} catch (Exception e) {
					result = null;
					progDialog.dismiss();
					e.printStackTrace();
				}
				// If the spinner was cancelled by the user or dismissed in onPause, nothing is
				// reported, so an abandoned search draws nothing.
				if(progDialog.isShowing()) {
					// A failed search clears result, so no earlier search's result is reported.
					if (result != null) {
						handlerSearch.sendMessage(Message.obtain(handlerSearch, 1));
					} else {
						handlerSearch.sendMessage(Message.obtain(handlerSearch, 0));
					}
				}				
			}
		});
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索:\n" + query);
		if (progDialog != null) {
			progDialog.show();
		}	
		// The thread starts only after show, so the dialog is already showing when a normal search
		// finishes.
		searchThread.start();
	}

	// 搜索的消息处理。
	private Handler handlerSearch = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
					try {
						// 取得第一页的poiitem数据
						List<PoiItem> poiItems = result.getPage(1);
						if (poiItems != null && poiItems.size() > 0) {
							mMapController.setZoom(13);
							// 移动到第一个搜索结果
							mMapController.animateTo(poiItems.get(0).getPoint());
							
							// 先移除之前搜索，再添加新的搜索图层
							if (poiOverlay != null) {
								// Removing the old overlay stops markers from successive searches
								// from piling up.
								poiOverlay.removeFromMap();
							}
							
							Drawable drawable = getResources().getDrawable(R.drawable.da_marker_red);
							poiOverlay = new MyPoiOverlay(GridMapActivity.this, drawable,
									poiItems);
							// 添加搜索图层
							poiOverlay.addToMap(mMapView);
							// 在地图上显示搜索到的第一个结果的气泡
							poiOverlay.showPopupWindow(0);
							
							// Forces a redraw so the new overlay appears at once.
							mMapView.invalidate();														
							progDialog.dismiss();
						} else {
							progDialog.dismiss();
							Toast.makeText(getApplicationContext(),"没有搜索到结果！", Toast.LENGTH_SHORT).show();
						}
					} catch (AMapException e) {
						progDialog.dismiss();
						Toast.makeText(getApplicationContext(),"没有搜索到结果！", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						progDialog.dismiss();
						Toast.makeText(getApplicationContext(),"没有搜索到结果！", Toast.LENGTH_SHORT).show();
					}
			}else if (msg.what == 0) {
				progDialog.dismiss();
				Toast.makeText(getApplicationContext(),"没有搜索到结果！", Toast.LENGTH_SHORT).show();
			}else {				
				progDialog.dismiss();				
				Toast.makeText(getApplicationContext(),"没有搜索到结果！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1002:
				// Sent by mLocationOverlay on its first fix.
				mMapController.animateTo(mLocationOverlay.getMyLocation());
				break;
			}
		}
	};

	/**
	 * Draws the sign bitmap with its top-left corner at the screen position of point; the bitmap
	 * is decoded again on every draw.
	 */
	public class MyOverlay extends Overlay {

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			Point screenPts = new Point();
			// The projection turns point into pixels for the current pan and zoom, so the marker
			// stays on its map position while the map moves.
			mapView.getProjection().toPixels(point, screenPts);
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.sign);
			canvas.drawBitmap(bmp, screenPts.x, screenPts.y, null);
			Paint paintText = new Paint();
			paintText.setTextSize(16);
			paintText.setColor(Color.WHITE);
			paintText.setTextAlign(Paint.Align.CENTER);				
		}
	}

}
