/*
 * Shows one shop on a map. The name and coordinates arrive as intent extras, and the map is
 * centred on them at zoom level 12. An overlay draws the sign bitmap at that point on each redraw.
 */
package com.draritix.paoqian.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.draritix.paoqian.map.MyLocationOverlayProxy;

public class BusinessMapActivity extends MapActivity {
	
	private TextView businessTitle;
	
	/**
	 * Fixed title text; shoptext below keeps its default name when no extras arrive.
	 */
	private String businessTitleText = "商家地图";
	
	private String shoptext = "商店名称";
	
	private TextView shopname;
	
	private MapView mMapView;
	
	private MapController mMapController;
		
	private MyLocationOverlayProxy mLocationOverlay;//定位图层
	
	private double latitude;
	private double longitude;
	private GeoPoint point;
	
	/**
	 * Acts only on messages whose what is 1002, animating to the location overlay's position;
	 * other messages are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1002) {//第一次进入地图
				mMapController.animateTo(mLocationOverlay.getMyLocation());//定位到中心点
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMapMode(MAP_MODE_VECTOR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_mapview);
		
		Bundle bundle =this.getIntent().getExtras(); 
		
		// Without extras the coordinates stay 0.0 and the default shop name is shown.
		if (bundle != null) {
			shoptext = bundle.getString("shopname");
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
		}
		
		businessTitle = (TextView) findViewById(R.id.business_info_title);
		businessTitle.setText(businessTitleText);
		shopname = (TextView) findViewById(R.id.shop_info_title);
		shopname.setText(shoptext);
		mMapView = (MapView) findViewById(R.id.mapView);

		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();	
		// GeoPoint takes integer microdegrees: a latitude of 39.9 becomes 39900000, and the cast
		// drops any finer fraction.
		point = new GeoPoint((int)(latitude*1E6),(int)(longitude*1E6));
		mMapController.setCenter(point);
		mMapController.setZoom(12);

		mMapView.getOverlays().add(new MyOverlay());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public class MyOverlay extends Overlay{
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// The point is projected again on every draw, since panning and zooming change the
			// pixel it falls on. The bitmap's top-left corner is placed there, so the image
			// extends right and down from the location.
			Point screenPts = new Point();
			mapView.getProjection().toPixels(point, screenPts);
			//加载图片资源
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.sign);
			//在指定位置画图片
			canvas.drawBitmap(bmp, screenPts.x, screenPts.y, null);
			Paint paintText=new Paint();
			paintText.setTextSize(getResources().getDimension(R.dimen.map_textsize));
			paintText.setColor(Color.WHITE);
			paintText.setTextAlign(Paint.Align.CENTER);
		}
		@Override
		public boolean onTap(GeoPoint g, MapView mapView) {
		//点击地图操作
			return super.onTap(g, mapView);		
		}
	}
}
