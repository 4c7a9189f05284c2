/*
 * Shows the signed-in user's alias and coin balance above a paged list of past check-ins that
 * grows as the user scrolls. onCreate wires the list, its click and scroll listeners and the ad
 * gallery, then calls loadingNet. init posts one runnable on mHandler that fetches the profile
 * into response and a page of check-ins into relist, then sends message 0. handlerData parses both
 * strings on the UI thread, replaces the paging state from the reply and appends rows to the list
 * shared with the adapter. Rows are only ever appended here.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.adapter.MyAccountAdapter;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.model.BusinessInfo;
import com.draritix.paoqian.service.Paoqian;
import com.draritix.paoqian.utils.AdvertiseUtils;
import com.draritix.paoqian.utils.PageGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 *
 */
public class MyAccountActivity extends ThreadHandlerActivity{
	
	private ListView lv;
	private MyAccountAdapter adapter;
	private Context mContext = this;
	private PageGallery adGallery;
	/**
	 * Same instance the adapter renders, so rows added in handlerData appear after
	 * notifyDataSetChanged; item clicks index into it by position.
	 */
	private List<BusinessInfo> list = new ArrayList<BusinessInfo>();
	private TextView userid,balance;
	/**
	 * Last visible row, refreshed in onScroll and compared in onScrollStateChanged to decide
	 * whether to fetch another page.
	 */
	private int lastItem;
	/**
	 * Page number sent with the next request; starts at 1 and is then overwritten by the server's
	 * nextpage.
	 */
	private int start = 1;
	/**
	 * Total pages from the server; while it is 0 before the first reply, start <= totalsize is
	 * false, so scrolling cannot trigger paging.
	 */
	private int totalsize = 0;
	private int limit = 16;
	private String relist;//已签到记录
	/**
	 * Cleared once the final page is requested, so later scrolls to the bottom fetch nothing more.
	 */
	private boolean isLoad = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		userid = (TextView) findViewById(R.id.userid);
		balance = (TextView) findViewById(R.id.balance);
		lv = (ListView) findViewById(R.id.signlist);
		adapter = new MyAccountAdapter(this,list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,SignInfoActivity.class);
				// The extra is the check-in activity id of the tapped row, which SignInfoActivity
				// receives as checkin_activity_id.
				intent.putExtra("checkin_activity_id", list.get(position).getId());
				startActivity(intent);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging fires only when the last visible row is the last loaded item and pages
				// remain; start holds the next page number from the server, so start == totalsize
				// marks the final page, which is loaded once before further loads stop.
				int itemsLastIndex = list.size()-1;
				if(lastItem==itemsLastIndex&&start<=totalsize&&isLoad){
					if(start==totalsize){
						isLoad = false;
					}
					loadingNet();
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
		loadingNet();
	}

	@Override
	protected void init() {
		// Drops a fetch still queued from an earlier call before r is replaced, so only the newest
		// runnable runs.
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Both requests run in order in one runnable; if either throws, the rest of
					// the try is skipped and relist is cleared, so no rows are added for that
					// attempt.
					response = Paoqian.getInstance().getMyInfo(mContext, UserInfo.getInstance().getUid());
					relist = Paoqian.getInstance().getHasCheckin(mContext, UserInfo.getInstance().getUid(), start, limit);
				} catch (PaoqianException e) {
					relist = null;
					e.printStackTrace();
				}
				// Sent even after a PaoqianException, so handlerData still runs and hides the
				// loading view; null responses are skipped there, so a failed page adds no rows.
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
				// Hidden first, so the loading view goes away even when parsing below throws.
				hiddenNet();
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject j = new JSONObject(response);
						// The alias is shown only when it is non-empty and not the text "null";
						// otherwise userid keeps its current text.
						if(!TextUtils.isEmpty(j.getString("alias"))&&!"null".equals(j.getString("alias"))){
							userid.setText(j.getString("alias"));
						}
						balance.setText("图币："+j.getString("balance"));
					}
					if(!TextUtils.isEmpty(relist)){
						JSONObject json = new JSONObject(relist);
						// Paging state is taken from the reply before rows are read; a reply with
						// nextpage 2 and totalpage 3 makes the next qualifying scroll request page
						// 2.
						start = json.getInt("nextpage");
						totalsize = json.getInt("totalpage");
						JSONArray ja = json.getJSONArray("reslist");
						// A missing key throws JSONException and ends the loop; rows already added
						// before it stay in the list.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							BusinessInfo b = new BusinessInfo();
							b.setId(j.getLong("checkin_activity_id"));
							b.setUrl(j.getString("head_image_path"));
							b.setSellerName(j.getString("seller_name"));
							b.setAmount(j.getLong("amount"));
							b.setCheckinDate(j.getString("checkin_date"));
							b.setCheckinName(j.getString("checkin_name"));
							b.setLatitude(j.getDouble("latitude"));
							b.setLongitude(j.getDouble("longitude"));
							b.setTypeName(j.getString("type_name"));
							b.setSellerid(j.getLong("seller_id"));
							list.add(b);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Outside the try, so the adapter refreshes even after a parse error.
				adapter.notifyDataSetChanged();
			}
		};
		runOnUiThread(r);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad gallery is set up again on every resume, not only on creation.
		AdvertiseUtils.initAdGallery(adGallery, this);
	}
	
	
}
