/*
 * Lists nearby check-in activities page by page and opens SignInfoActivity for the tapped row.
 * init posts a runnable that calls searchNearCheckin with the current start and limit, stores the
 * returned string in response and sends message 0. handlerData then parses response on the UI
 * thread, appends rows to list and overwrites start and totalsize from the reply. The scroll
 * listener asks for the next page when the last row is visible, and isLoad blocks a second request
 * until a reply has been parsed.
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
import com.draritix.paoqian.adapter.NearSignAdapter;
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
 * 附近签到
 */
public class NearSignActivity extends LocationActivity {

	private Context mContext = this;
	/*商家列表*/
	private List<BusinessInfo> list = new ArrayList<BusinessInfo>();
	/**
	 * Wraps the same list instance that handlerData appends to, so notifyDataSetChanged is enough
	 * to show new rows.
	 */
	private NearSignAdapter adapter;
	private TextView title;
	/*页码*/
	private int start = 1;
	/*总页码*/
	private int totalsize = 0;
	/*每页多少条数据*/
	private int limit = 16;
	/*是否加载数据标志*/
	private boolean isLoad = true;
	private int lastItem;
	private ListView lv;
	
	private TextView myPosition;
	private TextView myPositionImg;
	private PageGallery adGallery;
	
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.near_sign);
			title = (TextView) findViewById(R.id.title);
			title.setText(R.string.near_sign);
			currentRange = 0;
			currentCat = 0;
			myPosition = (TextView) findViewById(R.id.my_position);
			myPositionImg = (TextView) findViewById(R.id.my_position_img);
			myPosition.setOnClickListener(onClickListener);
			myPositionImg.setOnClickListener(onClickListener);
			lv = (ListView) findViewById(R.id.near_sign_list);
			adapter = new NearSignAdapter(NearSignActivity.this,list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent = new Intent(mContext, SignInfoActivity.class);
					// The row position indexes list directly, and the id passed is the
					// checkin_activity_id parsed for that row.
					intent.putExtra("checkin_activity_id", list.get(position).getId());
					startActivity(intent);
				}
			});
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// A reload is considered only when the last row is visible and the reply
					// reported more than one page.
					if(lastItem == list.size()-1 && totalsize > 1){
						Log.i("#######222#########" + isLoad, start+">>>>>>>"+totalsize);
						if(start <= totalsize && isLoad){
							//list里面的数据不符合,需要刷新
							if (list.size() > (start-1)*limit
									&& start == totalsize) {
								Log.i("#######333#########"+isLoad, start*limit+">>>>>>>"+list.size());
							}else{
								// Cleared before the request so further scroll events cannot start
								// a parallel load. Only handlerData sets it back to true.
								isLoad = false;
								loadingNet();
							}
						}
					}
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Records the last visible position for onScrollStateChanged, which compares
					// it with list.size()-1.
					lastItem = lv.getLastVisiblePosition();
				}
			});
			
			adGallery = (PageGallery) findViewById(R.id.ad_gallery);
			AdvertiseUtils.clickAdGallery(adGallery, mContext);
			
			initCategory();
			
			// Uses the same view as myPosition because both are found with R.id.my_position.
			myLocation = (TextView) findViewById(R.id.my_position);
			myLocation.setText("我的位置:" + currentAddress);
			
			loadingNet();
		}
		/**
		 * 重新加载
		 */
		protected void reLoading() {
			// start is reset to the first page and the list is cleared before the reload;
			// otherwise new results would be appended after the old ones.
			start = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			loadingNet();
		}
		/* (non-Javadoc)
		 * @see com.draritix.paoqian.ui.BaseActivity#init()
		 */
		@Override
		protected void init() {
			// Removes a still-queued earlier runnable before r is replaced, so only the newest
			// request stays pending.
			mHandler.removeCallbacks(r);
			r = new Runnable() {
				@Override
				public void run() {

					try {
						response = Paoqian.getInstance().searchNearCheckin(mContext, distance, hy, shoptext ,UserInfo.getInstance().getLongitude(), UserInfo.getInstance().getLatitude(), start, limit);
					} catch (PaoqianException e) {
						response = null;
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						response = null;
						e.printStackTrace();
					}
					// Sent even when the request threw; response is then cleared, so no earlier
					// page is handled again.
					mHandler.sendEmptyMessage(0);
				}

			};
			mHandler.post(r);
		}
		/* (non-Javadoc)
		 * @see com.draritix.paoqian.ui.BaseActivity#handlerData()
		 */
		@Override
		protected void handlerData() {
			Runnable r = new Runnable() {
				public void run(){
					try {
						// An empty or null response, for example after an exception in init, skips
						// parsing and leaves start, totalsize and isLoad unchanged.
						if (!TextUtils.isEmpty(response)) {
							
							Log.i("##########附近商家返回数据:##########", response+">>>>>");
							
							JSONObject json = new JSONObject(response);
							JSONArray ja = json.getJSONArray("reslist");
							// The page counter comes from the server's nextpage rather than being
							// incremented here.
							start = json.getInt("nextpage");
							totalsize = json.getInt("totalpage");
							// A totalpage of 0 appends nothing, so the empty-list message below is
							// shown.
							if(totalsize != 0){
								for (int i = 0; i < ja.length(); i++) {
									JSONObject j = ja.getJSONObject(i);
									BusinessInfo b = new BusinessInfo();
									b.setId(j.getLong("checkin_activity_id"));
									b.setUrl(j.getString("head_image_path"));
									b.setTypeName(j.getString("type_name"));
									b.setSellerName(j.getString("seller_name"));
									b.setSellerid(j.getLong("seller_id"));
									b.setLatitude(j.getDouble("latitude"));
									b.setLongitude(j.getDouble("longitude"));
									b.setTel(j.getString("tel"));
									b.setAddr(j.getString("address_all"));
									list.add(b);
								}
							}
							isLoad = true;
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// Tests the whole accumulated list, so an empty later page still ends in
					// hiddenNet when earlier rows exist.
					if(list == null || list.isEmpty()){
						hiddenProgressBar("没有找到签到活动");
					}else{
						hiddenNet();
					}
					isFirstComing = false;
					adapter.notifyDataSetChanged();
			}};
			// The adapter and the progress views are updated here, so the work is moved onto the
			// UI thread.
			runOnUiThread(r);
		
		}
		@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on the first creation, so the ad gallery is set up again
		// after returning to the screen.
		AdvertiseUtils.initAdGallery(adGallery, NearSignActivity.this);
	}
}
