/*
 * Lists businesses that match search criteria passed in the launching intent, one server page at a
 * time. init posts a search to mHandler using the inherited distance, hy and shoptext, the session
 * coordinates, the page number start and a page size of limit. handlerData appends the returned
 * rows to list, takes the next page number and total page count from the reply, and turns paging
 * back on. A scroll listener asks for the next page when the last visible row is the last loaded
 * item. reLoading empties the list and restarts from page 1, and tapping a row opens that
 * business's details.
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
 * 搜索商家
 */
public class SearchBusinessActivity extends LocationActivity
{
	private ListView lv;

	private NearBusinessAdapter adapter;
	private Context mContext;
	private TextView title;
	private TextView myPosition;
	private TextView myPositionImg;
	private PageGallery adGallery;
	/**
	 * Updated on every scroll callback with the last visible row position, and read when the
	 * scroll state changes.
	 */
	private int lastItem;
	
	private List<BusinessInfo> list;
	
	/**
	 * Page number for the next request; after each reply it is replaced by the server's nextpage.
	 */
	private int start = 1;
	/**
	 * Total page count from the server; it is 0 until the first reply, which keeps scroll paging
	 * off until then.
	 */
	private int totalsize = 0;
	private int limit = 16;
	/**
	 * Cleared when a scroll-triggered load starts and set again only after a non-empty reply
	 * parses, so at most one page request is in flight.
	 */
	private boolean isLoad = true;

	public SearchBusinessActivity() {
		mContext = this;
		list = new ArrayList<BusinessInfo>();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; without them getExtras returns null and this
		// line throws.
		distance = bundle.getInt("distance");
		hy = bundle.getInt("hy");
		shoptext = bundle.getString("shoptext");
		setContentView(R.layout.near_business);
		myPosition = (TextView) findViewById(R.id.my_position);
		myPositionImg = (TextView)findViewById(R.id.my_position_img);
		myPosition.setOnClickListener(onClickListener);
		myPositionImg.setOnClickListener(onClickListener);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.search_business);
		lv = (ListView) findViewById(R.id.near_sign_list);
		adapter = new NearBusinessAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, BusinessInfoActivity.class);
				// The row position indexes list directly to pick the seller id passed to the
				// details screen.
				intent.putExtra("businessid", list.get(position).getSellerid());
				startActivity(intent);
			}
		});
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only at the last loaded row, and only when there is more than one page;
				// for example, two pages of 16 give 32 items, and lastItem 31 qualifies.
				if(lastItem == list.size()-1 && totalsize > 1)
				{
					Log.i("#######222#########"+isLoad, start+">>>>>>>"+totalsize);
					if(start <= totalsize && isLoad)
					{
						// Stops a repeat request for the final page: with start 3 of totalsize 3
						// and 40 items already loaded (more than (3-1)*16 = 32), the last page
						// counts as loaded.
						if(list.size() > (start-1)*limit && start == totalsize)
						{
							Log.i("#######333#########"+isLoad, start*limit+">>>>>>>"+list.size());
							return;
						}
						isLoad = false;
						loadingNet();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = lv.getLastVisiblePosition();
			}
		});
		adGallery = (PageGallery) findViewById(R.id.ad_gallery);
		AdvertiseUtils.clickAdGallery(adGallery, mContext);
		initCategory();
		myLocation = (TextView) findViewById(R.id.my_position);
		myLocation.setText("我的位置:" + currentAddress);
		loadingNet();
	}
	@Override
	protected void reLoading()
	{
		// Pages count from 1, so the page counter goes back to its initial value.
		start = 1;
		// Clears the old rows and refreshes the adapter before the new search, so stale results
		// are not shown during loading.
		list.clear();
		adapter.notifyDataSetChanged();
		loadingNet();
	}

	/**
	 * 发送数据
	 */
	protected void init() {
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			@Override
			public void run() {
				try {
					response = Paoqian.getInstance().searchAll(mContext,distance, hy,
							shoptext, UserInfo.getInstance().getLongitude(), 
							UserInfo.getInstance().getLatitude(),start,limit);
				} catch (PaoqianException e) {
					// Both exception paths clear response, so handlerData adds nothing and judges
					// the screen on the rows already in list.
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

	/**
	 * 处理数据
	 */
	protected void handlerData() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject json = new JSONObject(response);
						JSONArray ja = json.getJSONArray("reslist");
						// Paging state is updated before the rows are parsed; if a row fails
						// mid-array, the earlier rows stay added and isLoad stays false.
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
							b.setAddr(j.getString("address_all"));
							list.add(b);
						}
						isLoad = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Judged on the whole accumulated list, not just this page, so the not-found
				// message appears only when nothing at all has loaded.
				if (list == null || list.isEmpty())
					hiddenProgressBar("没有找到商家");
				else
					hiddenNet();
				isFirstComing = false;
				adapter.notifyDataSetChanged();
			}
		};
		runOnUiThread(r);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The ad gallery is set up again on every resume, not only on first creation.
		AdvertiseUtils.initAdGallery(adGallery, this);
	}
}
