/*
 * Lists nearby sellers found with the distance, category and search text held by LocationActivity,
 * loading further pages as the user scrolls. onCreate resets the category state, wires clicks,
 * paging and the position header, clears the list and starts the first load. init searches around
 * the position stored in UserInfo and sends message 0. handlerData appends the returned sellers,
 * stores the paging state and re-enables loading. reLoading restarts from page 1 with an empty
 * list.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.adapter.NearBusinessAdapter;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.model.BusinessInfo;
import com.draritix.paoqian.service.Paoqian;
import com.draritix.paoqian.utils.AdvertiseUtils;
import com.draritix.paoqian.utils.PageGallery;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家详细列表
 *
 */
public class NearBusinessActivity extends LocationActivity {
	
	private TextView title;
	private NearBusinessAdapter adapter;
	private ListView lv;
	private Context mContext = this;
	private PageGallery adGallery;
	private List<BusinessInfo> list = new ArrayList<BusinessInfo>();
	private int lastItem;
	private int start = 1;
	private int totalsize = 0;
	private int limit = 16;
	/**
	 * Guards against overlapping requests: cleared when a page is requested and set again only
	 * after a reply is parsed.
	 */
	private boolean isLoad = true;
	private TextView myPosition,myPositionImg;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_business);
		// Both inherited values are reset to 0 before initCategory runs.
		currentRange = 0;
		currentCat =0;
		
		myPosition = (TextView) findViewById(R.id.my_position);
		myPositionImg = (TextView) findViewById(R.id.my_position_img);
		// The address text and its icon share one listener.
		myPosition.setOnClickListener(onClickListener);
		myPositionImg.setOnClickListener(onClickListener);
		
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.near_business);
		lv = (ListView) findViewById(R.id.near_sign_list);
		adapter = new NearBusinessAdapter(this,list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext,BusinessInfoActivity.class);
				// Passes the seller id, not the check-in activity id, to BusinessInfoActivity.
				intent.putExtra("businessid", list.get(position).getSellerid());
				startActivity(intent);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = list.size()-1;
				
				// Paging is considered only at the last loaded row and only when the result has
				// more than one page.
				if(lastItem==itemsLastIndex&&totalsize>1){
					Log.i("#######222#########"+isLoad,start+">>>>>>>"+totalsize);
					if(start<=totalsize&&isLoad){
						// With limit 16, start 3 and totalsize 3, a list of 40 rows exceeds
						// (3-1)*16 = 32, so nothing loads; with exactly 32 rows page 3 is
						// requested.
						if(list.size()>(start-1)*limit&&start==totalsize){
							Log.i("#######333#########"+isLoad,start*limit+">>>>>>>"+list.size());
						}else{
							isLoad = false;
							loadingNet();
						}
					}
				}
			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = lv.getLastVisiblePosition();
				
			}
		});
		adGallery = (PageGallery) findViewById(R.id.ad_gallery);
		AdvertiseUtils.clickAdGallery(adGallery, mContext);
		initCategory();
		
		//我的位置.
		myLocation = (TextView)findViewById(R.id.my_position);
		// currentAddress comes from LocationActivity and is written once, at creation.
		myLocation.setText("我的位置:"+currentAddress);
		
		// Ensures the first page starts from an empty list.
		list.clear();
		loadingNet();
	}
	
	@Override
	protected void reLoading() {
		// Resetting start and clearing the list, with a refresh, removes old rows before the new
		// first page arrives.
		start = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadingNet();
	}

	@Override
	protected void init() {
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Filters come from LocationActivity fields and the position from UserInfo.
					// A failed request is logged and clears response, and message 0 is still sent.
					response = Paoqian.getInstance().searchNearSeller(mContext,distance,hy,shoptext,UserInfo.getInstance().getLongitude(),UserInfo.getInstance().getLatitude(),start,limit);
				} catch (PaoqianException e) {
					response = null;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					response = null;
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	@Override
	protected void handlerData() {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject json = new JSONObject(response);
						JSONArray ja = json.getJSONArray("reslist");
						start = json.getInt("nextpage");
						totalsize = json.getInt("totalpage");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							BusinessInfo b = new BusinessInfo();
							b.setId(j.getLong("checkin_activity_id"));
							b.setUrl(j.getString("head_image_path"));
							b.setSellerName(j.getString("seller_name"));
							b.setSellerid(j.getLong("seller_id"));
							b.setLatitude(j.getDouble("latitude"));
							b.setLongitude(j.getDouble("longitude"));
							b.setDistance(j.getString("distance"));
							b.setTel(j.getString("tel"));
							b.setLevel(j.getInt("level_1"));
							b.setAddr(j.getString("address_all"));
							list.add(b);
						}
						// Reached only when the response is non-empty and every row parsed; an
						// empty or malformed reply leaves isLoad false, so scrolling requests no
						// more pages.
						isLoad = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty list after the reply shows a no-sellers message in place of the loading
				// view.
				if(list==null||list.isEmpty()){
					hiddenProgressBar("没有找到商家");
				}else{
					hiddenNet();
				}
				// Inherited flag cleared once the first reply has been handled.
				isFirstComing = false;
				adapter.notifyDataSetChanged();
			}
		};
		runOnUiThread(r);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad gallery is set up again each time the screen resumes.
		AdvertiseUtils.initAdGallery(adGallery, this);
	}
}
